/*
 * Shows a photo on a GPU image view through a pair of filters and lets the user adjust the pair's
 * parameters live. A tap in the upper category list picks the first filter, and a tap in the lower
 * filter list picks the second. FilterRepository combines the two into one ParamFilter, which is
 * set on the image view and kept in filterChain. Every later change to level, hueshift, mask or
 * flip is written into that object as a string parameter and then rendered. Tapping the
 * already-selected second filter opens a mask panel that snapshots the parameters so Cancel or
 * Back can restore them. onStop saves the parameters and swaps in a default filter, and onStart
 * reloads the image and rebuilds the pair from the checked list positions, so the order of those
 * lifecycle calls matters.
 */
package com.galrono.kalosfilter.activity;

import com.galrono.kalosfilter.R;

import base.BaseActivity;

import adapter.CategoryAdapter;
import adapter.FilterAdapter;
import adapter.MaskAdapter;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;

import common.SystemUtils;

import app.util.Analytics;
import app.util.DebugLog;
import app.util.DeviceInfo;
import app.util.Dialogs;
import app.util.ReviewPrefs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galrono.kalosfilter.MainApp;
import com.galrono.picker.activity.PickerAlbumActivity;
import com.galrono.picker.model.Photo;
import com.galrono.sunflower.filter.FilterInfo;
import com.galrono.sunflower.filter.FilterRepository;
import com.galrono.sunflower.filter.MaskInfo;
import com.galrono.sunflower.filter.ParamFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.ItemSelectionSupport;
import org.lucasr.twowayview.widget.TwoWayView;

/**
 * 2-layer filter and its image viewer.
 */
public class KalosFilterActivity extends BaseActivity {
    /**
     * Tag passed to DebugLog for the lifecycle and image-size messages below.
     */
    private static final String TAG = KalosFilterActivity.class.getSimpleName();

    /**
     * Request codes let onActivityResult tell a picked photo apart from a finished export.
     */
    private static final int REQ_CODE_GET_IMAGE = 101;
    private static final int REQ_CODE_EXPORTED = 102;

    /**
     * View references are filled by initViews and its helpers, so each is null before onCreate
     * reaches setContentView.
     */
    private TextView titleText;
    private ViewGroup bottomPanel;
    /**
     * Hidden while the user edits level, hue and flip. It is shown when the selected second filter
     * is tapped a second time.
     */
    protected ViewGroup maskPanel;
    private ViewGroup sliderPanel;
    private TextView levelValueText;
    private SeekBar levelSeekBar;
    private TextView leftLabel;
    private TextView rightLabel;
    private GPUImageView imageView;
    private ImageView placeholderImage;
    private ImageButton shuffleButton;

    protected TwoWayView maskView;
    protected MaskAdapter maskAdapter;
    protected ItemSelectionSupport maskSelection;

    protected TwoWayView categoryView;
    protected CategoryAdapter categoryAdapter;
    protected ItemSelectionSupport categorySelection;

    protected TwoWayView filterView;
    protected FilterAdapter filterAdapter;
    protected ItemSelectionSupport filterSelection;

    /**
     * The checked tab decides which parameter the single shared levelSeekBar edits, and which
     * value applyLevelValue and updateLevelText act on.
     */
    private RadioGroup modeGroup;  // level, hueshift or mask

    /**
     * Copy of the chain's parameters taken when the mask panel opens. Cancel and Back re-apply it,
     * and hideMaskPanel sets it back to null.
     */
    @Nullable
    private Map maskBackup;

    /**
     * Menu data from FilterRepository that feeds the category and filter adapters built in
     * setupCategoryLists.
     */
    @Nullable
    private List categories;
    @Nullable
    private List filters;

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////    Data
    //////////////////////////////////////////////////////////////////////////////////////////////////

    @Nullable
    private FilterInfo currentFilter = null;  // first filter, chosen from the category list

    /**
     * The field is set by applyFilterPair and applyFilterItem. reapplyParams reads its default
     * parameters.
     */
    @Nullable
    private FilterInfo selectedFilter = null;  // second filter, chosen from the filter list

    /**
     * This is the object the image view renders with and the target of every parameter write. It
     * is replaced each time a new filter pair is built.
     */
    @Nullable
    private ParamFilter filterChain = null;  // currently applied filter

    /**
     * Starts as a random demo asset chosen in pickRandomImage, and is replaced by the picker's
     * result. loadImage reloads it on every onStart.
     */
    @Nullable
    private Uri imageUri = null;

    /**
     * Parameter snapshot taken in onStop. loadImage re-applies it when the current selection is
     * kept across a restart.
     */
    @Nullable
    private Map savedParams;

    /**
     * Taken from MainApp in onCreate. onResume and onDestroy check it for null before loading or
     * releasing ads.
     */
    private AdManager adManager;

    private Runnable pendingPermissionAction = null;  // runs when storage permission is granted


    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////    Initialization
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private int selectedFilterIndex = -1;

    /**
     * Asset file names that pickRandomImage joins to assetImageFolder to build the first image
     * uri.
     */
    private String[] demoImageNames = {
            "kalos_demo01.jpg",
            "kalos_demo02.jpg",
            "kalos_demo03.jpg",
            "kalos_demo04.jpg",
            "kalos_demo05.jpg",
            "kalos_demo06.jpg",
            "kalos_demo07.jpg",
            "kalos_demo08.jpg",
            "kalos_demo09.jpg",
            "kalos_demo10.jpg",
            "kalos_demo11.jpg",
            "kalos_demo12.jpg",
            "kalos_demo13.jpg",
    };

