package androidx.lifecycle;

import internal.Intrinsics;
import viewmodel.CreationExtras;

public abstract class L_2 {
    /**
     * Returns the owner's default creation extras if it offers them, otherwise
     * CreationExtras.Empty.INSTANCE. A null from the owner fails the check.
     */
    public static final CreationExtras a(ViewModelStoreOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        CreationExtras defaultViewModelCreationExtras;
        if (owner instanceof HasDefaultViewModelProviderFactory) {
            defaultViewModelCreationExtras = ((HasDefaultViewModelProviderFactory) owner).getDefaultViewModelCreationExtras();
            Intrinsics.checkNotNullExpressionValue(defaultViewModelCreationExtras, "{\n        owner.defaultV\u2026ModelCreationExtras\n    }");
        } else {
            defaultViewModelCreationExtras = CreationExtras.Empty.INSTANCE;
        }
        return defaultViewModelCreationExtras;
    }
}
