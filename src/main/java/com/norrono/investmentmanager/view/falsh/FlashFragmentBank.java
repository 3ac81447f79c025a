/*
 * Flash-news list page for the category at FalshActivity.tabTitle[2]; all loading comes from
 * FlashFragmentWhole.
 */
package com.norrono.investmentmanager.view.falsh;

import com.norrono.investmentmanager.view.FalshActivity;

/**
 * 快讯列表页：央行动态（分类名取 FalshActivity.tabTitle[2]）
 */
public class FlashFragmentBank extends FlashFragmentWhole {

	public FlashFragmentBank() {
		super(FalshActivity.tabTitle[2]);
	}
}
