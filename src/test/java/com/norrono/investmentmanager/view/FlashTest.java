/*
 * Robolectric tests for the flash-news list screen and the flash article screen, checking both
 * against what the test server serves. served() reads flashes straight from the server's list
 * endpoint. assertRows then compares each list row with them by layout, time, text and day
 * heading. page() and loaded() wait for asynchronous loading to finish before a test reads any
 * views. Tests that switch the device offline or repoint the "api.server" property depend on
 * AppTestBase helpers (start, nextStarted, waitFor, setOnline). The property is put back in a
 * finally block so later tests reach the server again.
 */
package com.norrono.investmentmanager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrono.investmentmanager.AppTestBase;
import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.view.customview.xlistview.XListView;
import com.norrono.investmentmanager.view.falsh.FlashNewTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/** Flash news (list, category pages, refresh, older items, offline cache) and the flash article screen. */
@RunWith(RobolectricTestRunner.class)
public class FlashTest extends AppTestBase {

	@Test
	public void homeOpensFlashListWithDayHeadingsAndCategoryPages() throws Exception {
		MainActivity home = start(MainActivity.class);
		// Robolectric records started activities but does not launch them, so the test takes the
		// recorded intent and starts the flash screen itself.
		home.findViewById(R.id.lin_index_falsh_icon).performClick();
		Intent intent = nextStarted();
		assertEquals(FalshActivity.class.getName(), intent.getComponent().getClassName());
		FalshActivity flash = start(intent, FalshActivity.class);
		// The all-categories page is expected to show only the first 20 served flashes, newest
		// first; category pages are compared whole.
		assertRows(page(flash, 0), served("").subList(0, 20));

		RadioGroup tabs = (RadioGroup) flash.findViewById(R.id.rg_nav_content);
		ViewPager pager = (ViewPager) flash.findViewById(R.id.viewpager_flash);
		// Tab and pager are checked in both directions: a tab click moves the pager, and a pager
		// move checks the tab whose id equals the page index.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertRows(page(flash, 2), served(FalshActivity.tabTitle[2]));

		pager.setCurrentItem(4);
		assertEquals(4, tabs.getCheckedRadioButtonId());
		assertRows(page(flash, 4), served(FalshActivity.tabTitle[4]));
	}

	@Test
	public void pullRefreshesAndEndOfListLoadsOlderItems() throws Exception {
		XListView list = page(start(FalshActivity.class), 0);
		long t = SystemClock.uptimeMillis();
		// One gesture sharing down time t drags from y=20 to y=520, a 500-pixel pull that should
		// trigger the list's pull-to-refresh on release.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 220, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 520, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 520, 0));
		// The success toast is the only sign the test has that the refresh round trip finished.
		waitFor("refresh", () -> "数据更新成功！".equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> all = served("");
		assertRows(list, all.subList(0, 20));

		// Clicking the footer asks for older flashes; rows beyond the first 20 must then appear.
		footer(list).performClick();
		waitFor("older items", () -> rowCount(list) > 20);
		// UpdateTime strings use a fixed yyyy-MM-ddTHH:mm:ss shape, so string order is time order.
		// This checks that row 21 is strictly older than row 20 across the page boundary.
		assertTrue(all.get(20).getString("UpdateTime").compareTo(all.get(19).getString("UpdateTime")) < 0);
		assertRows(list, all);

		// With nothing older left, a second footer click gives the "no more" toast and the row
		// count stays at every served flash.
		footer(list).performClick();
		waitFor("end of list", () -> "没有更多了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(all.size(), rowCount(list));
	}

	@Test
	public void offlineShowsTheListCachedLast() throws Exception {
		// Loading page 0 online first gives the app a list to keep; the offline start must then
		// show those same 20 rows along with the network toast.
		page(start(FalshActivity.class), 0);
		setOnline(false);
		FalshActivity offline = start(FalshActivity.class);
		assertEquals("请检查您的网络连接！", ShadowToast.getTextOfLatestToast());
		assertRows(page(offline, 0), served("").subList(0, 20));

		// Tab 3 was never loaded online, so offline it has nothing to show: the no-data image is
		// visible and the list is gone.
		offline.findViewById(R.id.rg_nav_content).findViewById(3).performClick();
		View never = fragment(offline, 3).getView();
		assertEquals(View.VISIBLE, never.findViewById(R.id.iv_flash_nodata).getVisibility());
		assertEquals(View.GONE, never.findViewById(R.id.lv_calendar).getVisibility());
	}

	@Test
	public void newsRowWithLinkOpensArticleAndFontPopupSetsSize() throws Exception {
		XListView list = page(start(FalshActivity.class), 0);
		List<JSONObject> all = served("");
		// Adapter positions count header views first, so position h is the first flash row; with
		// this data, clicking it opens nothing.
		int h = list.getHeaderViewsCount();
		list.performItemClick(null, h, h);
		assertNull(nextStarted());
		int i = 0;
		// Finds the first news flash (Type 0) that has a non-empty News_ReferUrl; if the data held
		// none, the loop would run off the list with an index error.
		while (all.get(i).getIntValue("Type") != 0 || all.get(i).getString("News_ReferUrl").isEmpty()) {
			i++;
		}
		list.performItemClick(list.getAdapter().getView(h + i, null, list), h + i, h + i);
		Intent intent = nextStarted();
		assertEquals(FlashNewTextActivity.class.getName(), intent.getComponent().getClassName());
		// The extra named News_ReferUrl carries the article id 1001 that the article screen
		// requests.
		assertEquals("1001", intent.getStringExtra("News_ReferUrl"));

		FlashNewTextActivity article = start(intent, FlashNewTextActivity.class);
		WebView web = loaded(article);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("人民银行今日以利率招标方式开展了1000亿元7天期逆回购操作"));
		// Image paths in the article HTML must be absolute, prefixed with the test server's base
		// URL.
		assertTrue(html.contains(server.baseUrl() + "/img/news_1001.png"));
		assertEquals("央行开展1000亿元7天期逆回购操作", text(article, R.id.tv_datailed_title));
		assertEquals("新华社", text(article, R.id.tv_news_source));
		assertEquals("阅读  1533", text(article, R.id.tv_datailed_yuedu));
		// The shown date is UpdateTime with T replaced by a space and cut to minutes:
		// yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm.
		assertEquals(all.get(i).getString("UpdateTime").replace('T', ' ').substring(0, 16), text(article, R.id.tv_datailed_date));

		// The popup is found through the application shadow because the activity creates it, not
		// the test. Choosing size4 applies 16 at once, and Finish is expected to leave 20 and
		// close the popup.
		article.findViewById(R.id.iv_datailed_fontsize).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tv_font_size_size4).performClick();
		assertEquals(16, web.getSettings().getDefaultFontSize());
		popup.getContentView().findViewById(R.id.tv_font_size_finish).performClick();
		assertEquals(20, web.getSettings().getDefaultFontSize());
		assertFalse(popup.isShowing());
	}

