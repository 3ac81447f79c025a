/*
 * Shows the guide layout until the start text is tapped. The tap passes the current version code,
 * as text, and false to IndexController.setAppIsOneStart, then opens MainActivity and closes this
 * screen.
 */
package com.norrono.investmentmanager.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.IndexController;

/**
 * 引导页：该版本第一次启动时显示，离开时记录已启动并进入首页
 * 
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.tv_guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IndexController.setAppIsOneStart(GuideActivity.this,
						String.valueOf(IndexController.getAppVersionCode(GuideActivity.this)), false);
				Intent intent = new Intent();
				intent.setClass(GuideActivity.this, MainActivity.class);
				startActivity(intent);
				// Finished so that Back from MainActivity does not return to the guide.
				finish();
			}
		});
	}
}
