/*
 * Adds a pull-down header and a load-more footer to ListView. onTouchEvent grows the header with
 * the finger while the list is at its top; a release at or beyond mRefreshHeight holds the header
 * and calls onRefresh until the caller calls stopRefresh. The footer exists only after
 * setPullLoadEnable(true); tapping it or stopping a scroll on the last row calls onLoadMore once,
 * and further triggers are ignored until stopLoadMore. Both callbacks need a listener from
 * setXListViewListener.
 */
package com.norrono.investmentmanager.view.customview.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (a header whose height follows the finger) and a "load more"
 * footer. The header and footer shift the item positions by one.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * At density 2 this is 120 px.
	 */
	private static final int REFRESH_DP = 60; // 松开即刷新的高度

	/**
	 * Null listener: refresh still shows, but no callback runs, and load-more never starts.
	 */
	private IXListViewListener mListener;
	private TextView mHeaderText;
	private TextView mFooterText;
	private int mRefreshHeight;
	private int mHeaderHeight = 0;
	private float mLastY = Float.NaN; // NaN: 还没有起点
	private boolean mRefreshEnable = true;
	private boolean mRefreshing = false;
	private boolean mLoadEnable = false;
	private boolean mLoading = false;
	/**
	 * Tracked so the footer is added or removed only when its state actually changes.
	 */
	private boolean mFooterAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Same rounding as dp conversion: density 3 gives 60 * 3 + 0.5 = 180.5, cast to 180 px.
		mRefreshHeight = (int) (REFRESH_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		// 头部: 外层 FrameLayout 包住文字, 文字高度为 0 时整个头部高度为 0
		FrameLayout header = new FrameLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setText("下拉刷新");
		header.addView(mHeaderText, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header); // 可选中, setSelection(0) 才能回到头部
		// 底部: 点击加载更多
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		// A quarter of the threshold each side: 30 px at density 2.
		int pad = mRefreshHeight / 4;
		mFooterText.setPadding(0, pad, 0, pad);
		mFooterText.setText("查看更多");
		mFooterText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The list listens to its own scrolls; a caller's setOnScrollListener would replace this
		// and stop scroll-triggered loading.
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
		// 刷新中时保持头部, 等 stopRefresh 收起
		if (!enable && !mRefreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		if (enable && !mFooterAdded) {
			// Not selectable, so the footer does not take part in item selection.
			addFooterView(mFooterText, null, false);
			mFooterAdded = true;
		} else if (!enable && mFooterAdded) {
			removeFooterView(mFooterText);
			mFooterAdded = false;
			// Clears any pending load so re-enabling starts fresh.
			mLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		// Must follow each onRefresh; until then the header stays at the threshold and new pulls
		// are ignored.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		// Clears the guard so the next tap or scroll can load again.
		mFooterText.setText("查看更多");
	}

	private void setHeaderHeight(int height) {
		// Clamped at zero: a header of 20 px dragged up by 50 px becomes 0, not -30.
		mHeaderHeight = Math.max(0, height);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mHeaderText.getLayoutParams();
		lp.height = mHeaderHeight;
		mHeaderText.setLayoutParams(lp);
		// Refreshing text wins over the height-based texts.
		if (mRefreshing) {
			mHeaderText.setText("正在刷新...");
		} else if (mHeaderHeight >= mRefreshHeight) {
			mHeaderText.setText("松开刷新数据");
		} else {
			mHeaderText.setText("下拉刷新");
		}
	}

	private void startLoadMore() {
		// The guard makes the footer tap and the scroll trigger call onLoadMore only once per
		// load.
		if (mLoadEnable && mFooterAdded && !mLoading && mListener != null) {
			mLoading = true;
			mFooterText.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 行内控件吃掉 DOWN 时, 在这里记下起点
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded start uses itself as the start, so its dy is 0.
			if (Float.isNaN(mLastY)) {
				mLastY = ev.getY();
			}
			float dy = ev.getY() - mLastY;
			// Updated every move, so dy is only the distance since the last event.
			mLastY = ev.getY();
			// 列表在顶部时下拉, 头部高度跟随手指
			if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || dy > 0)) {
				// Header follows the finger pixel for pixel: 100 px plus dy 30 gives 130, past a
				// 120 px threshold, so the text turns to release.
				setHeaderHeight((int) (mHeaderHeight + dy));
				if (mHeaderHeight > 0) {
					setSelection(0); // 头部贴住列表顶端
					// Consuming the move keeps the list from scrolling while the header is pulled.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = Float.NaN;
			// Only a pulled header is settled here; a plain tap falls through to the list.
			if (mHeaderHeight > 0 && !mRefreshing) {
				if (mRefreshEnable && mHeaderHeight >= mRefreshHeight) {
					mRefreshing = true;
					// Snaps to exactly the threshold height while the refresh runs.
					setHeaderHeight(mRefreshHeight);
					setSelection(0);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				// 拉动过的手势不算点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				// obtain made a copy, so ev stays untouched; the copy is recycled after use.
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在最后一项时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
