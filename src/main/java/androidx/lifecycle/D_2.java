package androidx.lifecycle;

import android.os.Bundle;

import internal.Intrinsics;
import lazy.Lazy;
import lazy.LazyKt;
import savedstate.SavedStateRegistry;

import java.util.Map;

/**
 * Merges bundles restored but not yet claimed with the current state of every entry of c().f(),
 * stored under the same keys.
 */
public final class D_2 implements SavedStateRegistry.SavedStateProvider {
    private boolean b;
    private Bundle c;
    private final SavedStateRegistry a;
    private final Lazy d;

    public D_2(SavedStateRegistry savedStateRegistry, ViewModelStoreOwner viewModelStoreOwner) {
        Intrinsics.checkNotNullParameter(savedStateRegistry, "savedStateRegistry");
        Intrinsics.checkNotNullParameter(viewModelStoreOwner, "viewModelStoreOwner");
        this.a = savedStateRegistry;
        this.d = LazyKt.lazy(new D_2$a(viewModelStoreOwner));
    }

    private final E_2 c() {
        return (E_2) this.d.getValue();
    }

    @Override
    public Bundle saveState() {
        // Unclaimed restored bundles are copied first so they survive one more save. Entries with
        // the same key then overwrite them.
        Bundle result = new Bundle();
        Bundle bundle = this.c;
        if (bundle != null) {
            result.putAll(bundle);
        }
        for (Map.Entry<String, B_2> entry : c().f().entrySet()) {
            String key = entry.getKey();
            Bundle savedState = entry.getValue().d().saveState();
            // Entries that return Bundle.EMPTY are left out of the result.
            if (!Intrinsics.areEqual(savedState, Bundle.EMPTY)) {
                result.putBundle(key, savedState);
            }
        }
        // Clearing the flag lets the next d() consume restored state from the registry again.
        this.b = false;
        return result;
    }

    /**
     * Hands out the restored bundle for a key only once, because it is removed afterwards. c is
     * dropped as soon as it becomes empty.
     */
    public final Bundle b(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        d();
        Bundle bundle = this.c;
        Bundle restored = bundle != null ? bundle.getBundle(key) : null;
        Bundle remaining = this.c;
        if (remaining != null) {
            remaining.remove(key);
        }
        Bundle current = this.c;
        if (current != null && current.isEmpty()) {
            this.c = null;
        }
        return restored;
    }

    // Takes the restored state from the registry only once
    public final void d() {
        if (!this.b) {
            // This key must match the key the provider was registered under, or nothing is
            // restored.
            this.c = this.a.consumeRestoredState("androidx.lifecycle.internal.SavedStateHandlesProvider");
            this.b = true;
            // Forces the lazy value to be created at the moment restored state is taken.
            c();
        }
    }
}
