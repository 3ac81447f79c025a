/*
 * Shows six news-flash pages in a ViewPager under a scrollable row of radio-button tabs, with an
 * indicator image that slides under the chosen tab. onCreate sets up the action bar, then initView
 * builds the fragments and the tab row and attaches the adapter, then setListener links pager and
 * tabs in both directions. Swiping to a page clicks the matching tab, and checking a tab moves the
 * pager, the indicator and the strip's scroll position. Tabs, fragments and pages share one index:
 * tab i has id i, title tabTitle[i] and shows fragments.get(i).
 */
package com.norrono.investmentmanager.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.adapter.ViewPagerAdapter;
import com.norrono.investmentmanager.controller.IndexController;
import com.norrono.investmentmanager.controller.SetActionBarController;
import com.norrono.investmentmanager.util.AppManager;
import com.norrono.investmentmanager.view.customview.SyncHorizontalScrollView.SyncHorizontalScrollView;
import com.norrono.investmentmanager.view.falsh.FlashFragmentBank;
import com.norrono.investmentmanager.view.falsh.FlashFragmentMarket;
import com.norrono.investmentmanager.view.falsh.FlashFragmentOfficial;
import com.norrono.investmentmanager.view.falsh.FlashFragmentPolitical;
import com.norrono.investmentmanager.view.falsh.FlashFragmentThrifty;
import com.norrono.investmentmanager.view.falsh.FlashFragmentWhole;

import java.util.ArrayList;
import java.util.List;

/**
 * 财经快讯
 * 
 */
public class FalshActivity extends BaseFragmentActivity {
	private View view;

	/**
	 * Order matches tabTitle: whole, thrifty, bank, official, market, political; a ViewPager
	 * position is an index into this list.
	 */
	private List<Fragment> fragments;
	private Fragment flash_whole;
	private Fragment flash_thrifty;
	private Fragment flash_bank;
	private Fragment flash_officia;
	private Fragment flash_market;
	private Fragment flash_political;
	public static final String ARGUMENTS_NAME = "arg";
	private SyncHorizontalScrollView mHsv;
	/** 导航条 */
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	private ImageView iv_nav_indicator;
	private RelativeLayout rl_nav;
	private ViewPager mViewPager;
	/**
	 * Its length sets how many tabs are built; it must stay equal to the fragments list size, and
	 * the scroll code reads the child at index 2, so at least three tabs are needed.
	 */
	public static String[] tabTitle = { "全部", "经济数据", "央行动态", "官员言论", "市场播报",
			"政经要闻" };
	/**
	 * X position the indicator was left at by the last animation, used as the start of the next
	 * one; 0 is the left of tab 0.
	 */
	private int currentIndicatorLeft = 0;
	private LayoutInflater mInflater;
	private int indicatorWidth;
	private RadioButton rb_first;

