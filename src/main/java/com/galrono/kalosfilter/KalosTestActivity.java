package com.galrono.kalosfilter;

import imagetarget.SizedTarget;
import imageanim.ResourceTransition;

import core.LayoutIds;
import core.MenuIds;
import core.ResIds;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImage;

import common.AppUtils;

/**
 * Demo screen that previews filters on a bundled asset image, adjusts their level with a seek bar
 * and saves a filtered copy.
 */
public class KalosTestActivity extends Activity {

	private static String LOG_TAG = KalosTestActivity.class.getSimpleName();

	private GPUImageView imageView;
	private SeekBar seekBar;

	private FilterInfo currentFilter = null;
	private FilterInfo currentSubFilter = null;
	private MaskInfo currentMask = null;
	private ParamFilter gpuFilter = null;

	private List filters;
	private List extraFilters;

	private int imageHeight = 0;
	private int imageWidth = 0;
	private int maxLevel = 100;

	private void setFilter(ParamFilter filter) {
		gpuFilter = filter;

		imageView.setFilter(filter);

		imageView.b();
	}

	private void updateFilterParam(String param, String value) {

		// A filter must already have been chosen through setFilter, since the update goes to
		// gpuFilter.
		gpuFilter.setParam(param, value);
		imageView.b();
	}

	private void loadImage(final String url) {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		final int imageViewWidth = size.x;
		final int imageViewHeight = size.y;

		AppUtils.Log2.log(LOG_TAG, String.format("%d, %d", imageViewWidth, imageViewHeight));

		imageload.ImageLoader.with(MainApp.getAppContext())
				.load(url)
				.asBitmap()
				.dontAnimate()
				.into(new SizedTarget(imageViewWidth, imageViewHeight) {

					public void onBitmapReady(Bitmap resource, ResourceTransition transition) {

						AppUtils.Log2.log(LOG_TAG, "onResourceReady: " + url);

						imageView.setImage(resource);

						// Image size is recorded only once the asynchronous load completes; until
						// then both stay 0.
						imageWidth = resource.getWidth();
						imageHeight = resource.getHeight();

						AppUtils.Log2.log(LOG_TAG, String.format("%d, %d", imageWidth, imageHeight));
					}

					@Override
					public void onResourceReady(Object resource, ResourceTransition glideAnimation) {
						// The generic callback is forwarded; the cast holds because the request
						// was made with asBitmap().
						onBitmapReady((Bitmap)resource, glideAnimation);
					}
				});
	}

	private void initViews() {

		seekBar = (SeekBar)findViewById(ResIds.p0);
		imageView = (GPUImageView)findViewById(ResIds.H);

		imageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
		loadImage("file:///android_asset/images/kalos_demo00.jpg");

		seekBar.setMax(maxLevel);
		// Progress is set before the listener is attached below, so no level update fires here
		// while no filter exists yet.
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
				// Level sent to the filter is progress over max, so always in 0..1; with max 100,
				// progress 40 gives "0.4".
				float percent = (float)progress / seekBar.getMax();
				updateFilterParam("level", String.valueOf(percent));
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.c);

		initViews();

		// The lists are loaded here, and onCreateOptionsMenu later builds the menu from them.
		filters = FilterRepository.getFilterAList();
		extraFilters = FilterRepository.getFilterBList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(MenuIds.a, menu);

		// filters
		Menu menuFilters = menu.findItem(ResIds.u0).getSubMenu();
		// Item id and order both equal the list index; onOptionsItemSelected uses the item id to
		// index the list.
		for (int i = 0; i < filters.size(); ++i) {
			menuFilters.add(ResIds.u0, i, i, ((FilterInfo)filters.get(i)).getName());
		}

		// sub filters
		Menu menuSub = menu.findItem(ResIds.v0).getSubMenu();
		for (int i = 0; i < extraFilters.size(); ++i) {
			menuSub.add(ResIds.v0, i, i, ((FilterInfo)extraFilters.get(i)).getName());
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int groupId = item.getGroupId();

 		// Group ids are checked first because item ids inside these groups are list indexes, not
 		// resource ids.
 		if (groupId == ResIds.u0) { // filters
			int index = item.getItemId();

			currentFilter = (FilterInfo)filters.get(index);
			// The filter is rebuilt from both current choices, and either one may still be null
			// here.
			ParamFilter filter = FilterRepository.createFilter(this, currentFilter, currentSubFilter);
			setFilter(filter);

			return super.onOptionsItemSelected(item);

		} else if (groupId == ResIds.v0) { // sub filters

			int index = item.getItemId();
			currentSubFilter = (FilterInfo)extraFilters.get(index);

			ParamFilter filter = FilterRepository.createFilter(this, currentFilter, currentSubFilter);
			setFilter(filter);


			return super.onOptionsItemSelected(item);

		} else if (groupId == ResIds.w0) { // masks
			// Masks belong to the chosen sub filter, so without one a mask click is ignored.
			if (currentSubFilter != null) {
				int index = item.getItemId();
				// The item id is used as an index into this sub filter's mask list.
				currentMask = (MaskInfo)currentSubFilter.getMasks().get(index);

				updateFilterParam("mask", currentMask.getFilePath());
			}

			return super.onOptionsItemSelected(item);
		}

		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			super.onBackPressed();

		} else if (itemId == ResIds.x0) { // thumbnails
			// no action

		} else if (itemId == ResIds.l0) { // random case
			setFilter(FilterRepository.createRandomFilter(this));

		} else if (itemId == ResIds.m0) { // save
			// The millisecond timestamp gives each save its own file name.
			String fileName = String.format("kalos_%d_.jpg", System.currentTimeMillis());

			try {
				// Saving decodes the asset again instead of reusing the bitmap shown in the view.
				Bitmap sourceBmp = BitmapFactory.decodeStream(getAssets().open("images/kalos_demo00.jpg"));
				AppUtils.Log2.log(LOG_TAG, String.format("sourceBmp %d, %d", sourceBmp.getWidth(), sourceBmp.getHeight()));

				GPUImage filterImage = new GPUImage(this);
				filterImage.o(sourceBmp);

				Map<String, String> params = new HashMap<>();
				params.put("mask", currentMask.getFilePath());
				// The level is computed the same way as in the seek bar listener, so the saved
				// image matches the preview.
				params.put("level", String.valueOf((float)seekBar.getProgress() / seekBar.getMax()));

				// A separate filter is built for the offscreen GPUImage, so the filter on the view
				// is left untouched.
				ParamFilter filter = FilterRepository.createFilterWithParams(this, currentFilter, currentSubFilter, params);

				filterImage.setFilter(filter);
				Bitmap resultImage = filterImage.h();

				try {
					AppUtils.saveBitmap(resultImage, String.format("sdcard/Pictures/%s", fileName), 100);

				} catch (IOException e) {
					e.printStackTrace();

					AppUtils.Log2.error(LOG_TAG, "", e);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return super.onOptionsItemSelected(item);
	}
}
