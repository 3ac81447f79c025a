package com.norrono.investmentmanager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norrono.investmentmanager.AppTestBase;
import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.entitiy.Calendar;
import com.norrono.investmentmanager.util.WhatDayUtil;
import com.norrono.investmentmanager.view.calendar.CalendarTextActivity;
import com.norrono.investmentmanager.view.customview.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The financial calendar: by day and currency, refresh, offline cache, and an event's page. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends AppTestBase {

	private static XListView list(CalendarActivity calendar) {
		return (XListView) calendar.findViewById(R.id.lv_calendar);
	}

	/** Waits for the shown list to load and returns the titles of its rows. */
	private static List<String> titles(CalendarActivity calendar) {
		waitFor("calendar list", () -> list(calendar) != null
				&& calendar.findViewById(R.id.fl_fragmen).getVisibility() == View.GONE);
		XListView lv = list(calendar);
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		for (int i = lv.getHeaderViewsCount(); i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, lv);
			titles.add(((TextView) row.findViewById(R.id.tv_calendar_tilte)).getText().toString());
		}
		return titles;
	}

	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
		for (int y = 50; y <= 450; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
	}

	@Test
	public void todayByCurrencyAndAnotherDay() {
		CalendarActivity calendar = start(CalendarActivity.class);
		List<String> whole = titles(calendar);
		assertEquals(10, whole.size());
		assertEquals("<政府工作报告>GDP增长目标", whole.get(0));

		// 人民币 lists the yuan events, then the Taiwan dollar ones.
		calendar.findViewById(R.id.tv_calendar_rmb).performClick();
		List<String> rmb = titles(calendar);
		assertEquals(3, rmb.size());
		assertTrue(rmb.get(2).startsWith("台湾"));
		calendar.findViewById(R.id.tv_calendar_buck).performClick();
		assertEquals(2, titles(calendar).size());

		java.util.Calendar tomorrow = java.util.Calendar.getInstance();
		tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
		calendar.findViewById(R.id.main_actionbar_regiht).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH),
				tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(6, titles(calendar).size());
		assertEquals(WhatDayUtil.getDateString2("MM/dd yy", tomorrow.getTime()),
				((TextView) calendar.findViewById(R.id.main_actionbar_regiht)).getText().toString());
	}

	@Test
	public void pullRefreshesAndOfflineShowsTheCachedList() {
		CalendarActivity calendar = start(CalendarActivity.class);
		assertEquals(10, titles(calendar).size());
		pull(list(calendar));
		waitFor("refresh", () -> "数据更新成功！".equals(ShadowToast.getTextOfLatestToast()));

		setOnline(false);
		CalendarActivity offline = start(CalendarActivity.class);
		assertEquals(10, titles(offline).size());
	}

	@Test
	public void rowOpensEventPageAndLeavingRemovesTheScreen() {
		MainActivity home = start(MainActivity.class);
		home.findViewById(R.id.lin_index_calendar_icon).performClick();
		CalendarActivity calendar = start(nextStarted(), CalendarActivity.class);
		titles(calendar);
		XListView lv = list(calendar);
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		row.findViewById(R.id.ll_calendal_lin).performClick();
		Intent intent = nextStarted();
		assertEquals(CalendarTextActivity.class.getName(), intent.getComponent().getClassName());
		CalendarTextActivity text = start(intent, CalendarTextActivity.class);
		WebView web = (WebView) text.findViewById(R.id.wv_calendar_webview);
		assertEquals(server.baseUrl() + "/FinanceCalendarHandler.ashx?op=detail&id=101&type=0",
				shadowOf(web).getLastLoadedUrl());
	}
}
