// Stand-in for TwoWayView's DividerItemDecoration in a horizontal list: spaces the items by the drawable's width and draws it in each gap.
package org.lucasr.twowayview.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the library's decoration, which follows the layout's orientation, this one always offsets
 * and draws to the left of each item, even in a vertical list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first item has no divider before it.
        if (parent.getChildAdapterPosition(view) <= 0) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(dividerWidth(), 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() + Math.round(child.getTranslationX());
            int top = child.getTop() + Math.round(child.getTranslationY());
            int right = left - lp.leftMargin;
            divider.setBounds(right - dividerWidth(), top, right, top + child.getHeight());
            divider.draw(canvas);
        }
    }

    private int dividerWidth() {
        return Math.max(0, divider.getIntrinsicWidth());
    }
}
