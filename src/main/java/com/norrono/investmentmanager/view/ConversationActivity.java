/*
 * Shows a chat screen with a back icon and an icon that opens TGInfoActivity, and tells the RongIM
 * library how to name and picture the people in the chat. On create it loads the stored UserInfo
 * and registers a user-info provider that knows only two ids: the user's own mobiledes value and
 * "crm" followed by the tgid value. On every resume it checks the RongIM connection and asks
 * MainActivity's handler to redraw the message count. It adds itself to AppManager on create and
 * removes itself on back and on destroy.
 */
package com.norrono.investmentmanager.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.IndexController;
import com.norrono.investmentmanager.controller.SetActionBarController;
import com.norrono.investmentmanager.entitiy.UserInfo;
import com.norrono.investmentmanager.listener.MyConversationBehaviorListener;
import com.norrono.investmentmanager.util.AppManager;
import com.norrono.investmentmanager.util.DensityUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;

public class ConversationActivity extends FragmentActivity implements
		View.OnClickListener {
	// 用户信息
	public UserInfo userInfo;
	private PopupWindow popupWindow;
	private ActionBar actionBar;
	private ImageView iv_actionbar_left;

	private ImageView iv_conversation_touch;

	private ImageView iv_conversation_iphone;

	private AsyncImageView rc_left;
	private TextView tv_tag_name;
	private ImageView iv_tag_sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		AppManager.getInstance().addActivity(this);
		actionBar = getActionBar();
		SetActionBarController controller = new SetActionBarController();
		LayoutInflater inflater = LayoutInflater.from(this);
		View customView = inflater.inflate(R.layout.new_text_actionbar_bar,
				null);
		controller.setActionbar(customView, actionBar);
		/* 标题设置 */
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(this);

		iv_conversation_touch = (ImageView) findViewById(R.id.iv_conversation_touch);
		iv_conversation_touch.setVisibility(View.VISIBLE);
		iv_conversation_touch.setOnClickListener(this);

		/* 初始化用户信息 */
		userInfo = IndexController.getUserInfo(this);
		// Both registrations are static calls on RongIM, so they apply to the whole IM library
		// rather than this screen alone, and they are made again each time this activity is
		// created.
		RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public io.rong.imlib.model.UserInfo getUserInfo(String userId) {
				io.rong.imlib.model.UserInfo user = null;
				// Example: with mobiledes "m1" and tgid 7, a lookup of "m1" returns the user's own
				// nickname and avatar, "crm7" returns the tgname entry, and any other id gets
				// null.
				if (userId.equals(userInfo.getMobiledes())) {
					user = new io.rong.imlib.model.UserInfo(
							userInfo.getMobiledes(), userInfo.getNickname(),
							Uri.parse(userInfo.getAvatar()));
					return user;
				} else if (userId.equals("crm" + userInfo.getTgid())) {
					// Only the exact empty string selects the fixed default image; any other
					// tgavatar value is parsed as the avatar URI.
					if("".equals(userInfo.getTgavatar())){
						user = new io.rong.imlib.model.UserInfo("crm"
								+ userInfo.getTgid(), userInfo.getTgname(),
								Uri.parse("http://images.example/tougu.png"));
					}else{
						user = new io.rong.imlib.model.UserInfo("crm"
								+ userInfo.getTgid(), userInfo.getTgname(),
								Uri.parse(userInfo.getTgavatar()));
					}
					return user;
				} else {
					return null;
				}
			}
		}, true);
	}

	protected void onResume() {
		// Connect runs before the count message so that a session taken over by another client is
		// dealt with first; the cast expects AppManager to hold a MainActivity.
		Connect();
		Message msg = new Message();
		msg.what = 11;
		// 绘制消息个数
		((MainActivity) AppManager.getInstance().getActivity(MainActivity.class)).handler
				.sendMessage(msg);
		super.onResume();
	}

	/* 判断是否已经长连接 */
	private void Connect() {
		// Only KICKED_OFFLINE_BY_OTHER_CLIENT is acted on; every other status leaves the screen as
		// it is.
		switch (RongIMClient.getInstance().getCurrentConnectionStatus()) {
		case KICKED_OFFLINE_BY_OTHER_CLIENT:
			IndexController
					.loginOutDailgo(AppManager.getInstance()
							.getActivity(MainActivity.class));
			AppManager.getInstance().killActivity(this);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_left:
			AppManager.getInstance().killActivity(this);
			finish();
			break;
		case R.id.iv_conversation_touch:
			Intent intent = new Intent(this, TGInfoActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * 为popwindow添加布局
	 */
	private void initPopupWindow() {
		View popupwindow_view = getLayoutInflater().inflate(
				R.layout.conversation_popuowindow_view, null);
		// The size comes from 100 and 74 passed through DensityUtil.dip2px; the phone icon reports
		// clicks to this activity's onClick.
		popupWindow = new PopupWindow(popupwindow_view,
				DensityUtil.dip2px(this, 100), DensityUtil.dip2px(this, 74));
		iv_conversation_iphone = (ImageView) popupwindow_view
				.findViewById(R.id.iv_conversation_iphone);
		iv_conversation_iphone.setOnClickListener(this);
		iv_tag_sex = (ImageView) popupwindow_view.findViewById(R.id.iv_tag_sex);
		tv_tag_name = (TextView) popupwindow_view.findViewById(R.id.tv_tag_name);
		
	}

	public Handler handler = new Handler() {
		@SuppressWarnings("static-access")
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(android.os.Message msg) {
			// What 10 asks AppManager to kill by this class, finishes this instance and shows the
			// logout dialog on MainActivity; other values are ignored.
			switch (msg.what) {
			case 10:
				// 判断是否为非法登录
				AppManager.getInstance().killActivity(ConversationActivity.class);
				finish();
				IndexController
						.loginOutDailgo(AppManager.getInstance()
								.getActivity(MainActivity.class));
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Also runs when the system destroys the screen, so AppManager's list drops this entry
		// even when the back icon was not used.
		AppManager.getInstance().killActivity(this);
		super.onDestroy();
	}
}