    /**
     * loadImage compares uris against this prefix. A demo asset skips the progress dialog and is
     * drawn with CENTER_CROP instead of CENTER_INSIDE.
     */
    private final String assetImageFolder = "file:///android_asset/images/";



    /**
     * Builds the layout only when OpenGL ES 2.0 is available, because the GPU image view needs it.
     * Otherwise only the error dialog is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // OpenGL ES 2.0 非対応の端末ではエラーダイアログを表示して終了
        if (!SystemUtils.isGLES20Supported(this)) {
            // The dialog cannot be cancelled, so the OK button is its only exit: it logs the
            // device model and OS version, then finishes the activity.
            Dialogs.showStyledDialog(this, new AlertDialog.Builder(this)
                    .setMessage(R.string.opengl_not_supported)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> parameters = new HashMap<>();
                            parameters.put("device_model", DeviceInfo.getModel());
                            parameters.put("os_version", DeviceInfo.getOsVersion());
                            Analytics.logEvent("Not_Support_OpenGLES20", parameters, false);
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show());
            // Returning here skips setContentView and all view setup, so none of the view fields
            // are assigned.
            return;
        }

        // The layout must be set before the filter lists are read and initViews looks up views by
        // id.
        setContentView(R.layout.activity_kalos_filter);

        // Create filter menu items
        categories = FilterRepository.getFilterAList();
        filters = FilterRepository.getFilterBList();

        adManager = MainApp.getAdManager();
        // The views are set up first and the ads are initialised after them.
        initViews();
        initAds();
    }

    /**
     * Wires buttons, panels, the three lists, the sliders and the touch preview. It then chooses a
     * demo image uri; the image is first loaded in onStart, not here.
     */
    private void initViews() {
        titleText = findViewById(R.id.title_text);

        bindButtons();
        findPanels();
        setupCategoryLists();
        setupMaskLists();
        setupSliders();
        setupImageView();
        pickRandomImage();
    }

