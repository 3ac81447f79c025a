/*
 * Shows the pound calendar list for one date: on creation it asks CalendarController for data when
 * online, or parses the cached JSON when offline. Replies arrive on handler, which parses them,
 * saves the raw JSON and a timestamp, and sets a new adapter. Message code 0 is a plain load, sent
 * from creation, resume or updateTime, and code 1 is a pull-to-refresh. The fields calendars, time
 * and flag are shared by the lifecycle callbacks and handler. initView must run before any
 * request, because handler and updateTime use the views it looks up.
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

/**
 * 注释这里是英镑的页面
 */
@SuppressLint("ValidFragment")
public class CalendarFragmentPound extends Fragment {
	private View view;
	private XListView lv_calendar;
	private CalendarAdapter adapter;
	
	private ImageView iv_flash_nodata;
	private FrameLayout fl_fragmen;
	private List<Calendar> calendars;
	private String time = "";
	private String currency = "英镑";
	private ViewPager viewPager;
	private FragmentActivity activity;
	private boolean flag = false;
	

	public CalendarFragmentPound(FragmentActivity activity) {
		this.activity = activity;
	}

	public CalendarFragmentPound() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here too, so a fragment the system rebuilds with the empty constructor has it.
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and reused when the fragment's view is created
		// again; a view with a parent cannot be added to another one, so it is detached first.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_calendar_content, null);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initView();
		// The date is read once here; resume and pull refresh reuse it until updateTime replaces
		// it.
		time = CalendarController.getCalendarDate(activity);
		if (NetworkUtil.isNetworkConnected(activity)) {
			CalendarController.getList(time, currency, handler, 0);
		} else {
			// 无网络时显示缓存数据
			String result = CalendarController.getCalendarJson(activity, "Calendar_Pound_json");
			calendars = JsonUtil.getCalendarList(result);
			adapter = new CalendarAdapter(activity, calendars);
			lv_calendar.setAdapter(adapter);
			fl_fragmen.setVisibility(View.GONE);
			if(null != calendars && calendars.size() > 0){
				iv_flash_nodata.setVisibility(View.GONE);
				lv_calendar.setVisibility(View.VISIBLE);
			}else{
				lv_calendar.setVisibility(View.GONE);
				iv_flash_nodata.setVisibility(View.VISIBLE);
			}
		}

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// flag is false on the first resume, so the load started in onActivityCreated is not sent
		// twice; later resumes reload only when online, the timestamp check passes and a list was
		// loaded.
		if (flag) {
			
			if (NetworkUtil.isNetworkConnected(activity) && Utils.getTimeUnix(activity,"Calendar_pound",10) && calendars != null) {
				CalendarController.getList(time, currency, handler, 0);
				// The loading frame shown here is hidden again by case 0 of handler.
				fl_fragmen.setVisibility(View.VISIBLE);
			}
		}
		super.onResume();
		flag = true;
	}

	// 给日历赋／时间值
	public void updateTime(String time) {
		// Offline the new date is only stored, and the next resume or pull refresh uses it.
		this.time = time;
		if (NetworkUtil.isNetworkConnected(activity)) {
			fl_fragmen.setVisibility(View.VISIBLE);
			iv_flash_nodata.setVisibility(View.GONE);
			CalendarController.getList(time, currency, handler, 0);
		}

	}

	private void initView() {
		iv_flash_nodata = (ImageView) getView().findViewById(R.id.iv_flash_nodata);
		fl_fragmen = (FrameLayout) getView().findViewById(R.id.fl_fragmen);
		lv_calendar = (XListView) getView().findViewById(R.id.lv_calendar);

		lv_calendar.setPullRefreshEnable(true);
		lv_calendar.setPullLoadEnable(false);
		lv_calendar.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (NetworkUtil.isNetworkConnected(activity)) {
					CalendarController.getList(time, currency, handler, 1);
					// Pulling stays disabled while the request runs; case 1 turns it back on and
					// stops the animation.
					lv_calendar.setPullRefreshEnable(false);
				} else {
					Utils.initToast(activity, "请检查您的网络连接！");
					// No reply will come, so the refresh animation is stopped here.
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String result0 = msg.obj.toString();
				calendars = JsonUtil.getCalendarList(result0);
				// A null list means the reply did not parse; JSON and timestamp are saved only for
				// a parsed reply, so the offline path keeps the last good data.
				if (calendars != null) {
					Log.i("Test", "activity--->"+activity);
					CalendarController.setCalendarJson(activity, "Calendar_Pound_json", result0);
					adapter = new CalendarAdapter(activity, calendars);
					lv_calendar.setAdapter(adapter);
					flag = true;
					Utils.setTimeUnix(activity,"Calendar_pound");
					if(calendars.size()>0){
						iv_flash_nodata.setVisibility(View.GONE);
						lv_calendar.setVisibility(View.VISIBLE);
					}else{
						lv_calendar.setVisibility(View.GONE);
						iv_flash_nodata.setVisibility(View.VISIBLE);
					}
				} else {
					if(null == calendars){
						Utils.initToast(activity, "请求失败！");
					}
					iv_flash_nodata.setVisibility(View.VISIBLE);
				}
				// The loading frame is hidden whether the reply parsed or not.
				fl_fragmen.setVisibility(View.GONE);
				break;
			case 1:
				String result1 = msg.obj.toString();
				calendars = JsonUtil.getCalendarList(result1);
				// Only a non-empty list is saved and shown; otherwise the current adapter keeps
				// the list it was given earlier.
				if (null != calendars && calendars.size() > 0) {
						CalendarController.setCalendarJson(activity, "Calendar_Pound_json", result1);
						adapter = new CalendarAdapter(activity, calendars);
						lv_calendar.setAdapter(adapter);
						Utils.setTimeUnix(activity,"Calendar_pound");
						Utils.initToast(activity, "数据更新成功！");
						if(calendars.size()>0){
							iv_flash_nodata.setVisibility(View.GONE);
							lv_calendar.setVisibility(View.VISIBLE);
							
						}else{
							iv_flash_nodata.setVisibility(View.VISIBLE);
							lv_calendar.setVisibility(View.GONE);
							
						}
				} else {
					if(null == calendars){
						Utils.initToast(activity, "请求失败！");
					}
				}
				// Runs for every outcome, so pull refresh works again after a failed request.
				lv_calendar.setPullRefreshEnable(true);
				lv_calendar.stopRefresh();
				break;
			default:
				break;
			}
		};
	};
	int index = 0;
}
