/*
 * Shows a pull-to-refresh list of calendar entries for one fixed currency. When online it fetches
 * the list through CalendarController; when offline it falls back to the JSON last saved under
 * Calendar_Cad_json. Requests start in onActivityCreated, onResume, updateTime and the pull
 * gesture. Results arrive in handler, whose msg.what value 0 or 1 selects a full load or a pull
 * refresh. These paths share time, calendars and flag, and initView must have bound the widgets
 * before any of them touches the views.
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
public class CalendarFragmentCad extends Fragment{
	
	private View view;
	/**
	 * The date sent with every request. onActivityCreated replaces it with the saved date and
	 * updateTime overwrites it; resume and pull refresh reuse it.
	 */
	private String time="";//日期
	private String currency="加元";
	private XListView lv_calendar;
	private List<Calendar> calendars;
	private CalendarAdapter adapter;
	private FragmentActivity activity;
	private ViewPager viewPager;
	private FrameLayout fl_fragmen;
	/**
	 * Stays false until the first onResume has run, so resuming does not repeat the load
	 * onActivityCreated has just started.
	 */
	private boolean flag=false;
	private ImageView iv_flash_nodata;//无数据提示
	
	public CalendarFragmentCad(FragmentActivity activity) {
	 this.activity=activity;
	}

	public CalendarFragmentCad() {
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
    // The inflated view is kept in this field and reused whenever the fragment's view is created
    // again.
    if(view==null){
	view = inflater.inflate(R.layout.activity_calendar_content, null);
    }
    // A reused view may still sit in its former container, and Android will not add a view that
    // already has a parent, so it is detached first.
    ViewGroup parent = (ViewGroup) view.getParent(); 
    if (parent != null) { 
    	        parent.removeView(view); 
          } 
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// initView reaches widgets through getView(), which is only set once onCreateView has
		// returned, so it must run here.
		initView();
		time = CalendarController.getCalendarDate(activity);//读取保存的日期
		// When online, the list arrives later in handler case 0; when offline, the cached JSON is
		// parsed and shown at once.
		if (NetworkUtil.isNetworkConnected(activity)) {
			CalendarController.getList(time, currency, handler, 0);
		}else{
			//断网情况下加载本地数据
			 String result = CalendarController.getCalendarJson(activity,"Calendar_Cad_json");
             calendars=JsonUtil.getCalendarList(result);
             adapter=new CalendarAdapter(activity, calendars);
             lv_calendar.setAdapter(adapter);
	         // Offline no request is pending, so the frame shown while loading is hidden straight
	         // away.
	         fl_fragmen.setVisibility(View.GONE);	
	         // A null list from a failed parse and an empty list both show the no-data image in
	         // place of the list.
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
		 // Reloads on return only if an earlier resume has run, the network is up,
		 // Utils.getTimeUnix accepts the stamp stored under Calendar_cad with argument 10, and an
		 // earlier parse produced a list. handler writes that stamp after each saved result.
		 if (flag&&NetworkUtil.isNetworkConnected(activity)&&Utils.getTimeUnix(activity, "Calendar_cad",10)&&calendars!=null) {
			 CalendarController.getList(time, currency, handler, 0);
			 fl_fragmen.setVisibility(View.VISIBLE);	
		  }
		super.onResume();
		// Set after the check, so the very first resume never reloads.
		flag=true;
	}
	
	/**
	 * Stores the new date even when offline, so the next resume or pull refresh uses it. Offline,
	 * the list on screen stays as it is.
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
	 * Created with the default constructor, so it is bound to the looper of the thread that builds
	 * the fragment, and handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String result0 = msg.obj.toString();
				// Any non-null list, even an empty one, is cached under Calendar_Cad_json and
				// time-stamped. Null means the parse failed, so a toast shows and the old cache,
				// adapter and stamp are kept.
				calendars=JsonUtil.getCalendarList(result0);
				if (calendars!=null) {
					Log.i("Test", "activity--->"+activity);
					CalendarController.setCalendarJson(activity,"Calendar_Cad_json",result0);
					adapter=new CalendarAdapter(activity, calendars);
					lv_calendar.setAdapter(adapter);
					flag=true;
					Utils.setTimeUnix(activity, "Calendar_cad");
				}else {
					if (calendars==null) {
						Utils.initToast(activity, "请求失败！");
					}
				}
				
				// Visibility follows the current list: for null or size 0, the no-data image
				// replaces the list.
				if (calendars!=null&&calendars.size()>0) {
					iv_flash_nodata.setVisibility(View.GONE);
					lv_calendar.setVisibility(View.VISIBLE);
				}else {
					iv_flash_nodata.setVisibility(View.VISIBLE);
					lv_calendar.setVisibility(View.GONE);
				}
				 // Hides the loading frame that onResume or updateTime made visible.
				 fl_fragmen.setVisibility(View.GONE);	
				break;
			case 1:
				String result1 = msg.obj.toString();
					// Unlike case 0, an empty refresh result is neither cached nor stamped and
					// shows no toast, though it still switches to the no-data image.
					calendars=JsonUtil.getCalendarList(result1);
				if (calendars!=null&&calendars.size()>0) {
					  CalendarController.setCalendarJson(activity,"Calendar_Cad_json",result1);
						adapter=new CalendarAdapter(activity, calendars);
						lv_calendar.setAdapter(adapter);
						Utils.setTimeUnix(activity, "Calendar_cad");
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
				 // Whatever the outcome, turns the pull back on after onRefresh disabled it and
				 // ends its animation.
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
		// Only pull-to-refresh is used; loading more at the bottom is switched off.
		lv_calendar.setPullLoadEnable(false);
		lv_calendar.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				if (NetworkUtil.isNetworkConnected(activity)) {
					CalendarController.getList(time, currency, handler, 1);
					// Blocks a second pull while this request is in flight; handler case 1 turns
					// it back on.
					lv_calendar.setPullRefreshEnable(false);
				} else{
					Utils.initToast(activity, "请检查您的网络连接！");
					// Offline no request is sent, so the refresh animation is ended here instead.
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
