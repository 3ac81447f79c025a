/*
 * Keeps one process-wide stack of activities, newest on top. Activities push themselves in
 * onCreate (PhotoActivity does) and remove themselves through killActivity; lookups by class scan
 * from the top, so they find the newest instance first.
 */
package com.norrono.investmentmanager.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 类：		Activity 管理（单例），栈顶为最后打开的界面
 */
public class AppManager {

	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	/**
	 * Synchronized so two threads cannot each create their own instance on first use.
	 */
	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 当前（栈顶）Activity，没有时返回 null
	 */
	public Activity getTopActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 从栈顶起找到的第一个该类的 Activity，没有时返回 null
	 */
	public Activity getActivity(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			// Exact class match; a subclass of cls is not found.
			if (activityStack.get(i).getClass().equals(cls)) {
				return activityStack.get(i);
			}
		}
		return null;
	}

	/**
	 * 移出栈并结束该 Activity
	 */
	public void killActivity(Activity activity) {
		if (activity != null) {
			// Removed before finishing. When onDestroy calls this again for the same activity,
			// remove finds nothing and isFinishing is already true, so no second finish happens.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束该类的所有 Activity
	 */
	public void killActivity(Class<?> cls) {
		Activity activity;
		// Ends because every pass removes the activity it found.
		while ((activity = getActivity(cls)) != null) {
			killActivity(activity);
		}
	}
}
