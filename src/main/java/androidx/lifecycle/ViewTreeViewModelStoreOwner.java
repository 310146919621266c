/*
 * Stores a ViewModelStoreOwner as a view tag under its own id, replacing any earlier one.
 */
package androidx.lifecycle;

import android.view.View;

import androidx.lifecycle.viewmodel.R;

public abstract class ViewTreeViewModelStoreOwner {
    public static void set(View view, ViewModelStoreOwner owner) {
        view.setTag(R.id.view_tree_view_model_store_owner, owner);
    }
}
