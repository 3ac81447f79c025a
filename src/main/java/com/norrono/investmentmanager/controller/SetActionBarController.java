/*
 * Swaps an ActionBar's home icon and title for a caller's view, stretched to fill the bar in both
 * directions.
 */
package com.norrono.investmentmanager.controller;

import android.app.ActionBar;
import android.view.View;

/**
 * 
 * 将自定义 view 设置为 ActionBar 的内容
 * 
 */
public class SetActionBarController {

	public void setActionbar(View customView, ActionBar actionBar) {
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// Custom display has to be switched on, or the view set below would not show.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(customView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
	}
}
