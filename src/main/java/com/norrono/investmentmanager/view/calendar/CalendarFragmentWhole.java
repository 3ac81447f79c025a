/*
 * Shows one day's calendar entries in a pull-to-refresh list. The date comes from
 * CalendarController.getCalendarDate and is sent with the currency field to
 * CalendarController.getList, which is handed the handler below. Handler case 0 serves plain loads
 * (first load, resume, updateTime) and case 1 serves pull refresh. A good parse replaces calendars
 * and the adapter, saves the raw JSON under Calendar_Whole_json and stamps Calendar_whole with
 * Utils.setTimeUnix. When offline at start, the list is rebuilt from that saved JSON. The loading
 * frame, the no-data image and the list switch visibility depending on whether the parsed list has
 * items.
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
 * Built from a constructor that takes the host activity; the lint check that flags it is
 * silenced here. The system re-creates this fragment with the empty constructor.
 */
@SuppressLint("ValidFragment")
public class CalendarFragmentWhole extends Fragment {
	private FragmentActivity activity;
	private View view;
	private XListView lv_calendar;
	private CalendarAdapter adapter;
	/**
	 * Last parsed list, or null when parsing failed; onResume only refreshes once this is
	 * non-null.
	 */
	private List<Calendar> calendars;
	private ViewPager viewPager;
	/**
	 * Date sent with every request; set in onActivityCreated and replaced by updateTime, so resume
	 * and pull refresh reuse the latest date.
	 */
	private String time = "";
	private FrameLayout fl_fragmen;
	private String currency = "";
	private ImageView iv_flash_nodata;
	
	/**
	 * Stays false through the first onResume, which follows onActivityCreated's own load, so that
	 * resume does not send a second request; later resumes may refresh.
	 */
	private boolean flag = false;

	public CalendarFragmentWhole(FragmentActivity activity) {
		this.activity = activity;
	}

	public CalendarFragmentWhole() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here too, so a fragment the system rebuilds with the empty constructor has it.
		this.activity = (FragmentActivity) activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and kept, so a later onCreateView returns the same list
		// and adapter instead of a fresh empty layout.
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
		// initView reads views through getView(), which only returns them after onCreateView has
		// run, so it must be called here and not earlier.
		initView();
		time = CalendarController.getCalendarDate(activity);
		if (NetworkUtil.isNetworkConnected(activity)) {
			CalendarController.getList(time, currency, handler, 0);
		} else {
			Utils.initToast(activity, "请检查您的网络连接！");
			// Offline, the list is rebuilt from the JSON that the handler last saved under this
			// key, so it shows the last good load.
			String result = CalendarController.getCalendarJson(activity,
					"Calendar_Whole_json");
			calendars = JsonUtil.getCalendarList(result);
			adapter = new CalendarAdapter(activity, calendars);
			lv_calendar.setAdapter(adapter);
			fl_fragmen.setVisibility(View.GONE);
			
			// A null parse and an empty list are handled the same way: the no-data image is shown
			// and the list is hidden.
			if (calendars != null && calendars.size() > 0) {
				iv_flash_nodata.setVisibility(View.GONE);
				lv_calendar.setVisibility(View.VISIBLE);
			} else {
				iv_flash_nodata.setVisibility(View.VISIBLE);
				lv_calendar.setVisibility(View.GONE);
			}
		}
		super.onActivityCreated(savedInstanceState);
	}

	public void onResume() {
		// Refreshes only on later resumes, and only when online, when Utils.getTimeUnix returns
		// true for the Calendar_whole stamp, and when an earlier load produced a list.
		if (flag) {
			if (NetworkUtil.isNetworkConnected(activity)) {
				if (Utils.getTimeUnix(activity, "Calendar_whole", 10)) {	
					if (calendars != null) {
						if (calendars != null) {
							CalendarController.getList(time, currency, handler, 0);
							fl_fragmen.setVisibility(View.VISIBLE);
						}
					}
				} 
			}

		}
		super.onResume();
		flag = true;
	};

	/**
	 * 按给定日期重新请求数据。
	 * 
	 * @param time
	 *            : 要请求的日期
	 */
	public void updateTime(String time) {
		// The date is stored even when offline, so the next resume or pull refresh asks for it;
		// the request and the loading frame need a connection.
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
			public void onRefresh() {
				if (NetworkUtil.isNetworkConnected(activity)) {
					CalendarController.getList(time, currency, handler, 1);
					// Pull refresh is turned off while this request is in flight so a second pull
					// cannot start another one; handler case 1 turns it back on.
					lv_calendar.setPullRefreshEnable(false);
				} else {
					Utils.initToast(activity, "请检查您的网络连接！");
					// With no request there is no case 1 message to stop the header, so it is
					// stopped here.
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
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, and
	 * handleMessage touches views, so the fragment must be built on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// msg.obj must be non-null, because toString is called on it before any check.
				String result0 = msg.obj.toString();
				calendars = JsonUtil.getCalendarList(result0);
				// Any non-null list, even an empty one, is cached and stamped. For example, a
				// reply that parses to zero items saves its JSON, sets the stamp, shows the
				// no-data image and hides the list.
				if (calendars != null) {
					Log.i("Test", "activity--->" + activity);
					adapter = new CalendarAdapter(activity, calendars);
					lv_calendar.setAdapter(adapter);
					Utils.setTimeUnix(activity, "Calendar_whole");
					CalendarController.setCalendarJson(activity,
							"Calendar_Whole_json", result0);
					if (calendars.size() > 0) {
						iv_flash_nodata.setVisibility(View.GONE);
						lv_calendar.setVisibility(View.VISIBLE);
					}else{
						iv_flash_nodata.setVisibility(View.VISIBLE);
						lv_calendar.setVisibility(View.GONE);
					}
				} else {
					// On a null parse only the toast and the no-data image change; the list keeps
					// its old adapter and visibility.
					if (calendars == null) {
						Utils.initToast(activity, "请求失败！");
					}
					iv_flash_nodata.setVisibility(View.VISIBLE);
				}
				fl_fragmen.setVisibility(View.GONE);
				break;
			case 1:
				String result1 = msg.obj.toString();
				calendars = JsonUtil.getCalendarList(result1);
				// Unlike case 0, an empty reply is not cached or stamped here and shows no toast,
				// so the saved JSON and stamp from the last good load stay.
				if (calendars != null && calendars.size() > 0) {
					CalendarController.setCalendarJson(activity,
							"Calendar_Whole_json", result1);
					adapter = new CalendarAdapter(activity, calendars);
					lv_calendar.setAdapter(adapter);
					Utils.initToast(activity, "数据更新成功！");
					Utils.setTimeUnix(activity, "Calendar_whole");
				} else {
					if (calendars == null) {
						Utils.initToast(activity, "请求失败！");
					}
				}
				if (calendars != null && calendars.size() > 0) {
					iv_flash_nodata.setVisibility(View.GONE);
					lv_calendar.setVisibility(View.VISIBLE);
				}else{
					iv_flash_nodata.setVisibility(View.VISIBLE);
					lv_calendar.setVisibility(View.GONE);
				}
				lv_calendar.setPullRefreshEnable(true);
				lv_calendar.stopRefresh();
				break;
			default:
				break;
			}

		}
	};
}
