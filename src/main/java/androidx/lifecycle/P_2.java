package androidx.lifecycle;

import android.view.View;

import viewmodel.Ids;

public abstract class P_2 {
    public static void a(View view, ViewModelStoreOwner owner) {
        // Stores the owner on the view under this tag, replacing any earlier value.
        view.setTag(Ids.viewModelStoreOwnerTag, owner);
    }
}
