/*
 * Flash-news list page for the category at FalshActivity.tabTitle[3]; all loading comes from
 * FlashFragmentWhole.
 */
package com.norrono.investmentmanager.view.falsh;

import com.norrono.investmentmanager.view.FalshActivity;

/**
 * 快讯列表页：官员言论（分类名取 FalshActivity.tabTitle[3]）
 */
public class FlashFragmentOfficial extends FlashFragmentWhole {

	public FlashFragmentOfficial() {
		super(FalshActivity.tabTitle[3]);
	}
}
