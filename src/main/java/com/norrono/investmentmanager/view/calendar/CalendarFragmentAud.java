/*
 * Loads a list of Calendar entries for one date and a fixed currency (the Australian dollar value
 * in `currency`), and shows it in a pull-to-refresh XListView, with an image in its place when
 * there is nothing to show. Every request goes through CalendarController.getList with this
 * fragment's Handler; the result arrives as a Message whose `what` says how it was started. A
 * successful result is stored as raw JSON under "Calendar_Aud_json" along with a timestamp under
 * "Calendar_aud". When there is no network connection at startup, the stored JSON is used instead.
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
public class CalendarFragmentAud extends Fragment {

	private View view;

	private ViewPager viewPager;

	private CalendarAdapter adapter;

	/**
	 * Date sent with every request. It is read from CalendarController.getCalendarDate in
	 * onActivityCreated and replaced by updateTime; resume and pull-refresh requests reuse the
	 * current value.
	 */
	private String time="";

	private String currency = "澳元";

	/**
	 * Latest parsed list, or null when the last parse failed. onResume only refetches when this is
	 * non-null.
	 */
	private List<Calendar> calendars;

	private FragmentActivity activity;

	/**
	 * The activity is passed in rather than taken from getActivity(); the lint check on this
	 * constructor is suppressed for that.
	 */
	public CalendarFragmentAud(FragmentActivity activity) {
		this.activity = activity;
	}

	public CalendarFragmentAud() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here too, so a fragment the system rebuilds with the empty constructor has it.
		this.activity = (FragmentActivity) activity;
	}

	private XListView lv_calendar;

	private ImageView iv_flash_nodata;

	private FrameLayout fl_fragmen;

	/**
	 * Stays false through the first onResume, so that resume does not repeat the request
	 * onActivityCreated has just sent. It is set true at the end of every onResume.
	 */
	private boolean flag=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated tree is kept in `view` and reused when onCreateView runs again.
		if (view == null) {

			view = inflater.inflate(R.layout.activity_calendar_content, null);

		}
		// A View can have only one parent. A reused view still attached to its old container must
		// be detached, or adding it to the new one throws IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}


		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// initView uses getView(), which is only set once onCreateView has returned.
		initView();

		time = CalendarController.getCalendarDate(activity);

		// When online, a what=0 request is sent and handled by handler case 0. When offline, the
		// cached JSON drives the list, and an empty or unparsable cache shows the no-data image.
		if (NetworkUtil.isNetworkConnected(activity)) {
			CalendarController.getList( time, currency, handler, 0);
		} else {
			String result=CalendarController.getCalendarJson(activity, "Calendar_Aud_json");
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
		// A resume after the first one refetches only when online, when
		// Utils.getTimeUnix(activity, "Calendar_aud", 10) returns true, and when a list was loaded
		// before. fl_fragmen stays visible until case 0 hides it.
		if (flag) {
			if (NetworkUtil.isNetworkConnected(activity)
					&& Utils.getTimeUnix(activity, "Calendar_aud",10) && calendars!=null) {
				CalendarController.getList(time, currency, handler, 0);
				fl_fragmen.setVisibility(View.VISIBLE);

			}
		}
		super.onResume();
		flag=true;
	}

	/**
	 * The new date is stored even when offline, so a later resume or pull-refresh uses it. The
	 * views come from initView, so call this only after onActivityCreated.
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
		// onRefresh sends what=1 and turns pull-refresh off until handler case 1 turns it back on,
		// so a second pull cannot start meanwhile. When offline, it shows a toast, and stopRefresh
		// ends the pull at once.
		lv_calendar.setPullRefreshEnable(true);
		lv_calendar.setPullLoadEnable(false);
		lv_calendar.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (NetworkUtil.isNetworkConnected(activity)) {
					CalendarController.getList( time, currency, handler, 1);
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
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * the fragment and runs handleMessage there. msg.obj's string form is the raw JSON response.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Any non-null list, even an empty one, is cached, shown and timestamped. A null list
			// only shows a toast; the old adapter stays set, but the list is hidden behind the
			// no-data image.
			case 0:
					String resultAUD = msg.obj.toString();
					calendars = JsonUtil.getCalendarList(resultAUD);
					if(calendars!=null){
						Log.i("Test", "activity--->"+activity);
						CalendarController.setCalendarJson(activity, "Calendar_Aud_json",resultAUD);
						adapter = new CalendarAdapter(activity, calendars);
						lv_calendar.setAdapter(adapter);
						flag=true;
						Utils.setTimeUnix(activity, "Calendar_aud");
					}else{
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
			// Here the cache and timestamp are updated only for a non-empty list. An empty result
			// leaves them unchanged but still swaps in the no-data image, since `calendars` was
			// overwritten.
			case 1:
					String resultAUD1 = msg.obj.toString();
					calendars = JsonUtil.getCalendarList(resultAUD1);
					if(calendars!=null && calendars.size()>0){
						CalendarController.setCalendarJson(activity, "Calendar_Aud_json",resultAUD1);
						adapter = new CalendarAdapter(activity, calendars);
						lv_calendar.setAdapter(adapter);
						Utils.setTimeUnix(activity, "Calendar_aud");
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
				// Undoes the setPullRefreshEnable(false) from onRefresh and ends the refresh
				// animation, whatever the result was.
				lv_calendar.setPullRefreshEnable(true);
				lv_calendar.stopRefresh();

				break;
			default:
				break;
			}

		}
	};

}
