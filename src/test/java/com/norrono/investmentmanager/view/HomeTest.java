/*
 * Robolectric tests for the home screen: its data once loaded, the retry panel when offline, and
 * the message when the server is down. waitForData is the shared sign that loading finished: the
 * calendar title has text and the second flash slot has a row. The server-failure test stops the
 * shared test server and restarts it in a finally block, so later tests still reach it.
 */
package com.norrono.investmentmanager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrono.investmentmanager.AppTestBase;
import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.util.WhatDayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home screen: today's first calendar event and the two newest flashes; the retry panel offline. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The calendar event and the flashes arrive separately, so both must be present before a test
	 * reads them.
	 */
	private static void waitForData(MainActivity home) {
		FrameLayout flash2 = (FrameLayout) home.findViewById(R.id.fv_falsh2);
		waitFor("home data", () -> text(home.getWindow().getDecorView(), R.id.tv_index_calendar_title).length() > 0
				&& flash2.getChildCount() > 0);
	}

	@Test
	public void showsFirstEventOfTodayAndTwoNewestFlashes() {
		MainActivity home = start(MainActivity.class);
		waitForData(home);
		View root = home.getWindow().getDecorView();
		// Full-width book-title marks are mapped to ASCII on both sides.
		assertEquals("<政府工作报告>GDP增长目标", text(root, R.id.tv_index_calendar_title));
		// The time line is a label, two spaces, today's date from WhatDayUtil and the event's
		// 07:00:00.
		assertEquals("数据公布时间：  " + WhatDayUtil.getDate("yyyy-MM-dd") + " 07:00:00", text(root, R.id.tv_index_calendar_time));
		assertEquals("2.7%", text(root, R.id.tv_index_calenda_prediction));
		// The first slot holds a news row (listview1 layout) and the second a data row (listview2
		// layout) with its result line.
		View news = ((FrameLayout) home.findViewById(R.id.fv_falsh1)).getChildAt(0);
		assertTrue(text(news, R.id.tv_flash_listview1_content).startsWith("[现货黄金短线拉升]"));
		View data = ((FrameLayout) home.findViewById(R.id.fv_falsh2)).getChildAt(0);
		assertEquals("[利空人民币]中国5月官方制造业PMI", text(data, R.id.tv_flash_listview2_content));
		assertEquals("实际：50.2", text(data, R.id.tv_flash_listview2_result));
	}

	@Test
	public void offlineShowsRetryPanelWhoseButtonLoadsOnceOnline() {
		setOnline(false);
		MainActivity home = start(MainActivity.class);
		// Offline, the main content is hidden and only the retry panel shows. A retry while still
		// offline gives the network toast and keeps the panel.
		assertEquals(View.GONE, home.findViewById(R.id.lin_main).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lin_jiazai_err).getVisibility());
		home.findViewById(R.id.tv_jiazai_icon).performClick();
		assertEquals("请检查网络连接！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lin_jiazai_err).getVisibility());

		setOnline(true);
		// Once online, the retry swaps the panels at once and the data then loads as on a normal
		// start.
		home.findViewById(R.id.tv_jiazai_icon).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.lin_jiazai_err).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lin_main).getVisibility());
		waitForData(home);
	}

	@Test
	public void serverFailureShowsMessage() {
		// The server is stopped inside try so that startServer in finally always brings it back
		// for the tests after this one.
		server.stop();
		try {
			MainActivity home = start(MainActivity.class);
			waitFor("failure toast", () -> "服务器异常！！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, home.findViewById(R.id.fl_fragmen).getVisibility());
		} finally {
			startServer();
		}
	}
}
