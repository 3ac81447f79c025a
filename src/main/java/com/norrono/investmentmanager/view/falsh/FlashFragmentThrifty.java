/*
 * Flash-news list page for the category at FalshActivity.tabTitle[1]; all loading comes from
 * FlashFragmentWhole.
 */
package com.norrono.investmentmanager.view.falsh;

import com.norrono.investmentmanager.view.FalshActivity;

/**
 * 快讯列表页：经济数据（分类名取 FalshActivity.tabTitle[1]）
 */
public class FlashFragmentThrifty extends FlashFragmentWhole {

	public FlashFragmentThrifty() {
		super(FalshActivity.tabTitle[1]);
	}
}
