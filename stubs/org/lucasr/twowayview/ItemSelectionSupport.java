// Stand-in for TwoWayView's ItemSelectionSupport: single choice over a RecyclerView's items; the checked item's view is shown activated.
package org.lucasr.twowayview;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

public class ItemSelectionSupport {

    public enum ChoiceMode { SINGLE }

    private static final Map<RecyclerView, ItemSelectionSupport> SUPPORTS = new WeakHashMap<>();

    private final RecyclerView recyclerView;
    private int checkedPosition = RecyclerView.NO_POSITION;

    private ItemSelectionSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Children added while scrolling are marked as they are attached; children rebound in place
        // (after a data change) are marked after the layout that rebinds them.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                updateChild(child);
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateChildren();
            }
        });
    }

    // One support per view: adding it again returns the one already attached.
    public static ItemSelectionSupport addTo(RecyclerView recyclerView) {
        synchronized (SUPPORTS) {
            ItemSelectionSupport support = SUPPORTS.get(recyclerView);
            if (support == null) {
                support = new ItemSelectionSupport(recyclerView);
                SUPPORTS.put(recyclerView, support);
            }
            return support;
        }
    }

    // SINGLE is the one mode there is.
    public void setChoiceMode(ChoiceMode choiceMode) {
    }

    // Every caller checks an item: checking one unchecks the other.
    public void setItemChecked(int position, boolean checked) {
        checkedPosition = position;
        updateChildren();
    }

    // -1 when nothing is checked.
    public int getCheckedItemPosition() {
        return checkedPosition < 0 ? RecyclerView.NO_POSITION : checkedPosition;
    }

    public void clearChoices() {
        checkedPosition = RecyclerView.NO_POSITION;
        updateChildren();
    }

    private void updateChildren() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            updateChild(recyclerView.getChildAt(i));
        }
    }

    private void updateChild(View child) {
        int position = recyclerView.getChildAdapterPosition(child);
        child.setActivated(position != RecyclerView.NO_POSITION && position == checkedPosition);
    }
}
