/*
 * MainActivity is the home screen. It shows the latest economic-calendar entry and up to two
 * news-flash cards, shows the user's avatar and either the login or the logged-out panel, and
 * connects the logged-in user to RongIM chat with their adviser. Network requests go through
 * IndexController, and each request is given `handler` plus a `what` code. Replies come back as
 * messages that `handleMessage` dispatches by that code: 0 is the calendar, 1 the flash list, 2 a
 * chat token, and 4 fresh user info. A token reply is stored and passed to `connt`. When there is
 * no network, `lin_main` is replaced by an error panel whose retry button repeats the startup
 * work.
 */
package com.norrono.investmentmanager.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.IndexController;
import com.norrono.investmentmanager.entitiy.Calendar;
import com.norrono.investmentmanager.entitiy.FlashList;
import com.norrono.investmentmanager.entitiy.UserInfo;
import com.norrono.investmentmanager.listener.MyConnectionStatusListener;
import com.norrono.investmentmanager.listener.MyReceiveMessageListener;
import com.norrono.investmentmanager.listener.MyReceivePushMessageListener;
import com.norrono.investmentmanager.util.AppManager;
import com.norrono.investmentmanager.util.AsyncBitmapLoader;
import com.norrono.investmentmanager.util.ImageCallBack;
import com.norrono.investmentmanager.util.JsonUtils;
import com.norrono.investmentmanager.util.NetworkUtil;
import com.norrono.investmentmanager.util.Utils;
import com.norrono.investmentmanager.util.WhatDayUtil;
import com.norrono.investmentmanager.view.customview.circularimage.CircularImage;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Parsed calendar entries from the last code-0 reply; only element 0 is displayed. While this
	 * is null or empty, `onResume` requests the calendar again.
	 */
	private List<Calendar> calendars;
	private TextView tv_index_calendar_time;
	private TextView tv_index_calendar_title;
	private TextView tv_index_calenda_before;
	private TextView tv_index_calenda_prediction;
	/**
	 * Containers for the two flash cards. `setIndexFalsh` clears each one before adding a card, so
	 * a refresh replaces the card rather than stacking it.
	 */
	private FrameLayout fv_falsh1;
	private FrameLayout fv_falsh2;

	/**
	 * These view fields are reassigned each time a flash card is inflated, so they always point at
	 * the most recently built card.
	 */
	private TextView tv_flash_listview1_time;
	private TextView tv_flash_listview1_content;

	private TextView tv_flash_listview2_time;
	private TextView tv_flash_listview2_content;
	private TextView tv_flash_listview2_before;
	private TextView tv_flash_listview2_prediction;
	private TextView tv_flash_listview2_result;

	private LinearLayout lin_index_calendar_all;
	private LinearLayout lin_index_calendar_icon;
	private LinearLayout lin_index_falsh_all;
	private LinearLayout lin_index_falsh_icon;
	private LinearLayout lin_index_adviser_icon;
	/**
	 * Overlay made visible while a chat-token request is in flight. Replies with codes -1, 1, 2
	 * and a failed code 4 hide it again; code 0 does not.
	 */
	private FrameLayout fl_fragmen;
	/**
	 * Error panel shown instead of `lin_main` when the network is unavailable. `onResume` only
	 * updates the login panels while this is hidden.
	 */
	private LinearLayout lin_jiazai_err;
	private LinearLayout lin_main;
	private ImageView iv_index_icon1;
	private ImageView iv_index_adviser;
	private TextView tv_jiazai_icon;

	private List<FlashList> flashLists;
	/**
	 * Bitmap loader shared by every avatar load. It is created first in `initView`, because
	 * `onResume` and the click handlers use it later.
	 */
	private AsyncBitmapLoader asyn;
	private CircularImage ci_index_usericon;
	private RelativeLayout rel_index_no_login;
	private ImageView iv_index_no_login;
	private LinearLayout lin_index_login;
	/**
	 * Current user. Several paths reload it from IndexController's stored copy, and the code-4
	 * reply replaces it with server data. The chat user-info provider in `connt` reads this field
	 * whenever it is asked.
	 */
	private UserInfo userInfo;
	int counter = 0;
	int counter1 = 0;

	/**
	 * Runs on the main thread and dispatches request results by `what`. Codes 0, 1, 2 and 4 carry
	 * a reply in `msg.obj`, while -1, 3, 10 and 11 only change the UI.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code -1 is a general failure. It shows the error toast and hides the token overlay.
			case -1:
				Toast.makeText(MainActivity.this, "服务器异常！！", Toast.LENGTH_LONG)
						.show();
				fl_fragmen.setVisibility(View.GONE);
				break;
			// A non-empty calendar reply replaces `calendars`, and the first entry is rendered. An
			// empty reply shows the error toast instead.
			case 0:
				String result0 = msg.obj.toString();
				if (result0 != null && !"".equals(result0)) {
					calendars = JsonUtils.getCalendars(result0);
					if (calendars != null && calendars.size() > 0) {
						setIndexCalendar(calendars.get(0), MainActivity.this);
					}
				} else {
					Toast.makeText(MainActivity.this, "服务器异常！！",
							Toast.LENGTH_LONG).show();
				}

				break;
			// Unlike the other reply codes, a null `obj` is tolerated here, and the overlay is
			// still hidden afterwards.
			case 1:
				if (msg.obj != null) {
					String result1 = msg.obj.toString();
					if (result1 != null && !"".equals(result1)) {
						flashLists = JsonUtils.getFalshList(result1);
						if (flashLists != null && flashLists.size() > 0) {
							setIndexFalsh(flashLists, MainActivity.this,
									fv_falsh1, fv_falsh2);

						}
					} else {
						Toast.makeText(MainActivity.this, "服务器异常！！",
								Toast.LENGTH_LONG).show();
					}
				}
				fl_fragmen.setVisibility(View.GONE);
				break;
			// The token is saved first so later startups can call `connt` directly without asking
			// for a new token. This is also where the re-request from `onTokenIncorrect` lands,
			// which retries the connection.
			case 2:
				String reult2 = msg.obj.toString();
				if (reult2 != null && !"".equals(reult2)) {
					String token = JsonUtils.getToken(reult2);
					IndexController.setUserToken(MainActivity.this, token);
					connt(token);
				}
				fl_fragmen.setVisibility(View.GONE);
				break;
			// Codes 3 and 11 switch the adviser icon between `index_icon4` and `index_icon3`.
			// `onClick` sets `index_icon3` when the adviser is opened.
			case 3:
				iv_index_adviser.setImageDrawable(getResources().getDrawable(
						R.drawable.index_icon4));
				break;
			// Fresh user info from the request that `initView` sends when uid is not 0. Only state
			// 200 is acted on; any other state leaves everything unchanged and shows no toast.
			case 4:
				String result4 = msg.obj.toString();
				if (result4 != null) {
					userInfo = JsonUtils.getUserInfo(result4);
					if (userInfo != null) {
						// Both the `setLogin` flag and the `setUserLogin` flag are set to true.
						// `onResume` reads the first to decide whether to load the avatar, and the
						// panel logic reads the second.
						if (userInfo.getState() == 200) {
							IndexController.setLogin(MainActivity.this, true);
							IndexController.setUserInfo(MainActivity.this,
									userInfo);
							IndexController.setUserLogin(MainActivity.this,
									true);
							if (userInfo.getAvatar() != null
									&& !"".equals(userInfo.getAvatar())) {
								// When `loaderBitmap` returns a bitmap, it is shown at once;
								// otherwise the callback sets the image on the view it receives,
								// if that view is not null.
								Bitmap bitmap = asyn.loaderBitmap(
										ci_index_usericon,
										userInfo.getAvatar(),
										new ImageCallBack() {

											@Override
											public void imageLoader(
													ImageView imageView,
													Bitmap bitmap) {
												if (imageView != null) {
													imageView
															.setImageBitmap(bitmap);
												}
											}
										}, 1);
								if (bitmap != null) {
									ci_index_usericon.setImageBitmap(bitmap);
								}
							}
							// After a successful refresh, a new chat token is always requested
							// under code 2, even if one is already stored, and the overlay stays
							// up until the reply arrives.
							if (NetworkUtil
									.isNetworkConnected(MainActivity.this)) {
								IndexController.getRongToken(
										userInfo.getMobiledes(),
										userInfo.getNickname(),
										userInfo.getAvatar(), handler, 2);
								fl_fragmen.setVisibility(View.VISIBLE);
							}
						}
					} else {
						// The user-info JSON could not be parsed, so the error toast is shown and
						// the overlay is cleared.
						Toast.makeText(MainActivity.this, "服务器异常！！",
								Toast.LENGTH_LONG).show();
						fl_fragmen.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(MainActivity.this, "服务器异常！！",
							Toast.LENGTH_LONG).show();
					fl_fragmen.setVisibility(View.GONE);
				}
				break;
			// Code 10 shows the logout dialog and then re-syncs the panels with the login flag as
			// it now stands.
			case 10:
				IndexController.loginOutDailgo(MainActivity.this);

				if (IndexController.isUserLogin(MainActivity.this)) {
					rel_index_no_login.setVisibility(View.GONE);
					lin_index_login.setVisibility(View.VISIBLE);
				} else {
					rel_index_no_login.setVisibility(View.VISIBLE);
					lin_index_login.setVisibility(View.GONE);
				}
				break;
			case 11:
				iv_index_adviser.setImageDrawable(getResources().getDrawable(
						R.drawable.index_icon3));
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with AppManager; `onDestroy` removes the entry again.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);
		// The views are bound only once. `lin_index_calendar_all` serves as the marker that
		// `initView` has already run.
		if (lin_index_calendar_all == null) {
			initView();
		}
	}

	/**
	 * Binds the views and click listeners, then runs startup according to network and login state.
	 * With a uid other than 0, the user is refreshed through code 4 and the rest continues in the
	 * handler. Otherwise the stored user is used to load the avatar and to connect to chat, either
	 * with the saved token or by requesting one.
	 */
	private void initView() {
		asyn = new AsyncBitmapLoader(this);
		lin_index_calendar_all = (LinearLayout) findViewById(R.id.lin_index_calendar_all);
		lin_index_falsh_all = (LinearLayout) findViewById(R.id.lin_index_falsh_all);
		lin_index_calendar_all.setOnClickListener(this);
		lin_index_falsh_all.setOnClickListener(this);
		fv_falsh2 = (FrameLayout) findViewById(R.id.fv_falsh2);
		fv_falsh1 = (FrameLayout) findViewById(R.id.fv_falsh1);
		fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
		tv_index_calendar_title = (TextView) findViewById(R.id.tv_index_calendar_title);
		tv_index_calendar_time = (TextView) findViewById(R.id.tv_index_calendar_time);
		tv_index_calenda_before = (TextView) findViewById(R.id.tv_index_calenda_before);
		tv_index_calenda_prediction = (TextView) findViewById(R.id.tv_index_calenda_prediction);
		iv_index_no_login = (ImageView) findViewById(R.id.iv_index_no_login);
		rel_index_no_login = (RelativeLayout) findViewById(R.id.rel_index_no_login);
		lin_index_login = (LinearLayout) findViewById(R.id.lin_index_login);
		lin_index_calendar_icon = (LinearLayout) findViewById(R.id.lin_index_calendar_icon);
		lin_index_falsh_icon = (LinearLayout) findViewById(R.id.lin_index_falsh_icon);
		lin_index_adviser_icon = (LinearLayout) findViewById(R.id.lin_index_adviser_icon);
		ci_index_usericon = (CircularImage) findViewById(R.id.ci_index_usericon);
		iv_index_adviser = (ImageView) findViewById(R.id.iv_index_adviser);
		iv_index_icon1 = (ImageView) findViewById(R.id.iv_index_icon1);
		iv_index_icon1.setOnClickListener(this);
		iv_index_no_login.setOnClickListener(this);
		lin_index_calendar_icon.setOnClickListener(this);
		lin_index_falsh_icon.setOnClickListener(this);
		lin_index_adviser_icon.setOnClickListener(this);
		ci_index_usericon.setOnClickListener(this);
		lin_jiazai_err = (LinearLayout) findViewById(R.id.lin_jiazai_err);
		lin_main = (LinearLayout) findViewById(R.id.lin_main);
		tv_jiazai_icon = (TextView) findViewById(R.id.tv_jiazai_icon);
		tv_jiazai_icon.setOnClickListener(this);
		// When offline, no request is made at all, and the error panel's retry button later
		// repeats this work.
		if (NetworkUtil.isNetworkConnected(this)) {
			if (IndexController.isUserLogin(MainActivity.this)) {
				userInfo = IndexController.getUserInfo(MainActivity.this);
				// In this branch the login panels are left untouched; `onResume`, which runs after
				// `onCreate`, sets them from the login flag.
				if (userInfo.getUid() != 0) {
					IndexController.getUserinfo(userInfo.getUid(), handler, 4);
				} else {

					if (userInfo.getAvatar() != null
							&& !"".equals(userInfo.getAvatar())) {
						Bitmap bitmap = asyn.loaderBitmap(ci_index_usericon,
								userInfo.getAvatar(), new ImageCallBack() {

									@Override
									public void imageLoader(
											ImageView imageView, Bitmap bitmap) {
										if (imageView != null) {
											imageView.setImageBitmap(bitmap);
										}
									}
								}, 1);
						if (bitmap != null) {
							ci_index_usericon.setImageBitmap(bitmap);
						}
					}
					// An empty saved token means none has been obtained yet, so one is requested
					// under code 2. Any other value goes straight to `connt`.
					if ("".equals(IndexController.getUserToken(this))) {
						if (NetworkUtil.isNetworkConnected(this)) {
							IndexController.getRongToken(
									userInfo.getMobiledes(),
									userInfo.getNickname(),
									userInfo.getAvatar(), handler, 2);
							fl_fragmen.setVisibility(View.VISIBLE);
						}
					} else {
						connt(IndexController.getUserToken(this));
					}

					rel_index_no_login.setVisibility(View.GONE);
					lin_index_login.setVisibility(View.VISIBLE);
				}
			} else {
				rel_index_no_login.setVisibility(View.VISIBLE);
				lin_index_login.setVisibility(View.GONE);
			}
		} else {
			// With no network, the whole main content is hidden and the retry panel is shown.
			lin_main.setVisibility(View.GONE);
			lin_jiazai_err.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on every return to the screen. It re-syncs the login panels, reloads the avatar for a
	 * logged-in user, and refetches the calendar and flash data only when either list is still
	 * missing or empty.
	 */
	@Override
	protected void onResume() {
		// While the error panel is showing, the panels are left alone so the retry flow can decide
		// them.
		if (lin_jiazai_err.getVisibility() == View.GONE) {
			if (IndexController.isUserLogin(MainActivity.this)) {
				rel_index_no_login.setVisibility(View.GONE);
				lin_index_login.setVisibility(View.VISIBLE);
			} else {
				rel_index_no_login.setVisibility(View.VISIBLE);
				lin_index_login.setVisibility(View.GONE);
			}
		}
		if (IndexController.getLogin(MainActivity.this)) {
			userInfo = IndexController.getUserInfo(MainActivity.this);
			if (userInfo.getAvatar() != null
					&& !"".equals(userInfo.getAvatar())) {
				Bitmap bitmap = asyn.loaderBitmap(ci_index_usericon,
						userInfo.getAvatar(), new ImageCallBack() {

							@Override
							public void imageLoader(ImageView imageView,
									Bitmap bitmap) {
								if (imageView != null) {
									imageView.setImageBitmap(bitmap);
								}
							}
						}, 1);
				if (bitmap != null) {
					ci_index_usericon.setImageBitmap(bitmap);
				}
			}
		}
		// Both lists are requested together, so a single empty list causes both to be fetched
		// again.
		if (NetworkUtil.isNetworkConnected(this)) {
			if (calendars == null || flashLists == null
					|| calendars.size() == 0 || flashLists.size() == 0) {
				IndexController.getIndexCalendar(handler, 0);
				IndexController.getIndexFalsh(handler, 1);
			}
		}
		counter1++;
		super.onResume();
	}

	/**
	 * Activity-level message callback. It returns true for every `what`, so each message counts as
	 * handled, and it only reacts to code 1 with a toast.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Toast.makeText(this, "Text", Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Handles results from screens started here. The switch is on `resultCode`, not `requestCode`;
	 * 201 also reloads the stored user, 202 only re-syncs the panels, and other codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent arg2) {

		super.onActivityResult(requestCode, resultCode, arg2);
		switch (resultCode) {
		case 201:
			if (IndexController.isUserLogin(MainActivity.this)) {
				rel_index_no_login.setVisibility(View.GONE);
				lin_index_login.setVisibility(View.VISIBLE);
				userInfo = IndexController.getUserInfo(MainActivity.this);
			} else {
				rel_index_no_login.setVisibility(View.VISIBLE);
				lin_index_login.setVisibility(View.GONE);
			}
			break;
		case 202:
			if (IndexController.isUserLogin(MainActivity.this)) {
				rel_index_no_login.setVisibility(View.GONE);
				lin_index_login.setVisibility(View.VISIBLE);
			} else {
				rel_index_no_login.setVisibility(View.VISIBLE);
				lin_index_login.setVisibility(View.GONE);
			}
			break;
		}
	}

	// Connects to RongIM with the given token and registers the chat providers and listeners
	private void connt(String token) {

		// The connect result arrives later through this callback, not as the return value of the
		// call.
		RongIM.connect(token, new RongIMClient.ConnectCallback() {

			@Override
			public void onSuccess(String userId) {
				// Private conversations get image and camera input extensions in place of the
				// defaults.
				InputProvider.ExtendProvider[] provider = {
						new ImageInputProvider(RongContext.getInstance()),
						new CameraInputProvider(RongContext.getInstance()) };
				RongIM.resetInputExtensionProvider(
						Conversation.ConversationType.PRIVATE, provider);
				RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

					@Override
					public io.rong.imlib.model.UserInfo getUserInfo(
							String userId) {

						// The adviser ("crm" + tgid) is answered with the adviser's name and
						// avatar, the user's own id with the user's; other ids are unknown.
						if (("crm" + userInfo.getTgid()).equals(userId)) {
							return new io.rong.imlib.model.UserInfo(userId,
									userInfo.getTgname(), userInfo.getTgavatar() == null
											? null : Uri.parse(userInfo.getTgavatar()));
						}
						if (!userId.equals(userInfo.getMobiledes())) {
							return null;
						}
						return new io.rong.imlib.model.UserInfo(
								userInfo.getMobiledes(), userInfo.getNickname(),
								userInfo.getAvatar() == null ? null : Uri.parse(userInfo.getAvatar()));
					}
				}, true);

				// Sends the sender's info along with each message, and registers a listener for
				// later changes in connection status.
				RongIM.getInstance().setMessageAttachedUserInfo(true);
				RongIM.getInstance().getRongIMClient();
				RongIMClientWrapper
						.setConnectionStatusListener(new MyConnectionStatusListener());

			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}

			// A rejected token triggers a request for a new one under code 2; the handler then
			// saves it and calls `connt` again.
			@Override
			public void onTokenIncorrect() {
				if (NetworkUtil.isNetworkConnected(MainActivity.this)) {
					if (userInfo != null) {
						// The request is made only when the user has a chat id (mobiledes), as on the
						// login screen; a token asked for no id is always rejected.
						if (!"".equals(userInfo.getMobiledes())) {
							IndexController.getRongToken(
									userInfo.getMobiledes(),
									userInfo.getNickname(),
									userInfo.getAvatar(), handler, 2);
							fl_fragmen.setVisibility(View.VISIBLE);
						}
					}
				}

			}

		});

		// These listeners are registered right after the connect call, without waiting for its
		// callback, provided a RongIM instance and client exist.
		if (RongIM.getInstance() != null
				&& RongIM.getInstance().getRongIMClient() != null) {
			RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
			RongIM.setOnReceivePushMessageListener(new MyReceivePushMessageListener());
		}

	}

	/**
	 * One Intent is shared by every branch. The user screen is started for a result with request
	 * code 200, and its result codes 201 and 202 are handled in `onActivityResult`.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.lin_index_calendar_all:
		case R.id.lin_index_calendar_icon:
			intent.setClass(this, CalendarActivity.class);
			startActivity(intent);
			break;
		case R.id.lin_index_falsh_all:
		case R.id.lin_index_falsh_icon:
			intent.setClass(this, FalshActivity.class);
			startActivity(intent);
			break;
		case R.id.ci_index_usericon:
			intent.setClass(this, UserInfoActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.lin_index_adviser_icon:
		case R.id.iv_index_icon1:
			// The chat target id is "crm" followed by tgid; for example, tgid 15 gives "crm15".
			// The stored user is reloaded before the log line reads it.
			userInfo = IndexController.getUserInfo(MainActivity.this);
			Log.i("Test", "tgid---->crm" + userInfo.getTgid());
			iv_index_adviser.setImageDrawable(getResources().getDrawable(
					R.drawable.index_icon3));
			// The current chat connection status decides what happens next. NETWORK_UNAVAILABLE,
			// CONNECTED and DISCONNECTED all open the private chat; KICKED_OFFLINE_BY_OTHER_CLIENT
			// shows the logout dialog; any other status does nothing.
			RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIMClient.getInstance()
					.getCurrentConnectionStatus();
			// An empty mobiledes means there is no chat id, so a dialog is shown instead of the
			// chat. It offers either dismissing it or logging in again.
			if (!"".equals(userInfo.getMobiledes())) {
				switch (connectionStatus) {
				case NETWORK_UNAVAILABLE:
				case CONNECTED:
				case DISCONNECTED:
					if (RongIM.getInstance() != null && userInfo != null) {
						RongIM.getInstance().startPrivateChat(
								MainActivity.this, "crm" + userInfo.getTgid(),
								"我的顾问");
					}
					break;
				case KICKED_OFFLINE_BY_OTHER_CLIENT:
					IndexController.loginOutDailgo(MainActivity.this);
					if (IndexController.isUserLogin(MainActivity.this)) {
						rel_index_no_login.setVisibility(View.GONE);
						lin_index_login.setVisibility(View.VISIBLE);
					} else {
						rel_index_no_login.setVisibility(View.VISIBLE);
						lin_index_login.setVisibility(View.GONE);
					}
					break;
				}

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						"请在金融家网站绑定手机后使用该功能！如您已绑定，请重新登录").setPositiveButton(
						"我知道了", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				// The re-login choice clears the user-login flag before opening the login screen
				// with type 1, the same extra used by `iv_index_no_login`.
				builder.setNegativeButton("重新登录",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								IndexController.setUserLogin(MainActivity.this,
										false);
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										UserLoginActivity.class);
								intent.putExtra("type", 1);
								MainActivity.this.startActivity(intent);
							}
						}).create().show();
			}
			break;
		case R.id.iv_index_no_login:
			intent.setClass(this, UserLoginActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		// The retry button repeats `initView`'s stored-user startup and also refetches the
		// calendar and flash data. The error panel is hidden only when the network is back;
		// otherwise a toast asks the user to check the connection.
		case R.id.tv_jiazai_icon:
			if (NetworkUtil.isNetworkConnected(this)) {
				IndexController.getIndexCalendar(handler, 0);
				IndexController.getIndexFalsh(handler, 1);
				lin_main.setVisibility(View.VISIBLE);
				if (IndexController.isUserLogin(MainActivity.this)) {
					userInfo = IndexController.getUserInfo(MainActivity.this);
					if (userInfo.getAvatar() != null
							&& !"".equals(userInfo.getAvatar())) {
						Bitmap bitmap = asyn.loaderBitmap(ci_index_usericon,
								userInfo.getAvatar(), new ImageCallBack() {

									@Override
									public void imageLoader(
											ImageView imageView, Bitmap bitmap) {
										if (imageView != null) {
											imageView.setImageBitmap(bitmap);
										}
									}
								}, 1);
						if (bitmap != null) {
							ci_index_usericon.setImageBitmap(bitmap);
						}
					}
					// This is the same token choice as in `initView`: request a token when the
					// saved one is empty, and otherwise connect with it.
					if ("".equals(IndexController.getUserToken(this))) {
						if (NetworkUtil.isNetworkConnected(this)) {
							IndexController.getRongToken(
									userInfo.getMobiledes(),
									userInfo.getNickname(),
									userInfo.getAvatar(), handler, 2);
							fl_fragmen.setVisibility(View.VISIBLE);
						}
					} else {
						connt(IndexController.getUserToken(this));
					}

					rel_index_no_login.setVisibility(View.GONE);
					lin_index_login.setVisibility(View.VISIBLE);
				} else {
					rel_index_no_login.setVisibility(View.VISIBLE);
					lin_index_login.setVisibility(View.GONE);
				}

				lin_jiazai_err.setVisibility(View.GONE);
			} else {
				Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Removes the activity from AppManager, pairing with the `addActivity` call in `onCreate`.
	 */
	@Override
	protected void onDestroy() {
		AppManager.getInstance().killActivity(this);
		super.onDestroy();
	}

	/**
	 * Fills the calendar card. The title goes through `Utils.StringFilter`, a 'T' in the time
	 * value becomes a space, and a null or empty prediction is shown as "--".
	 */
	private void setIndexCalendar(Calendar calendar, MainActivity activity) {
		tv_index_calendar_title.setText(Utils.StringFilter(calendar
				.getFinance_Title()));
		tv_index_calendar_time.setText("数据公布时间：  "
				+ calendar.getFinance_Time().replace("T", " "));
		tv_index_calenda_before.setText(calendar.getFinance_Before());
		if (calendar.getFinance_Prediction() == null
				|| "".equals(calendar.getFinance_Prediction())) {
			tv_index_calenda_prediction.setText("--");
		} else {
			tv_index_calenda_prediction.setText(calendar
					.getFinance_Prediction());
		}
	}

	/**
	 * Places cards by position. Index 0 goes into `fv_falsh1`, and every later index overwrites
	 * `fv_falsh2`, so with three entries the second container ends up showing entry 2. Entries of
	 * type "0" use the news layout; all others use the finance-data layout.
	 */
	private void setIndexFalsh(List<FlashList> falshList,
			MainActivity activity, FrameLayout fv_falsh1,
			FrameLayout fv_falsh2) {
		for (int i = 0; i < falshList.size(); i++) {
			FlashList flashList = falshList.get(i);
			if ("0".equals(flashList.getType())) {
				if (i == 0) {
					fv_falsh1.removeAllViews();
					fv_falsh1.addView(setFalshNew(flashList));
				} else {
					fv_falsh2.removeAllViews();
					fv_falsh2.addView(setFalshNew(flashList));
				}
			} else {
				if (i == 0) {
					fv_falsh1.removeAllViews();
					fv_falsh1.addView(setFalsh(flashList));
				} else {
					fv_falsh2.removeAllViews();
					fv_falsh2.addView(setFalsh(flashList));
				}
			}

		}
	}

	/**
	 * Builds a news card. The time comes from `WhatDayUtil.getHoursMine`, and the content is
	 * passed through `replcText` and then `StringFilter`. An importance value of "0" colors the
	 * text `red2`, and any other value colors it `text_background1`.
	 */
	private View setFalshNew(FlashList flashList) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_flash_listview1, null);
		tv_flash_listview1_time = (TextView) view
				.findViewById(R.id.tv_flash_listview1_time);
		tv_flash_listview1_time.setText(WhatDayUtil.getHoursMine(flashList
				.getUpdateTime()));
		tv_flash_listview1_content = (TextView) view
				.findViewById(R.id.tv_flash_listview1_content);
		tv_flash_listview1_content.setText(Utils.StringFilter(Utils
				.replcText(flashList.getNews_Content())));

		if ("0".equals(flashList.getNews_Important())) {
			tv_flash_listview1_content
					.setTextColor(getResources().getColor(R.color.red2));
		} else {
			tv_flash_listview1_content
					.setTextColor(getResources().getColor(R.color.text_background1));
		}
		return view;
	}

	/**
	 * Builds a finance-data card. Before, prediction and result each get a label, and an empty or
	 * null prediction or result is shown as "--".
	 */
	private View setFalsh(FlashList flashList) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_flash_listview2, null);
		tv_flash_listview2_time = (TextView) view
				.findViewById(R.id.tv_flash_listview2_time);
		tv_flash_listview2_content = (TextView) view
				.findViewById(R.id.tv_flash_listview2_content);
		tv_flash_listview2_before = (TextView) view
				.findViewById(R.id.tv_flash_listview2_before);
		tv_flash_listview2_prediction = (TextView) view
				.findViewById(R.id.tv_flash_listview2_prediction);
		tv_flash_listview2_result = (TextView) view
				.findViewById(R.id.tv_flash_listview2_result);
		tv_flash_listview2_time.setText(WhatDayUtil.getHoursMine(flashList
				.getUpdateTime()));
		tv_flash_listview2_content.setText(flashList.getFinance_Name());
		tv_flash_listview2_content.setTextColor(getResources().getColor(
				R.color.text_background5));
		tv_flash_listview2_before.setText("前值：" + flashList.getFinance_Before());
		tv_flash_listview2_before.setTextColor(getResources().getColor(
				R.color.text_background5));
		if ("".equals(flashList.getFinance_Prediction())
				|| flashList.getFinance_Prediction() == null) {
			tv_flash_listview2_prediction.setText("预期：--");
		} else {
			tv_flash_listview2_prediction.setText("预期："
					+ flashList.getFinance_Prediction());
		}
		// An empty or null result is shown as "--" after the label, like the prediction.
		if ("".equals(flashList.getFinance_Result())
				|| flashList.getFinance_Result() == null) {
			tv_flash_listview2_result.setText("实际：--");
		} else {
			tv_flash_listview2_result
					.setText("实际：" + flashList.getFinance_Result());
		}
		// A rank above 2 selects the highlighted style: the name is in '#ff090a' and the before
		// and prediction values are in `red2`. The rank must be numeric text, because `parseInt`
		// throws NumberFormatException otherwise. A rank that is null, empty, or 2 or less uses
		// the plain style below.
		if (flashList.getFinance_Rank() != null
				&& !"".equals(flashList.getFinance_Rank())
				&& Integer.parseInt(flashList.getFinance_Rank()) > 2) {
			int position = 0;
			// The first two characters of the effect choose the tag and result color: "利多" gives
			// position 3, "利空" gives 2 and "影响" gives 1. The length test is strict, so an effect
			// of exactly two characters, such as "利多", falls into the else branch and keeps
			// position 0.
			if (flashList.getFinance_Effect().length() > 2) {
				String purpose = flashList.getFinance_Effect().substring(0, 2);
				switch (purpose) {
				case "利多":
					position = 3;
					tv_flash_listview2_result.setTextColor(getResources()
							.getColor(R.color.red2));
					break;
				case "利空":
					position = 2;
					tv_flash_listview2_result.setTextColor(getResources()
							.getColor(R.color.green));
					break;
				case "影响":
					position = 1;
					tv_flash_listview2_result.setTextColor(getResources()
							.getColor(R.color.blue));
					break;
				default:
					break;
				}
			} else {
				tv_flash_listview2_result.setTextColor(getResources().getColor(
						R.color.red2));
			}
			// Position 0 shows the effect in '#666666' without brackets. Positions 1 to 3 wrap it
			// in brackets in their own color. For example, rank "4" with an effect beginning "利多"
			// gives a bracketed '#ff090a' tag followed by the name in '#ff090a'.
			switch (position) {
			case 0:
				tv_flash_listview2_content.setText(Utils
						.getCharSequences("<font color='#666666'>"
								+ flashList.getFinance_Effect()
								+ "</font><font color='#ff090a'>"
								+ flashList.getFinance_Name() + "</font>"));
				break;
			case 1:
				tv_flash_listview2_content.setText(Utils
						.getCharSequences("<font color='#075dba'>["
								+ flashList.getFinance_Effect()
								+ "]</font><font color='#ff090a'>"
								+ flashList.getFinance_Name() + "</font>"));
				break;
			case 2:
				tv_flash_listview2_content.setText(Utils
						.getCharSequences("<font color='#008000'>["
								+ flashList.getFinance_Effect()
								+ "]</font><font color='#ff090a'>"
								+ flashList.getFinance_Name() + "</font>"));
				break;
			case 3:
				tv_flash_listview2_content.setText(Utils
						.getCharSequences("<font color='#ff090a'>["
								+ flashList.getFinance_Effect()
								+ "]</font><font color='#ff090a'>"
								+ flashList.getFinance_Name() + "</font>"));
				break;
			}
			tv_flash_listview2_before.setTextColor(getResources().getColor(
					R.color.red2));
			tv_flash_listview2_prediction.setTextColor(getResources().getColor(
					R.color.red2));
		} else {
			int position = 0;
			if (flashList.getFinance_Effect().length() > 2) {
				String purpose = flashList.getFinance_Effect().substring(0, 2);
				switch (purpose) {
				case "利多":
					position = 3;
					tv_flash_listview2_result.setTextColor(getResources()
							.getColor(R.color.red2));
					break;
				case "利空":
					position = 2;
					tv_flash_listview2_result.setTextColor(getResources()
							.getColor(R.color.green));
					break;
				case "影响":
					position = 1;
					tv_flash_listview2_result.setTextColor(getResources()
							.getColor(R.color.blue));
					break;
				default:
					break;
				}
			} else {
				tv_flash_listview2_result.setTextColor(getResources().getColor(
						R.color.text_background5));
			}
			// This is the same mapping as in the highlighted branch, but the name is in '#666666'.
			// An effect of two characters or fewer leaves the result in `text_background5` instead
			// of `red2`.
			switch (position) {
			case 0:
				tv_flash_listview2_content.setText(Utils
						.getCharSequences("<font color='#666666'>"
								+ flashList.getFinance_Effect()
								+ "</font><font color='#666666'>"
								+ flashList.getFinance_Name() + "</font>"));
				break;
			case 1:
				tv_flash_listview2_content.setText(Utils
						.getCharSequences("<font color='#075dba'>["
								+ flashList.getFinance_Effect()
								+ "]</font><font color='#666666'>"
								+ flashList.getFinance_Name() + "</font>"));
				break;
			case 2:
				tv_flash_listview2_content.setText(Utils
						.getCharSequences("<font color='#008000'>["
								+ flashList.getFinance_Effect()
								+ "]</font><font color='#666666'>"
								+ flashList.getFinance_Name() + "</font>"));
				break;
			case 3:
				tv_flash_listview2_content.setText(Utils
						.getCharSequences("<font color='#ff090a'>["
								+ flashList.getFinance_Effect()
								+ "]</font><font color='#666666'>"
								+ flashList.getFinance_Name() + "</font>"));
				break;
			}
			tv_flash_listview2_before.setTextColor(getResources().getColor(
					R.color.text_background5));
			tv_flash_listview2_prediction.setTextColor(getResources().getColor(
					R.color.text_background5));
		}

		return view;
	}

}
