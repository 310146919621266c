package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrono.kalosfilter.R;
import com.galrono.sunflower.filter.MaskInfo;

import java.util.List;

/**
 * The mask list of the selected second filter: each row shows a mask's thumbnail and name.
 */
public class MaskAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private final Context context;
    private final List masks;

    public MaskAdapter(Context context, List masks) {
        this.context = context;
        this.masks = masks;
    }

    public MaskInfo getMask(int position) {
        return (MaskInfo) masks.get(position);
    }

    /**
     * The position of the mask with this name, or -1 when the list has none.
     */
    public int indexOf(String name) {
        for (int i = 0; i < masks.size(); i++) {
            if (getMask(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return masks.size();
    }

    @Override
    public FilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterAdapter.ViewHolder holder, int position) {
        holder.bind(getMask(position).getThumbnailPath(), getMask(position).getName());
    }
}