	private android.app.ActionBar actionBar;
	private TextView tv_actionbar_content;
	private ImageView iv_actionbar_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_flashment);
		AppManager.getInstance().addActivity(this);
		actionBar = getActionBar();
		SetActionBarController controller = new SetActionBarController();
		LayoutInflater inflater = LayoutInflater.from(this);
		View customView = inflater.inflate(R.layout.new_text_actionbar_bar,
				null);
		controller.setActionbar(customView, actionBar);
		setActionBar();
		initView();
		setListener();
	}

	/**
	 * 设置ViewPager界面滑动的监听
	 * 
	 */
	private void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// Clicking the tab of the new page makes the RadioGroup check it, which calls
				// onCheckedChanged below; that handler then asks the pager for the page it already
				// shows. The size check skips pages that have no tab.
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > position) {
					rg_nav_content.getChildAt(position)
							.performClick();
				}
				// Only tab 0's text colour is changed in this listener: red when page 0 is shown,
				// grey for any other page.
				if (rb_first != null && position != 0) {
					rb_first.setTextColor(getResources().getColor(
							R.color.lable_text_background3));
				}
				// rb_first is set in initNavigationHSV before any page change can happen.
				if (position == 0) {
					rb_first.setTextColor(getResources().getColor(R.color.red));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId serves as both child index and page index, which holds because
						// initNavigationHSV gives each button its position as id.
						if (FalshActivity.this.rg_nav_content
										.getChildAt(checkedId) != null) {
							// TranslateAnimation moves the indicator relative to where it is laid
							// out, and fillAfter keeps it at the end point, so each move must
							// start from currentIndicatorLeft, stored just below.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									FalshActivity.this.rg_nav_content
											.getChildAt(checkedId).getLeft(),
									0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true);
							FalshActivity.this.iv_nav_indicator
									.startAnimation(animation);
							FalshActivity.this.mViewPager
									.setCurrentItem(checkedId);
							currentIndicatorLeft = FalshActivity.this.rg_nav_content
									.getChildAt(checkedId).getLeft();
							// The strip scrolls so the chosen tab sits where tab 2 starts: with
							// tab 2 at x 200 and tab 4 at x 400 it scrolls to 200. For tabs 0 and
							// 1 the target is 0 minus tab 2's left, a negative offset meaning the
							// left end.
							FalshActivity.this.mHsv
									.smoothScrollTo(
											(checkedId > 1 ? FalshActivity.this.rg_nav_content
													.getChildAt(checkedId)
													.getLeft() : 0)
													- FalshActivity.this.rg_nav_content
															.getChildAt(2)
															.getLeft(), 0);
						}
					}
				});
	}

	private void initView() {
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_flash);
		// Fragments must exist before the adapter is built at the end of this method.
		initFragment();
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
				.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
		mInflater = LayoutInflater.from(this);
		// 初始化导航条
		initNavigationHSV();
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),
				fragments));
	}

	private void initNavigationHSV() {
		// Clears earlier buttons so that a second call does not add a second set of tabs.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			// Id equals position, which the check listener relies on to find the child and the
			// page.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setTextSize(16);
			rb.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// Tab 0 starts red as the selected tab and is kept in rb_first for the page listener;
			// the first, last and middle tabs each get their own background style.
			if (i == 0) {
				rb_first = rb;
				rb.setTextColor(getResources().getColor(R.color.red));
				rb.setBackgroundResource(R.drawable.lable_textview_style1);
			} else if (i == tabTitle.length - 1) {
				rb.setBackgroundResource(R.drawable.lable_textview_style2);
			} else {
				rb.setBackgroundResource(R.drawable.lable_textview_style3);
			}
			rg_nav_content.addView(rb);
		}
		// The check listener is attached later in setListener, so this click only checks tab 0;
		// the pager and the indicator are not moved, and they already start at page 0 and x 0.
		rg_nav_content.getChildAt(0).performClick();
	}

	private void setActionBar() {
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		tv_actionbar_content.setText("财经快讯");
		iv_actionbar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Removed from AppManager before finish; onDestroy removes the same instance
				// again.
				AppManager.getInstance().killActivity(FalshActivity.this);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().killActivity(this);
		super.onDestroy();
	}

	private void initFragment() {
		flash_whole = new FlashFragmentWhole();
		flash_thrifty = new FlashFragmentThrifty();
		flash_bank = new FlashFragmentBank();
		flash_officia = new FlashFragmentOfficial();
		flash_market = new FlashFragmentMarket();
		flash_political = new FlashFragmentPolitical();
		fragments = new ArrayList<Fragment>();
		fragments.add(flash_whole);
		fragments.add(flash_thrifty);
		fragments.add(flash_bank);
		fragments.add(flash_officia);
		fragments.add(flash_market);
		fragments.add(flash_political);
	}

	public android.os.Handler handler = new android.os.Handler() {
		@SuppressWarnings("static-access")
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// What 10 shows the logout dialog over this screen, which, unlike
			// ConversationActivity, stays open; other values are ignored.
			case 10:
				// 判断是否为非法登录
				IndexController.loginOutDailgo(FalshActivity.this);
				break;
			}
		}
	};
}
