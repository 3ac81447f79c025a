/*
 * Lists calendar entries for one currency in a pull-to-refresh list, loading them through
 * CalendarController when online and from JSON stored under "Calendar_Nzd_json" when offline.
 * onActivityCreated binds the views, reads the stored date, and then either requests with code 0
 * or parses the cache. The handler takes code 0 replies (first load, resume and date change) and
 * code 1 replies (pull-to-refresh). Good replies renew the cache and a stamp under "Calendar_nzd",
 * which onResume tests before reloading. The fields calendars, time and flag are shared by the
 * lifecycle methods, the handler and updateTime, and initView must run before either of the last
 * two touches the views.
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
public class CalendarFragmentNzd extends Fragment {
    /**
     * Inflated once and returned again by later onCreateView calls, so the list and adapter
     * outlive a rebuilt fragment view.
     */
    private View view;
    private FragmentActivity activity;
    private ImageView iv_flash_nodata;
    private FrameLayout fl_fragmen;
    private CalendarAdapter adapter;
    private XListView lv_calendar;
    /**
     * Holds the last parsed reply. It is null after an unparsable reply, and onResume then skips
     * reloading.
     */
    private List<Calendar> calendars;
    private ViewPager viewPager;
    /**
     * Date used by every request. It comes from the stored date on creation, is replaced by
     * updateTime, and is reused by pull-to-refresh.
     */
    private String time = "";
    private String currency = "纽元";
    /**
     * False until the first onResume ends, so the resume right after creation does not repeat the
     * request from onActivityCreated.
     */
    private boolean flag = false;

    /**
     * Keeps the given activity for all controller, toast and preference calls. This constructor
     * is the reason for the ValidFragment suppression.
     */
    public CalendarFragmentNzd(FragmentActivity activity) {
        this.activity = activity;
    }

    public CalendarFragmentNzd() {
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
        // A View can have only one parent, so the reused view must leave its old container before
        // it is added again.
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
            // The reply is handled in handler case 0, which hides the loading frame.
            CalendarController.getList(time, currency, handler, 0);
        } else {
            // Offline, the last successfully stored reply is shown, and the loading frame is
            // hidden because no request is pending.
            String result = CalendarController.getCalendarJson(activity, "Calendar_Nzd_json");
            calendars = JsonUtil.getCalendarList(result);
            adapter = new CalendarAdapter(activity, calendars);
            lv_calendar.setAdapter(adapter);
            fl_fragmen.setVisibility(View.GONE);
            // For example, an empty parsed cache shows the no-data image instead of the list, just
            // like a null result.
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
        // Reloads only on a later resume, while online, and when Utils.getTimeUnix accepts the
        // "Calendar_nzd" stamp with the argument 10.
        if (flag && NetworkUtil.isNetworkConnected(activity)) {
            if (Utils.getTimeUnix(activity,"Calendar_nzd", 10)) {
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
     * The no-argument Handler binds to the creating thread's Looper, which lets handleMessage
     * update views when that is the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Every sender must supply a non-null msg.obj.
                    String result0 = msg.obj.toString();
                    calendars = JsonUtil.getCalendarList(result0);
                    // Any non-null list, even an empty one, renews the cache and stamp. Visibility
                    // is updated only in this branch, so a null result only toasts and leaves the
                    // image and list as they were.
                    if (calendars != null) {
                        Log.i("Test", "activity--->" + activity);
                        CalendarController.setCalendarJson(activity, "Calendar_Nzd_json", result0);
                        adapter = new CalendarAdapter(activity, calendars);
                        lv_calendar.setAdapter(adapter);
                        flag = true;
                        Utils.setTimeUnix(activity, "Calendar_nzd");
                        if (calendars.size() > 0) {
                            iv_flash_nodata.setVisibility(View.GONE);
                            lv_calendar.setVisibility(View.VISIBLE);
                        } else {
                            iv_flash_nodata.setVisibility(View.VISIBLE);
                            lv_calendar.setVisibility(View.GONE);
                        }
                    } else if (calendars == null) {
                        Utils.initToast(activity, "请求失败！");
                    }
                    // Hidden after success and after failure alike.
                    fl_fragmen.setVisibility(View.GONE);
                    break;
                case 1:
                    // In the pull-to-refresh reply, only a non-empty list renews the cache and
                    // stamp, so an empty reply keeps the earlier cache.
                    String result1 = msg.obj.toString();
                    calendars = JsonUtil.getCalendarList(result1);

                    if (calendars != null && calendars.size() > 0) {
                        CalendarController.setCalendarJson(activity, "Calendar_Nzd_json", result1);
                        adapter = new CalendarAdapter(activity, calendars);
                        lv_calendar.setAdapter(adapter);
                        Utils.setTimeUnix(activity, "Calendar_nzd");
                        Utils.initToast(activity, "数据更新成功！");
                        if (calendars.size() > 0) {
                            iv_flash_nodata.setVisibility(View.GONE);
                            lv_calendar.setVisibility(View.VISIBLE);
                        } else {
                            iv_flash_nodata.setVisibility(View.VISIBLE);
                            lv_calendar.setVisibility(View.GONE);
                        }
                    } else {
                        // This branch covers both null and empty replies. Only null shows the
                        // failure toast, both show the no-data image, and the list's own
                        // visibility is left as it was.
                        if (calendars == null) {
                            Utils.initToast(activity, "请求失败！");
                        }
                        iv_flash_nodata.setVisibility(View.VISIBLE);
                    }

                    // Re-enables the pull disabled in onRefresh, which keeps a second request from
                    // starting while one is pending, then ends the header animation.
                    lv_calendar.setPullRefreshEnable(true);
                    lv_calendar.stopRefresh();
                    break;
            }
        }
    };
    int index = 0;

    // 更新日期请求数据
    public void updateTime(String time) {
        // Stored even when offline, so later refreshes and resumes ask for this date.
        this.time = time;
        if (NetworkUtil.isNetworkConnected(activity)) {
            // Uses views bound by initView, so this must not run before onActivityCreated.
            fl_fragmen.setVisibility(View.VISIBLE);
            iv_flash_nodata.setVisibility(View.GONE);
            CalendarController.getList(time, currency, handler, 0);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // getView is non-null here because onActivityCreated runs after onCreateView returns the
        // view.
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
                    // Code 1 routes the reply to handler case 1, which turns pulling back on.
                    CalendarController.getList(time, currency, handler, 1);
                    lv_calendar.setPullRefreshEnable(false);
                } else {
                    Utils.initToast(activity, "请检查您的网络连接！");
                    // Offline, the header is stopped immediately, since no reply will come to stop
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
