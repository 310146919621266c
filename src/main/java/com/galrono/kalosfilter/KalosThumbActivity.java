/*
 * Runs FilterResources.ThumbnailTask once when the screen is created and shows its progress as a
 * growing text log. Each progress string is appended on a new line, "Done" is added when the task
 * ends, and the scroll view follows the latest line after each append.
 */
package com.galrono.kalosfilter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrono.sunflower.filter.FilterResources;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KalosThumbActivity extends Activity {

	private ScrollView scrollView;

	/**
	 * Posting defers the scroll until the text view has been laid out with the newly appended
	 * line, so the bottom includes that line.
	 */
	private void scrollToBottom() {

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

		setContentView(R.layout.activity_kalos_thumb);

		final TextView textView = findViewById(R.id.thumb_log);
		scrollView = findViewById(R.id.thumb_scroll);

		// The task runs on its own single-thread executor, whose thread ends with the task; progress
		// and completion callbacks arrive on the UI thread.
		ExecutorService executor = Executors.newSingleThreadExecutor();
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

		}.executeOnExecutor(executor, this);
		executor.shutdown();
	}
}
