/*
 * Flash-news list page for the category at FalshActivity.tabTitle[4]; all loading comes from
 * FlashFragmentWhole.
 */
package com.norrono.investmentmanager.view.falsh;

import com.norrono.investmentmanager.view.FalshActivity;

/**
 * 快讯列表页：市场播报（分类名取 FalshActivity.tabTitle[4]）
 */
public class FlashFragmentMarket extends FlashFragmentWhole {

	public FlashFragmentMarket() {
		super(FalshActivity.tabTitle[4]);
	}
}