    /**
     * Each button is null-checked before a listener is attached, so a layout without one of them
     * still inflates and runs.
     */
    private void bindButtons() {
        bindShuffleButton();

        ImageButton importButton = findViewById(R.id.import_button);
        if (importButton != null) {
            importButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEventFlag("Import_Image_Button_Clicked", false);
                    openPicker();
                }
            });
        }

        ImageButton exportButton = findViewById(R.id.export_button);
        if (exportButton != null) {
            exportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEventFlag("Export_Image_Button_Clicked", false);
                    checkStoragePermission();
                }
            });
        }

        // Config button opens the settings screen.
        ImageButton configButton = findViewById(R.id.config_button);
        if (configButton != null) {
            configButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEventFlag("Config_Button_Clicked", false);
                    openSettings();
                }
            });
        }
    }

    /**
     * The chosen photo comes back in onActivityResult under REQ_CODE_GET_IMAGE. The bottom buttons
     * stay disabled until onResume turns them back on.
     */
    private void openPicker() {
        startActivityForResult(new Intent(this, PickerAlbumActivity.class), REQ_CODE_GET_IMAGE);
        prepareNavigation(6);
        setBottomButtonsEnabled(false);
    }

    /**
     * Settings returns no result. Buttons are disabled here and re-enabled in onResume, the same
     * as for the picker.
     */
    private void openSettings() {
        startActivity(new Intent(this, KalosSettingActivity.class));
        prepareNavigation(6);
        setBottomButtonsEnabled(false);
    }

    private Activity getActivity() {
        return this;
    }


    /**
     * Runs shareImage at once when no runtime grant is needed. Otherwise it stores the action and
     * requests WRITE_EXTERNAL_STORAGE with code 1001.
     */
    private void checkStoragePermission() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                shareImage();
            }
        };

        int apiVersion = Build.VERSION.SDK_INT;

        // Only API levels 23 to 32 ask for the permission. Below 23 and from 33 (TIRAMISU) on, the
        // export starts directly. For example, API 30 without a grant takes the else branch, and
        // API 34 runs immediately.
        if (apiVersion < Build.VERSION_CODES.M || apiVersion >= Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
            runnable.run();
        } else {
            // onRequestPermissionsResult runs and clears this action only when the grant succeeds.
            pendingPermissionAction = runnable;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1001);
        }
    }

    /**
     * Slides the mask panel in. When the animation starts it hides the shuffle button and bottom
     * panel and scrolls to the checked mask. When it ends it shows the slider panel.
     */
    private void openMaskPanel() {
        if (maskPanel == null) {
            return;
        }

        // Show mask panels
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.panel_show);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hideShuffleButton();
                hideBottomPanel();
                scrollToMask();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showSliderPanel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        maskPanel.setVisibility(View.VISIBLE);
        maskPanel.startAnimation(anim);

        // A new HashMap holds a separate copy, so later setParam calls on the chain leave the
        // backup unchanged for Cancel and Back.
        maskBackup = new HashMap(filterChain.getParams());

        Analytics.logEventFlag("Show_Mask_Pannel", false);
    }

    /**
     * Returns early when the panel is not visible. This lets initMaps call it for a new image
     * without replaying the hide animation.
     */
    private void hideMaskPanel() {
        if (maskPanel == null || maskPanel.getVisibility() != View.VISIBLE) {
            return;
        }

        // Hide all except main panel and main button panel
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.panel_hide);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Sliders disappear as the panel starts to slide out. The bottom panel and shuffle
                // button come back only when the animation ends.
                hideSliderPanel();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (maskPanel != null) {
                    // INVISIBLE, not GONE, so the panel keeps its layout space. Its visibility is
                    // also the test used by onBackPressed and hideMaskPanel.
                    maskPanel.setVisibility(View.INVISIBLE);
                }
                showShuffleButton();
                showBottomPanel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        maskPanel.startAnimation(anim);
        // The backup is dropped at once, not when the animation ends. This is why the cancel
        // handler restores it before calling this method.
        maskBackup = null;
    }

    /**
     * Both lists use single-choice selection. A category tap rebuilds the chain but keeps the
     * current parameters. A filter tap either rebuilds the chain with the new filter's defaults or
     * opens the mask panel.
     */
    private void setupCategoryLists() {
        // 上の方に表示される LUT の選択パネルのセットアップ
        categoryView = findViewById(R.id.category_list);
        categoryView.setHasFixedSize(true);
        categoryView.setLongClickable(true);

        categorySelection = ItemSelectionSupport.addTo(categoryView);
        categorySelection.setChoiceMode(ItemSelectionSupport.ChoiceMode.SINGLE);

        ItemClickSupport.addTo(categoryView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View child, int position, long id) {
                if (categorySelection != null) {
                    categorySelection.setItemChecked(position, true);
                }

                // Fades the left label to the first filter's name before the chain is rebuilt.
                animateLeftLabel(categoryAdapter.getFilter(position).getName());

                // Goes through createFilterWithParams, so level, hue and mask survive a change of
                // the first filter.
                applyCategoryFilter(position, true);
            }
        });

        categoryAdapter = new CategoryAdapter(this, categories);
        categoryView.setAdapter(categoryAdapter);

        // 下の方に表示されるフィルターの選択パネルのセットアップ
        filterView = findViewById(R.id.filter_list);
        filterView.setHasFixedSize(true);
        filterView.setLongClickable(true);

        filterSelection = ItemSelectionSupport.addTo(filterView);
        filterSelection.setChoiceMode(ItemSelectionSupport.ChoiceMode.SINGLE);

        // A second tap on the same item opens the mask panel, but only if that filter has
        // parameters. For example, with selectedFilterIndex 3, tapping 3 opens the panel, while
        // tapping 4 calls applyFilterItem(4) and fades the right label.
        ItemClickSupport.addTo(filterView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View child, int position, long id) {

                // This local shadows the field of the same name. The field itself is updated
                // inside applyFilterItem.
                FilterInfo selectedFilter = filterAdapter.getFilter(position);
                if (selectedFilterIndex == position && !selectedFilter.getParams().isEmpty()) {
                    openMaskPanel();
                } else {
                    applyFilterItem(position, true);
                    animateRightLabel(selectedFilter.getName());
                }

                // The index is recorded after the comparison, so the next tap is compared against
                // this one.
                selectedFilterIndex = position;

                if (filterSelection != null) {
                    filterSelection.setItemChecked(position, true);
                }
            }
        });

        filterAdapter = new FilterAdapter(this, filters);
        filterView.setAdapter(filterAdapter);
    }

    /**
     * Cancel re-applies the snapshot taken when the panel opened, while Apply just closes the
     * panel and keeps the current parameters. Tapping a mask applies it at once.
     */
    private void setupMaskLists() {
        // ミニマスクの選択パネルのセットアップ
        maskPanel = findViewById(R.id.mask_panel);

        ImageButton cancelButton = findViewById(R.id.mask_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The restore must come before hideMaskPanel, because hideMaskPanel sets
                // maskBackup to null. Passing true for the sliders moves the seek bar and mask
                // selection back as well.
                applyParamMap(maskBackup, true, true);
                hideMaskPanel();
            }
        });

        ImageButton applyButton = findViewById(R.id.mask_apply_button);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMaskPanel();
            }
        });

        maskView = findViewById(R.id.mask_list);
        maskView.setHasFixedSize(true);
        maskView.setLongClickable(true);

        maskSelection = ItemSelectionSupport.addTo(maskView);
        maskSelection.setChoiceMode(ItemSelectionSupport.ChoiceMode.SINGLE);

        // A mask tap first resets every other parameter to the second filter's defaults, then sets
        // the chosen mask and renders, then switches to the level tab.
        ItemClickSupport.addTo(maskView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View child, int position, long id) {
                if (maskSelection != null) {
                    maskSelection.setItemChecked(position, true);
                }

                MaskInfo mask = maskAdapter.getMask(position);

                // マスク以外のパラメータをフィルターの初期値に戻す
                reapplyParams(false, true, /* mask */ false);

                // 選択されたマスクを設定
                setFilterParam("mask", mask.getName(), true);

                // レベルタブを選択状態にする
                modeGroup.check(R.id.level_tab);
            }
        });
    }

    /**
     * Pressing the image shows the unfiltered photo and releasing it shows the filtered one again,
     * for a quick before-and-after comparison.
     */
    private void setupImageView() {
        imageView = findViewById(R.id.image_view);
        placeholderImage = findViewById(R.id.placeholder_image);

        // Hide filtered image while touching the imageView
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK removes the pointer index, so second-finger down and up events match
                // the POINTER cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Hide filter
                        setFilterEnabled(false);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Fall through
                    case MotionEvent.ACTION_UP:
                        // Show filter
                        setFilterEnabled(true);
                        break;

                    default:
                        // Other actions, such as moves, are not consumed. The event is consumed
                        // only for the down and up cases handled above.
                        return false;
                }
                return true;
            }
        });
    }

    // Enable or disable currently applied filter.
    private void setFilterEnabled(boolean enabled) {
        // Toggling a flag on the chain and asking for a render leaves the chain and its parameters
        // untouched. Touching the image repeatedly therefore never rebuilds the filter.
        if (filterChain == null || imageView == null) {
            return;
        }
        filterChain.setApplyFilter(enabled);
        imageView.requestRender();
    }

    /**
     * One seek bar serves both the level and the hue tab. Switching tabs loads that parameter's
     * current value from the chain into the bar. The mask tab only swaps which slider is visible.
     */
    private void setupSliders() {
        modeGroup = findViewById(R.id.mode_group);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View levelSlider = findViewById(R.id.level_slider);
                View maskSlider = findViewById(R.id.mask_slider);

                if (checkedId == R.id.level_tab) {
                    // レベルタブが選択された時
                    if (levelSlider != null) {
                        levelSlider.setVisibility(View.VISIBLE);
                    }
                    if (maskSlider != null) {
                        maskSlider.setVisibility(View.GONE);
                    }
                    // Parameters are stored as strings, so the value is parsed to a float before
                    // the bar position is computed.
                    if (filterChain != null && filterChain.getParams().containsKey("level")) {
                        // 現在有効なフィルターが持つレベルの値をシークバーに反映
                        float filteredValue = Float.parseFloat((String) filterChain.getParams().get("level"));
                        applyLevelValue(filteredValue, R.id.level_tab);
                    }
                } else if (checkedId == R.id.hue_tab) {
                    // 色相タブが選択されたとき
                    if (levelSlider != null) {
                        levelSlider.setVisibility(View.VISIBLE);
                    }
                    if (maskSlider != null) {
                        maskSlider.setVisibility(View.GONE);
                    }
                    if (filterChain != null && filterChain.getParams().containsKey("hueshift")) {
                        // 現在有効なフィルターが持つ hueshift の値をシークバーに反映
                        float filteredValue = Float.parseFloat((String) filterChain.getParams().get("hueshift"));
                        applyLevelValue(filteredValue, R.id.hue_tab); // hueshift
                    }
                } else if (checkedId == R.id.mask_tab) {
                    // マスク用スライダーのタブが選択された時
                    if (levelSlider != null) {
                        levelSlider.setVisibility(View.GONE);
                    }
                    if (maskSlider != null) {
                        maskSlider.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        sliderPanel = this.findViewById(R.id.slider_panel);
        levelValueText = findViewById(R.id.level_value_text);
        levelSeekBar = findViewById(R.id.level_seek_bar);
        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 最小値と最大値とがダメなので 0→1, 98以上→100 に自動変換
                if (seekBar.getProgress() == 0) {
                    seekBar.setProgress(1);
                }
                if (seekBar.getProgress() >= 98) {
                    seekBar.setProgress(100);
                }
                clearTitle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 99%と100%の間に調整用の値を挟み込むことで100%を選択ができるようにする
                progress = progress > 98 ? progress + 1 : progress;
                progress = progress > 100 ? 100 : progress;
                updateLevelText(progress, fromUser);
            }
        });

        ImageButton flipHorizontalButton = findViewById(R.id.flip_horizontal_button);
        flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Multiplying by -1 switches the sign each tap: "1.0" becomes "-1.0" and back.
                // This assumes the chain holds a flipx entry.
                float value = Float.parseFloat((String) filterChain.getParams().get("flipx"));
                setFilterParam("flipx", String.valueOf(value * -1), true);
            }
        });
        flipHorizontalButton.setEnabled(true);
        ImageButton flipVerticalButton = findViewById(R.id.flip_vertical_button);
        flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float value = Float.parseFloat((String) filterChain.getParams().get("flipy"));
                setFilterParam("flipy", String.valueOf(value * -1), true);
            }
        });
        flipVerticalButton.setEnabled(true);
    }

    /**
     * Asks the ad manager for consent information when the screen is created.
     */
    private void initAds() {
        MainApp.getAdManager().requestConsentInfo(this, false);
    }
    /**
     * Load the image from the Uri.
     *
     * @param uri            Uri of a new iamge.
     * @param resetSelection If you pass true, all the filter settings will be turned off.
     */
    private void loadImage(final Uri uri, final boolean resetSelection) {
        // Decodes the uri with Glide at screen size with disk caching off. Once the bitmap is
        // ready, it builds the filter chain and hands the bitmap to the GPU view.
        imageUri = uri;
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        final int screenWidth = screenSize.x;
        final int screenHeight = screenSize.y;
        DebugLog.debug(TAG, String.format("%d, %d", screenWidth, screenHeight));

        // The application context is used for the Glide request, and the target size is the
        // screen's width and height measured just above.
        Glide.with(MainApp.getAppContext())
                .load(imageUri)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>(screenWidth, screenHeight) {
                    // Belongs to this one load request. It is only created for non-asset uris, so
                    // the dismiss calls check it for null.
                    private ProgressDialog progressDialog = null;

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        showBitmap(resource, glideAnimation);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Exception e, @Nullable Drawable drawable) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // Show progress spinner
                        if (!uri.toString().startsWith(assetImageFolder)) {
                            progressDialog = new ProgressDialog(KalosFilterActivity.this);
                            progressDialog.setMessage(getString(R.string.loading_image));
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setCancelable(false);
                            progressDialog.setProgressNumberFormat(null);
                            progressDialog.show();

                            Dialogs.showStyledDialog(KalosFilterActivity.this, progressDialog);

                            placeholderImage.setVisibility(View.GONE);
                        } else {
                            placeholderImage.setVisibility(View.VISIBLE);
                        }
                    }

                    // When resetting, it clears the old image and all selections, then builds the
                    // default pair and resets the sliders. Otherwise it rebuilds the pair from the
                    // checked positions and re-applies savedParams without rendering, because
                    // setImage below renders anyway.
                    public void showBitmap(@NonNull Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        DebugLog.debug(TAG, "onResourceReady: " + imageUri);

                        if (resetSelection) {
                            imageView.getGPUImage().deleteImage();

                            initMaps();

                            // Reset all the filter selectors for the new selected image.
                            applyFilterPair(-1, -1, false, true);
                        } else {
                            // 前選択状態を引き継いだフィルターを createFilter
                            applyFilterPair(categorySelection.getCheckedItemPosition(), filterSelection.getCheckedItemPosition(), false, false);
                            setFilterParams(savedParams, false);
                        }
                        if (uri.toString().startsWith(assetImageFolder)) {
                            imageView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                        } else {
                            imageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                        }
                        imageView.setImage(bitmap);

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        DebugLog.debug(TAG, String.format("%d, %d", bitmap.getWidth(), bitmap.getHeight()));
                    }
                });
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Child view helpers
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void applyLevelValue(float levelFloat, int mode) {
        // Does nothing unless the given tab is the checked one, because both tabs share one seek
        // bar. A call for the unchecked tab leaves the bar alone.
        if (modeGroup.getCheckedRadioButtonId() != mode) {
            return;
        }

        int targetProgress = 0;

        if (mode == R.id.level_tab) {
            // Level mode
            targetProgress = (int) (levelFloat * 100);
            targetProgress = Math.max(Math.min(100, targetProgress), 0);
            if (levelSeekBar != null) {
                levelSeekBar.setProgress(targetProgress);
            }

        } else if (mode == R.id.hue_tab) {
            // Hue Shift
            float halfMaxValue = 50.0f;
            // Hue is stored with a 0.5 offset from the bar: 0.0 gives (0 + 50) % 100 = 50, the
            // centre; 0.25 gives 75; 0.6 gives 110 % 100 = 10.
            targetProgress = ((int) (levelFloat * 100 + halfMaxValue)) % 100;
            if (levelSeekBar != null) {
                levelSeekBar.setProgress(targetProgress);
            }
        }
        // Called with fromUser false, so the label is refreshed without writing the value back
        // into the chain.
        updateLevelText(targetProgress, false);
    }

    /**
     * Shows the label for the checked tab. Only for user drags does it convert the bar position
     * back into the stored parameter string and write it into the chain with a render.
     */
    private void updateLevelText(int progress, boolean fromUser) {
        if (modeGroup.getCheckedRadioButtonId() == R.id.level_tab) {
            levelValueText.setText(progress + "%");

            if (fromUser) {
                setFilterParam("level", String.valueOf(progress / 100.0), true);
            }
        } else if (modeGroup.getCheckedRadioButtonId() == R.id.hue_tab) {
            float halfMaxValue = 50.0f;
            // Maps 0 to 100 onto -180 to +180 degrees. For example, 50 gives +0°, 75 gives +90°,
            // and 0 gives -180°.
            int shiftedAmount = Math.round(progress * 360 / 100.0f - 180.0f);
            String deg = String.valueOf('\u00B0');
            levelValueText.setText(String.format("%+d%s", shiftedAmount, deg));

            if (fromUser) {
                // This is the inverse of applyLevelValue's hue mapping. Position 75 gives (50 +
                // 75) % 100 = 25, so "0.25" is stored, and 0.25 maps back to position 75.
                progress = (int) ((halfMaxValue + progress) % 100);
                setFilterParam("hueshift", String.valueOf(progress / 100.0), true);
            }
        }
    }

    /**
     * Moves the seek bar to the second filter's default level and hue. The hue tab is shown only
     * when the filter defines hueshift, and the level tab is checked at the end.
     */
    private void restoreSliders(FilterInfo filter2) {
        if (filter2.getParams().isEmpty()) {
            return;
        }

        if (filter2.getParams().containsKey("level")) {
            float filteredValue = Float.parseFloat((String) filter2.getParams().get("level"));
            applyLevelValue(filteredValue, R.id.level_tab);
            findViewById(R.id.hue_tab).setVisibility(View.VISIBLE);
        }

        if (filter2.getParams().containsKey("hueshift")) {
            // フィルターが持つ hueshift の値をシークバーに反映
            float filteredValue = Float.parseFloat((String) filter2.getParams().get("hueshift"));
            applyLevelValue(filteredValue, R.id.hue_tab);
            findViewById(R.id.hue_tab).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.hue_tab).setVisibility(View.GONE);
        }

        modeGroup.check(R.id.level_tab);
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Activity event
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1001 is the code used in checkStoragePermission. Other request codes are ignored.
        if (requestCode != 1001) {
            return;
        }

        // The stored action runs only when the first result is a grant. It is cleared after it
        // runs, so it cannot run twice.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                pendingPermissionAction != null) {
            pendingPermissionAction.run();
            pendingPermissionAction = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case REQ_CODE_GET_IMAGE:
                if (resultCode == RESULT_OK) {
                    // Load the new image and reset all the filter selections
                    Photo photo = intent.getParcelableExtra(PickerAlbumActivity.selectedPhotoKey);
                    loadImage(photo.getUri(), true);
                }
                break;

            case REQ_CODE_EXPORTED:
                if (resultCode == RESULT_OK) {
                    // A finished export advances the interstitial counter and then tries to show
                    // an interstitial.
                    AdManager admanager = MainApp.getAdManager();
                    admanager.incrementInterstitialCounter();
                    admanager.showInterstitial(this);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the mask panel is open, Back acts like its Cancel button: it restores the snapshot
        // and closes the panel instead of leaving the screen.
        if (maskPanel != null && maskPanel.getVisibility() == View.VISIBLE) {
            applyParamMap(maskBackup, true, true);
            hideMaskPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Preloads the interstitial and the native ads for the picker and export screens. It also
        // re-enables the buttons that were disabled when a child screen was launched.
        super.onResume();

        if (adManager != null) {
            adManager.loadInterstitial(KalosFilterActivity.this);
            adManager.getNativeLoader(AdManager.AdPlacement.IMAGEPICKER).loadAds(false, null);
            adManager.getNativeLoader(AdManager.AdPlacement.EXPORT).loadAds(false, null);
        }

        setBottomButtonsEnabled(true);
    }

    @Override
    protected void onDestroy() {
        if (adManager != null) {
            adManager.getNativeAdapter(AdManager.AdPlacement.EXPORT).destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // The image is loaded on every start, including the first, keeping the selection. On the
        // first start savedParams is still null, so setFilterParams changes nothing.
        DebugLog.debug(TAG, "onStart");
        super.onStart();
        loadImage(imageUri, false);
    }

    @Override
    protected void onStop() {
        DebugLog.debug(TAG, "onStop");

        // Snapshots the parameters so onStart can restore them. It then releases the GPU image and
        // swaps in the default filter without rendering.
        if (filterChain != null) {
            savedParams = filterChain.getParams();
        }

        if (imageView != null) {
            imageView.getGPUImage().deleteImage();
            // Replace the current filter with the default filter.
            setPreviewFilter(FilterRepository.createDefaultFilter(this), false);
        }

        System.gc();
        super.onStop();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ////    Button
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private void bindShuffleButton() {
        // Looks up the shuffle button and attaches its click handler, which logs an event and then
        // shuffles the selection.
        shuffleButton = findViewById(R.id.shuffle_button);
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEventFlag("Shuffle_Button_Clicked", false);
                    shuffleSelection();
                }
            });
        }
    }

    /**
     * Picks a random category, then a random filter and mask. Each filter counts once per mask, or
     * once if it has no mask list, so every filter-and-mask combination is equally likely.
     */
    private void shuffleSelection() {
        int categoryIndex = 0;
        int filterIndex = 0;
        int maskIndex = 0;
        Random r = new Random();

        if (categoryView != null) {
            categoryIndex = r.nextInt(categoryAdapter.getItemCount());
            categorySelection.setItemChecked(categoryIndex, true);
            categoryView.smoothScrollToPosition(categoryIndex);
        }

        if (filterView != null) {
            int filterItemCount = 0;
            for (int i = 0; i < filterAdapter.getItemCount(); i++) {
                List<MaskInfo> maskList = filterAdapter.getFilter(i).getMasks();
                filterItemCount += maskList != null ? maskList.size() : 1;
            }

            // For example, mask counts [3, none, 2] give a total of 6. A draw of 4 subtracts 3
            // (leaving 1), then 1 (leaving 0), then 2 (leaving -2), which stops at filter 2 with
            // mask 2 + (-2) = 0.
            int draw = r.nextInt(filterItemCount);

            // Convert to filter index and mask index
            maskIndex = 0;
            for (filterIndex = 0; filterIndex < filterAdapter.getItemCount(); filterIndex++) {
                List<MaskInfo> maskList = filterAdapter.getFilter(filterIndex).getMasks();
                draw -= maskList != null ? maskList.size() : 1;
                if (draw < 0) {
                    if (maskList != null) {
                        // The negative remainder counts back from the end of this filter's list. A
                        // draw of 2 gives 2 - 3 = -1, so the mask is 3 - 1 = 2.
                        maskIndex = maskList.size() + draw;
                    }
                    break;
                }
            }

            filterIndex = Math.min(filterIndex, filterAdapter.getItemCount());
            filterSelection.setItemChecked(filterIndex, true);
            filterView.smoothScrollToPosition(filterIndex);
            selectedFilterIndex = filterIndex;
        }

        // resetSliders true rebuilds the mask adapter for the drawn filter. This happens before
        // the mask index below is looked up in it.
        applyFilterPair(categoryIndex, filterIndex, false, true);

        animateRightLabel(filterAdapter.getFilter(filterIndex).getName());
        animateLeftLabel(categoryAdapter.getFilter(categoryIndex).getName());

        if (maskView != null && maskAdapter != null) {
            maskIndex = Math.min(maskIndex, maskAdapter.getItemCount());
            maskSelection.setItemChecked(maskIndex, true);
            // The mask is written without rendering, and the single requestRender at the end draws
            // the whole new combination.
            setFilterParam("mask", maskAdapter.getMask(maskIndex).getName(), false);
        }

        imageView.requestRender();
    }


    private void showBottomPanel() {
        if (bottomPanel == null) {
            return;
        }
        bottomPanel.setVisibility(View.VISIBLE);
    }

    private void hideBottomPanel() {
        if (bottomPanel == null) {
            return;
        }
        bottomPanel.setVisibility(View.GONE);
    }

    private void showShuffleButton() {
        if (shuffleButton == null) {
            return;
        }
        shuffleButton.setVisibility(View.VISIBLE);
    }

    private void hideShuffleButton() {
        if (shuffleButton == null) {
            return;
        }
        shuffleButton.setVisibility(View.GONE);
    }

    private void clearTitle() {
        if (titleText == null) {
            return;
        }
        titleText.setText("");
        titleText.setVisibility(View.GONE);
    }

    /**
     * A null bottomPanel means the layout was never set. In that case it returns before looking up
     * the three buttons by id.
     */
    private void setBottomButtonsEnabled(boolean enabled) {
        if (bottomPanel == null) {
            return;
        }
        findViewById(R.id.import_button).setEnabled(enabled);
        findViewById(R.id.export_button).setEnabled(enabled);
        findViewById(R.id.config_button).setEnabled(enabled);
    }

    private void hideSliderPanel() {
        if (sliderPanel == null) {
            return;
        }
        sliderPanel.setVisibility(View.GONE);
    }

    /**
     * The first time it ever runs, it animates the seek bar from 0 up to its current position as a
     * hint. A stored preference makes this happen only once.
     */
    private void showSliderPanel() {
        if (sliderPanel != null) {
            sliderPanel.setVisibility(View.VISIBLE);
        }

        if (!ReviewPrefs.isSeekbarAnimationShown(this)) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, levelSeekBar.getProgress());
            valueAnimator.setDuration(getResources().getInteger(R.integer.seekbar_animation_duration));

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each animated setProgress reaches onProgressChanged as a non-user change, so
                    // the hint updates the label but never rewrites the filter parameters.
                    int i = (Integer) animation.getAnimatedValue();
                    levelSeekBar.setProgress(i);
                }
            });
            valueAnimator.start();

            ReviewPrefs.setSeekbarAnimationShown(this, true);
        }
    }

    /**
     * Fades the left label to the first filter's name, using the shared crossfade with freshly
     * loaded out and in animations.
     */
    private void animateLeftLabel(String text) {
        Animation out = AnimationUtils.loadAnimation(this, R.anim.label_out);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.label_in);

        crossfadeText(leftLabel, out, in, text);
    }

    private void animateRightLabel(String text) {
        Animation out = AnimationUtils.loadAnimation(this, R.anim.label_out);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.label_in);

        crossfadeText(rightLabel, out, in, text);
    }


    /**
     * Plays the out animation, then the in animation. The text is swapped as the in animation
     * starts, so the change is hidden between the two.
     */
    private void crossfadeText(final TextView textView, Animation out, final Animation in,
                               final String target) {
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.startAnimation(in);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                textView.setText(target);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Cancels any fade still running on this label before the new one starts.
        textView.clearAnimation();

        textView.startAnimation(out);
    }

    /**
     * A negative position selects the repository's default filter for that slot. resetSliders sets
     * level to 1.0 (bar 100) and hue to 0.0 (bar 50), but only for the checked tab, and rebuilds
     * the mask list.
     */
    private void applyFilterPair(int categoryPosition, int filterPosition, final boolean applyNow, boolean resetSliders) {
        currentFilter = (categoryPosition >= 0) ? categoryAdapter.getFilter(categoryPosition) : FilterRepository.getDefaultFilterA();
        selectedFilter = (filterPosition >= 0) ? filterAdapter.getFilter(filterPosition) : FilterRepository.getDefaultFilterB();
        ParamFilter filter = FilterRepository.createFilter(this, currentFilter, selectedFilter);
        setPreviewFilter(filter, applyNow);

        if (resetSliders) {
            applyLevelValue(1.0f, R.id.level_tab);
            applyLevelValue(0.0f, R.id.hue_tab);
            applyMaskList(selectedFilter);
        }
    }

    /**
     * Unlike applyFilterItem, this builds the chain with the current chain's parameters, so the
     * second filter's level, hue and mask settings carry over.
     */
    private void applyCategoryFilter(int position, final boolean applyNow) {
        currentFilter = categoryAdapter.getFilter(position);
        Map savedParams = null;

        if (filterChain != null) {
            savedParams = filterChain.getParams();
        }

        ParamFilter filter = FilterRepository.createFilterWithParams(this, currentFilter, selectedFilter, savedParams);
        setPreviewFilter(filter, applyNow);
    }

    /**
     * A new second filter starts from its own default parameters. Filters without parameters skip
     * the mask list and slider updates.
     */
    private void applyFilterItem(int position, final boolean applyNow) {
        selectedFilter = filterAdapter.getFilter(position);
        ParamFilter filter = FilterRepository.createFilter(this, currentFilter, selectedFilter);
        setPreviewFilter(filter, applyNow);
        if (selectedFilter.getParams().isEmpty()) {
            return;
        }
        applyMaskList(selectedFilter);
        restoreSliders(selectedFilter);
    }

    /**
     * filterChain is replaced only when the view exists, so it always matches what the view draws.
     */
    private void setPreviewFilter(ParamFilter filter, final boolean applyNow) {
        if (imageView != null) {
            filterChain = filter;
            imageView.setFilter(filter);
            if (applyNow) {
                imageView.requestRender();
            }
        }
    }

    /**
     * Writes one string parameter into the live chain. It does nothing before a chain or view
     * exists, and renders only when asked.
     */
    private void setFilterParam(String key, String param, boolean applyNow) {
        if (filterChain == null || imageView == null) {
            return;
        }

        filterChain.setParam(key, param);
        if (applyNow) {
            imageView.requestRender();
        }
    }

    /**
     * Copies every entry into the chain but leaves the sliders and mask selection alone. Use
     * applyParamMap when those should follow the values.
     */
    private void setFilterParams(Map params, boolean applyNow) {
        if (params == null || filterChain == null || imageView == null) {
            return;
        }

        for (Object key : params.keySet()) {
            filterChain.setParam((String) key, (String) params.get(key));
        }

        if (applyNow) {
            imageView.requestRender();
        }
    }

    /**
     * Starts from a copy of the second filter's defaults. Removing "mask" keeps the currently
     * applied mask while everything else is reset.
     */
    private void reapplyParams(boolean applyNow, boolean applySliders, boolean applyMask) {
        Map params = new HashMap(selectedFilter.getParams());
        if (!applyMask) {
            params.remove("mask");
        }
        applyParamMap(params, applyNow, applySliders);
    }

    /**
     * Writes the map into the chain and optionally renders. It then optionally moves the seek bar
     * (checked tab only) and the mask selection to match the map.
     */
    private void applyParamMap(Map params, boolean applyNow, boolean applySliders) {
        if (filterChain == null || imageView == null || params == null) {
            return;
        }

        for (Object key : params.keySet()) {
            filterChain.setParam((String) key, (String) params.get(key));
        }

        if (applyNow) {
            imageView.requestRender();
        }

        if (applySliders) {
            if (params.containsKey("level")) {
                float filteredValue = Float.parseFloat((String) params.get("level"));
                applyLevelValue(filteredValue, R.id.level_tab);
            }

            if (params.containsKey("hueshift")) {
                float filteredValue = Float.parseFloat((String) params.get("hueshift"));
                applyLevelValue(filteredValue, R.id.hue_tab);
            }

            // Select mask if mask paramter for the filter exits
            if (params.containsKey("mask")) {
                // The selection is located by mask name through the adapter's indexOf.
                int index = maskAdapter.indexOf((String) params.get("mask"));
                maskSelection.setItemChecked(index, true);
            }
        }
    }

    /**
     * Runs only for second filters whose parameters name a mask. It rebuilds the adapter from that
     * filter's mask list and checks the default mask when the name is found.
     */
    private void applyMaskList(FilterInfo filter2) {
        if (filter2 == null || !filter2.getParams().containsKey("mask") || maskView == null) {
            return;
        }

        // フィルターが持つマスクのリストでアダプターを作り直す
        maskAdapter = new MaskAdapter(this, filter2.getMasks());
        maskView.setAdapter(maskAdapter);

        // 現在有効なフィルターが持つマスクの値を選択状態に反映
        maskSelection.clearChoices();
        String maskName = (String) filter2.getParams().get("mask");
        int index = maskAdapter.indexOf(maskName);
        if (index >= 0) {
            maskSelection.setItemChecked(index, true);
        }
    }

    /**
     * Needs a built pair. It hands the image uri, both FilterInfo objects and a HashMap copy of
     * the live parameters to the export screen, whose result arrives as REQ_CODE_EXPORTED.
     */
    private void shareImage() {
        if (currentFilter == null || selectedFilter == null || filterChain == null) {
            return;
        }

        startActivityForResult(new Intent(this, KalosExportActivity.class)
                .putExtra("PARAM_IMAGE_URI_STRING", imageUri.toString())
                .putExtra("PARAM_FILTER1", currentFilter)
                .putExtra("PARAM_FILTER2", selectedFilter)
                .putExtra("PARAM_FILTER_PARAMS", new HashMap(filterChain.getParams())),
                REQ_CODE_EXPORTED);
        prepareNavigation(6);
        setBottomButtonsEnabled(false);
    }

    /**
     * post defers the scroll until after the panel has just been made visible, so the list is laid
     * out when it scrolls. -1 means no mask is checked.
     */
    private void scrollToMask() {
        if (maskView == null) {
            return;
        }
        maskView.post(new Runnable() {
            @Override
            public void run() {
                // 選択中のマスクまでスクロール
                if (maskSelection != null && maskSelection.getCheckedItemPosition() != -1) {
                    maskView.smoothScrollToPosition(maskSelection.getCheckedItemPosition());
                }
            }
        });
    }

    /**
     * Looks up the bottom panel and the two labels that show the current filter names.
     */
    private void findPanels() {
        bottomPanel = findViewById(R.id.bottom_panel);
        leftLabel = findViewById(R.id.left_label);
        rightLabel = findViewById(R.id.right_label);
    }

    /**
     * Only sets the uri; the image is loaded in onStart. With 13 names, nextInt returns an index
     * from 0 to 12.
     */
    private void pickRandomImage() {
        Random r = new Random();
        int index = r.nextInt(demoImageNames.length);
        imageUri = Uri.parse(assetImageFolder + demoImageNames[index]);
    }

    /**
     * Clears both list selections and the remembered filter index, then closes the mask panel if
     * it is open. loadImage calls it before building the default pair for a new image.
     */
    private void initMaps() {
        // Initialize category menu ItemSelectionSupport
        if (categorySelection != null) {
            categorySelection.clearChoices();
        }

        // Initialize filter menu ItemSelectionSupport
        if (filterSelection != null) {
            filterSelection.clearChoices();
        }

        selectedFilterIndex = -1;

        // Hide the mask panel
        hideMaskPanel();
    }

}
