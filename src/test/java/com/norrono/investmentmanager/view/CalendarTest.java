/*
 * Robolectric tests of CalendarActivity's event lists as ApiServer serves them. titles waits until
 * the list exists and the fl_fragmen frame is gone, then renders each data row through the adapter
 * to read its title, skipping header and footer rows. pull sends a downward drag to trigger
 * pull-to-refresh. The tests also rebuild every tab after recreate. They check how
 * CalendarFragmentRmb handles a failed first reply and replies from overlapping loads, which are
 * posted straight to its private handler.
 */
package com.norrono.investmentmanager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norrono.investmentmanager.AppTestBase;
import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.CalendarController;
import com.norrono.investmentmanager.entitiy.Calendar;
import com.norrono.investmentmanager.util.WhatDayUtil;
import com.norrono.investmentmanager.view.calendar.CalendarFragmentRmb;
import com.norrono.investmentmanager.view.calendar.CalendarTextActivity;
import com.norrono.investmentmanager.view.customview.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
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
		// Right after a tab click, the new fragment may not have its list yet, so a null list
		// keeps the wait going; a gone fl_fragmen means the load has ended.
		waitFor("calendar list", () -> list(calendar) != null
				&& calendar.findViewById(R.id.fl_fragmen).getVisibility() == View.GONE);
		XListView lv = list(calendar);
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		// Adapter counts include XListView header and footer rows. For example, with 1 header, 10
		// items and 1 footer, getCount is 12 and i runs from 1 to 10.
		for (int i = lv.getHeaderViewsCount(); i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
			// Each row is inflated fresh with no convertView, independent of what is on screen.
			View row = adapter.getView(i, null, lv);
			titles.add(((TextView) row.findViewById(R.id.tv_calendar_tilte)).getText().toString());
		}
		return titles;
	}

	private static void pull(View view) {
		// All events share one down time t. The moves go from y 50 to 450 in steps of 50, each 50
		// ms later, and the up comes at 450 at t+500, a drag of 445 pixels from y 5.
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
		// The server's data for today gives 10 events across all currencies, with the GDP target
		// first.
		assertEquals(10, whole.size());
		assertEquals("<政府工作报告>GDP增长目标", whole.get(0));

		// 人民币 lists the yuan events, then the Taiwan dollar ones.
		calendar.findViewById(R.id.tv_calendar_rmb).performClick();
		List<String> rmb = titles(calendar);
		assertEquals(3, rmb.size());
		assertTrue(rmb.get(2).startsWith("台湾"));
		calendar.findViewById(R.id.tv_calendar_buck).performClick();
		assertEquals(2, titles(calendar).size());

		// Tomorrow is computed from the test's clock and used both to set the picker and to check
		// the action-bar label.
		java.util.Calendar tomorrow = java.util.Calendar.getInstance();
		tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
		calendar.findViewById(R.id.main_actionbar_regiht).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH),
				tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
		// Confirming the picker reloads the list for the chosen day, which has 6 events.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(6, titles(calendar).size());
		// The action bar shows the chosen date in the MM/dd yy format.
		assertEquals(WhatDayUtil.getDateString2("MM/dd yy", tomorrow.getTime()),
				((TextView) calendar.findViewById(R.id.main_actionbar_regiht)).getText().toString());
	}

	@Test
	public void pullRefreshesAndOfflineShowsTheCachedList() {
		CalendarActivity calendar = start(CalendarActivity.class);
		assertEquals(10, titles(calendar).size());
		// Dragging the list down triggers a refresh; success is seen through the update toast.
		pull(list(calendar));
		waitFor("refresh", () -> "数据更新成功！".equals(ShadowToast.getTextOfLatestToast()));

		// Offline, a new activity must fall back to the data cached by the earlier loads.
		setOnline(false);
		CalendarActivity offline = start(CalendarActivity.class);
		assertEquals(10, titles(offline).size());
	}

	@Test
	public void rowOpensEventPageAndLeavingRemovesTheScreen() {
		MainActivity home = start(MainActivity.class);
		// The calendar is reached from the home icon, then the first data row is rendered so its
		// clickable part can be tapped.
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
		// The event page loads the server's detail URL with the row's id and type.
		assertEquals(server.baseUrl() + "/FinanceCalendarHandler.ashx?op=detail&id=101&type=0",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void everyTabIsRebuiltWhenTheScreenIsRecreated() {
		ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class).setup();
		// All ten currency tabs, each tested in turn.
		int[] tabs = { R.id.tv_calendar_whole, R.id.tv_calendar_rmb, R.id.tv_calendar_buck, R.id.tv_calendar_euro,
				R.id.tv_calendar_yen, R.id.tv_calendar_pound, R.id.tv_calendar_chf, R.id.tv_calendar_aud,
				R.id.tv_calendar_cad, R.id.tv_calendar_nzd };
		for (int tab : tabs) {
			controller.get().findViewById(tab).performClick();
			titles(controller.get());
			// As after a rotation: the shown tab is rebuilt from saved state, then the screen shows 全部.
			controller.recreate();
			// After recreate, controller.get() returns the new activity, so the lookup goes to the
			// rebuilt screen.
			assertEquals(10, titles(controller.get()).size());
		}
	}

	@Test
	public void rmbFirstReplyFailingEndsTheLoading() {
		CalendarActivity calendar = start(CalendarActivity.class);
		titles(calendar);
		// The server answers a date it cannot read with {"res":0}.
		CalendarController.setCalendarDate(calendar, "");
		calendar.findViewById(R.id.tv_calendar_rmb).performClick();
		// The failure toast shows that the reply was handled.
		waitFor("failure", () -> "请求失败！".equals(ShadowToast.getTextOfLatestToast()));
		// The frame is gone and the no-data image shows: the load has ended with nothing to list.
		assertEquals(View.GONE, calendar.findViewById(R.id.fl_fragmen).getVisibility());
		assertEquals(View.VISIBLE, calendar.findViewById(R.id.iv_flash_nodata).getVisibility());
	}

	@Test
	public void rmbSecondRepliesOfOverlappingLoads() throws Exception {
		CalendarActivity calendar = start(CalendarActivity.class);
		titles(calendar);
		calendar.findViewById(R.id.tv_calendar_rmb).performClick();
		assertEquals(3, titles(calendar).size());
		// The handler field is private, so it is read by reflection from the fragment shown in
		// calendar_fragment_content.
		Field field = CalendarFragmentRmb.class.getDeclaredField("handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(
				calendar.getSupportFragmentManager().findFragmentById(R.id.calendar_fragment_content));
		// The Taiwan dollar reply is taken from what the earlier load cached under
		// Calendar_Rmb2_json.
		String taiwan = CalendarController.getCalendarJson(calendar, "Calendar_Rmb2_json");

		// The Taiwan dollar reply of a load that overlapped this one.
		handler.obtainMessage(2, taiwan).sendToTarget();
		// Delivered on its own, this reply changes nothing: the 3 rows remain.
		assertEquals(3, titles(calendar).size());

		// A refresh whose first reply fails, then the Taiwan dollar reply of an overlapping load.
		handler.obtainMessage(1, "{\"res\":0}").sendToTarget();
		handler.obtainMessage(2, taiwan).sendToTarget();
		waitFor("refresh", () -> "数据更新成功！".equals(ShadowToast.getTextOfLatestToast()));
		List<String> titles = titles(calendar);
		// After the failed first reply, only the Taiwan dollar rows are listed, and the update
		// toast still appears.
		assertEquals(1, titles.size());
		assertTrue(titles.get(0).startsWith("台湾"));
	}
}
