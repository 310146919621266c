/*
 * Looks up the ad item's child views once, by the ids in AdLayoutIds, and keeps them in
 * package-private fields that renderers in this package read while binding.
 */
package ui.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class AdViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    TextView callToActionView;
    TextView bodyView;
    ImageView iconView;
    View mediaContainer;
    ProgressBar progressBar;
    ViewGroup adChoicesContainer;
    ImageView coverImageView;
    ViewGroup starsOverlay;
    TextView sponsoredLabel;
    Button actionButton;
    RatingBar ratingBar;
    TextView priceView;
    ImageView adChoicesIcon;

    public AdViewHolder(View view, AdLayoutIds ids) {
        super(view);

        // findViewById gives null for an id the layout lacks; MoreAppRenderer null-checks only
        // starsOverlay, sponsoredLabel and ratingBar, so a layout it binds must contain the other
        // views it touches.
        titleView = (TextView) view.findViewById(ids.titleId);
        callToActionView = (TextView) view.findViewById(ids.callToActionId);
        bodyView = (TextView) view.findViewById(ids.bodyId);
        iconView = (ImageView) view.findViewById(ids.iconId);
        // mediaContainer is typed View, so this cast only checks that the found view is a
        // ViewGroup; a null result passes any cast.
        mediaContainer = (ViewGroup) view.findViewById(ids.mediaContainerId);
        progressBar = (ProgressBar) view.findViewById(ids.progressBarId);
        adChoicesContainer = (ViewGroup) view.findViewById(ids.adChoicesContainerId);
        coverImageView = (ImageView) view.findViewById(ids.coverImageId);
        starsOverlay = (ViewGroup) view.findViewById(ids.starsOverlayId);
        sponsoredLabel = (TextView) view.findViewById(ids.sponsoredLabelId);
        actionButton = (Button) view.findViewById(ids.actionButtonId);
        ratingBar = (RatingBar) view.findViewById(ids.ratingBarId);
        priceView = (TextView) view.findViewById(ids.priceId);
        adChoicesIcon = (ImageView) view.findViewById(ids.adChoicesIconId);
    }

}
