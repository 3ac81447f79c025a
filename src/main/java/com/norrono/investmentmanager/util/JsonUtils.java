/*
 * A second set of parsers that hands JSON-to-entity mapping to fastjson instead of reading each
 * key by hand. The two list methods check "res" with org.json. When it is 1, fastjson maps the
 * "data" array onto Calendar or FlashList objects by property name. getUserInfo maps the whole
 * response directly, and getToken reads "token" only when "code" is 200.
 */
package com.norrono.investmentmanager.util;

import com.alibaba.fastjson.JSON;
import com.norrono.investmentmanager.entitiy.Calendar;
import com.norrono.investmentmanager.entitiy.FlashList;
import com.norrono.investmentmanager.entitiy.UserInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * JSON数据解析
	 * @param result
	 * @return
	 */
	
	public static List<Calendar> getCalendars(String result){
		List<Calendar> calendars = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			if(jsonObject.getInt("res") == 1){
				// Only org.json's JSONException is caught below, and fastjson reports its own
				// parse errors with a different exception type.
				calendars = JSON.parseArray(jsonObject.getString("data"),Calendar.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return calendars;
	}
	
	
	/**
	 * JSON数据解析
	 * @param result
	 * @return
	 */
	
	public static List<FlashList> getFalshList(String result){
		List<FlashList> falshLists = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			if(jsonObject.getInt("res") == 1){
				falshLists = JSON.parseArray(jsonObject.getString("data"),FlashList.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return falshLists;
	}
	
	/**
	 * JSON数据解析
	 * @param result
	 * @return
	 */
	
	public static UserInfo getUserInfo(String result){
		// The full response body is mapped, with no res or code check.
		return JSON.parseObject(result, UserInfo.class);
	}
	
	/**
	 * 身份验证JSON解析
	 * @param result
	 * @return
	 */
	
	public static String getToken(String result){
		// An empty string, not null, is returned when code is not 200 or the response cannot be
		// parsed.
		String token = "";
		try {
			JSONObject jsonObject = new JSONObject(result);
			if(jsonObject.getInt("code") == 200){
				//获取token
				token = jsonObject.getString("token");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return token;
	}
}
