/*
 * Builds requests for the flash news list and for item details, caches their JSON, and marks where
 * the list changes day. getList and getFlashNewText hand form parameters to HttpPostThread with a
 * handler and thread ID, so replies arrive asynchronously. getListDayOne then scans the parsed
 * FlashList items to find where each date section starts. The Flash_Json preferences file stores
 * raw responses under a key the caller chooses.
 */
package com.norrono.investmentmanager.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.norrono.investmentmanager.entitiy.FlashList;
import com.norrono.investmentmanager.util.HttpPostThread;
import com.norrono.investmentmanager.util.WhatDayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 快讯业务逻辑控制层
 * */
public class FlashController {

	/**
	 * 获取快讯的更新数据
	 * @param time 更新的时间戳
	 * @param count 获取多少条数据
	 * @param name 快讯分类的关键字
	 * @param handler 更新线程所要交互处理的handler
	 * @param ThreadID 该线程ID
	 */
	public static void getList(String time, int count, String name, Handler handler,int ThreadID) {
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("op", "getlistbefore"));
		parms.add(new BasicNameValuePair("p1", time));
		// The count is sent as decimal text, so 20 becomes "20".
		parms.add(new BasicNameValuePair("p2", count+""));
		parms.add(new BasicNameValuePair("p3", name));
		HttpPostThread posthread = new HttpPostThread(parms, handler,ThreadID, "http://flash-api.example:83/LightHandler.ashx");
		posthread.start();
	}
	
	/**
	 * 
	 * 标记快讯列表中日期发生变化的位置
	 * 
	 * @param flashlist
	 * @return Map  key：i值，val：boolean 值，该值如果为true，则从这个i的String转int值，即为重新起一个日期分割部分；
	 */
	public static Map<String, Boolean> getListDayOne(List<FlashList> flashlist) {
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		// An empty list throws IndexOutOfBoundsException here. Index 0 is always marked, so the
		// first item always opens a section.
		String CacheOneT = flashlist.get(0).getUpdateTime();
		map.put("0", true);
		for (int i = 0; i < flashlist.size(); i++) {
			// Each item is compared with the first item of the current section. When getDateTime
			// returns false, that index becomes a new section start and the reference moves to it.
			// If getDateTime is true for the same day, items on days A, A, B, C give keys "0", "2"
			// and "3". Unmarked indices are absent from the map, so a lookup on them returns null,
			// not false.
			if (!WhatDayUtil.getDateTime(CacheOneT,flashlist.get(i).getUpdateTime())) {
				map.put(i+"", true);
				CacheOneT = flashlist.get(i).getUpdateTime();
				Log.i("Test", "map----i>"+i);
			}
		}
		return map;
	}
	
	/**
	 * 获取更新快讯详情（文本）数据请求方法
	 * 
	 * @param listNum 快讯ID
	 * @param handler 更新线程所要交互处理的handler
	 * @param ThreadID 该线程ID
	 */
	public static void getFlashNewText(String listNum,Handler handler,int ThreadID){
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("id", listNum));
		HttpPostThread posthread = new HttpPostThread(parms, handler, ThreadID, "http://news-api.example/detailhandler.ashx");
		posthread.start();
	}
	
	
	/**
	 * 缓存快讯当前请求数据
	 * @param context
	 * @param DateS
	 * @param jsonString
	 */
	public static void setFlashJson(Context context,String DateS,String jsonString) {
		SharedPreferences share = context.getSharedPreferences("Flash_Json", Context.MODE_PRIVATE);
		// commit() writes synchronously, and the same key replaces the earlier response.
		share.edit().putString(DateS, jsonString).commit();
	}
	
	/**
	 * 获取缓存的快讯请求数据
	 * @param context
	 * @param DateS
	 * @return
	 */
	public static String getFlashJson(Context context,String DateS){
		SharedPreferences share = context.getSharedPreferences("Flash_Json", Context.MODE_PRIVATE);
		return share.getString(DateS, "");
	}
}
