/*
 * Shows a pull-to-refresh, pageable list of flash news for one category keyword, with the empty
 * keyword covering all of them. onActivityCreated wires the views once and then either requests
 * the newest COUNT items or, offline, shows the JSON cached under "Flash_Json" plus the keyword.
 * Each FlashController.getList call passes the handler and a code (0 first load, 1 refresh, 2 load
 * more), which the handler's switch matches, and it treats -1 as a failed request. Replies for 0
 * and 1 replace flashLists and are cached only when they parse to at least one item. Replies for 2
 * are appended to flashLists.
 */
package com.norrono.investmentmanager.view.falsh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.adapter.FlashListAdapters;
import com.norrono.investmentmanager.controller.FlashController;
import com.norrono.investmentmanager.entitiy.FlashList;
import com.norrono.investmentmanager.util.JsonUtil;
import com.norrono.investmentmanager.util.NetworkUtil;
import com.norrono.investmentmanager.util.Utils;
import com.norrono.investmentmanager.util.WhatDayUtil;
import com.norrono.investmentmanager.view.customview.xlistview.XListView;

import java.util.List;

/**
 * 快讯列表页：全部快讯；其他分类页继承本类，只传入分类名
 */
public class FlashFragmentWhole extends Fragment {
	// 每次请求的条数
	private static final int COUNT = 20;
	private FragmentActivity activity;
	private View view;
	private XListView lv_calendar;
	private FlashListAdapters adapter;
	/**
	 * The items on screen: a non-empty first load or refresh replaces them, load more extends
	 * them, and onLoadMore and the row click listener read them.
	 */
	private List<FlashList> flashLists;
	private FrameLayout fl_fragmen;
	private ImageView iv_flash_nodata;
	// 快讯分类的关键字，"" 为全部
	private String name;

	/**
	 * Default constructor for the all-categories tab; subclasses pass their tab title instead of
	 * the empty keyword.
	 */
	public FlashFragmentWhole() {
		this("");
	}

