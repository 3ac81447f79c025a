/*
 * Shows one flash-news article: the link is read from the launching intent and handed to
 * FlashController, which posts its result to the handler. A successful reply is parsed into a
 * Flash_News, whose body is loaded into the web view and whose picture is fetched, and
 * onPageFinished then fills the title, source, read count and date from that same object and hides
 * the loading overlay. Failed requests, failed page loads and a lost network all end on the reload
 * view. A popup lets the reader pick one of four font sizes, which is applied to the web view only
 * when its finish button is tapped.
 */
package com.norrono.investmentmanager.view.falsh;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.FlashController;
import com.norrono.investmentmanager.controller.IndexController;
import com.norrono.investmentmanager.controller.SetActionBarController;
import com.norrono.investmentmanager.entitiy.Flash_News;
import com.norrono.investmentmanager.util.AppManager;
import com.norrono.investmentmanager.util.AsyncBitmapLoader;
import com.norrono.investmentmanager.util.ImageCallBack;
import com.norrono.investmentmanager.util.JsonUtil;
import com.norrono.investmentmanager.util.NetworkUtil;
import com.norrono.investmentmanager.util.Utils;
import com.norrono.investmentmanager.util.WhatDayUtil;
import com.norrono.investmentmanager.view.BaseFragmentActivity;
import com.norrono.investmentmanager.view.customview.mtextview.MTextView;

/**
 * Suppresses lint warnings for framework calls above the minimum API level, such as
 * View.setBackground in setTextViewColor.
 */
