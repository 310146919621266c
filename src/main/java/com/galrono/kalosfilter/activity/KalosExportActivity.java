/*
 * Renders the incoming image with the chosen filters and saves it as a full-quality JPEG under the
 * public Pictures folder, then hands the saved file to the export target the user taps. onCreate
 * reads the image URI and filters from the intent, builds the export list, then builds the saving
 * dialog's content and starts loading its ads; loadAds relies on the adAdapter and
 * savingDialogView that initAdList creates, so that order matters. The first tap on an export row
 * runs SaveImageTask on a single-thread executor: it shows the saving dialog, calls exportImage
 * off the main thread, stores savedImageUri and then calls back into handleExportResult. Later
 * taps reuse savedImageUri without rendering again. Closing the saving dialog may show a review
 * prompt or an interstitial ad, depending on the review timestamp and on whether native ads were
 * placed in the dialog's list.
 */
package com.galrono.kalosfilter.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.galrono.kalosfilter.MainApp;
import com.galrono.kalosfilter.R;
import com.galrono.kalosfilter.adapter.ExportListAdapter;
import com.galrono.kalosfilter.adapter.item.ExportType;
import com.galrono.kalosfilter.ui.list.FilterPreviewAdapter;
import com.galrono.kalosfilter.ui.list.nativead.NativeAdViewBinder;
import com.galrono.kalosfilter.ui.list.nativead.NativeAdViewConfig;
import com.galrono.sunflower.filter.FilterInfo;
import com.galrono.sunflower.filter.FilterRepository;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.ItemSelectionSupport;
import org.lucasr.twowayview.ItemSelectionSupport.ChoiceMode;
import org.lucasr.twowayview.widget.DividerItemDecoration;
import org.lucasr.twowayview.widget.TwoWayView;

import app.util.Analytics;
import app.util.DebugLog;
import app.util.Dialogs;
import app.util.ReviewPrefs;
import base.BaseActivity;
import common.SystemUtils;

public class KalosExportActivity extends BaseActivity {
    /**
     * Used for debug logging here and in the static SaveImageTask, which cannot reach instance
     * members without its activity reference.
     */
    static final String TAG = KalosExportActivity.class.getSimpleName();
    /**
     * Runs save tasks one at a time in submission order; a second tap before the first save
     * finishes queues another full render, because savedImageUri stays null until onPostExecute.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Null until a save succeeds, and set back to null by a failed one; it decides whether a tap
     * renders again and whether the review prompt may appear.
     */
    Uri savedImageUri = null;

    /**
     * The dialog most recently shown by SaveImageTask.onPreExecute; the close handler checks it
     * before dismissing.
     */
    AlertDialog savingDialog = null;

    /**
     * Inflated once and reused for every saving dialog, so its ad list and close listener are
     * wired a single time.
     */
    View savingDialogView = null;

    protected View emptyView;

    /**
     * Vertical list of export targets; only rows of type EXPORT_TYPE_EXPORT react to taps.
     */
    protected TwoWayView exportList;
    protected ExportListAdapter exportAdapter;
    protected ItemSelectionSupport selectionSupport;

    /**
     * Source image read from the intent extra and decoded by Glide in exportImage.
     */
    private Uri imageUri;

