/*
 * Public constants for endpoint addresses and fixed request values. They cover news detail, flash
 * list, calendar, two login addresses and the Rong token service. They also include the form
 * content type, source and user-agent strings, and the method names for the flash and calendar
 * list requests.
 */
package com.norrono.investmentmanager.util;

/**
 * 类：URL 与请求参数常量
 */
public class UrlUtil {
	//URL
	public static final String NEWS_TEXT_URL = "http://newsapi.example/detailhandler.ashx";
	public static final String FLASH_URL = "http://flashapi.example:83/LightHandler.ashx";
	public static final String CALENDAR_URL = "http://calendarapi.example/FinanceCalendarHandler.ashx";
	//登录地址
	public static final String User_Login2 = "http://login2.example/touguapplogin.ashx";
	public static final String User_Login = "http://login1.example/touguapplogin.ashx";
	//请求参数
	public static final String Content_Type = "application/x-www-form-urlencoded";
	//请求参数
	public static final String Source = "news-portal.example";
	//请求参数
	public static final String User_Agent = "NorronoClient/1.0";
	//请求参数
	public static final String Flash_methed = "getlistbefore";
	//请求参数
	public static final String Calendar_methed = "getlist";
	//融云token
	public static final String Url_Token = "http://203.0.113.10:8888/RongYunHandler.ashx";
}
