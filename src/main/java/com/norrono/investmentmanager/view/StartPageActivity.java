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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread starts on each resume, so leaving the screen and coming back starts a
		// second timer and navigation runs twice.
		new MyThread().start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	class MyThread extends Thread {

		@Override
		public void run() {
			try {
				// Splash delay of 3 s; the thread then starts the next screen and finishes this
				// one.
				Thread.sleep(3000);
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
