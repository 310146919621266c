/*
 * Binds a list of filter entries to RecyclerView rows inflated from item_filter, each showing the
 * entry's name and a thumbnail that Glide loads from the app's assets. The list is held by
 * reference and read at bind time, so later changes by the caller appear only after the adapter is
 * notified. The row holder is public and static, so other adapters that bind a thumbnail path and
 * a text can use it.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galrono.kalosfilter.R;
import com.galrono.sunflower.filter.FilterInfo;

import java.util.List;

/**
 * The second filters' list on the main screen: each row shows a filter's thumbnail and name.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private final Context context;
    /**
     * Raw list: every element must be a FilterInfo, or getFilter throws ClassCastException when
     * that row is bound.
     */
    private final List filters;

    public FilterAdapter(Context context, List filters) {
        this.context = context;
        this.filters = filters;
    }

    public FilterInfo getFilter(int position) {
        return (FilterInfo) filters.get(position);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getThumbnailPath already adds the filter folder to the entry's name, and it gives null
        // when the entry has no thumbnail.
        holder.bind(getFilter(position).getThumbnailPath(), getFilter(position).getName());
    }

    /**
     * A row: the thumbnail, an asset path under the filter folder, and the name below it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.item_thumbnail);
            name = (TextView) itemView.findViewById(R.id.item_name);
        }

        void bind(String thumbnailPath, String text) {
            name.setText(text);
            // The thumbnail path is appended to the asset-file URI prefix, so it must be relative
            // to the assets root. Loading into a recycled view replaces that view's earlier Glide
            // request.
            Glide.with(itemView.getContext()).load(Uri.parse("file:///android_asset/" + thumbnailPath)).into(thumbnail);
        }
    }
}
