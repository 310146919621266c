/*
 * A demo screen that shows a bundled asset photo in a GPU image view and lets the user pick a main
 * filter, a sub filter and a mask from the options menu, with a seek bar driving the "level"
 * parameter. Picking a main or sub filter builds a new ParamFilter from both current choices
 * through FilterRepository.createFilter and installs it with setFilter. Seek bar moves and mask
 * picks only change parameters on that installed filter through updateFilterParam. Menu item ids
 * are positions in the filter, sub filter and mask lists, and handlers map them back by index.
 * Saving decodes the asset again, renders it offscreen with a filter built from the current
 * choices, mask and level, and writes the result.
 */
package com.galrono.kalosfilter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SeekBar;

import com.galrono.sunflower.filter.FilterInfo;
import com.galrono.sunflower.filter.FilterRepository;
import com.galrono.sunflower.filter.MaskInfo;
import com.galrono.sunflower.filter.ParamFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImage;

import app.util.DebugLog;
import common.SystemUtils;

public class KalosTestActivity extends Activity {

	private static String LOG_TAG = KalosTestActivity.class.getSimpleName();

	private GPUImageView imageView;
	private SeekBar seekBar;

	private FilterInfo currentFilter = null;
	private FilterInfo currentSubFilter = null;
	private MaskInfo currentMask = null;
	/**
	 * The filter now on the view; updateFilterParam writes to this instance, and it stays null
	 * until a menu choice calls setFilter.
	 */
	private ParamFilter gpuFilter = null;

	/**
	 * Raw lists filled in onCreate; the position of each element is the item id of its menu entry.
	 */
	private List filters;
	private List extraFilters;

	/**
	 * Decoded bitmap size, written by the Glide callback and 0 until the image has loaded.
	 */
	private int imageHeight = 0;
	private int imageWidth = 0;
	/**
	 * Seek bar maximum; the level is progress divided by this, so 50 of 100 gives 0.5.
	 */
	private int maxLevel = 100;

	/**
	 * Keeps the reference so later parameter updates reach the same instance that the view draws,
	 * then asks for a redraw.
	 */
	private void setFilter(ParamFilter filter) {
		gpuFilter = filter;

		imageView.setFilter(filter);

		imageView.requestRender();
	}

	private void updateFilterParam(String param, String value) {

		// The update goes to gpuFilter, so it is skipped until a filter is chosen through setFilter.
		if (gpuFilter == null) {
			return;
		}
		gpuFilter.setParam(param, value);
		imageView.requestRender();
	}

