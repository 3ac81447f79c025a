/*
 * Shows the logged-in user's own page: avatar, login name, nickname, phone and VIP grade from
 * IndexController.getUserInfo, plus a logout button. onCreate installs a custom action bar layout,
 * reads the "type" extra, wires the title and back button, and then lets initView fill the fields.
 * Logout clears the stored login flag, logs out of RongIM, returns result code 202 to the caller
 * and closes this screen. When the page was opened with type "avatar", logout also closes
 * ConversationActivity. The public handler reacts to message code 10 by showing the logout dialog
 * on MainActivity and closing the screen.
 */
package com.norrono.investmentmanager.view;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.IndexController;
import com.norrono.investmentmanager.controller.SetActionBarController;
import com.norrono.investmentmanager.entitiy.UserInfo;
import com.norrono.investmentmanager.util.AppManager;
import com.norrono.investmentmanager.util.AsyncBitmapLoader;
import com.norrono.investmentmanager.util.ImageCallBack;
import com.norrono.investmentmanager.view.customview.circularimage.CircularImage;

import io.rong.imkit.RongIM;

public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener{

	//登录名
	private TextView tv_userinfo_loginnames;
	//昵称
	private TextView tv_userinfo_name;
	//电话号码
	private TextView tv_userinfo_iphone;
	//vip级别
	private TextView tv_userinfo_vip;
	//退出按钮
	private TextView tv_userinfo_out;
	//actionbar
	private ActionBar actionBar;
	//actionbar的view
	private View view;
	//返回按钮
	private ImageView iv_actionbar_left;
	//标题
	private TextView tv_actionbar_content;
	
	//用户信息
	private UserInfo userInfo;
	//用户头像
	private CircularImage ci_userinfo_icon1;
	//异步加载图片
	private AsyncBitmapLoader asyn;
	//startActivityForResult标识
	private String type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		AppManager.getInstance().addActivity(this);
		
		//获取actionBar
		actionBar = getActionBar();
		//添加自定义view
		new SetActionBarController().setActionbar(LayoutInflater.from(this).inflate(R.layout.new_text_actionbar_bar, null), actionBar);
		
		// Null when the caller adds no such extra. onClick only compares it through
		// "avatar".equals, which accepts null.
		type = getIntent().getStringExtra("type");
		
		// Runs after the custom action bar view is handed to SetActionBarController and before the
		// page content is filled.
		setActionBar();
		
		initView();
	}
	
	private void setActionBar() {
		//获得标题
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		//获得返回按钮
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		//设置标题
		tv_actionbar_content.setText("个人中心");
		iv_actionbar_left.setOnClickListener(this);
	}

	private void initView() {
		asyn = new AsyncBitmapLoader(this);
		//获得用户信息
		userInfo = IndexController.getUserInfo(this);
		//用户头像
		ci_userinfo_icon1 = (CircularImage) findViewById(R.id.ci_userinfo_icon1);
		//登陆账号
		tv_userinfo_loginnames = (TextView) findViewById(R.id.tv_userinfo_loginnames);
		//昵称
		tv_userinfo_name = (TextView) findViewById(R.id.tv_userinfo_name);
		//手机号码
		tv_userinfo_iphone = (TextView) findViewById(R.id.tv_userinfo_iphone);
		//vip级别
		tv_userinfo_vip = (TextView) findViewById(R.id.tv_userinfo_vip);
		//退出按钮
		tv_userinfo_out = (TextView) findViewById(R.id.tv_userinfo_out);
		tv_userinfo_out.setOnClickListener(this);
		
		//请求用户头像
		Bitmap bitmap = asyn.loaderBitmap(ci_userinfo_icon1, userInfo.getAvatar(), new ImageCallBack() {
			@Override
			public void imageLoader(ImageView Imageview, Bitmap bitmap) {
				if (Imageview != null) {
					Imageview.setImageBitmap(bitmap);
				}
			}
		}, 1);
		if (bitmap != null) {
			ci_userinfo_icon1.setImageBitmap(bitmap);
		}
		
		//登陆用户账号
		tv_userinfo_loginnames.setText(userInfo.getLoginname());
		//用户昵称
		tv_userinfo_name.setText(userInfo.getNickname());
		//vip等级
		tv_userinfo_vip.setText("VIP"+userInfo.getVipgrade());
		// A null or empty mobile number shows the fixed unbound label instead.
		if (userInfo.getMobile() != null && !"".equals(userInfo.getMobile())) {
			//显示电话
			tv_userinfo_iphone.setText(userInfo.getMobile());
		}else {
			tv_userinfo_iphone.setText("未绑定");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_left:
			// Back removes the activity from AppManager and also calls finish().
			AppManager.getInstance().killActivity(this);
			finish();
			break;
		case R.id.tv_userinfo_out:
			//标记为false
			IndexController.setUserLogin(this, false);
			//断开连接
			RongIM.getInstance().logout();
			
			// Hands the launching intent back unchanged with result code 202, so a caller that
			// used startActivityForResult can react to the logout.
			Intent intent = getIntent();
			setResult(202, intent);
			AppManager.getInstance().killActivity(UserInfoActivity.this);
			//如果是从顾问详情点击的头像
			if ("avatar".equals(type)) {
				AppManager.getInstance().killActivity(ConversationActivity.class);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().killActivity(this);
		super.onDestroy();
	}
	
	/**
	 * Message code 10 shows the logout dialog on MainActivity, then closes this screen through
	 * both AppManager and finish(). Other codes are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 10:
					IndexController.loginOutDailgo(AppManager.getInstance().getActivity(MainActivity.class));
					AppManager.getInstance().killActivity(UserInfoActivity.class);
					finish();
					break;
			}
		};
	};
}
