// Stand-in for TwoWayView's ItemClickSupport: a click on a child of the RecyclerView is reported with the child's adapter position.
package org.lucasr.twowayview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Unlike the library, which detects taps through an item touch listener, this sets its click
 * listener on each child as it attaches, replacing any listener the child already had.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    private static final Map<RecyclerView, ItemClickSupport> SUPPORTS = new WeakHashMap<>();

    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    private final View.OnClickListener childClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View child) {
            int position = recyclerView.getChildAdapterPosition(child);
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(recyclerView, child, position, recyclerView.getChildItemId(child));
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                child.setOnClickListener(childClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
    }

    // One support per view: adding it again returns the one already attached.
    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        synchronized (SUPPORTS) {
            ItemClickSupport support = SUPPORTS.get(recyclerView);
            if (support == null) {
                support = new ItemClickSupport(recyclerView);
                SUPPORTS.put(recyclerView, support);
            }
            return support;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
