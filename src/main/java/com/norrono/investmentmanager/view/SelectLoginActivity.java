/*
 * Lets the user pick one of two login platforms and opens UserLoginActivity with that choice, or
 * leaves through the action-bar back icon.
 */
package com.norrono.investmentmanager.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.SetActionBarController;
import com.norrono.investmentmanager.util.AppManager;

/**
 * 选择平台
 * 
 */
public class SelectLoginActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rel_select1;
	private RelativeLayout rel_select2;
	private android.app.ActionBar actionBar;
	private TextView tv_actionbar_content;
	private ImageView iv_actionbar_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_login);
		AppManager.getInstance().addActivity(this);
		actionBar = getActionBar();
		SetActionBarController controller = new SetActionBarController();
		LayoutInflater inflater = LayoutInflater.from(this);
		View customView = inflater.inflate(R.layout.new_text_actionbar_bar,
				null);
		controller.setActionbar(customView, actionBar);
		setActionBar();
		initView();
	}

	private void setActionBar() {
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		tv_actionbar_content.setText("选择平台");
		// The back icon shares onClick with the two platform rows; onClick tells them apart by
		// view id.
		iv_actionbar_left.setOnClickListener(this);
	}

	private void initView() {
		rel_select1 = (RelativeLayout) findViewById(R.id.rel_select1);
		rel_select2 = (RelativeLayout) findViewById(R.id.rel_select2);
		rel_select1.setOnClickListener(this);
		rel_select2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent is built on every click but started only for the two rows: the "type" extra
		// is 0 for rel_select1 and 1 for rel_select2, which is what UserLoginActivity receives.
		Intent intent = new Intent();
		intent.setClass(this, UserLoginActivity.class);
		switch (v.getId()) {
		case R.id.rel_select1:
			intent.putExtra("type", 0);
			// This screen is not finished here, so it stays under UserLoginActivity in the back
			// stack.
			startActivity(intent);
			break;
		case R.id.rel_select2:
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.iv_actionbar_left:
			// Removed from AppManager by class, not by instance, before finishing.
			AppManager.getInstance().killActivity(SelectLoginActivity.class);
			finish();
			break;

		}

	}

	@Override
	protected void onDestroy() {
		// Removes this screen from AppManager's list, also when it is left with the back key.
		AppManager.getInstance().killActivity(this);
		super.onDestroy();
	}

}
