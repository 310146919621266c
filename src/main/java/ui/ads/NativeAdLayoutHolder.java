/*
 * Holds a native ad layout's views, found once by the ids in NativeAdResourceIds, so that
 * NativeAdRenderer can register them with the ad and fill them.
 */
package ui.ads;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;

public class NativeAdLayoutHolder extends RecyclerView.ViewHolder {

    NativeAdLayout adLayout;

    TextView titleView;
    MediaView mediaView;

    TextView bodyView;
    TextView socialContextView;
    TextView sponsoredLabelView;
    Button callToActionView;
    MediaView iconView;
    LinearLayout adOptionsContainer;

    public NativeAdLayoutHolder(View view, NativeAdResourceIds resourceIds) {
        super(view);
        // The inflated root must itself be a NativeAdLayout, or this cast throws
        // ClassCastException.
        adLayout = (NativeAdLayout) view;

        // A missing id gives null; NativeAdRenderer skips null text views but passes the media,
        // icon and options views on without a check.
        titleView = view.findViewById(resourceIds.titleId);
        sponsoredLabelView = view.findViewById(resourceIds.sponsoredLabelId);
        bodyView = view.findViewById(resourceIds.bodyId);
        mediaView = view.findViewById(resourceIds.mediaViewId);

        iconView = view.findViewById(resourceIds.iconViewId);
        socialContextView = view.findViewById(resourceIds.socialContextId);
        callToActionView = view.findViewById(resourceIds.callToActionId);
        adOptionsContainer = view.findViewById(resourceIds.adOptionsContainerId);
    }

}
