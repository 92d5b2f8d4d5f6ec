/*
 * AdapterView that creates one child for every adapter item and lays them side by side at their
 * natural widths, scrolling the whole row with scrollTo. A GestureDetector sees every touch first.
 * Drags scroll directly, flings drive a Scroller that computeScroll advances frame by frame, and a
 * single tap is mapped to the child under it and reported through performItemClick. The scroll
 * position is clamped to the content width computed in onLayout. Every adapter change rebuilds all
 * children, so views are not recycled.
 */
package com.ralrora.zhongju.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：所有条目从左到右排开，手指拖动/快速滑动横向滚动，点条目回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private int mContentWidth;

	/**
	 * Both notifications rebuild the children from scratch.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregisters from the old adapter, so its changes no longer rebuild this view.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts at the left edge with any fling stopped.
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		fillViews();
	}

	/**
	 * 每次数据变化都按适配器重新建全部子 View
	 */
	private void fillViews() {
		// Removing in layout skips a layout request per removal; requestLayout below then measures
		// and places the new children in one pass.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// The adapter receives no view to reuse, so each item gets its own view.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Children without layout params get wrap_content width and match_parent
					// height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// Selection is not supported: there is no selected view, and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is UNSPECIFIED, so each child takes its natural width and the row may be wider
		// than this view.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Height follows the child's own height param within this view's spec minus vertical
			// padding.
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// An exact height is used as given. Otherwise the height is the tallest child plus
		// padding, capped by an AT_MOST spec.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		// This view's own width comes from the parent's spec, not from the children's total.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are placed left to right from the left padding, with no gap between them.
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Total scrollable width, including both paddings.
		mContentWidth = left + getPaddingRight();
		// Re-clamps the scroll after layout, e.g. when items were removed and the row got shorter.
		scrollTo(clampX(getScrollX()), 0);
	}

	private int clampX(int x) {
		// Keeps scrollX within 0..contentWidth-width: content 1000 px wide in a 400 px view
		// scrolls 0 to 600, and content narrower than the view gives 0.
		return Math.max(0, Math.min(x, mContentWidth - getWidth()));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event before normal dispatch. The non-short-circuit | ensures
		// super still dispatches to the children.
		boolean handled = mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev) | handled;
	}

	@Override
	public void computeScroll() {
		// Advances a running fling one step and posts another frame until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(clampX(mScroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any running fling. Returning true lets the detector track the rest
			// of the gesture.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				// 横向滑动时不让外层列表抢走事件
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// distanceX is the previous position minus the current one, so moving the finger left
			// gives a positive value and scrolls the content right.
			scrollTo(clampX(getScrollX() + (int) distanceX), 0);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because a finger moving right should decrease scrollX. The fling
			// range matches clampX, from 0 to its maximum.
			mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, Math.max(0, mContentWidth - getWidth()), 0, 0);
			postInvalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Adding scrollX turns the tap into content coordinates, where the child bounds are.
			int x = (int) e.getX() + getScrollX();
			int y = (int) e.getY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					// The first child containing the point is reported with its adapter position
					// and id.
					performItemClick(child, i, mAdapter.getItemId(i));
					break;
				}
			}
			return true;
		}
	};
}
