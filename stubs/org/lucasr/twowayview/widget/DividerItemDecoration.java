// Stand-in for TwoWayView's DividerItemDecoration: spaces the items by the drawable's size in the list's orientation and draws it in each gap.
package org.lucasr.twowayview.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
        } else if (isHorizontal(parent)) {
            outRect.set(dividerWidth(), 0, 0, 0);
        } else {
            outRect.set(0, dividerHeight(), 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        boolean horizontal = isHorizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() + Math.round(child.getTranslationX());
            int top = child.getTop() + Math.round(child.getTranslationY());
            if (horizontal) {
                int right = left - lp.leftMargin;
                divider.setBounds(right - dividerWidth(), top, right, top + child.getHeight());
            } else {
                int bottom = top - lp.topMargin;
                divider.setBounds(left, bottom - dividerHeight(), left + child.getWidth(), bottom);
            }
            divider.draw(canvas);
        }
    }

    private static boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    private int dividerWidth() {
        return Math.max(0, divider.getIntrinsicWidth());
    }

    private int dividerHeight() {
        return Math.max(0, divider.getIntrinsicHeight());
    }
}
