/*
 * Same flow as the whole-list calendar page, but every request carries the fixed currency string
 * set in currency. Loads go through CalendarController.getList with this handler: code 0 for the
 * first load, resume and updateTime, and code 1 for pull refresh. A good parse rebuilds the
 * adapter, saves the JSON under Calendar_Yen_json and stamps Calendar_yen. When offline at start,
 * the list is read back from that saved JSON without a toast. Visibility of the loading frame, the
 * no-data image and the list follows whether the parsed list holds items.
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
public class CalendarFragmentYen extends Fragment {
	private FragmentActivity activity;

	private View view;
	private XListView lv_calendar;
	private CalendarAdapter adapter;
	private List<Calendar> calendars;
	private String time = "";
	private FrameLayout fl_fragmen;
	private ViewPager viewPager;
	/**
	 * Fixed currency filter string passed to every getList call from this fragment.
	 */
	private String currency = "日元";

	private ImageView iv_flash_nodata;

	/**
	 * False through the first onResume, because onActivityCreated has just requested data; set
	 * afterwards so later resumes may refresh.
	 */
	private boolean flag = false;
	int index = 0;

	public CalendarFragmentYen(FragmentActivity activity) {
		this.activity = activity;
	}

	public CalendarFragmentYen() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here too, so a fragment the system rebuilds with the empty constructor has it.
		this.activity = (FragmentActivity) activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the inflated view keeps the list and adapter when the fragment's view is created
		// again.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_calendar_content, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView needs getView(), which is only available after onCreateView, so it runs first
		// here.
		initView();
		time = CalendarController.getCalendarDate(activity);
		if (NetworkUtil.isNetworkConnected(activity)) {
			CalendarController.getList(time, currency, handler, 0);
		} else {
			// Offline path: the list shows the last JSON that the handler saved under this key.
			String result = CalendarController.getCalendarJson(activity,
					"Calendar_Yen_json");
			calendars = JsonUtil.getCalendarList(result);
			adapter = new CalendarAdapter(activity, calendars);
			lv_calendar.setAdapter(adapter);
			fl_fragmen.setVisibility(View.GONE);
			if (calendars != null && calendars.size() > 0) {
				iv_flash_nodata.setVisibility(View.GONE);
				lv_calendar.setVisibility(View.VISIBLE);
			}else{
				iv_flash_nodata.setVisibility(View.VISIBLE);
				lv_calendar.setVisibility(View.GONE);
			}
		}

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		if (flag) {
			if (NetworkUtil.isNetworkConnected(activity)) {
				// A refresh on resume also needs Utils.getTimeUnix to return true for the
				// Calendar_yen stamp written after each good load, and an earlier load that
				// produced a list.
				if (Utils.getTimeUnix(activity, "Calendar_yen", 10)) {
					if (calendars != null) {
						CalendarController.getList(time, currency, handler, 0);
						fl_fragmen.setVisibility(View.VISIBLE);
					}
				}
			}

		}
		super.onResume();
		flag = true;
	}

	/**
	 * 按给定日期重新请求数据。
	 * 
	 * @param time
	 *            : 要请求的日期
	 */
	public void updateTime(String time) {
		// Kept even without a connection, so later resume and pull-refresh requests use this date.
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
		// Only pull-down refresh is active; load-more is off, so onLoadMore is left empty.
		lv_calendar.setPullLoadEnable(false);
		lv_calendar.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				if (NetworkUtil.isNetworkConnected(activity)) {
					CalendarController.getList(time, currency, handler, 1);
					// Blocks further pulls until handler case 1 re-enables pull refresh after the
					// reply.
					lv_calendar.setPullRefreshEnable(false);
				} else {
					Utils.initToast(activity, "请检查您的网络连接！");
					// No request is sent, so the header is stopped here rather than in case 1.
					lv_calendar.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {
			}
		});
		iv_flash_nodata.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Bound to the looper of the constructing thread; views change inside handleMessage, so that
	 * must be the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// msg.obj is dereferenced at once, so a message without a payload would throw
				// here.
				String result0 = msg.obj.toString();
				calendars = JsonUtil.getCalendarList(result0);
				// Any non-null list is cached and stamped, including an empty one; a null parse
				// only shows the failure toast.
				if (calendars != null) {
					Log.i("Test", "activity--->" + activity);
					CalendarController.setCalendarJson(activity,
							"Calendar_Yen_json", result0);
					adapter = new CalendarAdapter(activity, calendars);
					lv_calendar.setAdapter(adapter);
					Utils.setTimeUnix(activity, "Calendar_yen");
				} else {
					if (calendars == null) {
						Utils.initToast(activity, "请求失败！");
					}
				}
				// Here a null parse also hides the list, because one visibility check follows both
				// branches.
				if (calendars != null && calendars.size() > 0) {
					iv_flash_nodata.setVisibility(View.GONE);
					lv_calendar.setVisibility(View.VISIBLE);
				}else{
					iv_flash_nodata.setVisibility(View.VISIBLE);
					lv_calendar.setVisibility(View.GONE);
				}
				fl_fragmen.setVisibility(View.GONE);
				break;
			case 1:
				String result1 = msg.obj.toString();
				calendars = JsonUtil.getCalendarList(result1);
				// An empty reply on refresh keeps the earlier cache and stamp and shows no toast,
				// then falls through to the no-data image below.
				if (calendars != null && calendars.size() > 0) {
					CalendarController.setCalendarJson(activity,
							"Calendar_Yen_json", result1);
					adapter = new CalendarAdapter(activity, calendars);
					lv_calendar.setAdapter(adapter);
					Utils.setTimeUnix(activity, "Calendar_yen");
					Utils.initToast(activity, "数据更新成功！");
				} else {
					if (calendars == null) {
						Utils.initToast(activity, "请求失败！");
					}
				}
				if (calendars != null && calendars.size() > 0) {
					iv_flash_nodata.setVisibility(View.GONE);
					lv_calendar.setVisibility(View.VISIBLE);
				}else{
					lv_calendar.setVisibility(View.GONE);
					iv_flash_nodata.setVisibility(View.VISIBLE);
				}
				// Always runs, undoing the disable from onRefresh whatever the result.
				lv_calendar.setPullRefreshEnable(true);
				lv_calendar.stopRefresh();
				break;
			default:
				break;
			}

		}
	};
}
