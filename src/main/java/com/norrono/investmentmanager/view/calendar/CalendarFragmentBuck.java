/*
 * Shows Calendar entries for a chosen date and a fixed currency (the US dollar value in
 * `currency`) in a pull-to-refresh XListView, swapping in a no-data image when the list is empty.
 * Requests go through CalendarController.getList with this fragment's Handler as the callback;
 * `what`=0 marks a load started at startup, on resume or by updateTime, and `what`=1 marks a
 * pull-refresh. Good responses are cached as raw JSON under "Calendar_Buck_json" and timestamped
 * under "Calendar_buck". Without a network connection at startup, the cached JSON is shown
 * instead.
 */
package com.norrono.investmentmanager.view.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.adapter.CalendarAdapter;
import com.norrono.investmentmanager.controller.CalendarController;
import com.norrono.investmentmanager.entitiy.Calendar;
import com.norrono.investmentmanager.util.JsonUtil;
import com.norrono.investmentmanager.util.NetworkUtil;
import com.norrono.investmentmanager.util.Utils;
import com.norrono.investmentmanager.view.customview.xlistview.XListView;

import java.util.List;

@SuppressLint("ValidFragment")
public class CalendarFragmentBuck extends Fragment {

	private View view;

	private ViewPager viewPager;

	/**
	 * Set from CalendarController.getCalendarDate when the activity is created, or by updateTime.
	 * It is shared by every later request, including resume and pull-refresh.
	 */
	private String time = "";

	/**
	 * Sent unchanged with every getList call. The Aud fragment differs only in this value and in
	 * its cache and timestamp keys.
	 */
	private String currency = "美元";

	private XListView lv_calendar;

	private ImageView iv_flash_nodata;
	
	private FrameLayout fl_fragmen;

	private CalendarAdapter adapter;

	/**
	 * Holds the last parse result, or null after a failed parse. A null value also stops onResume
	 * from refetching.
	 */
	private List<Calendar> calendars;

	private FragmentActivity activity;

	/**
	 * The activity is passed in rather than taken from getActivity(); the lint check on this
	 * constructor is suppressed for that.
	 */
	public CalendarFragmentBuck(FragmentActivity activity) {
		this.activity = activity;
	}

