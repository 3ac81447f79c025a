package com.norrono.investmentmanager.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.IndexController;

/**
 * 启动画面
 * 
 */
public class StartPageActivity extends Activity {

	// The timer of the last resume; onPause clears it, so an older timer opens nothing.
	private volatile MyThread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts a new timer; onPause drops the running one, so only the timer of the
		// last resume opens the next screen.
		thread = new MyThread();
		thread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		thread = null;
	}

	class MyThread extends Thread {

		@Override
		public void run() {
			try {
				// Splash delay of 3 s; the thread then starts the next screen and finishes this
				// one.
				Thread.sleep(3000);
				if (thread != this) {
					return;
				}
				Intent intent = new Intent();
				// First run for this version code opens the guide; otherwise the main screen
				// opens.
				if (IndexController.getAppIsOneStart(StartPageActivity.this,
						String.valueOf(IndexController
								.getAppVersionCode(StartPageActivity.this)))) {
					intent.setClass(StartPageActivity.this, GuideActivity.class);
					startActivity(intent);
					finish();
				} else {
					intent.setClass(StartPageActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
				Intent intent = new Intent();
				intent.setClass(StartPageActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}

		}

	}
}
