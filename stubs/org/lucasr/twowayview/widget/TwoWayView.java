// Stand-in for TwoWayView's TwoWayView: a RecyclerView that lays its items out in one row (or column) with a LinearLayoutManager.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TwoWayView extends RecyclerView {

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, readOrientation(context, attrs), false));
    }

    // android:orientation: horizontal is 0 and vertical 1, the same values as LinearLayoutManager's.
    private static int readOrientation(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.orientation});
        int orientation = a.getInt(0, LinearLayoutManager.HORIZONTAL);
        a.recycle();
        return orientation;
    }
}
