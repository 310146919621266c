package adapter;

import android.content.Context;

import java.util.List;

/**
 * The first filters' (category) list on the main screen; its rows are those of FilterAdapter.
 */
public class CategoryAdapter extends FilterAdapter {

    public CategoryAdapter(Context context, List categories) {
        super(context, categories);
    }
}
