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

import java.util.ArrayList;
import java.util.List;

/**
 * 注意这里是人民币的界面
 */
@SuppressLint("ValidFragment")
public class CalendarFragmentRmb extends Fragment {

	private View view;
	private XListView lv_calendar;
	private CalendarAdapter adapter;

	private ImageView iv_flash_nodata;
	private FrameLayout fl_fragmen;
	private List<Calendar> calendars;
	// The first currency's list from the latest case 0 or 1; cases 2 and 3 add the second list to
	// a copy of it, so replies of overlapping loads never add to the same list twice.
	private List<Calendar> firstCalendars;
	private String time = "";
	private String currency = "人民币";
	private String otherCurrency = "台币";
	private ViewPager viewPager;
	private boolean flag = false;
	private FragmentActivity activity;

	public CalendarFragmentRmb(FragmentActivity activity) {
		this.activity = activity;
	}

	public CalendarFragmentRmb() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here too, so a fragment the system rebuilds with the empty constructor has it.
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused; detaching it from any old parent lets the pager
		// attach it again.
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
		time = CalendarController.getCalendarDate(activity);
		if (NetworkUtil.isNetworkConnected(activity)) {
			CalendarController.getList(time, currency, handler, 0);
		} else {
			// 无网络时显示缓存数据
			String result = CalendarController.getCalendarJson(activity, "Calendar_Rmb_json");
			calendars = JsonUtil.getCalendarList(result);
			// The second currency's cache follows, as it does online.
			List<Calendar> calendars2 = JsonUtil.getCalendarList(CalendarController.getCalendarJson(activity, "Calendar_Rmb2_json"));
			if (calendars != null && calendars2 != null) {
				calendars.addAll(calendars2);
			}
			adapter = new CalendarAdapter(activity, calendars);
			lv_calendar.setAdapter(adapter);
			fl_fragmen.setVisibility(View.GONE);
			if (null != calendars && calendars.size() > 0) {
				iv_flash_nodata.setVisibility(View.GONE);
				lv_calendar.setVisibility(View.VISIBLE);
			} else {
				iv_flash_nodata.setVisibility(View.VISIBLE);
				lv_calendar.setVisibility(View.GONE);
			}
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		if (flag) {
			// Resume refetches only after the first resume, online, after a load produced a list,
			// and when the "Calendar_rmb" timestamp check with argument 10 passes.
			if (NetworkUtil.isNetworkConnected(activity) && Utils.getTimeUnix(activity, "Calendar_rmb", 10) && calendars != null) {
				CalendarController.getList(time, currency, handler, 0);
				fl_fragmen.setVisibility(View.VISIBLE);
			}

		}
		super.onResume();
		// Set after the check so the first resume leaves loading to onActivityCreated.
		flag = true;
	}

	// 给日历赋值／时间
	public void updateTime(String time) {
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
					// What 1 starts the refresh chain 1 then 3; pulling stays disabled until case
					// 3 finishes.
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This page shows two currencies: case 0 stores the first list, and case 2 adds the
			// second to a copy of it and builds the adapter. Nothing is shown, and fl_fragmen stays
			// visible, until case 2 arrives or the first list fails to parse.
			case 0:
				String result0 = msg.obj.toString();
				calendars = JsonUtil.getCalendarList(result0);
				firstCalendars = calendars;
				if (calendars != null) {
					Log.i("Test", "activity--->" + activity);
					CalendarController.setCalendarJson(activity, "Calendar_Rmb_json", result0);
					// 再请求台币数据，结果在 case 2 中合并
					CalendarController.getList(time, otherCurrency, handler, 2);
					Utils.setTimeUnix(activity, "Calendar_rmb");

				} else {
					// On a failed first parse no second request is sent, so case 2 never runs; the
					// loading frame is hidden here and the no-data image shown.
					if (null == calendars) {
						Utils.initToast(activity, "请求失败！");
					}
					iv_flash_nodata.setVisibility(View.VISIBLE);
					lv_calendar.setVisibility(View.GONE);
					fl_fragmen.setVisibility(View.GONE);
				}
				break;
			case 1:
				String result1 = msg.obj.toString();
				calendars = JsonUtil.getCalendarList(result1);
				firstCalendars = calendars;
				// 再请求台币数据，结果在 case 3 中合并
				CalendarController.getList(time, otherCurrency, handler, 3);
				if (calendars != null && calendars.size() > 0) {
					CalendarController.setCalendarJson(activity, "Calendar_Rmb_json", result1);
					Utils.setTimeUnix(activity, "Calendar_rmb");
				}
				break;
			case 2:
				String result2 = msg.obj.toString();
				List<Calendar> calendars2 = JsonUtil.getCalendarList(result2);
				if (calendars2 != null) {
					CalendarController.setCalendarJson(activity, "Calendar_Rmb2_json", result2);
					Utils.setTimeUnix(activity, "Calendar_rmb");
					// A failed refresh parse in between leaves no first list, so the second list
					// stands alone; otherwise it follows a copy of the first.
					if (firstCalendars == null) {
						calendars = calendars2;
					} else {
						calendars = new ArrayList<Calendar>(firstCalendars);
						calendars.addAll(calendars2);
					}
					adapter = new CalendarAdapter(activity, calendars);
					lv_calendar.setAdapter(adapter);
				} else {
					adapter = new CalendarAdapter(activity, calendars);
					lv_calendar.setAdapter(adapter);
				}
				// With calendars2 null the adapter still gets just the first list; empty totals
				// show the no-data image.
				if (calendars != null && calendars.size() > 0) {
					iv_flash_nodata.setVisibility(View.GONE);
					lv_calendar.setVisibility(View.VISIBLE);
				} else {
					iv_flash_nodata.setVisibility(View.VISIBLE);
					lv_calendar.setVisibility(View.GONE);
				}
				fl_fragmen.setVisibility(View.GONE);

				break;
			case 3:
				String result3 = msg.obj.toString();
				List<Calendar> calendars3 = JsonUtil.getCalendarList(result3);

				if (calendars3 != null && calendars3.size() > 0) {
					CalendarController.setCalendarJson(activity, "Calendar_Rmb2_json", result3);
					Utils.setTimeUnix(activity, "Calendar_rmb");
					// A failed first refresh parse leaves no first list, so the second list
					// stands alone; otherwise it follows a copy of the first.
					if (firstCalendars == null) {
						calendars = calendars3;
					} else {
						calendars = new ArrayList<Calendar>(firstCalendars);
						calendars.addAll(calendars3);
					}
					adapter = new CalendarAdapter(activity, calendars);
					lv_calendar.setAdapter(adapter);
					Utils.initToast(activity, "数据更新成功！");
				} else {
					adapter = new CalendarAdapter(activity, calendars);
					lv_calendar.setAdapter(adapter);
					// Without a usable second list the update succeeded only if the first list
					// loaded; a failed parse is told, an empty reply is not.
					if (calendars != null && calendars.size() > 0) {
						Utils.initToast(activity, "数据更新成功！");
					} else if (calendars == null) {
						Utils.initToast(activity, "请求失败！");
					}
				}
				if (calendars != null && calendars.size() > 0) {
					iv_flash_nodata.setVisibility(View.GONE);
					lv_calendar.setVisibility(View.VISIBLE);
				} else {
					iv_flash_nodata.setVisibility(View.VISIBLE);
					lv_calendar.setVisibility(View.GONE);
				}
				// Runs on every case 3 result so the pull gesture and refresh indicator are always
				// reset.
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
