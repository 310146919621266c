package androidx.lifecycle;

import android.view.View;

import runtime.Ids;

public abstract class O_2 {
    public static void a(View view, n_2 owner) {
        // Stores the owner on the view under this tag, replacing any earlier value.
        view.setTag(Ids.ownerTag, owner);
    }
}
