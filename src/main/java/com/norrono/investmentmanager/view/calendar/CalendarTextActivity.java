/*
 * Shows a calendar page in a WebView, loading the FinanceUrl extra from the starting intent with
 * type=0 added, under a custom action bar whose left icon finishes the activity. A loading frame
 * covers the page until the WebViewClient reports the page finished or failed. An error panel is
 * shown when offline or on failure, and its icon retries the same load. The activity registers
 * with AppManager on create and is removed again on destroy. Its public handler reacts only to
 * message code 10, by calling IndexController.loginOutDailgo and finishing.
 */
package com.norrono.investmentmanager.view.calendar;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.IndexController;
import com.norrono.investmentmanager.controller.SetActionBarController;
import com.norrono.investmentmanager.util.AppManager;
import com.norrono.investmentmanager.util.NetworkUtil;
import com.norrono.investmentmanager.util.Utils;

@SuppressLint("NewApi")
public class CalendarTextActivity extends Activity {
	private WebView wv_calendar_webview;
	private String url;
	private FrameLayout fl_fragmen;
	private String tiltle;

	private ActionBar actionBar;
	private TextView tv_actionbar_content;
	private ImageView iv_actionbar_left;
	private ImageView iv_actionbar_regiht;
	private LinearLayout lin_jiazai_err;
	private TextView tv_jiazai_icon;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_text);
		AppManager.getInstance().addActivity(this);
		actionBar = getActionBar();
		SetActionBarController setActionBarController = new SetActionBarController();
		View actionBarView = LayoutInflater.from(this).inflate(
				R.layout.new_text_actionbar_bar, null);
		// initActionBar looks up views from the layout passed to setActionbar, so it has to run
		// after this call.
		setActionBarController.setActionbar(actionBarView, actionBar);
		if (tv_actionbar_content == null) {
			initActionBar();
		}
		if (wv_calendar_webview == null) {
			initView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		Intent intent = getIntent();
		// The extra must already hold a query string, since both loads add type=0 after an
		// ampersand.
		url = intent.getStringExtra("FinanceUrl");
		tiltle = intent.getStringExtra("tiltle");
		wv_calendar_webview = (WebView) findViewById(R.id.wv_calendar_webview);
		fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
		lin_jiazai_err = (LinearLayout) findViewById(R.id.lin_jiazai_err);
		tv_jiazai_icon = (TextView) findViewById(R.id.tv_jiazai_icon);

		// Turned on before the first loadUrl so scripts run on the very first page.
		wv_calendar_webview.getSettings().setJavaScriptEnabled(true);
		if (NetworkUtil.isNetworkConnected(this)) {
			wv_calendar_webview.loadUrl(url + "&type=0");
			lin_jiazai_err.setVisibility(View.GONE);
		} else {
			Toast.makeText(this, "请检查当前网络连接！", Toast.LENGTH_SHORT).show();
			lin_jiazai_err.setVisibility(View.VISIBLE);
		}
		wv_calendar_webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Fires only after a load was started; when offline at start nothing loads, so the
				// frame stays until a retry loads a page.
				fl_fragmen.setVisibility(View.GONE);

			}

			// Uses the older four-argument error callback; the loading frame is hidden here too,
			// so it never stays up after a failure, and the error panel offers the retry icon.
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Utils.initToast(CalendarTextActivity.this, "加载失败！");
				// The frame is hidden on failure too, and the error panel comes up with its retry
				// icon.
				fl_fragmen.setVisibility(View.GONE);
				lin_jiazai_err.setVisibility(View.VISIBLE);
			}
		});
		tv_jiazai_icon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (NetworkUtil.isNetworkConnected(CalendarTextActivity.this)) {
					// Retry repeats the first load with the same URL and hides the error panel;
					// the loading frame is not shown again.
					wv_calendar_webview.loadUrl(url + "&type=0");
					lin_jiazai_err.setVisibility(View.GONE);
				} else {
					Toast.makeText(CalendarTextActivity.this, "请检查当前网络连接！", Toast.LENGTH_SHORT)
							.show();
					lin_jiazai_err.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	private void initActionBar() {
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		tv_actionbar_content.setText("日历正文");
		iv_actionbar_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The left action-bar icon acts as back and only finishes this activity.
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Pairs with the addActivity call in onCreate and runs before super.onDestroy.
		AppManager.getInstance().killActivity(this);
		super.onDestroy();
	}

	/**
	 * Bound to the creating thread's looper. Message code 10 runs IndexController.loginOutDailgo
	 * for this activity and then finishes it, and every other code is ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				IndexController.loginOutDailgo(CalendarTextActivity.this);
				finish();
				break;

			default:
				break;
			}
		};
	};
}
