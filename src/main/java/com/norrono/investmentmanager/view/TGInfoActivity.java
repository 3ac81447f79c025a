/*
 * Shows the consultant profile that IndexController.getUserInfo returns: introduction, avatar,
 * name, a sex icon, and a phone button that opens the dialer. onCreate registers the activity with
 * AppManager before initView fills the views, and onDestroy removes it again. onResume checks the
 * RongIMClient connection status. If another client kicked this one offline, it shows the logout
 * dialog on MainActivity and closes this screen and ConversationActivity. The public handler does
 * the same on message code 10. The info field set in initView is read later by onClick, so the
 * phone button depends on initView having run.
 */
package com.norrono.investmentmanager.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.IndexController;
import com.norrono.investmentmanager.entitiy.UserInfo;
import com.norrono.investmentmanager.util.AppManager;
import com.norrono.investmentmanager.util.AsyncBitmapLoader;
import com.norrono.investmentmanager.util.ImageCallBack;
import com.norrono.investmentmanager.view.customview.circularimage.CircularImage;
import com.norrono.investmentmanager.view.customview.mtextview.MTextView;

import io.rong.imlib.RongIMClient;

//顾问详情
public class TGInfoActivity extends Activity implements View.OnClickListener{

	//顾问简介
	private MTextView tv_tg_intro;
	//顾问头像
	private CircularImage ci_tg_avatar;
	//顾问名字
	private TextView tv_tg_name;
	//顾问性别
	private ImageView iv_tg_sex;
	//顾问电话
	private ImageView iv_tg_iphone;
	
	//返回按钮
	private ImageView iv_actionbar_left;
	//异步请求图片
	private AsyncBitmapLoader asyn;
	//顾问详细信息
	private UserInfo info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_tginfo);
		initView();
	}
	
	@Override
	protected void onResume() {
		// Checked on every resume, so a kick that happened while this screen was in the background
		// is handled when it returns. Every other status falls through with no action.
		RongIMClient.ConnectionStatusListener.ConnectionStatus conn= RongIMClient.getInstance().getCurrentConnectionStatus();
		switch (conn) {
			case KICKED_OFFLINE_BY_OTHER_CLIENT:
				//连接被踢
				IndexController.loginOutDailgo(AppManager.getInstance().getActivity(MainActivity.class));
				AppManager.getInstance().killActivity(this);
				AppManager.getInstance().killActivity(ConversationActivity.class);
				break;
		}
		super.onResume();
	}
	
	private void initView() {
		//获得顾问详细信息
		info = IndexController.getUserInfo(TGInfoActivity.this);
		asyn = new AsyncBitmapLoader(TGInfoActivity.this);
		
		//顾问简介
		tv_tg_intro = (MTextView) findViewById(R.id.tv_tg_intro);
		// An empty or null introduction falls back to the fixed sample text. "".equals(null) is
		// false, so a null value reaches the null check instead of throwing.
		if (!"".equals(info.getTgintro()) && info.getTgintro() != null) {
			tv_tg_intro.setMText(info.getTgintro());
		}else {
			tv_tg_intro.setMText("示例集团金牌顾问之一。对金融衍生品及大宗商品投资极为喜欢，由此投身于贵金属行业。目前，已在贵金属行业从业多年，一直坚持从客户角度出发，强调“稳健投资、安全赚钱”，并以此作为服务客户的座右铭，争取积少成多、累小利成大钱。希望为您带来一段美好的投资历程！");
		}
		
		//顾问头像
		ci_tg_avatar = (CircularImage) findViewById(R.id.ci_tg_avatar);
		if (!"".equals(info.getTgavatar())) {
			// Both the value returned here and the callback are handled, and each ignores a null
			// bitmap, so the avatar is set by whichever path delivers an image.
			Bitmap bitmap = asyn.loaderBitmap(ci_tg_avatar, info.getTgavatar(), new ImageCallBack() {
				@Override
				public void imageLoader(ImageView Imageview, Bitmap bitmap) {
					if (bitmap != null) {
						Imageview.setImageBitmap(bitmap);
					}
				}
			}, 1);
			if (bitmap != null) {
				ci_tg_avatar.setImageBitmap(bitmap);
			}
		}
		
		//顾问姓名
		tv_tg_name = (TextView) findViewById(R.id.tv_tg_name);
		tv_tg_name.setText(info.getTgname());
		
		//顾问的性别
		iv_tg_sex = (ImageView) findViewById(R.id.iv_tg_sex);
		// Only the values 0 and 1 pick an icon, each a different one. Any other value leaves the
		// layout's own image.
		switch (info.getTgsex()) {
		case 0:
			iv_tg_sex.setImageResource(R.drawable.conversation_icon_3);
				break;
		case 1:
			iv_tg_sex.setImageResource(R.drawable.conversation_icon_4);
			break;
		}
		
		//打电话
		iv_tg_iphone = (ImageView) findViewById(R.id.iv_tg_iphone);
		iv_tg_iphone.setOnClickListener(TGInfoActivity.this);
		
		//返回
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(TGInfoActivity.this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().killActivity(this);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_left:
			//返回
			AppManager.getInstance().killActivity(TGInfoActivity.class);
			break;
		case R.id.iv_tg_iphone:
			//打电话
			Uri uri = Uri.parse("tel:"+info.getTgtel());
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Message code 10 closes the chat screen and this screen, then shows the logout dialog on
	 * MainActivity. Other codes are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 10:
					AppManager.getInstance().killActivity(ConversationActivity.class);
					AppManager.getInstance().killActivity(TGInfoActivity.class);
					IndexController.loginOutDailgo(AppManager.getInstance().getActivity(MainActivity.class));
					break;
			}
		};
	};

}
