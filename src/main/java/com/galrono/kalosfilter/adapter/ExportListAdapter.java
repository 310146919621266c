/*
 * Shows two fixed export targets, Save and Share, as icon-and-name rows, and carries out the one
 * that was tapped. export returns true at once for a target that opens no activity. For Share it
 * builds an image/jpeg ACTION_SEND carrying the photo's URI, checks that some activity can handle
 * it, and starts a chooser for a result under the constructor's request code. The calling activity
 * must therefore match that code in its onActivityResult.
 */
package com.galrono.kalosfilter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrono.kalosfilter.R;
import com.galrono.kalosfilter.adapter.item.ExportType;

import java.util.Arrays;
import java.util.List;

/**
 * The export targets: Save (the photo is already saved when a target is tapped) and Share, which
 * sends the saved photo through a chooser started for a result with the given request code.
 */
public class ExportListAdapter extends RecyclerView.Adapter<ExportListAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.export_icon);
            name = (TextView) view.findViewById(R.id.export_name);
        }
    }

    private final Activity activity;
    private final int requestCode;
    private final List<ExportType> items;

    public ExportListAdapter(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        // Arrays.asList gives a fixed-size list. Both entries share EXPORT_TYPE_EXPORT, so only
        // position and the opensActivity flag tell them apart: position 0 is Save and position 1
        // is Share.
        items = Arrays.asList(
                new ExportType(ExportType.EXPORT_TYPE_EXPORT, activity.getString(R.string.export_save), R.drawable.ic_export_save, false),
                new ExportType(ExportType.EXPORT_TYPE_EXPORT, activity.getString(R.string.export_share), R.drawable.ic_export_share, true));
    }

    public ExportType getItem(int position) {
        return items.get(position);
    }

    public boolean opensActivity(int position) {
        return getItem(position).opensActivity();
    }

    /**
     * Returns false when no activity can take the photo.
     */
    public boolean export(int position, Uri imageUri) {
        ExportType item = getItem(position);
        // Save needs no further step, so imageUri is not used and the call reports success.
        if (!item.opensActivity()) {
            return true;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, imageUri);
        // The check runs on the plain send intent, not the chooser, so the result shows whether
        // any app accepts an image/jpeg stream.
        if (send.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        // The chooser is titled with the item's name, which here is the Share label.
        activity.startActivityForResult(Intent.createChooser(send, item.getName()), requestCode);
        return true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the parent's context rather than the stored activity.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_export, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.icon.setImageResource(getItem(position).getIconId());
        holder.name.setText(getItem(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
