/*
 * Base for ad renderers: createViewHolder inflates the layout named by the stored ids and wraps it
 * in an AdViewHolder, and each subclass fills that holder from its own ad type in bindViewHolder.
 */
package ui.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class AdRenderer {

    protected AdLayoutIds ids;

    public AdRenderer(AdLayoutIds ids) {
        this.ids = ids;
    }

    /**
     * Depth-first walk that clears click and touch listeners on the view and on every descendant.
     */
    protected void clearClickListeners(View view) {
        view.setOnClickListener(null);
        view.setOnTouchListener(null);

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearClickListeners(group.getChildAt(i));
            }
        }
    }

    public AdViewHolder createViewHolder(Activity activity) {
        View view = activity.getLayoutInflater().inflate(ids.layout, null);
        AdViewHolder holder = new AdViewHolder(view, ids);
        return holder;
    }

    public abstract void bindViewHolder(Activity activity, AdViewHolder holder, Object ad);

}
