/*
 * Builds calendar requests and keeps calendar state on the device. getList posts an op/p1/p2 form
 * to the calendar handler through HttpPostThread. The handler and thread ID it passes are what
 * carry any response back. Two private SharedPreferences files hold the state: Calendar_Json
 * stores JSON under a date string the caller chooses, and Calendar_Date stores the selected date
 * under a single key. setCountry stands apart and maps a region code to a flag drawable on an
 * ImageView.
 */
package com.norrono.investmentmanager.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.ImageView;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.util.HttpPostThread;
import com.norrono.investmentmanager.util.WhatDayUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 日历controller层，用于实现业务处理和请求数据
 * 
 * 
 */
public class CalendarController {
	/**
	 * 
	 * 通过时间段获取该时间段的日历数据
	 * 
	 * @param time
	 * @param currency
	 * @param handler
	 * @param threadID
	 */
	public static void getList(String time, String currency, Handler handler, int threadID) {
		// Nothing is returned here. The handler and threadID passed to HttpPostThread are the
		// caller's only link to the reply, and start() launches the request without waiting for
		// it.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("op", "getlist"));
		params.add(new BasicNameValuePair("p1", time));
		params.add(new BasicNameValuePair("p2", currency));
		HttpPostThread posthread = new HttpPostThread(params, handler, threadID, "http://calendar-api.example/FinanceCalendarHandler.ashx");
		posthread.start();
	}
	
	/**
	 * 
	 * 缓存获取到的日历Json数据
	 * 
	 * @param context
	 * @param DateS
	 * @param jsonString
	 */
	public static void setCalendarJson(Context context,String DateS,String jsonString) {
		SharedPreferences share = context.getSharedPreferences("Calendar_Json", Context.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread. A second call with the same DateS
		// overwrites the JSON cached earlier.
		share.edit().putString(DateS, jsonString).commit();
	}
	
	/**
	 * 
	 * 获取缓存的日历Json数据
	 * 
	 * @param context
	 * @param DateS
	 * @return
	 */
	public static String getCalendarJson(Context context,String DateS){
		SharedPreferences share = context.getSharedPreferences("Calendar_Json", Context.MODE_PRIVATE);
		// A date that was never cached yields an empty string rather than null.
		return share.getString(DateS, "");
	}
	
	/**
	 * 
	 * 保存日历的日期
	 * 
	 * @param context
	 * @param Date
	 */
	public static void setCalendarDate(Context context,String Date){
		SharedPreferences share = context.getSharedPreferences("Calendar_Date", Context.MODE_PRIVATE);
		share.edit().putString("Calendar-date", Date).commit();
	}
	
	public static String getCalendarDate(Context context){
		SharedPreferences share = context.getSharedPreferences("Calendar_Date", Context.MODE_PRIVATE);
		// With no saved date, today's date from WhatDayUtil in yyyy-MM-dd form is returned. It is
		// computed on each call and never stored.
		return share.getString("Calendar-date",WhatDayUtil.getDate("yyyy-MM-dd"));
	}
	
	
	
	public static void setCountry(String countryname,ImageView iv){
		// Switching on a String throws NullPointerException when countryname is null. An unknown
		// code falls to default and keeps whatever image the view already shows. CN and TW set the
		// same drawable.
		switch (countryname) {
		case "US":
			iv.setImageResource(R.drawable.mei_guo106);
			break;
		case "CN":
			iv.setImageResource(R.drawable.zhong_guo106);
			break;
		case "DE":
			iv.setImageResource(R.drawable.de_guo106);
			break;
		case "JP":
			iv.setImageResource(R.drawable.ri_ben106);
			break;
		case "FR":
			iv.setImageResource(R.drawable.fa_guo106);
			break;
		case "KR":
			iv.setImageResource(R.drawable.han_guo106);
			break;
		case "AU":
			iv.setImageResource(R.drawable.ao_daliya106);
			break;
		case "TW":
			iv.setImageResource(R.drawable.zhong_guo106);
			break;
		case "NZ":
			iv.setImageResource(R.drawable.xin_xilan106);
			break;
		case "HK":
			iv.setImageResource(R.drawable.xiang_gang106);
			break;
		case "IT":
			iv.setImageResource(R.drawable.yi_dali106);
			break;
		case "SG":
			iv.setImageResource(R.drawable.xin_jiapo106);
			break;
		case "GB":
			iv.setImageResource(R.drawable.ying_guo106);
			break;
		case "CA":
			iv.setImageResource(R.drawable.jia_nada106);
			break;
		case "CH":
			iv.setImageResource(R.drawable.rui_shi106);
			break;
		case "OECD":
			iv.setImageResource(R.drawable.oecd106);
			break;
		case "EU":
			iv.setImageResource(R.drawable.ou_yuan106);
			break;
		default:
			break;
		}
	}
}
