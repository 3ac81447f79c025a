/*
 * A calendar screen for a chosen date, with ten tabs: a whole view plus one per title in tabTitle.
 * onCreate sets the date in time, today as yyyy-MM-dd by default, and passes it to
 * CalendarController before any fragment exists. It then builds the action bar, tab labels and
 * fragments, and opens the whole tab. Each tab label lazily creates its fragment, turns itself red
 * and swaps the fragment into R.id.calendar_fragment_content. Picking a new date from the
 * action-bar label sets the date again, discards the cached tab fragments and returns to the whole
 * tab.
 */
package com.norrono.investmentmanager.view;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.CalendarController;
import com.norrono.investmentmanager.controller.IndexController;
import com.norrono.investmentmanager.controller.SetActionBarController;
import com.norrono.investmentmanager.util.AppManager;
import com.norrono.investmentmanager.util.WhatDayUtil;
import com.norrono.investmentmanager.view.calendar.CalendarFragmentAud;
import com.norrono.investmentmanager.view.calendar.CalendarFragmentBuck;
import com.norrono.investmentmanager.view.calendar.CalendarFragmentCad;
import com.norrono.investmentmanager.view.calendar.CalendarFragmentChf;
import com.norrono.investmentmanager.view.calendar.CalendarFragmentEuro;
import com.norrono.investmentmanager.view.calendar.CalendarFragmentNzd;
import com.norrono.investmentmanager.view.calendar.CalendarFragmentPound;
import com.norrono.investmentmanager.view.calendar.CalendarFragmentRmb;
import com.norrono.investmentmanager.view.calendar.CalendarFragmentWhole;
import com.norrono.investmentmanager.view.calendar.CalendarFragmentYen;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarActivity extends BaseFragmentActivity{
	private ActionBar actionBar; 
	public static final String ARGUMENTS_NAME = "arg";
	private ImageView iv_actionbar_left ;
	/**
	 * Action-bar label showing the date as MM/dd yy; tapping it opens the date picker.
	 */
	private TextView main_actionbar_regiht ;
	
	/**
	 * Tab labels, in the same order as tabTitle and the fragment fields; the selected one is red,
	 * the rest use lable_text_background3.
	 */
	private TextView tv_calendar_whole,
					 tv_calendar_rmb,
					 tv_calendar_buck,
					 tv_calendar_euro,
					 tv_calendar_yen,
					 tv_calendar_pound,
					 tv_calendar_chf,
					 tv_calendar_aud,
					 tv_calendar_cad,
					 tv_calendar_nzd;
	
	/**
	 * Rebuilt by initFragment with ten entries, the whole fragment followed by nine nulls; the tab
	 * handlers use the individual fields instead.
	 */
	private List<Fragment> fragments;
	/**
	 * Each tab fragment is cached in its field once created; null means the next tap on its label
	 * constructs it with this activity.
	 */
	private CalendarFragmentWhole calendar_whole;
	private CalendarFragmentRmb calendar_rmb;
	private CalendarFragmentBuck calendar_buck;
	private CalendarFragmentEuro calendar_euro;
	private CalendarFragmentYen calendar_yen;
	private CalendarFragmentPound calendar_pound;
	private CalendarFragmentChf calendar_chf;
	private CalendarFragmentAud calendar_aud;
	private CalendarFragmentCad calendar_cad;
	private CalendarFragmentNzd calendar_nzd;
	
	/**
	 * Selected date; it starts empty so onCreate fills in today. The picker stores it as
	 * year-month-day without zero padding.
	 */
	private String time = "";
	
	/**
	 * Ten titles in tab order, starting with the whole view.
	 */
	public static String[] tabTitle = {"全部","人民币","美元","欧元","日元",
		"英镑","瑞郎","澳元","加元","纽元"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		
		// Registered here and removed again in onDestroy.
		AppManager.getInstance().addActivity(this);
		actionBar = getActionBar();
		SetActionBarController setactbar = new SetActionBarController();
		View viewabr = LayoutInflater.from(this).inflate(R.layout.main_actionbar_bar1, null);
		setactbar.setActionbar(viewabr, actionBar);
	
		// time still holds its initial "" here, so each new instance starts on today's date.
		if("".equals(time) || time == null){
			time = WhatDayUtil.getDate("yyyy-MM-dd");
		}
		
		// The controller receives the date before any fragment is created or shown.
		CalendarController.setCalendarDate(this, time);
		
		// Order matters: setActionBar formats time, initView must run before setTextView touches
		// the labels, and initFragment creates calendar_whole before it is shown.
		setActionBar();
		initView();
		initFragment();
		setTextView(tv_calendar_whole);
		replaceFragment(calendar_whole);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView(){
		tv_calendar_whole = (TextView) findViewById(R.id.tv_calendar_whole);
		tv_calendar_rmb = (TextView) findViewById(R.id.tv_calendar_rmb);
		tv_calendar_buck = (TextView) findViewById(R.id.tv_calendar_buck);
		tv_calendar_euro = (TextView) findViewById(R.id.tv_calendar_euro);
		tv_calendar_yen = (TextView) findViewById(R.id.tv_calendar_yen);
		tv_calendar_pound = (TextView)findViewById(R.id.tv_calendar_pound);
		tv_calendar_chf = (TextView) findViewById(R.id.tv_calendar_chf);
		tv_calendar_aud = (TextView) findViewById(R.id.tv_calendar_aud);
		tv_calendar_cad = (TextView) findViewById(R.id.tv_calendar_cad);
		tv_calendar_nzd = (TextView) findViewById(R.id.tv_calendar_nzd);
		
		onClick();
	}
	
	private void onClick(){
		
		tv_calendar_whole.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Every tab handler follows this pattern: create the fragment on first use, then
				// replace only when it is not already in the container, so tapping the current tab
				// does nothing.
				if(calendar_whole == null){
					calendar_whole = new CalendarFragmentWhole(CalendarActivity.this);
				}
				// Identity comparison against the fragment currently in the container.
				if(calendar_whole != getFragment()){
					setTextView(tv_calendar_whole);
					replaceFragment(calendar_whole);
				}
			}
		});
		
		tv_calendar_rmb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(calendar_rmb == null){
					calendar_rmb = new CalendarFragmentRmb(CalendarActivity.this);
				}
				if(calendar_rmb != getFragment()){
					setTextView(tv_calendar_rmb);
					replaceFragment(calendar_rmb);
				}
			}
		});
		
		tv_calendar_buck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(calendar_buck == null){
					calendar_buck = new CalendarFragmentBuck(CalendarActivity.this);
				}
				if(calendar_buck != getFragment()){
					setTextView(tv_calendar_buck);
					replaceFragment(calendar_buck);
				}
			}
		});
		
		tv_calendar_euro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(calendar_euro == null){
					calendar_euro = new CalendarFragmentEuro(CalendarActivity.this);
				}
				if(calendar_euro != getFragment()){
					setTextView(tv_calendar_euro);
					replaceFragment(calendar_euro);
				}
			}
		});
		
		tv_calendar_yen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(calendar_yen == null){
					calendar_yen = new CalendarFragmentYen(CalendarActivity.this);
				}
				if(calendar_yen != getFragment()){
					setTextView(tv_calendar_yen);
					replaceFragment(calendar_yen);
				}
			}
		});
		
		tv_calendar_pound.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(calendar_pound == null){
					calendar_pound = new CalendarFragmentPound(CalendarActivity.this);
				}
				if(calendar_pound != getFragment()){
					setTextView(tv_calendar_pound);
					replaceFragment(calendar_pound);
				}
			}
		});
		
		tv_calendar_chf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(calendar_chf == null){
					calendar_chf = new CalendarFragmentChf(CalendarActivity.this);
				}
				if(calendar_chf != getFragment()){
					setTextView(tv_calendar_chf);
					replaceFragment(calendar_chf);
				}
			}
		});
		
		tv_calendar_aud.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(calendar_aud == null){
					calendar_aud = new CalendarFragmentAud(CalendarActivity.this);
				}
				if(calendar_aud != getFragment()){
					setTextView(tv_calendar_aud);
					replaceFragment(calendar_aud);
				}
			}
		});
		
		tv_calendar_cad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(calendar_cad == null){
					calendar_cad = new CalendarFragmentCad(CalendarActivity.this);
				}
				if(calendar_cad != getFragment()){
					setTextView(tv_calendar_cad);
					replaceFragment(calendar_cad);
				}
			}
		});
		
		tv_calendar_nzd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(calendar_nzd == null){
					calendar_nzd = new CalendarFragmentNzd(CalendarActivity.this);
				}
				if(calendar_nzd != getFragment()){
					setTextView(tv_calendar_nzd);
					replaceFragment(calendar_nzd);
				}
			}
		});
		
	}
	
	
	private Fragment getFragment(){
		// The fragment placed in the container by replaceFragment, or null when none has been
		// added.
		return getSupportFragmentManager().findFragmentById(R.id.calendar_fragment_content);
	}
	
	
	private void setTextView(TextView tv){
		// Resets all ten labels first, then colours the chosen one red; in the reverse order every
		// label would end up grey.
		tv_calendar_whole.setTextColor(getResources().getColor(R.color.lable_text_background3));
		tv_calendar_rmb.setTextColor(getResources().getColor(R.color.lable_text_background3));
		tv_calendar_buck.setTextColor(getResources().getColor(R.color.lable_text_background3));
		tv_calendar_euro.setTextColor(getResources().getColor(R.color.lable_text_background3));
		tv_calendar_yen.setTextColor(getResources().getColor(R.color.lable_text_background3));
		tv_calendar_pound.setTextColor(getResources().getColor(R.color.lable_text_background3));
		tv_calendar_chf.setTextColor(getResources().getColor(R.color.lable_text_background3));
		tv_calendar_aud.setTextColor(getResources().getColor(R.color.lable_text_background3));
		tv_calendar_cad.setTextColor(getResources().getColor(R.color.lable_text_background3));
		tv_calendar_nzd.setTextColor(getResources().getColor(R.color.lable_text_background3));
		tv.setTextColor(getResources().getColor(R.color.red));
	}
	
	/**
	 * 替换容器中显示的Fragment
	 * 
	 * @param fragment
	 */
	private void replaceFragment(Fragment fragment) {
		// 获得Activity对应的Fragment管理器
		FragmentManager fragmentManager = getSupportFragmentManager();

		// 以Activity为主，开始一系列Fragment事务(添加、移除)
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// 事务替换==>放到名为" calendar_fragment_content"的容器里
		transaction.replace(R.id.calendar_fragment_content, fragment);
		 // The transaction is not added to the back stack, so the back key leaves the activity
		 // instead of returning to the previous tab.
		 Log.i("Test", "replaceFragment");
		// 提交事务
		transaction.commit();
		
		
	}	
	
	/**
	 * Counts onDateSet callbacks for the open dialog; reset to 0 each time a dialog is created.
	 */
	int dateSetCount = 0;
	/**
	 * 弹出日期选择框，选择后按所选日期刷新日历
	 */
	
	private void crateDatePickerDialog() {
		// The picker opens on today's date, not on the date currently held in time.
		Calendar calendar = Calendar.getInstance();  
        calendar.setTime(new Date());  
        dateSetCount = 0;
        DatePickerDialog datePickerDialog = new DatePickerDialog(CalendarActivity.this,  
                                new DatePickerDialog.OnDateSetListener() {  
                                   @Override  
                                   public void onDateSet(DatePicker view, int year,  
                                           int monthOfYear, int dayOfMonth) {  
                                	  
                                	      // monthOfYear is zero-based, hence +1. Nothing is
                                	      // zero-padded, so month index 2 and day 5 end in "-3-5",
                                	      // where onCreate's default ends in "-03-05".
                                	      time = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                                	      
	                                	  // The controller is updated on every callback, before
	                                	  // any fragment is rebuilt.
	                                	  CalendarController.setCalendarDate(CalendarActivity.this, time);
	                                	  
	                                	  // Only the first callback of a dialog rebuilds: the back
	                                	  // stack is cleared, cached tabs are discarded and a new
	                                	  // whole fragment is shown, so later taps recreate the
	                                	  // other tabs. Further callbacks from the same dialog
	                                	  // only update time, the controller and the label.
	                                	  if(dateSetCount == 0){
		                                	  clearBackStack();
		                                	  initFragment(); 
		                                	  setTextView(tv_calendar_whole);
		                        			  replaceFragment(calendar_whole);
	                                	  }
	                        			  dateSetCount++;
                                	  
                                	  // Reformats time from yyyy-MM-dd to MM/dd yy for the label,
                                	  // as setActionBar does.
                                	  main_actionbar_regiht.setText(WhatDayUtil.getDateString2("MM/dd yy",WhatDayUtil.getDate2("yyyy-MM-dd", time)));
                                	
                                }  
                                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  
                                       calendar.get(Calendar.DAY_OF_MONTH));  
        datePickerDialog.show();  
        
	}
	
	private void clearBackStack(){
		// Counts the entries of the platform manager from getFragmentManager(), which is separate
		// from the support manager replaceFragment uses. The count is taken once, because
		// popBackStack is asynchronous and does not shrink the count immediately.
		int count = getFragmentManager().getBackStackEntryCount();  
        for (int i = 0; i < count; i++)  
        {  
             getFragmentManager().popBackStack();  
        }  
	}
	private void initFragment() {
		// A fresh whole fragment on every call, so it always differs from the one in the container
		// and replaceFragment swaps it in.
		calendar_whole = new CalendarFragmentWhole(this);
		// The other tabs are dropped so the next tap on each label builds a new instance.
		calendar_rmb = null;
		calendar_buck = null;
		calendar_euro = null;
		calendar_yen = null;
		calendar_pound = null;
		calendar_chf = null;
		calendar_aud = null;
		calendar_cad = null;
		calendar_nzd = null;
		
		fragments = new ArrayList<Fragment>();
		fragments.add(calendar_whole);
		fragments.add(calendar_rmb);
		fragments.add(calendar_buck);
		fragments.add(calendar_euro);
		fragments.add(calendar_yen);
		fragments.add(calendar_pound);
		fragments.add(calendar_chf);
		fragments.add(calendar_aud);
		fragments.add(calendar_cad);
		fragments.add(calendar_nzd);
	}

	
	private void setActionBar() {
		// Looked up after onCreate has passed the inflated action bar layout to
		// SetActionBarController.
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		main_actionbar_regiht = (TextView) findViewById(R.id.main_actionbar_regiht);
		
		
		// Needs time already set; in onCreate it is today's yyyy-MM-dd.
		main_actionbar_regiht.setText(WhatDayUtil.getDateString2("MM/dd yy",WhatDayUtil.getDate2("yyyy-MM-dd", time)));
		
		main_actionbar_regiht.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				crateDatePickerDialog();
			}
		});
		
		// The left icon closes the screen.
		iv_actionbar_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Unregistered from AppManager before the superclass teardown.
		AppManager.getInstance().killActivity(this);
		super.onDestroy();
	}

	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs the activity. Only what 10 is acted on; any other value is ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10: // 退出
				IndexController.loginOutDailgo(CalendarActivity.this);
				break;
			}
		};
	};
}