	public CalendarFragmentBuck() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here too, so a fragment the system rebuilds with the empty constructor has it.
		this.activity = (FragmentActivity) activity;
	}

	/**
	 * Keeps the first onResume from refetching right after onActivityCreated's own request. Every
	 * onResume ends by setting it true.
	 */
	private boolean flag=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
	
		
		// Reusing the inflated tree keeps the same widgets when the fragment's view is recreated.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_calendar_content, null);

		}
		// A View can have only one parent, so a reused tree must leave its previous container
		// before it is returned, or attaching it again throws IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// This must come after onCreateView, since initView looks the widgets up through
		// getView().
		initView();

		time = CalendarController.getCalendarDate(activity);
		
		// When online, handler case 0 receives the result. When offline, the cached JSON is
		// parsed; a null or empty result shows the no-data image instead of the list.
		if (NetworkUtil.isNetworkConnected(activity)) {
			CalendarController.getList(time, currency, handler, 0);

		} else {
			String result=CalendarController.getCalendarJson(activity, "Calendar_Buck_json");
			calendars = JsonUtil.getCalendarList(result);
			adapter = new CalendarAdapter(activity, calendars);
			lv_calendar.setAdapter(adapter);
			fl_fragmen.setVisibility(View.GONE);
			if (calendars != null && calendars.size() > 0) {
				iv_flash_nodata.setVisibility(View.GONE);
				lv_calendar.setVisibility(View.VISIBLE);
			}else {
				iv_flash_nodata.setVisibility(View.VISIBLE);
				lv_calendar.setVisibility(View.GONE);
			}
		}

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// After the first resume, the list is reloaded only when there is a connection, when
		// Utils.getTimeUnix(activity, "Calendar_buck", 10) returns true, and when some list was
		// loaded earlier. fl_fragmen is shown until case 0 hides it.
		if (flag) {
			if (NetworkUtil.isNetworkConnected(activity) && Utils.getTimeUnix(activity, "Calendar_buck",10) && calendars!=null) {
				CalendarController.getList(time, currency, handler, 0);
				fl_fragmen.setVisibility(View.VISIBLE);
			}
		}
		super.onResume();
		flag=true;
	}

	/**
	 * The date is kept even without a connection, so later resumes and refreshes use it. The
	 * widgets come from initView, so call this only after onActivityCreated has run.
	 */
	public void updateTime(String time) {
		this.time = time;
		if (NetworkUtil.isNetworkConnected(activity)) {
			iv_flash_nodata.setVisibility(View.GONE);
			fl_fragmen.setVisibility(View.VISIBLE);
			CalendarController.getList(time, currency, handler, 0);
		}

	}

	private void initView() {
		iv_flash_nodata= (ImageView) getView().findViewById(R.id.iv_flash_nodata);
		fl_fragmen = (FrameLayout) getView().findViewById(R.id.fl_fragmen);
		lv_calendar = (XListView) getView().findViewById(R.id.lv_calendar);
		// A pull sends what=1 and disables further pulls until case 1 re-enables them, which keeps
		// one refresh at a time. With no connection, it shows a toast and stopRefresh ends the
		// pull at once.
		lv_calendar.setPullRefreshEnable(true);
		lv_calendar.setPullLoadEnable(false);
		lv_calendar.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (NetworkUtil.isNetworkConnected(activity)) {
					CalendarController.getList(time, currency, handler, 1);
					lv_calendar.setPullRefreshEnable(false);
				} else {
					Utils.initToast(activity, "请检查您的网络连接！");
					lv_calendar.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {

			}
		});

		iv_flash_nodata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


			}
		});

	}

	int index = 0;

	/**
	 * Built without a Looper, so it is tied to the thread that constructs the fragment, where
	 * handleMessage may update the widgets. msg.obj's toString() is the raw JSON.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// An empty but non-null list still counts as success here: it is cached, given a new
			// adapter and timestamped. A null list only brings a failure toast and the no-data
			// image.
			case 0:
					String resultUSD = msg.obj.toString();
					calendars = JsonUtil.getCalendarList(resultUSD);
					if(calendars!=null){
						Log.i("Test", "activity--->"+activity);
						CalendarController.setCalendarJson(activity, "Calendar_Buck_json",resultUSD);
						adapter = new CalendarAdapter(activity, calendars);
						lv_calendar.setAdapter(adapter);
						flag=true;
						Utils.setTimeUnix(activity, "Calendar_buck");
					}else if(calendars==null){
						Utils.initToast(activity, "请求失败！");
					}
					if (calendars!= null && calendars.size() > 0) {
						iv_flash_nodata.setVisibility(View.GONE);
						lv_calendar.setVisibility(View.VISIBLE);
					}else {
						iv_flash_nodata.setVisibility(View.VISIBLE);
						lv_calendar.setVisibility(View.GONE);
					}
				fl_fragmen.setVisibility(View.GONE);
				break;
			// A refresh counts as success only with entries. An empty result keeps the old cache
			// and timestamp, yet the no-data image replaces the list, because `calendars` now
			// holds the empty result.
			case 1:
					String resultUSD1 = msg.obj.toString();
					calendars = JsonUtil.getCalendarList(resultUSD1);
					if(calendars!=null && calendars.size()>0){
						CalendarController.setCalendarJson(activity, "Calendar_Buck_json",resultUSD1);
						adapter = new CalendarAdapter(activity, calendars);
						lv_calendar.setAdapter(adapter);
						Utils.setTimeUnix(activity, "Calendar_buck");
						Utils.initToast(activity, "数据更新成功！");
					}else if(calendars==null){
						Utils.initToast(activity, "请求失败！");
						
					}
					if (calendars!= null && calendars.size() > 0) {
						iv_flash_nodata.setVisibility(View.GONE);
						lv_calendar.setVisibility(View.VISIBLE);
					}else {
						iv_flash_nodata.setVisibility(View.VISIBLE);
						lv_calendar.setVisibility(View.GONE);
					}
				// Pull-refresh is re-enabled and the pull animation stopped on every path, so a
				// failed refresh leaves the list usable.
				lv_calendar.setPullRefreshEnable(true);
				lv_calendar.stopRefresh();
				break;
			default:
				break;
			}

		}
	};

}