@SuppressLint("NewApi")
public class FlashNewTextActivity extends BaseFragmentActivity implements
		OnClickListener {

	// Actionbar
	private ActionBar actionBar;
	private TextView tv_actionbar_content;
	private ImageView iv_actionbar_left, iv_actionbar_regiht;
	/**
	 * Built again by initPopupWindow on every tap of the font icon, and dismissed by the finish
	 * button.
	 */
	private PopupWindow popupWindow;

	/**
	 * font_size is -1 until the popup first opens, then one of 14, 16, 18 or 20, the size
	 * highlighted in the popup; font_size1 is the copy taken when finish applies it.
	 */
	private int font_size = -1, font_size1;
	private TextView tv_font_size_size1, tv_font_size_size2,
			tv_font_size_size3, tv_font_size_size4, tv_font_size_finish;

	/**
	 * Read once from the intent and reused by the reload button, so a retry asks for the same
	 * article.
	 */
	private String News_ReferUrl;// 新闻链接

	private MTextView tv_datailed_title;
	private TextView tv_news_source, tv_datailed_date, tv_datailed_yuedu;
	private ImageView news_text_icon, iv_datailed_fontsize;
	private WebView webview;
	/**
	 * Loading overlay over the article, hidden once the page finishes or fails to load.
	 */
	private FrameLayout fl_fragmen;
	/**
	 * Set by handler case 0 before the web view loads, and read by onPageFinished, so the header
	 * fields depend on a successful parse.
	 */
	private Flash_News flash_News;
	private ScrollView sv_news_datailed;

	/**
	 * Reload view; tapping tv_jiazai_icon inside it retries the request.
	 */
	private LinearLayout lin_jiazai_err;
	private TextView tv_jiazai_icon;

	private AsyncBitmapLoader asyn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with AppManager here and removed again by the back button and by onDestroy.
		AppManager.getInstance().addActivity(this);
		actionBar = getActionBar();
		// The custom action bar is installed before the content view so that initActionBar can
		// find its title and back views by id.
		SetActionBarController instance = new SetActionBarController();
		instance.setActionbar(
				LayoutInflater.from(FlashNewTextActivity.this).inflate(
						R.layout.new_text_actionbar_bar, null), actionBar);
		setContentView(R.layout.activity_flash_new_text);
		// Views are looked up before getIntents runs, because it, and the handler it sets up, may
		// show lin_jiazai_err at once.
		initActionBar();
		initView();
		getIntents();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Binds the article views, turns on JavaScript for the article HTML, and installs the client
	 * that fills the header once the page has rendered.
	 */
	private void initView() {
		asyn = new AsyncBitmapLoader(FlashNewTextActivity.this);
		news_text_icon = (ImageView) findViewById(R.id.news_text_icon);
		tv_datailed_title = (MTextView) findViewById(R.id.tv_datailed_title);
		tv_news_source = (TextView) findViewById(R.id.tv_news_source);
		tv_datailed_date = (TextView) findViewById(R.id.tv_datailed_date);
		tv_datailed_yuedu = (TextView) findViewById(R.id.tv_datailed_yuedu);
		iv_datailed_fontsize = (ImageView) findViewById(R.id.iv_datailed_fontsize);
		iv_datailed_fontsize.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
		sv_news_datailed = (ScrollView) findViewById(R.id.sv_news_datailed);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		lin_jiazai_err = (LinearLayout) findViewById(R.id.lin_jiazai_err);
		lin_jiazai_err.setOnClickListener(this);
		tv_jiazai_icon = (TextView) findViewById(R.id.tv_jiazai_icon);
		tv_jiazai_icon.setOnClickListener(this);

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 已加载完毕
				// 显示正文标题
				tv_datailed_title.setMText(flash_News.getArt_Title());
				// 新闻来源
				if ("".equals(flash_News.getArt_Media_Name())) {
					tv_news_source.setText("中金网");
				} else {
					tv_news_source.setText(flash_News.getArt_Media_Name());
				}
				// 显示阅读次数
				tv_datailed_yuedu.setText("阅读  "
						+ flash_News.getArt_VisitCount());
				// 设置发布时间
				tv_datailed_date.setText(WhatDayUtil.getDateString(
						"yyyy-MM-dd HH:mm",
						Long.parseLong(flash_News.getArt_ShowTime())));
				// Each finished load sets the web view's default font size to 16.
				WebSettings settings = webview.getSettings();
				settings.setDefaultFontSize(16);
				fl_fragmen.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(FlashNewTextActivity.this, "请检查当前网络连接！",
						Toast.LENGTH_SHORT).show();
				fl_fragmen.setVisibility(View.GONE);
				// A failed load hides both the loading overlay and the article body and shows the
				// reload view in their place.
				sv_news_datailed.setVisibility(View.GONE);
				lin_jiazai_err.setVisibility(View.VISIBLE);
			}

		});

	}

	/**
	 * Without a network no request is sent; only the toast and the reload view are shown.
	 */
	private void getIntents() {
		News_ReferUrl = getIntent().getStringExtra("News_ReferUrl");
		if (NetworkUtil.isNetworkConnected(FlashNewTextActivity.this)) {
			FlashController.getFlashNewText(News_ReferUrl, handler, 0);
		} else {
			Toast.makeText(FlashNewTextActivity.this, "请检查当前网络连接！",
					Toast.LENGTH_SHORT).show();
			lin_jiazai_err.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Messages arrive from FlashController: what 0 carries the article JSON in obj, what -1 marks a
	 * failed request, and what 10 opens the logout dialog.
	 */
	public Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so these cases may touch
		// views directly.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求失败
			case -1:
				Toast.makeText(FlashNewTextActivity.this, "请求数据失败！",
						Toast.LENGTH_SHORT).show();
				lin_jiazai_err.setVisibility(View.VISIBLE);
				break;
			// 详细新闻
			case 0:
				String result0 = msg.obj.toString();
				flash_News = JsonUtil.getFlasNews(result0);
				// A missing or empty Art_Code counts as a failed response: a toast and the reload
				// view are shown, and the web view and image are left unchanged.
				if (flash_News == null || flash_News.getArt_Code() == null
						|| "".equals(flash_News.getArt_Code())) {
					Toast.makeText(FlashNewTextActivity.this, "请求数据失败！",
							Toast.LENGTH_SHORT).show();
					lin_jiazai_err.setVisibility(View.VISIBLE);
				} else {
					// The body is wrapped into an HTML page by Utils.getHtmlContent and loaded
					// from a string; the header is filled later, by onPageFinished.
					webview.loadDataWithBaseURL(null, Utils.getHtmlContent(
							flash_News.getArt_Content(), "1"), "text/html",
							"UTF-8", null);
					// 图片
					if (!"".equals(flash_News.getArt_OriginalTitle())) {
						news_text_icon.setVisibility(View.VISIBLE);
						// The bitmap may come back at once from this call or later through the
						// callback; each path sets it only when it is not null.
						Bitmap bitmap = asyn.loaderBitmap(news_text_icon,
								flash_News.getArt_OriginalTitle(),
								new ImageCallBack() {
									@Override
									public void imageLoader(ImageView imageView,
											Bitmap bitmap) {
										if (bitmap != null) {
											imageView.setImageBitmap(bitmap);
										}
									}
								}, 0);
						if (bitmap != null) {
							news_text_icon.setImageBitmap(bitmap);
						}
					}
				}
				break;
			case 10:
				IndexController.loginOutDailgo(FlashNewTextActivity.this);
				break;
			}
		}
	};

	/**
	 * Fixes the action bar title and makes the back arrow remove the activity from AppManager
	 * before finishing it.
	 */
	private void initActionBar() {
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		tv_actionbar_content.setText("快讯正文");
		iv_actionbar_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().killActivity(FlashNewTextActivity.this);
				FlashNewTextActivity.this.finish();
			}
		});
	}

	/**
	 * The popup is rebuilt on each open, so its highlight is recomputed from font_size each time
	 * rather than kept in the old views.
	 */
	private void initPopupWindow() {
		View contentView = LayoutInflater.from(FlashNewTextActivity.this)
				.inflate(R.layout.news_text_font_size, null);
		popupWindow = Utils.getPopupWindow(FlashNewTextActivity.this,
				contentView, findViewById(R.id.activity_flash_new_text));
		tv_font_size_size1 = (TextView) contentView
				.findViewById(R.id.tv_font_size_size1);
		tv_font_size_size2 = (TextView) contentView
				.findViewById(R.id.tv_font_size_size2);
		tv_font_size_size3 = (TextView) contentView
				.findViewById(R.id.tv_font_size_size3);
		tv_font_size_size4 = (TextView) contentView
				.findViewById(R.id.tv_font_size_size4);
		tv_font_size_finish = (TextView) contentView
				.findViewById(R.id.tv_font_size_finish);
		// On the first open the middle size is taken as the current one, so the second button is
		// highlighted.
		if (font_size == -1) {
			font_size = 16;
		}
		switch (font_size) {
		case 14:
			// 字体1
			tv_font_size_size1.setBackgroundColor(FlashNewTextActivity.this
					.getResources().getColor(R.color.text_background7));
			tv_font_size_size1.setTextColor(FlashNewTextActivity.this
					.getResources().getColor(R.color.background2));
			break;
		case 16:
			// 字体2
			tv_font_size_size2.setBackgroundColor(FlashNewTextActivity.this
					.getResources().getColor(R.color.text_background7));
			tv_font_size_size2.setTextColor(FlashNewTextActivity.this
					.getResources().getColor(R.color.background2));
			break;
		case 18:
			// 字体3
			tv_font_size_size3.setBackgroundColor(FlashNewTextActivity.this
					.getResources().getColor(R.color.text_background7));
			tv_font_size_size3.setTextColor(FlashNewTextActivity.this
					.getResources().getColor(R.color.background2));
			break;
		case 20:
			// 字体4
			tv_font_size_size4.setBackgroundColor(FlashNewTextActivity.this
					.getResources().getColor(R.color.text_background7));
			tv_font_size_size4.setTextColor(FlashNewTextActivity.this
					.getResources().getColor(R.color.background2));
			break;
		default:
			tv_font_size_size2.setBackgroundColor(FlashNewTextActivity.this
					.getResources().getColor(R.color.text_background7));
			tv_font_size_size2.setTextColor(FlashNewTextActivity.this
					.getResources().getColor(R.color.background2));
			break;
		}
		tv_font_size_size1.setOnClickListener(this);
		tv_font_size_size2.setOnClickListener(this);
		tv_font_size_size3.setOnClickListener(this);
		tv_font_size_size4.setOnClickListener(this);
		tv_font_size_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_datailed_fontsize:// 字体设置
			initPopupWindow();
			break;
		// The reload button asks for the same link again.
		case R.id.tv_jiazai_icon:// 重新加载
			// 重新加载数据
			if (NetworkUtil.isNetworkConnected(FlashNewTextActivity.this)) {
				// The retry hides the error view right after sending the request, before any
				// result arrives, and shows the article body again if a failed load hid it.
				FlashController.getFlashNewText(News_ReferUrl, handler, 0);
				lin_jiazai_err.setVisibility(View.GONE);
				sv_news_datailed.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(FlashNewTextActivity.this, "请求数据失败！",
						Toast.LENGTH_SHORT).show();
				lin_jiazai_err.setVisibility(View.VISIBLE);
			}
			break;
		// Each size button first highlights itself, then passes the old font_size to
		// setTextViewColor to restore the button it replaces, and only then stores the new size;
		// storing first would un-highlight the new button. Example: font_size 16, tap size3, so
		// size3 is highlighted, size2 is restored, and font_size becomes 18. Tapping the size
		// already chosen does nothing.
		case R.id.tv_font_size_size1:// 字体大小
			if (font_size != 14) {
				// 字体1
				tv_font_size_size1
						.setBackgroundColor(FlashNewTextActivity.this
								.getResources().getColor(
										R.color.text_background7));
				tv_font_size_size1.setTextColor(FlashNewTextActivity.this
						.getResources().getColor(R.color.background2));
				setTextViewColor(font_size);
				font_size = 14;
			}
			break;
		// Same steps as size1, for 16.
		case R.id.tv_font_size_size2:// 字体大小
			if (font_size != 16) {
				// 字体2
				tv_font_size_size2
						.setBackgroundColor(FlashNewTextActivity.this
								.getResources().getColor(
										R.color.text_background7));
				tv_font_size_size2.setTextColor(FlashNewTextActivity.this
						.getResources().getColor(R.color.background2));
				setTextViewColor(font_size);
				font_size = 16;
			}
			break;
		// Same steps as size1, for 18.
		case R.id.tv_font_size_size3:// 字体大小
			if (font_size != 18) {
				// 字体3
				tv_font_size_size3
						.setBackgroundColor(FlashNewTextActivity.this
								.getResources().getColor(
										R.color.text_background7));
				tv_font_size_size3.setTextColor(FlashNewTextActivity.this
						.getResources().getColor(R.color.background2));
				setTextViewColor(font_size);
				font_size = 18;
			}
			break;
		// Same steps as size1, for 20.
		case R.id.tv_font_size_size4:// 字体大小
			if (font_size != 20) {
				// 字体4
				tv_font_size_size4
						.setBackgroundColor(FlashNewTextActivity.this
								.getResources().getColor(
										R.color.text_background7));
				tv_font_size_size4.setTextColor(FlashNewTextActivity.this
						.getResources().getColor(R.color.background2));
				setTextViewColor(font_size);
				font_size = 20;
			}
			break;
		// The chosen size reaches the web view only here; picking a button alone changes the
		// popup's highlight and font_size but not the text.
		case R.id.tv_font_size_finish:// 是否设置字体
			font_size1 = font_size;
			WebSettings settings = webview.getSettings();
			switch (font_size1) {
			case 14:
				settings.setDefaultFontSize(14);
				break;
			case 16:
				settings.setDefaultFontSize(16);
				break;
			case 18:
				settings.setDefaultFontSize(18);
				break;
			case 20:
				settings.setDefaultFontSize(20);
				break;
			}
			popupWindow.dismiss();
			break;
		}
	}

	/**
	 * 恢复未选中字体按钮的背景和文字颜色
	 */
	private void setTextViewColor(int font) {
		switch (font) {
		case 14:
			tv_font_size_size1.setBackground(FlashNewTextActivity.this
					.getResources().getDrawable(
							R.drawable.font_size_style));
			tv_font_size_size1.setTextColor(FlashNewTextActivity.this
					.getResources().getColor(R.color.text_background4));
			break;
		case 16:
			tv_font_size_size2.setBackground(FlashNewTextActivity.this
					.getResources().getDrawable(
							R.drawable.font_size_style));
			tv_font_size_size2.setTextColor(FlashNewTextActivity.this
					.getResources().getColor(R.color.text_background4));
			break;
		case 18:
			tv_font_size_size3.setBackground(FlashNewTextActivity.this
					.getResources().getDrawable(
							R.drawable.font_size_style));
			tv_font_size_size3.setTextColor(FlashNewTextActivity.this
					.getResources().getColor(R.color.text_background4));
			break;
		case 20:
			tv_font_size_size4.setBackground(FlashNewTextActivity.this
					.getResources().getDrawable(
							R.drawable.font_size_style));
			tv_font_size_size4.setTextColor(FlashNewTextActivity.this
					.getResources().getColor(R.color.text_background4));
			break;
		}

	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().killActivity(this);
		super.onDestroy();
	}
}
