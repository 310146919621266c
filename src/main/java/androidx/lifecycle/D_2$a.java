package androidx.lifecycle;

import functions.Function0;
import internal.Lambda;

/**
 * Initializer for D_2's lazy value. It keeps the owner that was passed to D_2.
 */
final class D_2$a extends Lambda implements Function0 {
    final ViewModelStoreOwner val$b;

    @Override
    public final E_2 invoke() {
        return C_2.e(this.val$b);
    }

    D_2$a(ViewModelStoreOwner owner) {
        super(0);
        this.val$b = owner;
    }
}