	/**
	 * Asks Glide for a bitmap sized to the full display and hands it to the GPU view when it
	 * arrives.
	 */
	private void loadImage(final String url) {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		final int imageViewWidth = size.x;
		final int imageViewHeight = size.y;

		DebugLog.debug(LOG_TAG, String.format("%d, %d", imageViewWidth, imageViewHeight));

		Glide.with(MainApp.getAppContext())
				.load(url)
				.asBitmap()
				.dontAnimate()
				.into(new SimpleTarget(imageViewWidth, imageViewHeight) {

					// Called by onResourceReady after the cast, since the target is declared
					// without a type parameter.
					public void onBitmapReady(Bitmap resource, GlideAnimation transition) {

						DebugLog.debug(LOG_TAG, "onResourceReady: " + url);

						imageView.setImage(resource);

						imageWidth = resource.getWidth();
						imageHeight = resource.getHeight();

						DebugLog.debug(LOG_TAG, String.format("%d, %d", imageWidth, imageHeight));
					}

					@Override
					public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
						onBitmapReady((Bitmap)resource, glideAnimation);
					}
				});
	}

	/**
	 * The seek bar is set to its maximum before the listener is attached, so the starting level of
	 * 1.0 sends no parameter update.
	 */
	private void initViews() {

		seekBar = findViewById(R.id.test_level);
		imageView = findViewById(R.id.test_image);

		imageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
		loadImage("file:///android_asset/images/kalos_demo00.jpg");

		seekBar.setMax(maxLevel);
		seekBar.setProgress(maxLevel);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// For example, progress 37 with a maximum of 100 gives 0.37, sent as the string
				// "0.37".
				float percent = (float)progress / seekBar.getMax();
				updateFilterParam("level", String.valueOf(percent));
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_kalos_test);

		initViews();

		// Loaded after initViews; onCreateOptionsMenu reads both lists when the menu is built.
		filters = FilterRepository.getFilterAList();
		extraFilters = FilterRepository.getFilterBList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.kalos_test, menu);

		// filters
		Menu menuFilters = menu.findItem(R.id.menu_filters).getSubMenu();
		for (int i = 0; i < filters.size(); ++i) {
			menuFilters.add(R.id.menu_filters, i, i, ((FilterInfo)filters.get(i)).getName());
		}

		// sub filters
		Menu menuSub = menu.findItem(R.id.menu_sub_filters).getSubMenu();
		for (int i = 0; i < extraFilters.size(); ++i) {
			menuSub.add(R.id.menu_sub_filters, i, i, ((FilterInfo)extraFilters.get(i)).getName());
		}

		// masks of the current sub filter
		Menu menuMasks = menu.findItem(R.id.menu_masks).getSubMenu();
		// There are no masks until a sub filter is picked; the loop condition checks for null
		// before it reads the size.
		List masks = (currentSubFilter != null) ? currentSubFilter.getMasks() : null;
		for (int i = 0; masks != null && i < masks.size(); ++i) {
			menuMasks.add(R.id.menu_masks, i, i, ((MaskInfo)masks.get(i)).getName());
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int groupId = item.getGroupId();

 		// The group id tells which list the entry came from, and the item id is the index into
 		// that list.
 		if (groupId == R.id.menu_filters) { // filters
			int index = item.getItemId();

			currentFilter = (FilterInfo)filters.get(index);
			// The current sub filter is passed as it stands, which is null until one has been
			// picked.
			ParamFilter filter = FilterRepository.createFilter(this, currentFilter, currentSubFilter);
			setFilter(filter);

			return super.onOptionsItemSelected(item);

		} else if (groupId == R.id.menu_sub_filters) { // sub filters

			int index = item.getItemId();
			currentSubFilter = (FilterInfo)extraFilters.get(index);

			ParamFilter filter = FilterRepository.createFilter(this, currentFilter, currentSubFilter);
			setFilter(filter);
			// Rebuilds the menu so that the masks submenu lists the masks of the sub filter just
			// picked.
			invalidateOptionsMenu();

			return super.onOptionsItemSelected(item);

		} else if (groupId == R.id.menu_masks) { // masks
			if (currentSubFilter != null) {
				int index = item.getItemId();
				// The index is valid for the masks that were listed when the menu was last built
				// from this same sub filter.
				currentMask = (MaskInfo)currentSubFilter.getMasks().get(index);

				updateFilterParam("mask", currentMask.getFilePath());
			}

			return super.onOptionsItemSelected(item);
		}

		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			super.onBackPressed();

		} else if (itemId == R.id.menu_thumbnails) { // thumbnails
			// no action

		} else if (itemId == R.id.menu_random) { // random case
			// Only the view gets the random filter; the stored choices stay as they were, so Save
			// still builds from them.
			setFilter(FilterRepository.createRandomFilter(this));

		} else if (itemId == R.id.menu_save) { // save
			String fileName = String.format("kalos_%d_.jpg", System.currentTimeMillis());

			try {
				// Decodes the asset again at its own size rather than reusing the bitmap that was
				// scaled for the view.
				InputStream in = getAssets().open("images/kalos_demo00.jpg");
				Bitmap sourceBmp = BitmapFactory.decodeStream(in);
				in.close();
				DebugLog.debug(LOG_TAG, String.format("sourceBmp %d, %d", sourceBmp.getWidth(), sourceBmp.getHeight()));

				// A separate GPUImage renders offscreen, so the saved result does not depend on
				// the view.
				GPUImage filterImage = new GPUImage(this);
				filterImage.setImage(sourceBmp);

				Map<String, String> params = new HashMap<>();
				// Without a chosen mask the sub filter keeps its own.
				if (currentMask != null) {
					params.put("mask", currentMask.getFilePath());
				}
				// Uses the same progress-over-maximum formula as the seek bar listener, so the
				// saved level matches the preview.
				params.put("level", String.valueOf((float)seekBar.getProgress() / seekBar.getMax()));

				ParamFilter filter = FilterRepository.createFilterWithParams(this, currentFilter, currentSubFilter, params);

				filterImage.setFilter(filter);
				Bitmap resultImage = filterImage.getBitmapWithFilterApplied();

				try {
					// The file name carries the current time in milliseconds, and the bitmap is
					// passed with quality 100.
					SystemUtils.saveBitmap(resultImage, String.format("sdcard/Pictures/%s", fileName), 100);

				} catch (IOException e) {
					e.printStackTrace();

					DebugLog.error(LOG_TAG, "", e);
				}

			} catch (IOException e) {
				// This handler covers opening and decoding the asset; the inner one covers writing
				// the file.
				e.printStackTrace();
			}
		}

		// Every item that is not in one of the three groups ends here, including the thumbnails
		// entry, which does nothing.
		return super.onOptionsItemSelected(item);
	}
}