	@Test
	public void articleWithoutMediaShowsDefaultSourceAndFailuresOfferRetry() {
		FlashNewTextActivity article = start(article("1002"), FlashNewTextActivity.class);
		loaded(article);
		assertEquals("国务院常务会议部署进一步减税降费", text(article, R.id.tv_datailed_title));
		// Article 1002 carries no source of its own, so the default source name is shown.
		assertEquals("中金网", text(article, R.id.tv_news_source));

		// An id the server does not know gives the failure toast; no HTML is loaded and the retry
		// panel shows.
		FlashNewTextActivity unknown = start(article("9999"), FlashNewTextActivity.class);
		waitFor("failure toast", () -> "请求数据失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf((WebView) unknown.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
		assertEquals(View.VISIBLE, unknown.findViewById(R.id.lin_jiazai_err).getVisibility());

		// Port 1 on the loopback address refuses connections, so the request fails at the network
		// level instead of with a server error.
		System.setProperty("api.server", "http://127.0.0.1:1");
		try {
			FlashNewTextActivity unreachable = start(article("1002"), FlashNewTextActivity.class);
			waitFor("retry view", () -> unreachable.findViewById(R.id.lin_jiazai_err).getVisibility() == View.VISIBLE);
		} finally {
			System.setProperty("api.server", server.baseUrl());
		}
	}

	@Test
	public void articleKeepsTextAfterTenImagesAndTenTables() {
		// Article 1006 holds ten images and ten tables; text placed after each group must still
		// reach the web view.
		String html = shadowOf(loaded(start(article("1006"), FlashNewTextActivity.class))).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("图后一段"));
		assertTrue(html.contains("表后一段"));
	}

	@Test
	public void offlineArticleShowsRetryThatLoadsOnceOnline() {
		// Offline, the retry panel shows at once. A retry while still offline gives the failure
		// toast and keeps the panel. Once online, a retry hides the panel before the article
		// arrives.
		setOnline(false);
		FlashNewTextActivity article = start(article("1003"), FlashNewTextActivity.class);
		View panel = article.findViewById(R.id.lin_jiazai_err);
		assertEquals(View.VISIBLE, panel.getVisibility());
		article.findViewById(R.id.tv_jiazai_icon).performClick();
		assertEquals("请求数据失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, panel.getVisibility());

		setOnline(true);
		article.findViewById(R.id.tv_jiazai_icon).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		WebView web = loaded(article);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("WTI原油期货日内涨0.6%"));
		assertEquals("原油期货日内震荡上行", text(article, R.id.tv_datailed_title));
	}

	/**
	 * Builds the intent the flash list would send, with the article id under the News_ReferUrl
	 * extra.
	 */
	private static Intent article(String id) {
		return new Intent(app(), FlashNewTextActivity.class).putExtra("News_ReferUrl", id);
	}

