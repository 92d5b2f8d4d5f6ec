/*
 * Adds pull-up loading to the platform pull-to-refresh container for the first ListView found
 * beneath it. Layout looks for the list and registers this layout as its scroll listener. Every
 * touch passes through dispatchTouchEvent, which records the raw Y of the press and of the latest
 * move. Both the finger lifting and each list scroll callback ask canLoad, which needs an upward
 * drag past the touch slop with the list at its last item. A load and setLoading(false) bracket
 * each request, and the second call resets the recorded drag.
 */
package com.ralrora.zhongju.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralrora.zhongju.R;

/**
 * 下拉刷新 + 上拉加载更多。
 * The first ListView inside it (found on first layout) loads more when the user pulls up at its
 * end: OnLoadListener.onLoad runs once, and a "loading" footer stays until setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
	private ListView mListView;
	private View mFooterView;
	private OnLoadListener mOnLoadListener;
	/**
	 * Minimum upward drag, in pixels, that counts as a pull up; it is the platform's scaled touch
	 * slop.
	 */
	private int mTouchSlop;
	/**
	 * Raw screen Y of the last press; minus mLastY it gives how far the finger moved up.
	 */
	private int mDownY;
	private int mLastY;
	/**
	 * Blocks a second load while one runs; only setLoading changes it.
	 */
	private boolean isLoading = false;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Inflated once without a parent, so the same footer view is added and removed on every
		// load.
		mFooterView = LayoutInflater.from(context).inflate(R.layout.view_refreshlayout_footer, null, false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The search repeats on each layout until a list is found, so a list attached after the
		// first layout is still picked up; once found it is kept.
		if (mListView == null) {
			mListView = findListView(this);
			if (mListView != null) {
				mListView.setOnScrollListener(this);
			}
		}
	}

	/**
	 * Depth-first in child order: a ListView nested inside an earlier child wins over one placed
	 * directly in a later child.
	 */
	private ListView findListView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ListView) {
				return (ListView) child;
			}
			if (child instanceof ViewGroup) {
				ListView lv = findListView((ViewGroup) child);
				if (lv != null) {
					return lv;
				}
			}
		}
		return null;
	}

	/**
	 * The list may sit inside another layout, so its own position decides whether a pull down
	 * refreshes.
	 */
	@Override
	public boolean canChildScrollUp() {
		if (mListView != null && mListView.isShown()) {
			// -1 asks whether the list can still scroll toward its top; while it can, a pull down
			// scrolls the list instead of starting a refresh.
			return ViewCompat.canScrollVertically(mListView, -1);
		}
		return super.canChildScrollUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = (int) event.getRawY();
				mLastY = mDownY;
				break;
			case MotionEvent.ACTION_MOVE:
				mLastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// Checked on lift, so a slow drag that stops at the bottom also loads.
				if (canLoad()) {
					loadData();
				}
				break;
		}
		// Always passed on, so refresh gestures and list scrolling keep working alongside the load
		// check.
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 到底部、上拉过、不在加载/刷新中
	 */
	private boolean canLoad() {
		// If the slop is 16 px, a drag from raw Y 900 to 880 gives 20 ≥ 16 and counts as a pull
		// up; a downward drag gives a negative difference and never loads.
		return mOnLoadListener != null && !isLoading && !isRefreshing()
				&& mDownY - mLastY >= mTouchSlop && isBottom();
	}

	private boolean isBottom() {
		if (mListView == null || !mListView.isShown()) {
			return false;
		}
		ListAdapter adapter = mListView.getAdapter();
		// An empty or missing adapter never counts as the bottom; with 20 items the last visible
		// position must be 19.
		return adapter != null && adapter.getCount() > 0
				&& mListView.getLastVisiblePosition() == adapter.getCount() - 1;
	}

	private void loadData() {
		// The flag is set before the callback, so a listener that calls setLoading(false) straight
		// away leaves the layout idle, and scrolls during the call can't start a second load.
		setLoading(true);
		mOnLoadListener.onLoad();
	}

	/**
	 * 设置加载状态；加载中时列表底部显示加载中
	 */
	public void setLoading(boolean loading) {
		// Without a list there is nowhere to put the footer, so loading is forced off.
		if (mListView == null) {
			isLoading = false;
			return;
		}
		isLoading = loading;
		if (loading) {
			// Added with no data and as not selectable, so tapping the footer does nothing.
			mListView.addFooterView(mFooterView, null, false);
		} else {
			mListView.removeFooterView(mFooterView);
			// Zeroing both Ys makes the pull distance 0 until the next press, so scroll callbacks
			// fired as new items arrive can't reuse the old drag to load again.
			mDownY = 0;
			mLastY = 0;
		}
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A fling that reaches the end after the finger left also loads.
		if (canLoad()) {
			loadData();
		}
	}

	/**
	 * 加载更多的监听器
	 */
	public interface OnLoadListener {
		/**
		 * isLoading stays true, and no further load can start, until setLoading(false) is called.
		 */
		void onLoad();
	}
}
