package com.norrono.investmentmanager.view.customview.SyncHorizontalScrollView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * HorizontalScrollView that shows a left arrow while it can scroll further left and a right arrow
 * while more content lies to the right. The arrows are made invisible (not gone), so the layout
 * around them does not change.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private ImageView leftImage;
	private ImageView rightImage;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the two arrows; rootView and context are taken as the layout passes them.
	 */
	public void setSomeParam(View rootView, ImageView leftImage,
			ImageView rightImage, Activity context) {
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		// Arrows are updated at once so they are right before the first scroll or layout.
		updateArrows();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateArrows();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateArrows();
	}

	// 根据滚动位置显示或隐藏左右箭头
	private void updateArrows() {
		// Until setSomeParam is called, scroll and layout changes do nothing.
		if (leftImage == null || rightImage == null) {
			return;
		}
		View child = getChildAt(0);
		int scrollX = getScrollX();
		boolean left = child != null && scrollX > 0;
		// Example: a child 800 wide in a view 300 wide at scrollX 500 gives 800 > 800, which is
		// false, so the right arrow hides.
		boolean right = child != null && child.getWidth() > scrollX + getWidth();
		leftImage.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
		rightImage.setVisibility(right ? View.VISIBLE : View.INVISIBLE);
	}
}
