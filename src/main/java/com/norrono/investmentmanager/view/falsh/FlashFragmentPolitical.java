/*
 * Flash-news list page for the category at FalshActivity.tabTitle[5]; all loading comes from
 * FlashFragmentWhole.
 */
package com.norrono.investmentmanager.view.falsh;

import com.norrono.investmentmanager.view.FalshActivity;

/**
 * 快讯列表页：政经要闻（分类名取 FalshActivity.tabTitle[5]）
 */
public class FlashFragmentPolitical extends FlashFragmentWhole {

	public FlashFragmentPolitical() {
		super(FalshActivity.tabTitle[5]);
	}
}
