/*
 * Lists calendar entries for one currency in a pull-to-refresh list, loading them through
 * CalendarController when online and from a stored JSON string when offline. onActivityCreated
 * binds the views, reads the stored date, and then either sends a request with code 0 or parses
 * the cache. Replies arrive in the handler: code 0 serves first load, resume and date changes, and
 * code 1 serves pull-to-refresh. Successful replies are written back under "Calendar_Euro_json"
 * and time-stamped under "Calendar_euro", and onResume checks that stamp before reloading.
 * initView must bind the views before any reply or updateTime call touches them.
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
public class CalendarFragmentEuro extends Fragment {
    /**
     * Inflated once and handed back by later onCreateView calls, so the list and its adapter
     * survive the fragment's view being rebuilt.
     */
    private View view;
    private FragmentActivity activity;
    private ImageView iv_flash_nodata;
    private FrameLayout fl_fragmen;
    private CalendarAdapter adapter;
    private XListView lv_calendar;
    /**
     * Holds the last parsed reply. It becomes null after a reply JsonUtil could not parse, and
     * that also stops onResume from reloading.
     */
    private List<Calendar> calendars;
    private ViewPager viewPager;
    /**
     * Date sent with every request. It is set from the stored date on creation and replaced by
     * updateTime, and pull-to-refresh reuses it.
     */
    private String time = "";
    private String currency = "欧元";
    /**
     * Stays false through the first onResume, so the resume that directly follows creation does
     * not send a second request on top of the one from onActivityCreated.
     */
    private boolean flag = false;

    /**
     * Keeps the given activity for every controller, toast and preference call, and does not use
     * getActivity(). This constructor is the reason for the ValidFragment suppression.
     */
    public CalendarFragmentEuro(FragmentActivity activity) {
        this.activity = activity;
    }

    public CalendarFragmentEuro() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here too, so a fragment the system rebuilds with the empty constructor has it.
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(
                    R.layout.activity_calendar_content, null);
        }
        // A View can have only one parent, so the reused view is detached from its old container
        // before the fragment manager adds it again.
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
            // The reply comes back through handler case 0, which hides the loading frame.
            CalendarController.getList(time, currency, handler, 0);
        } else {
            // Offline, this shows whatever the last successful request stored, and the loading
            // frame is hidden because nothing is pending.
            String result = CalendarController.getCalendarJson(activity, "Calendar_Euro_json");
            calendars = JsonUtil.getCalendarList(result);
            adapter = new CalendarAdapter(activity, calendars);
            lv_calendar.setAdapter(adapter);
            fl_fragmen.setVisibility(View.GONE);
            // For example, a cache that parses to an empty list shows the no-data image and hides
            // the list, the same as a null result.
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

    @Override
    public void onResume() {
        // Reloads only on a later resume, while online, and only when Utils.getTimeUnix accepts
        // the stamp kept under "Calendar_euro" with the argument 10.
        if (flag && NetworkUtil.isNetworkConnected(activity)) {
            if (Utils.getTimeUnix(activity, "Calendar_euro", 10)) {
                if (calendars != null) {
                    CalendarController.getList(time, currency, handler, 0);
                    fl_fragmen.setVisibility(View.VISIBLE);
                }
            }
        }
        super.onResume();
        flag = true;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, which
     * lets handleMessage update views when that is the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Every sender must put a non-null reply in msg.obj.
                    String result0 = msg.obj.toString();
                    calendars = JsonUtil.getCalendarList(result0);
                    // Any non-null list, even an empty one, replaces the cache and renews the
                    // stamp.
                    if(calendars != null){
                        Log.i("Test", "activity--->" + activity);
                        CalendarController.setCalendarJson(activity, "Calendar_Euro_json", result0);
                        adapter = new CalendarAdapter(activity, calendars);
                        lv_calendar.setAdapter(adapter);
                        flag = true;
                       Utils.setTimeUnix(activity,"Calendar_euro");
                    }else if (calendars == null) {
                        Utils.initToast(activity, "请求失败！");
                    }

                    if (calendars != null && calendars.size() > 0) {
                        iv_flash_nodata.setVisibility(View.GONE);
                        lv_calendar.setVisibility(View.VISIBLE);
                    } else {
                        iv_flash_nodata.setVisibility(View.VISIBLE);
                        lv_calendar.setVisibility(View.GONE);
                    }

                    // Hidden after both success and failure, so the loading frame does not outlive
                    // its request.
                    fl_fragmen.setVisibility(View.GONE);
                    break;
                case 1:
                    // In the pull-to-refresh reply, only a non-empty list replaces the cache and
                    // stamp. An empty reply leaves the previous cache in place and shows no toast.
                    String result1 = msg.obj.toString();
                    calendars = JsonUtil.getCalendarList(result1);

                    if (calendars != null && calendars.size() > 0) {
                        CalendarController.setCalendarJson(activity, "Calendar_Euro_json", result1);
                        adapter = new CalendarAdapter(activity, calendars);
                        lv_calendar.setAdapter(adapter);
                        Utils.setTimeUnix(activity,"Calendar_euro");
                        Utils.initToast(activity, "数据更新成功！");
                    } else if(calendars == null) {
                        Utils.initToast(activity, "请求失败！");
                    }

                    if (calendars != null && calendars.size() > 0) {
                        iv_flash_nodata.setVisibility(View.GONE);
                        lv_calendar.setVisibility(View.VISIBLE);
                    } else {
                        iv_flash_nodata.setVisibility(View.VISIBLE);
                        lv_calendar.setVisibility(View.GONE);
                    }

                    // Undoes the disable done in onRefresh, which blocks a second pull while a
                    // request is pending, and then ends the header animation.
                    lv_calendar.setPullRefreshEnable(true);
                    lv_calendar.stopRefresh();
                    break;
            }
        }
    };
    int index = 0;

    // 更新日期请求数据
    public void updateTime(String time) {
        // The date is kept even when offline, so the next refresh or resume asks for it.
        this.time = time;
        if (NetworkUtil.isNetworkConnected(activity)) {
            // fl_fragmen is bound only by initView, so this must not be called before
            // onActivityCreated.
            fl_fragmen.setVisibility(View.VISIBLE);
            iv_flash_nodata.setVisibility(View.GONE);
            CalendarController.getList(time, currency, handler, 0);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // getView returns the view from onCreateView here, because onActivityCreated runs after
        // it.
        iv_flash_nodata = (ImageView) getView().findViewById(R.id.iv_flash_nodata);
        fl_fragmen = (FrameLayout) getView().findViewById(R.id.fl_fragmen);
        lv_calendar = (XListView) getView().findViewById(R.id.lv_calendar);
        //设置listview监听器
        lv_calendar.setPullRefreshEnable(true);
        lv_calendar.setPullLoadEnable(false);
        lv_calendar.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                if (NetworkUtil.isNetworkConnected(activity)) {
                    // Code 1 sends the reply to handler case 1, which re-enables pulling.
                    CalendarController.getList(time, currency, handler, 1);
                    lv_calendar.setPullRefreshEnable(false);
                } else {
                    Utils.initToast(activity, "请检查您的网络连接！");
                    // Offline, the header is stopped at once, since no reply will arrive to stop
                    // it.
                    lv_calendar.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                //上拉加载
            }
        });

        iv_flash_nodata.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

    }
}