	protected FlashFragmentWhole(String name) {
		this.name = name;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept in the field, so the list, adapter and loaded items
		// survive a later call to onCreateView.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_calendar_content, null);
		}
		// A kept view can still be attached to its old parent. Android refuses to add a view that
		// already has a parent, so it must be detached before it is returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// On a second call with the kept view, the listeners are already wired and data is loaded,
		// so nothing is requested again.
		if (lv_calendar != null) {
			return;
		}
		initView();
		// 有网络时请求最新快讯，无网络时显示上次缓存的数据
		if (NetworkUtil.isNetworkConnected(activity)) {
			// Asks for COUNT items up to the current time. Code 0 marks the first load, which is
			// cached but does not toast.
			FlashController.getList(WhatDayUtil.getDate("yyyy-MM-dd HH:mm:ss"), COUNT, name, handler, 0);
		} else {
			Utils.initToast(activity, "请检查您的网络连接！");
			// Offline fallback: if the cached JSON parses to nothing, setList shows the no-data
			// image.
			setList(FlashController.getFlashJson(activity, "Flash_Json" + name));
			// No reply will come, so the fl_fragmen frame is hidden here rather than in the
			// handler.
			fl_fragmen.setVisibility(View.GONE);
		}
	}

	private void initView() {
		iv_flash_nodata = (ImageView) getView().findViewById(R.id.iv_flash_nodata);
		fl_fragmen = (FrameLayout) getView().findViewById(R.id.fl_fragmen);
		lv_calendar = (XListView) getView().findViewById(R.id.lv_calendar);
		lv_calendar.setPullRefreshEnable(true);
		lv_calendar.setPullLoadEnable(true);
		lv_calendar.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (NetworkUtil.isNetworkConnected(activity)) {
					// A refresh asks again from the current time with code 1, and its reply
					// replaces the list.
					FlashController.getList(WhatDayUtil.getDate("yyyy-MM-dd HH:mm:ss"), COUNT, name, handler, 1);
				} else {
					Utils.initToast(activity, "请检查您的网络连接！");
					// No request is made, so the refresh header must be stopped here or it would
					// keep spinning.
					lv_calendar.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				// 从最后一条的时间起加载更早的快讯
				if (NetworkUtil.isNetworkConnected(activity) && flashLists != null && flashLists.size() > 0) {
					// The last item's update time is the cursor. For example, with 20 items shown,
					// it asks for 20 more from item 19's time. With no items there is no cursor,
					// so loading just stops.
					FlashController.getList(flashLists.get(flashLists.size() - 1).getUpdateTime(), COUNT, name, handler, 2);
				} else {
					lv_calendar.stopLoadMore();
				}
			}
		});
		// 带链接的新闻快讯打开正文
		lv_calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions count XListView header rows. With one header, position 1 maps to item
				// 0. Taps on a header or footer give an out-of-range index and are ignored.
				int index = position - lv_calendar.getHeaderViewsCount();
				if (flashLists == null || index < 0 || index >= flashLists.size()) {
					return;
				}
				FlashList flash = flashLists.get(index);
				if ("0".equals(flash.getType()) && flash.getNews_ReferUrl() != null
						&& !"".equals(flash.getNews_ReferUrl())) {
					Intent intent = new Intent(activity, FlashNewTextActivity.class);
					intent.putExtra("News_ReferUrl", flash.getNews_ReferUrl());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 显示快讯列表，返回解析出的条数（解析失败为 -1）
	 */
	private int setList(String result) {
		List<FlashList> list = JsonUtil.getFlashList(result);
		// An empty or unparsable result keeps the items already shown instead of clearing them.
		if (list != null && list.size() > 0) {
			flashLists = list;
			showList();
		}
		// Visibility depends on flashLists, not on this result. An offline start with an empty
		// cache shows the no-data image, while a bad refresh after a good load keeps the list.
		boolean hasData = flashLists != null && flashLists.size() > 0;
		iv_flash_nodata.setVisibility(hasData ? View.GONE : View.VISIBLE);
		lv_calendar.setVisibility(hasData ? View.VISIBLE : View.GONE);
		// The handler caches only when this is positive, so an empty or unparsable reply never
		// overwrites the cache.
		return list == null ? -1 : list.size();
	}

	private void showList() {
		// The first non-empty data creates the adapter. Later data reuses it, passing the list
		// together with getListDayOne computed from that same list.
		if (adapter == null) {
			adapter = new FlashListAdapters(activity, flashLists, FlashController.getListDayOne(flashLists));
			lv_calendar.setAdapter(adapter);
		} else {
			adapter.setFlashs(flashLists, FlashController.getListDayOne(flashLists));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so every reply, including
	 * its view updates, is handled on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求失败
			case -1:
				Utils.initToast(activity, "请求失败！");
				// Both indicators are stopped because the failure code does not say whether a
				// refresh or a load more failed.
				lv_calendar.stopRefresh();
				lv_calendar.stopLoadMore();
				fl_fragmen.setVisibility(View.GONE);
				break;
			// 0 首次加载，1 下拉刷新：成功的数据缓存下来供无网络时显示
			case 0:
			case 1:
				// msg.obj is converted with toString and parsed by setList.
				String result = msg.obj.toString();
				if (setList(result) > 0) {
					FlashController.setFlashJson(activity, "Flash_Json" + name, result);
					// Only a refresh (code 1) confirms success with a toast; the first load stays
					// silent.
					if (msg.what == 1) {
						Utils.initToast(activity, "数据更新成功！");
					}
				}
				lv_calendar.stopRefresh();
				fl_fragmen.setVisibility(View.GONE);
				break;
			// 2 加载更多：追加到列表末尾
			case 2:
				List<FlashList> more = JsonUtil.getFlashList(msg.obj.toString());
				if (more != null && more.size() > 0) {
					// Appends in place. flashLists is non-null here because onLoadMore requests
					// only when the list already has items.
					flashLists.addAll(more);
					showList();
				} else {
					Utils.initToast(activity, "没有更多了！");
				}
				lv_calendar.stopLoadMore();
				break;
			default:
				break;
			}
		}
	};
}