	/** Waits for the article HTML, then finishes the page load as a real web view would. */
	private static WebView loaded(FlashNewTextActivity article) {
		WebView web = (WebView) article.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		waitFor("article", () -> shadow.getLastLoadDataWithBaseURL() != null);
		// Robolectric's web view never finishes loading by itself, so the test calls the screen's
		// WebViewClient.onPageFinished by hand; the URL argument is null.
		shadow.getWebViewClient().onPageFinished(web, null);
		return web;
	}

	private static String text(FlashNewTextActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Fragment fragment(FalshActivity flash, int index) {
		ViewPager pager = (ViewPager) flash.findViewById(R.id.viewpager_flash);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	/**
	 * A page's fragment gets its view and list adapter only after its data arrives, so this waits
	 * for both before returning the list.
	 */
	private static XListView page(FalshActivity flash, int index) {
		Fragment f = fragment(flash, index);
		waitFor("page " + index, () -> f.getView() != null
				&& ((XListView) f.getView().findViewById(R.id.lv_calendar)).getAdapter() != null);
		return (XListView) f.getView().findViewById(R.id.lv_calendar);
	}

	/**
	 * XListView wraps its adapter so the last position is the footer; getView there returns the
	 * footer view that loads older items.
	 */
	private static View footer(XListView list) {
		ListAdapter a = list.getAdapter();
		return a.getView(a.getCount() - 1, null, list);
	}

	/**
	 * Counts only flash rows, for example 22 adapter items minus 1 header and 1 footer gives 20.
	 */
	private static int rowCount(XListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The flashes the server holds (newest first), all or of one category. */
	private static List<JSONObject> served(String category) throws Exception {
		// p1 is a time far in the future, so no flash is cut off, and p2 asks for up to 99. p3 is
		// the URL-encoded category, where the empty string means all. The \A delimiter makes
		// Scanner return the whole body as one token.
		URL url = new URL(server.baseUrl() + "/LightHandler.ashx?op=getlistbefore&p1=2999-1-1+0%3A0%3A0&p2=99&p3="
				+ URLEncoder.encode(category, "UTF-8"));
		try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return JSON.parseObject(s.useDelimiter("\\A").next()).getJSONArray("data").toJavaList(JSONObject.class);
		}
	}

	/** Each row: its layout by type, its time and text, and a day heading exactly where the day changes. */
	private static void assertRows(XListView list, List<JSONObject> expected) {
		assertEquals(expected.size(), rowCount(list));
		int h = list.getHeaderViewsCount();
		DateTimeFormatter heading = DateTimeFormatter.ofPattern("MM月dd日 EEEE", Locale.CHINA);
		for (int i = 0; i < expected.size(); i++) {
			JSONObject f = expected.get(i);
			View row = list.getAdapter().getView(h + i, null, list);
			// Type 1 flashes are data rows in the listview2 layout, told apart by the presence of
			// tv_flash_listview2_before; all other types use listview1.
			boolean data = f.getIntValue("Type") == 1;
			assertEquals("row " + i, data, row.findViewById(R.id.tv_flash_listview2_before) != null);
			TextView year = (TextView) row.findViewById(data ? R.id.tv_flash_listview2_year : R.id.tv_flash_listview1_year);
			TextView time = (TextView) row.findViewById(data ? R.id.tv_flash_listview2_time : R.id.tv_flash_listview1_time);
			TextView content = (TextView) row.findViewById(data ? R.id.tv_flash_listview2_content : R.id.tv_flash_listview1_content);
			String at = f.getString("UpdateTime");
			// Characters 11 to 16 of UpdateTime are HH:mm, the time each row shows.
			assertEquals("row " + i, at.substring(11, 16), time.getText().toString());
			// Both sides are normalised and compared with contains, so differences in spacing,
			// punctuation or extra row text do not fail the check.
			assertTrue("row " + i, norm(content.getText()).contains(norm(f.getString(data ? "Finance_Name" : "News_Content"))));
			// A day heading belongs on the first row and on any row whose yyyy-MM-dd prefix
			// differs from the row above; every other row hides it.
			boolean newDay = i == 0 || !at.startsWith(expected.get(i - 1).getString("UpdateTime").substring(0, 10));
			assertEquals("row " + i, newDay ? View.VISIBLE : View.GONE, year.getVisibility());
			if (newDay) {
				// The heading is the month and day with 月 and 日, then the full Chinese weekday
				// name.
				assertEquals(LocalDate.parse(at.substring(0, 10)).format(heading), year.getText().toString());
			}
		}
	}

	private static String norm(CharSequence s) {
		// Keeps only Han characters, ASCII letters and digits, '.', '%' and '-'.
		return s.toString().replaceAll("[^\\p{IsHan}\\p{Alnum}.%-]", "");
	}
}
