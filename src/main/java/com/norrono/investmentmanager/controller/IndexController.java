/*
 * Handles login, cached user state and the home screen's data requests. Each network method builds
 * a form list and starts an HttpPostThread with the caller's handler and thread ID, so replies
 * come back asynchronously rather than as return values. User fields, the token and two separate
 * login flags share one private preferences file, User_info. First-start flags live in
 * Is_One_Start, keyed by version. loginOutDailgo ties these together when a session is ended from
 * another device: it clears the ISLOGIN flag, calls RongIM logout and offers a way back to the
 * login screen.
 */
package com.norrono.investmentmanager.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.norrono.investmentmanager.entitiy.UserInfo;
import com.norrono.investmentmanager.util.HttpPostThread;
import com.norrono.investmentmanager.util.WhatDayUtil;
import com.norrono.investmentmanager.view.UserLoginActivity;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 首页controller层，用于实现业务处理和请求数据
 * 
 * 
 */
public class IndexController {
	
	/**
	 * 
	 * 如果返回的信息提示在其他设备登陆，则弹框提示重新登陆至其他高速应有处理
	 * 
	 * @param context
	 */
	public static void loginOutDailgo(final Context context){
		// The flag is cleared and RongIM logged out before the dialog appears, so both hold even
		// if the user presses cancel. The separate "login" flag read by getLogin is left
		// unchanged.
		setUserLogin(context, false);
		RongIM.getInstance().logout();
		SharedPreferences userInfo = context.getSharedPreferences(
				"User_info", Context.MODE_PRIVATE);
		String presentlogintype="示例";
		// Showing a dialog needs an Activity context, and so does startActivity without
		// FLAG_ACTIVITY_NEW_TASK. An application context would fail here or in the positive
		// button.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage("您的账号已在其他设备上登录，此操作如非您本人操作，建议您登录"+presentlogintype+"网站修改密码！");
		alertDialog.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This only opens the login screen; the cached user fields and token in User_info
				// are kept.
				Intent intent=new Intent();
				intent.setClass(context, UserLoginActivity.class);
				context.startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.create().show();
	}
	
	/**
	 * 
	 * 获取连接融云所需的token
	 * 
	 * @param id 用户ID
	 * @param name 用户昵称
	 * @param portraituri 用户头像地址
	 * @param handler 更新线程所要交互处理的handler
	 * @param ThreadID 该线程ID
	 */
	public static void getRongToken(String id,String name,String portraituri,Handler handler, int ThreadID) {
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		// All four values go out as strings. The token in the reply is not stored here;
		// setUserToken is the method that caches one.
		parms.add(new BasicNameValuePair("op", "gettoken"));
		parms.add(new BasicNameValuePair("userid", id));
		parms.add(new BasicNameValuePair("name", name));
		parms.add(new BasicNameValuePair("portraituri", portraituri));
		HttpPostThread posthread = new HttpPostThread(parms, handler, ThreadID, "http://203.0.113.10:8888/RongYunHandler.ashx");
		posthread.start();
	}

