/*
 * Stores a LifecycleOwner on a view as a tag under its own resource id.
 */
package androidx.lifecycle;

import android.view.View;

import androidx.lifecycle.runtime.R;

public abstract class ViewTreeLifecycleOwner {
    public static void set(View view, LifecycleOwner owner) {
        view.setTag(R.id.view_tree_lifecycle_owner, owner);
    }
}
