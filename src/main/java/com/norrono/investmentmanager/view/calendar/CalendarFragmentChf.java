/*
 * Shows a pull-to-refresh list of calendar entries for one fixed currency. Online it requests the
 * list through CalendarController; offline it reads the JSON cached under Calendar_Chf_json. Loads
 * begin in onActivityCreated, onResume, updateTime or a pull, and their results come back to
 * handler, where msg.what 0 means a full load and 1 means a pull refresh. These paths share time,
 * calendars and flag, and initView has to bind the widgets before any of them changes visibility.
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
public class CalendarFragmentChf extends Fragment{
	
	private View view;
	/**
	 * The date used by every request. onActivityCreated fills it from the saved date and
	 * updateTime replaces it; resume and pull refresh send it again.
	 */
	private String time="";//日期
	private String currency="瑞郎";
	private XListView lv_calendar;
	private List<Calendar> calendars;
	private CalendarAdapter adapter;
	private FragmentActivity activity;
	private ViewPager viewPager;
	private FrameLayout fl_fragmen;
	/**
	 * False until the first onResume completes, which keeps resume from repeating the load started
	 * in onActivityCreated.
	 */
	private boolean flag=false;
	private ImageView iv_flash_nodata;//无数据提示
	
	public CalendarFragmentChf(FragmentActivity activity) {
	 this.activity=activity;
	}

	public CalendarFragmentChf() {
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
    // Inflated once and kept, so later calls to onCreateView return the same view.
    if(view==null){
	view = inflater.inflate(R.layout.activity_calendar_content, null);
    }
    // Android rejects adding a view that already has a parent, so a reused view is first removed
    // from its old container.
    ViewGroup parent = (ViewGroup) view.getParent(); 
    if (parent != null) { 
    	        parent.removeView(view); 
          } 
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Must come after onCreateView, because initView finds widgets through getView().
		initView();
		time = CalendarController.getCalendarDate(activity);//读取保存的日期
		// When connected, the list comes later through handler case 0; without a connection, the
		// cached JSON is parsed and displayed now.
		if (NetworkUtil.isNetworkConnected(activity)) {
			CalendarController.getList(time, currency, handler, 0);
		}else{
			//断网情况下加载本地数据
			 String result = CalendarController.getCalendarJson(activity,"Calendar_Chf_json");
             calendars=JsonUtil.getCalendarList(result);
             adapter=new CalendarAdapter(activity, calendars);
             lv_calendar.setAdapter(adapter);
	         // Nothing is pending offline, so the loading frame is hidden immediately.
	         fl_fragmen.setVisibility(View.GONE);	
	         // Both a null list from a failed parse and an empty list show the no-data image
	         // instead of the list.
	         if (calendars!=null&&calendars.size()>0) {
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
		 // A reload on return needs four things: a previous resume, a live network,
		 // Utils.getTimeUnix accepting the stamp under Calendar_chf with argument 10, and a list
		 // from an earlier parse. handler sets that stamp each time it saves a result.
		 if (flag&&NetworkUtil.isNetworkConnected(activity)&&Utils.getTimeUnix(activity, "Calendar_chf",10)&&calendars!=null) {
			 CalendarController.getList(time, currency, handler, 0);
			 fl_fragmen.setVisibility(View.VISIBLE);	
		  }
		super.onResume();
		// Set only after the check, so the first resume never triggers a reload.
		flag=true;
	}
	
	/**
	 * The date is kept even without a network, so a later resume or pull refresh sends it; the
	 * current list then stays on screen.
	 */
	public void updateTime(String time) {
		this.time = time;
		if (NetworkUtil.isNetworkConnected(activity)) {
			iv_flash_nodata.setVisibility(View.GONE);
			fl_fragmen.setVisibility(View.VISIBLE);
			CalendarController.getList(time,currency, handler, 0);
		}
	}

	/**
	 * The default constructor ties this handler to the looper of the thread creating the fragment,
	 * so handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String result0 = msg.obj.toString();
				// A non-null list, empty or not, is written to Calendar_Chf_json and time-stamped.
				// A null result toasts and leaves the previous cache, adapter and stamp unchanged.
				calendars=JsonUtil.getCalendarList(result0);
				if (calendars!=null) {
					Log.i("Test", "activity--->"+activity);
					CalendarController.setCalendarJson(activity,"Calendar_Chf_json",result0);
					adapter=new CalendarAdapter(activity, calendars);
					lv_calendar.setAdapter(adapter);
					flag=true;
					Utils.setTimeUnix(activity, "Calendar_chf");
				}else {
					if (calendars==null) {
						Utils.initToast(activity, "请求失败！");
					}
				}
				
				// For null or size 0, the no-data image takes the list's place.
				if (calendars!=null&&calendars.size()>0) {
					iv_flash_nodata.setVisibility(View.GONE);
					lv_calendar.setVisibility(View.VISIBLE);
				}else {
					iv_flash_nodata.setVisibility(View.VISIBLE);
					lv_calendar.setVisibility(View.GONE);
				}
				 // Ends the loading frame shown by onResume or updateTime.
				 fl_fragmen.setVisibility(View.GONE);	
				break;
			case 1:
				String result1 = msg.obj.toString();
					// In contrast to case 0, an empty list here is not cached or stamped and shows
					// no toast, though the no-data image still appears.
					calendars=JsonUtil.getCalendarList(result1);
				if (calendars!=null&&calendars.size()>0) {
					  CalendarController.setCalendarJson(activity,"Calendar_Chf_json",result1);
						adapter=new CalendarAdapter(activity, calendars);
						lv_calendar.setAdapter(adapter);
						Utils.setTimeUnix(activity, "Calendar_chf");
					Utils.initToast(activity, "数据更新成功！");
				}else {
					if (calendars==null) {
						Utils.initToast(activity, "请求失败！");
					}
				}
				
				if (calendars!=null&&calendars.size()>0) {
					iv_flash_nodata.setVisibility(View.GONE);
					lv_calendar.setVisibility(View.VISIBLE);
				}else {
					iv_flash_nodata.setVisibility(View.VISIBLE);
					lv_calendar.setVisibility(View.GONE);
				}
				 // Turns the pull back on after onRefresh disabled it and stops the refresh
				 // animation, on success or failure.
				 lv_calendar.setPullRefreshEnable(true);
				  lv_calendar.stopRefresh();
				break;

			default:
				break;
			}
		}

	};

	int index = 0;

	/**
	 * 初始化xListView控件
	 */
	private void initView() {
		iv_flash_nodata = (ImageView) getView().findViewById(R.id.iv_flash_nodata);
		fl_fragmen=(FrameLayout) getView().findViewById(R.id.fl_fragmen);
		lv_calendar = (XListView) getView().findViewById(R.id.lv_calendar);
		lv_calendar.setPullRefreshEnable(true);
		// Only the pull from the top is active; loading more at the bottom is disabled.
		lv_calendar.setPullLoadEnable(false);
		lv_calendar.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				if (NetworkUtil.isNetworkConnected(activity)) {
					CalendarController.getList(time, currency, handler, 1);
					// Stops another pull from starting a second request until handler case 1 turns
					// it back on.
					lv_calendar.setPullRefreshEnable(false);
				} else{
					Utils.initToast(activity, "请检查您的网络连接！");
					// Without a network nothing is requested, so the refresh animation is stopped
					// here.
					lv_calendar.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {

			}
		});

		iv_flash_nodata.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}
			
		});
		
	}

}