    // Filters applied to the exported image.
    private FilterInfo primaryFilter;
    private FilterInfo secondaryFilter;
    /**
     * Raw blend settings from the intent; passed whole to the filter factory, and read for the
     * "mask" and "level" keys when building analytics parameters.
     */
    private Map<String, String> filterParams;
    private FilterPreviewAdapter filterAdapter = null;
    /**
     * Wraps filterAdapter and inserts native ads into it; null only before initAdList runs.
     */
    MoPubAdAdapter adAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kalosexport);

        // The extra keys must match those the launching screen puts; any missing extra leaves its
        // field null.
        Intent intent = getIntent();
        if (intent != null) {
            String imageUriString = intent.getStringExtra("PARAM_IMAGE_URI_STRING");
            imageUri = Uri.parse(imageUriString);
            primaryFilter = intent.getParcelableExtra("PARAM_FILTER1");
            secondaryFilter =  intent.getParcelableExtra("PARAM_FILTER2");
            filterParams = (HashMap<String, String>)intent.getSerializableExtra("PARAM_FILTER_PARAMS");
        }

        // Sets up the cancel controls and the export list before the ad list and ad loading.
        initButtons();

        initAdList();

        loadAds();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.debug(TAG,"onActivityResult: " + requestCode + " " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // 2000 is the same request code handed to ExportListAdapter at construction, so only that
        // result ends the export here.
        switch (requestCode) {
        case 2000:
            onExportDone();
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Ads are released before the activity tears down its views. A queued save still
        // finishes before the worker thread ends.
        destroyAds();
        // Lets an already queued save run to completion but accepts no new tasks.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void applyDefaultMode() {
        applyMode(4);
    }

    private void initButtons() {
        // The empty view may be absent from the layout, hence the null check; tapping it backs out
        // like the cancel button.
        emptyView = findViewById(R.id.empty_view);
        if (emptyView != null) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Unlike the empty view, the cancel button is assumed present and is not null-checked.
        ImageButton cancelButton = findViewById(R.id.export_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initExportList();
    }

    private void initExportList() {
        exportList = findViewById(R.id.export_list);
        // Tells the RecyclerView that item changes never change its own size, so it can skip full
        // re-layout.
        exportList.setHasFixedSize(true);
        exportList.setLongClickable(true);
        // Single-choice selection keeps at most one export row highlighted at a time.
        selectionSupport = ItemSelectionSupport.addTo(exportList);
        selectionSupport.setChoiceMode(ChoiceMode.SINGLE);

        ItemClickSupport itemClickSupport = ItemClickSupport.addTo(exportList);
        itemClickSupport.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, final int position, long id) {
                // Logged on every row tap, before the row type is checked, so taps on other row
                // types are counted too.
                Analytics.logEventFlag("Export_Image_Attempt", false);
                if (exportAdapter.getItem(position).getType() == ExportType.EXPORT_TYPE_EXPORT) {
                    // First export: the callback runs on the UI thread after onPostExecute has
                    // stored the result, and does nothing when the save failed, since the dialog
                    // already shows the error.
                    if (savedImageUri == null) {
                        SaveImageTask saveTask = new SaveImageTask(KalosExportActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                if (savedImageUri != null) {
                                    handleExportResult(position, savedImageUri);
                                }
                            }
                        });
                        // Uses this screen's own executor instead of AsyncTask's default one, so
                        // shutdown in onDestroy covers it.
                        saveTask.executeOnExecutor(executor);
                    } else {
                        // Targets that finish in place get a toast saying the image was already
                        // saved; targets that open another activity skip the toast.
                        if (!exportAdapter.opensActivity(position)) {
                            Dialogs.showToast(KalosExportActivity.this, getString(R.string.alread_saved_info), false, Gravity.CENTER);
                        }
                        handleExportResult(position, savedImageUri);
                    }
                }
            }
        });

        // Add list decorator.
        Drawable divider = getResources().getDrawable(R.drawable.divider);
        // Draws the divider drawable between export rows.
        exportList.addItemDecoration(new DividerItemDecoration(divider));

        // The adapter receives request code 2000, which onActivityResult matches.
        exportAdapter = new ExportListAdapter(this, 2000);
        exportList.setAdapter(exportAdapter);
    }

    private void initAdList() {
        // Guarded so repeated calls reuse the one inflated view.
        if (savingDialogView == null) {
            savingDialogView = getLayoutInflater().inflate(R.layout.dialog_saving_image_progress, null);
        }
        List<FilterInfo> filters = FilterRepository.getFilterBList();
        ListView adList = savingDialogView.findViewById(R.id.ad_list);
        // Made visible here, but loadAds hides it again until the first ad arrives.
        adList.setVisibility(View.VISIBLE);

        Random random = new Random();
        // Picks one random catalog filter so the list shows a single preview item. nextInt throws
        // IllegalArgumentException if the catalog is empty, so getFilterBList() must return at least
        // one filter.
        int position = random.nextInt(filters.size());
        // With ten filters, nextInt returns 0 to 9; a draw of 7 gives subList(7, 8), a one-element
        // view of the catalog list.
        filterAdapter = new FilterPreviewAdapter(KalosExportActivity.this, filters.subList(position, position +1));
        filterAdapter.setNativeAdViewBinder(new NativeAdViewBinder(createNativeAdViewConfig()));
        // Replaced below by adAdapter, which wraps filterAdapter, so the list ends up showing
        // filters with ads mixed in.
        adList.setAdapter(filterAdapter);

        savingDialogView.findViewById(R.id.text_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the dialog is up and the activity is alive; taps after the
                // activity starts finishing are ignored.
                if (savingDialog != null && savingDialog.isShowing() && !isFinishing()) {
                    savingDialog.dismiss();
                    // The interstitial appears only when no review prompt was shown and no native
                    // ad was placed in the list; clearing the ads afterwards removes them from the
                    // dialog's list.
                    if (!showReviewDialog() && !hasAdCountChanged()) {
                        MainApp.getAdManager().showInterstitial(KalosExportActivity.this);
                        if (adAdapter != null) {
                            adAdapter.clearAds();
                        }
                    }
                }
            }
        });

        // These view ids match the ones set in createNativeAdViewConfig, so both binders fill the
        // same ad layout.
        ViewBinder adViewBinder = new ViewBinder.Builder(R.layout.ad_nativead_medium_export)
                .mainImageId(R.id.nativeAdImage)
                .iconImageId(R.id.nativeAdIcon)
                .titleId(R.id.nativeAdTitle)
                .textId(R.id.nativeAdBody)
                .callToActionId(R.id.nativeAdCallToAction)
                .addExtra("sponsoredPublisher", R.id.sponsoredPublisher)
                .addExtra("sponsoredImage", R.id.sponsoredImage)
                .build();
        // Ad slots in the list are placed by positions fetched from the MoPub server rather than
        // fixed in code.
        MoPubNativeAdPositioning.MoPubServerPositioning moPubServerPositioning
                = MoPubNativeAdPositioning.serverPositioning();
        MoPubNativeAdRenderer renderer = new MoPubNativeAdRenderer(adViewBinder);
        adAdapter = new MoPubAdAdapter(this, filterAdapter, moPubServerPositioning);
        adAdapter.registerAdRenderer(renderer);
        adList.setAdapter(adAdapter);
    }

    /**
     * Does nothing for a null dialog. Saving makes the dialog non-cancelable with a dimmed,
     * disabled close button; saved and error both re-enable closing and differ only in the icon
     * glyph and message.
     */
    private void updateSavingDialog(final Dialog dialog, ExportStatus status) {
        if (dialog != null) {
            TextView savedIcon = dialog.findViewById(R.id.icon_saved);
            View progressBar = dialog.findViewById(R.id.progress_saving);
            TextView savingTextView = dialog.findViewById(R.id.saving_text);
            View closeButton = dialog.findViewById(R.id.text_close);
            switch (status) {
            case STATUS_SAVING:
                savedIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                savingTextView.setText(getString(R.string.saving_image));
                dialog.setCancelable(false);
                // Keeps the close button in the layout but nearly invisible while saving.
                closeButton.setAlpha(0.1f);
                closeButton.setEnabled(false);
                break;
            case STATUS_SAVED:
                savedIcon.setVisibility(View.VISIBLE);
                savedIcon.setText(getString(R.string.font_check_circle1));
                progressBar.setVisibility(View.GONE);
                savingTextView.setText(getString(R.string.saved_image));
                dialog.setCancelable(true);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setAlpha(1.0f);
                closeButton.setEnabled(true);

                break;
            case STATUS_ERROR:
                savedIcon.setVisibility(View.VISIBLE);
                savedIcon.setText(getString(R.string.font_sad_face));
                progressBar.setVisibility(View.GONE);
                savingTextView.setText(getString(R.string.save_image_failed));
                dialog.setCancelable(true);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setAlpha(1.0f);
                closeButton.setEnabled(true);
            default:
                break;
            }
        }
    }

    /**
     * True once the ad adapter holds more rows than the adapter it wraps, meaning at least one ad
     * was inserted; for example one filter row plus one ad gives 2 against 1, which suppresses the
     * interstitial.
     */
    final boolean hasAdCountChanged() {
        return adAdapter != null && adAdapter.getCount() != filterAdapter.getCount();
    }

    /**
     * Does nothing when initAdList has not created adAdapter.
     */
    private void loadAds() {
        if (adAdapter != null) {
            RequestParameters requestParameters = new RequestParameters.Builder().build();
            final ListView adList = savingDialogView != null ? savingDialogView.findViewById(R.id.ad_list) : null;
            final TextView loadingView = savingDialogView != null ? savingDialogView.findViewById(R.id.text_loading) : null;
            // The list stays hidden and a loading label shows until the first ad loads.
            adList.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            // Swaps the loading label for the list on each loaded ad; the visibility checks skip
            // redundant updates after the first one.
            adAdapter.setAdLoadedListener(new MoPubNativeAdLoadedListener() {
                @Override
                public void onAdLoaded(int n) {
                    if (adList != null && adList.getVisibility() != View.VISIBLE) {
                        adList.setVisibility(View.VISIBLE);
                    }
                    if (loadingView != null && loadingView.getVisibility() != View.INVISIBLE) {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAdRemoved(int n) {

                }
            });
            adAdapter.loadAds("YOUR_MOPUB_AD_UNIT_ID", requestParameters);
        }
    }

    private void destroyAds() {
        if (adAdapter != null) {
            adAdapter.destroy();
        }
    }

    private NativeAdViewConfig createNativeAdViewConfig() {
        NativeAdViewConfig config = new NativeAdViewConfig();

        config.layoutId = R.layout.ad_nativead_medium_export;
        config.mainImageId = R.id.nativeAdImage;
        config.iconId = R.id.nativeAdIcon;
        config.titleId = R.id.nativeAdTitle;
        config.bodyId = R.id.nativeAdBody;

        config.callToActionId = R.id.nativeAdCallToAction;
        config.subInfoGroupId = R.id.nativeAdSubInfoGroup;
        config.socialContextId = R.id.nativeAdSocialContext;
        config.starRatingId = R.id.nativeAdStarRating;
        config.imageLayoutId = R.id.nativeAdImageLayout;
        config.imageProgressId = R.id.adimage_progress_loading;

        config.sponsoredId = R.id.nativeAdSponsored;

        return config;
    }

    /**
     * Shows an error naming the target when the export fails. On success it sets RESULT_OK;
     * targets that open another activity reach onExportDone later through onActivityResult with
     * code 2000.
     */
    private void handleExportResult(int position, Uri result) {
        if (!exportAdapter.export(position, result)) {
            Dialogs.showMessageDialog(KalosExportActivity.this, null,
                    String.format(getString(R.string.export_error), exportAdapter.getItem(position).getName()), null);
        } else {
            setResult(RESULT_OK);
            if (!exportAdapter.opensActivity(position)) {
                onExportDone();
            }
        }
    }

    /**
     * Blocks on Glide's get(), so it must run off the main thread, as SaveImageTask does. A
     * 4000x3000 photo is fitted to 2400x1800 within the 2400x2400 bound, while a 1200x900 photo
     * passes through unchanged; the filtered bitmap is then saved at quality 100.
     */
    final Uri exportImage() throws IOException, InterruptedException, ExecutionException {
        DebugLog.debug(TAG,String.format("decode %s,", imageUri));
        Bitmap sourceBmp = Glide.with(MainApp.getAppContext())
                .load(imageUri)
                .asBitmap()
                .transform(new ImageDecodeTransformation(this))
                .into(2400, 2400).get();
        DebugLog.debug(TAG, String.format("sourceBmp %d, %d", sourceBmp.getWidth(), sourceBmp.getHeight()));
        // GPUImage renders the filter off screen on the decoded bitmap and returns a new bitmap.
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(sourceBmp);
        gpuImage.setFilter(FilterRepository.createFilterWithParams(KalosExportActivity.this, primaryFilter, secondaryFilter, filterParams));
        Bitmap resultBmp = gpuImage.getBitmapWithFilterApplied();
        DebugLog.debug(TAG,String.format("retrived bitmap"));
        String filename = createOutputPath();
        // The file is written to the timestamped path under Pictures/<app label>.
        SystemUtils.saveBitmap(resultBmp, filename, 100);
        DebugLog.debug(TAG,String.format("savebitmapto: %s", filename));
        // Only asks the VM to collect; the large source and result bitmaps become unreachable once
        // this method returns.
        System.gc();
        return Uri.fromFile(new File(filename));
    }

    private String createOutputPath() {
        // The app's label serves as both the folder name and the file name prefix.
        String appName = getString(getApplicationInfo().labelRes);
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), appName);

        // The timestamp has one-second resolution, giving names shaped like
        // <label>_yyyy-MM-dd-HH-mm-ss.jpg.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        String filename = String.format("%s_%s.jpg", appName, timeStamp);

        File mediaFile = new File(mediaStorageDir, filename);
        // Creates the album folder if needed; when it already exists the call does nothing.
        mediaFile.getParentFile().mkdirs();
        return mediaFile.getAbsolutePath();
    }

    /**
     * Builds analytics parameters only; absent filters or blend keys are left out. For example,
     * two filters with mask and level set give filter_a, filter_b, filter_b_mask and
     * filter_b_level.
     */
    final Map<String, String> buildFilterParams() {
        // This local map shadows the field, so the field is reached through this.filterParams
        // below.
        Map<String, String> filterParams = new HashMap<>();
        if (primaryFilter != null) {
            filterParams.put("filter_a", primaryFilter.getName());
        }
        if (secondaryFilter != null) {
            filterParams.put("filter_b", secondaryFilter.getName());
        }
        if (this.filterParams != null) {
            String blendMode = this.filterParams.get("mask");
            if (blendMode != null) {
                filterParams.put("filter_b_mask", blendMode);
            }
            String blendLevel = this.filterParams.get("level");
            if (blendLevel != null) {
                filterParams.put("filter_b_level", blendLevel);
            }
        }
        return filterParams;
    }

    private void onExportDone() {
    }

    private boolean shouldShowReviewPrompt() {
        // Rate and No store Long.MAX_VALUE, making diff negative so the prompt never returns;
        // Remind me later stores the current time, so it returns after more than 24 hours.
        long lastUpdateTime = ReviewPrefs.getReviewTimestamp(this);
        Calendar currentCal = Calendar.getInstance();
        long diff = currentCal.getTimeInMillis() - lastUpdateTime;
        // The prompt also needs savedImageUri, so it can only appear after an image has been
        // saved.
        if (diff > DateUtils.DAY_IN_MILLIS && savedImageUri != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when the prompt was shown, which tells the close handler to skip the
     * interstitial.
     */
    final boolean showReviewDialog() {
        if (shouldShowReviewPrompt()) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_review_app, null);
            // Not cancelable, so only the three buttons below can close the prompt, and each of
            // them updates the stored timestamp.
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(KalosExportActivity.this)
                    .setView(view).setCustomTitle(getLayoutInflater().inflate(R.layout.dialog_title_review_app, null))
                    .setCancelable(false);
            final AlertDialog dlg = dlgBuilder.show();
            dlg.show();
            Button rateButton = view.findViewById(R.id.button_rate);
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReviewPrefs.openPlayStore(KalosExportActivity.this);
                    ReviewPrefs.setReviewTimestamp(KalosExportActivity.this, Long.MAX_VALUE);
                    dlg.dismiss();
                }
            });
            Button remindMeLaterButton = view.findViewById(R.id.button_remind_me_later);
            remindMeLaterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReviewPrefs.setReviewTimestamp(KalosExportActivity.this, Calendar.getInstance().getTimeInMillis());
                    dlg.dismiss();
                }
            });
            Button noRateButton = view.findViewById(R.id.button_no_rate);
            noRateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReviewPrefs.setReviewTimestamp(KalosExportActivity.this, Long.MAX_VALUE);
                    dlg.dismiss();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Drives updateSavingDialog: saving while exportImage runs, then saved or error once a result
     * arrives.
     */
    enum ExportStatus { STATUS_SAVING, STATUS_SAVED, STATUS_ERROR }

    /**
     * Fits a decoded photo larger than the requested size within it; a photo that already fits
     * comes back as it is.
     */
    static class ImageDecodeTransformation extends BitmapTransformation {
        /**
         * Glide's BitmapTransformation takes a Context for access to its bitmap pool.
         */
        ImageDecodeTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // An image exactly at the bound, such as 2400x2400, also counts as fitting and is
            // returned as it is.
            if (toTransform.getWidth() <= outWidth && toTransform.getHeight() <= outHeight) {
                return toTransform;
            }
            return TransformationUtils.fitCenter(toTransform, pool, outWidth, outHeight);
        }

        @Override
        public String getId() {
            return "ImageDecodeTransformation";
        }
    }

    /**
     * Shows the saving dialog, runs exportImage on the screen's executor, then shows the outcome,
     * sets savedImageUri (null on failure) and runs onDone.
     */
    static class SaveImageTask extends AsyncTask<Void, Void, Uri> {
        /**
         * Holds the activity directly, so the task reads and writes its fields and dialogs.
         */
        private final KalosExportActivity activity;
        private final Runnable onDone;

        SaveImageTask(KalosExportActivity activity, Runnable onDone) {
            this.activity = activity;
            this.onDone = onDone;
        }

        @Override
        protected void onPreExecute() {
            // The reused view still sits in the previous dialog after a failed save.
            ViewGroup parent = (ViewGroup) activity.savingDialogView.getParent();
            if (parent != null) {
                parent.removeView(activity.savingDialogView);
            }
            // Each save shows a new dialog built around the shared view and records it on the
            // activity for the close handler.
            activity.savingDialog = new AlertDialog.Builder(activity).setView(activity.savingDialogView).show();
            activity.updateSavingDialog(activity.savingDialog, ExportStatus.STATUS_SAVING);
        }

        @Override
        protected Uri doInBackground(Void... params) {
            // Only these three checked exceptions become a null result and the error state; the
            // success event is logged only after the file is saved.
            try {
                Uri uri = activity.exportImage();
                Analytics.logEvent("Export_Image_Success", activity.buildFilterParams(), false);
                return uri;
            } catch (IOException | InterruptedException | ExecutionException e) {
                DebugLog.error(TAG, "exportImage failed", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // Stored before onDone runs, because the callback checks savedImageUri to decide
            // whether to export.
            activity.savedImageUri = uri;
            activity.updateSavingDialog(activity.savingDialog, uri != null ? ExportStatus.STATUS_SAVED : ExportStatus.STATUS_ERROR);
            onDone.run();
        }
    }
}