	/**
	 * 获取首页日历数据
	 * 
	 * @param handler 更新线程所要交互处理的handler
	 * @param ThreadID 该线程ID
	 */
	public static void getIndexCalendar(Handler handler, int ThreadID) {
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("op", "getlist2"));
		// These four positional values are fixed, so every call sends the same form, unlike
		// CalendarController.getList, which takes a time and a currency.
		parms.add(new BasicNameValuePair("p1", "0"));
		parms.add(new BasicNameValuePair("p2", "1"));
		parms.add(new BasicNameValuePair("p3", "0"));
		parms.add(new BasicNameValuePair("p4", "0"));
		HttpPostThread posthread = new HttpPostThread(parms, handler, ThreadID, "http://calendar-api.example/FinanceCalendarHandler.ashx");
		posthread.start();
	}
	
	/**
	 * 获取首页两条快讯数据
	 * 
	 * @param handler 更新线程所要交互处理的handler
	 * @param ThreadID 该线程ID
	 */
	public static void getIndexFalsh(Handler handler, int ThreadID) {
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		// This is the same request as FlashController.getList, with the current time as p1, a
		// count of 2 and an empty category.
		parms.add(new BasicNameValuePair("op", "getlistbefore"));
		parms.add(new BasicNameValuePair("p1", WhatDayUtil.getDate("yyyy-MM-dd HH:mm:ss")));
		parms.add(new BasicNameValuePair("p2", "2"));
		parms.add(new BasicNameValuePair("p3", ""));
		HttpPostThread posthread = new HttpPostThread(parms, handler, ThreadID, "http://flash-api.example:83/LightHandler.ashx");
		posthread.start();
	}

	/**
	 * 
	 * 用户登陆请求
	 * 
	 * @param phone
	 *            电话
	 * @param pwd
	 *            密码
	 * @param handler
	 * @param ThreadID
	 */
	public static void userLogin(String phone, String pwd, Handler handler,
			int ThreadID) {
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		// Phone and password are sent under the keys m and p. userLogin2 sends the same form to a
		// second login service, and the caller picks which one to call.
		parms.add(new BasicNameValuePair("m", phone));
		parms.add(new BasicNameValuePair("p", pwd));
		HttpPostThread posthread = new HttpPostThread(parms, handler, ThreadID,
				"https://login-first.example/touguapplogin.ashx");
		posthread.start();
	}
	
	/**
	 * 
	 * 用户登陆请求（第二个登录服务）
	 * 
	 * @param phone
	 *            电话
	 * @param pwd
	 *            密码
	 * @param handler
	 * @param ThreadID
	 */
	public static void userLogin2(String phone, String pwd, Handler handler,
			int ThreadID) {
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("m", phone));
		parms.add(new BasicNameValuePair("p", pwd));
		HttpPostThread posthread = new HttpPostThread(parms, handler, ThreadID,
				"https://login-second.example/touguapplogin.ashx");
		posthread.start();
	}
	
	/**
	 * 
	 * 根据用户ID获取用户信息
	 * 
	 * @param uid
	 * @param handler
	 * @param ThreadID
	 */
	public static void getUserinfo(int uid, Handler handler, int ThreadID) {
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		// Only the numeric user ID is sent, as decimal text.
		parms.add(new BasicNameValuePair("uid", uid + ""));
		HttpPostThread posthread = new HttpPostThread(parms, handler, ThreadID,
				"http://login-second.example/touguapplogin.ashx");
		posthread.start();
	}

	/**
	 * 
	 * 是否登陆
	 * 
	 * @return
	 */
	public static boolean isUserLogin(Context context) {
		// 缓存用户信息
		SharedPreferences userInfo = context.getSharedPreferences(
				"User_info", Context.MODE_PRIVATE);
		// Defaults to false when the flag was never written. This ISLOGIN key is distinct from the
		// login key used by setLogin and getLogin.
		return userInfo.getBoolean("ISLOGIN", false);
	}
	
	public static void setUserLogin(Context context,boolean isLogin){
		// 缓存用户信息
		SharedPreferences userInfo = context.getSharedPreferences(
				"User_info", Context.MODE_PRIVATE);
		userInfo.edit().putBoolean("ISLOGIN", isLogin).commit();
	}

	/**
	 * 
	 * 缓存用户信息
	 * 
	 * @param context
	 * @param userinfo
	 */
	public static void setUserInfo(Context context, UserInfo userinfo) {
		// 缓存用户信息
		SharedPreferences userInfo = context.getSharedPreferences(
				"User_info", Context.MODE_PRIVATE);
		// One editor and a single commit write all fifteen fields together. A null userinfo throws
		// NullPointerException at the first getter. The token and both login flags in the same
		// file keep their values.
		SharedPreferences.Editor ed = userInfo.edit();
		ed.putString("mobile", userinfo.getMobile());
		ed.putInt("uid", userinfo.getUid());
		ed.putString("nickname", userinfo.getNickname());
		ed.putString("avatar", userinfo.getAvatar());
		ed.putInt("vipgrade", userinfo.getVipgrade());
		ed.putInt("tgid", userinfo.getTgid());
		ed.putInt("type", userinfo.getType());
		ed.putString("account", userinfo.getAccount());
		ed.putString("loginname", userinfo.getLoginname());
		ed.putString("mobiledes", userinfo.getMobiledes());
		ed.putString("tgname", userinfo.getTgname());
		ed.putInt("tgsex", userinfo.getTgsex());
		ed.putString("tgtel", userinfo.getTgtel());
		ed.putString("tgavatar", userinfo.getTgavatar());
		ed.putString("tgintro", userinfo.getTgintro());
		ed.commit();
	}

	/**
	 * 
	 * 修改用户登陆状态
	 * 
	 * @param context
	 * @param isLogin
	 */
	public static void setLogin(Context context, boolean isLogin) {
		// 缓存用户信息
		SharedPreferences userInfo = context.getSharedPreferences(
				"User_info", Context.MODE_PRIVATE);
		// Writes the login key, which is separate from ISLOGIN; getLogin reads it back with a
		// default of false.
		userInfo.edit().putBoolean("login", isLogin).commit();
	}

	/**
	 * 
	 * 获取用户登陆状态
	 * 
	 * @param context
	 */
	public static boolean getLogin(Context context) {
		// 缓存用户信息
		SharedPreferences userInfo = context.getSharedPreferences(
				"User_info", Context.MODE_PRIVATE);
		return userInfo.getBoolean("login", false);
	}

	/**
	 * 
	 * 获取缓存的用户信息，并返回UserInfo实体
	 * 
	 * @param context
	 * @return
	 */
	public static UserInfo getUserInfo(Context context) {
		// Always returns a new object, never null. Missing strings read as empty and missing ints
		// as 0, except tgsex, which defaults to -1.
		UserInfo userinfo = new UserInfo();
		SharedPreferences userInfo = context.getSharedPreferences(
				"User_info", Context.MODE_PRIVATE);
		userinfo.setMobile(userInfo.getString("mobile", ""));
		userinfo.setUid(userInfo.getInt("uid", 0));
		userinfo.setNickname(userInfo.getString("nickname", ""));
		userinfo.setAvatar(userInfo.getString("avatar", ""));
		userinfo.setAccount(userInfo.getString("account", ""));
		userinfo.setTgid(userInfo.getInt("tgid", 0));
		userinfo.setType(userInfo.getInt("type", 0));
		userinfo.setVipgrade(userInfo.getInt("vipgrade", 0));
		userinfo.setMobiledes(userInfo.getString("mobiledes", ""));
		userinfo.setLoginname(userInfo.getString("loginname", ""));
		userinfo.setTgname(userInfo.getString("tgname", ""));
		userinfo.setTgsex(userInfo.getInt("tgsex", -1));
		userinfo.setTgtel(userInfo.getString("tgtel", ""));
		userinfo.setTgavatar(userInfo.getString("tgavatar", ""));
		userinfo.setTgintro(userInfo.getString("tgintro", ""));
		return userinfo;
	}

	/**
	 * 
	 * 获用户getToken令牌并缓存
	 */
	public static void setUserToken(Context context, String Token){
		SharedPreferences userInfo = context.getSharedPreferences(
				"User_info", Context.MODE_PRIVATE);
		// Stored in User_info beside the profile fields, but getUserInfo does not read it back.
		// getUserToken returns an empty string until this is called.
		userInfo.edit().putString("token", Token).commit();
	}
	
	public static String getUserToken(Context context){
		SharedPreferences userInfo = context.getSharedPreferences(
				"User_info", Context.MODE_PRIVATE);
		return userInfo.getString("token", "");
	}
	
	/**
	 * 
	 * 获取app第一次启动的版本状态
	 * 
	 * @param context
	 * @param VersionCode
	 * @return
	 */
	public static boolean getAppIsOneStart(Context context, String VersionCode){
		SharedPreferences startInfo = context.getSharedPreferences(
				"Is_One_Start", Context.MODE_PRIVATE);
		// Each version string is its own key, so a new version reads true until setAppIsOneStart
		// stores false under it.
		return startInfo.getBoolean(VersionCode, true);
	}

	/**
	 * 
	 * 设置并缓存app第一次启动的版本状态
	 * 
	 * @param context
	 * @param VersionCode
	 * @param value
	 */
	public static void setAppIsOneStart(Context context, String VersionCode,
			boolean value) {
		SharedPreferences startInfo = context.getSharedPreferences(
				"Is_One_Start", Context.MODE_PRIVATE);
		// commit() writes synchronously. Passing true again resets the flag for that version.
		startInfo.edit().putBoolean(VersionCode, value).commit();
	}
	
	/**
	 * 
	 * 获取Apk的版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppVersionCode(Context context){
		// Stays 0 if the package lookup fails, so callers get 0 rather than an exception.
		int app_version_code = 0;
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo packageinfo = manager.getPackageInfo(context.getPackageName(), 0);
			app_version_code = packageinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return app_version_code;
	}
}
