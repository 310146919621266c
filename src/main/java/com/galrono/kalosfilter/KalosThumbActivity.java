package com.galrono.kalosfilter;

import core.ResIds;
import core.LayoutIds;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrono.sunflower.filter.FilterResources;

import java.util.concurrent.Executors;

public class KalosThumbActivity extends Activity {

	private ScrollView scrollView;

	private void scrollToBottom() {

		// Posting delays the scroll until the newly appended text is laid out, so fullScroll
		// reaches the real bottom.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.d);

		final TextView textView = (TextView)findViewById(ResIds.F);
		scrollView = (ScrollView)findViewById(ResIds.G);

		// The task runs on its own single-thread executor; progress and completion callbacks
		// arrive on the UI thread.
		new FilterResources.ThumbnailTask() {

			@Override
			protected void onProgressUpdate(String... values) {
				textView.append("\n" + values[0]);
				scrollToBottom();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				textView.append("\nDone");
				scrollToBottom();
			}

		}.executeOnExecutor(Executors.newSingleThreadExecutor(), this);
	}
}
