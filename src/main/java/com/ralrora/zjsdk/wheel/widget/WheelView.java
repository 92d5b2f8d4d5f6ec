/*
 * Vertical picker drawn straight onto the canvas: the current item sits on the centre line and
 * scrollOffset shifts every row by the same number of pixels. Drags feed doScroll, which moves the
 * offset and steps currentItem each time it passes half a row. On lift, a fast enough fling drives
 * the Scroller, and animTask feeds its per-frame deltas through the same doScroll. When the motion
 * stops between rows, justify animates the rest of the offset to zero. Only then are the flags
 * cleared and listeners told the scroll has finished.
 */
package com.ralrora.zjsdk.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.ralrora.zjsdk.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮选择器：中间一行是当前项，上下拖动/甩动滚动，停下后对齐到最近一项并回调 onScrollingFinished。
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> viewAdapter;
	/**
	 * Rows the height is sized for; onDraw paints visibleItems/2 + 1 on each side of the centre,
	 * so with 5 it draws rows -3 to 3, seven in all, and rows sliding in are already drawn.
	 */
	private int visibleItems = 5;
	private boolean cyclic = false;
	private int currentItem = 0;
	/** 当前项相对中线的偏移（像素），向下为正 */
	private int scrollOffset = 0;

	private int itemHeight;
	private Paint textPaint;
	private Paint linePaint;

	private Scroller scroller;
	/**
	 * Scroller position at the previous frame; each frame scrolls only by the difference, so it is
	 * reset to 0 whenever a new animation starts at 0.
	 */
	private int lastScrollY;
	/**
	 * Set by the first move of a gesture and cleared only when the animation ends, so
	 * onScrollingStarted fires once per gesture.
	 */
	private boolean isScrollingPerformed;
	/**
	 * True during the snap-back, which turns off the end-stop check and keeps a finished snap-back
	 * from starting another.
	 */
	private boolean isJustifying;
	/**
	 * Gates animTask; a frame already posted returns without scrolling once this is false.
	 */
	private boolean isAnimating;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;

	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Row height in pixels, 40 dp, e.g. 120 px at density 3.
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		linePaint = new Paint();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(2);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		scroller.forceFinished(true);
		scrollOffset = 0;
		// Clamps the old index into the new range; with an empty adapter, count - 1 is -1 and the
		// result is 0.
		currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * 代码设置当前项，不回调滚动监听
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count > 0) {
			// Cyclic wrap also handles negatives: with 5 items, -1 gives (-1 % 5 + 5) % 5 = 4 and
			// 7 gives 2; otherwise the index is clamped to 0..4. With no items the index is stored
			// as given.
			index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		}
		currentItem = index;
		scrollOffset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for exactly visibleItems rows plus vertical padding, e.g. 5 × 120 = 600 px plus
		// padding, limited by what the parent allows.
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Distance from a row's centre to its text baseline, so text is centred on y; ascent is
		// negative, so the value is positive.
		float baseline = -(fm.ascent + fm.descent) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half && count > 0; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			// Fading by distance: with half = 3 and 120 px rows, a row 120 px off centre has
			// distance 1/3 and alpha (int) (255 × 0.767) = 195; from three rows out the alpha
			// stays at 76.
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half)));
			// setAlpha, called next, replaces the alpha byte of whichever colour is chosen here.
			textPaint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
			textPaint.setAlpha((int) (255 * (1 - distance * 0.7f)));
			canvas.drawText(viewAdapter.getItemText(index).toString(), centerX, y + baseline, textPaint);
		}
		// Two lines one row apart frame the centre row.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Refusing the touch lets it go elsewhere; doScroll takes the item count as a modulus, so
		// it is only reached with at least one item.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Keeps a scrolling parent from taking over the drag once it starts on the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
				// A press stops any running fling or snap-back, and with isAnimating false a frame
				// already posted does nothing.
				scroller.forceFinished(true);
				isAnimating = false;
				isJustifying = false;
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				startScrolling();
				// Finger movement since the last event; moving down gives a positive delta and
				// brings earlier items to the centre.
				doScroll((int) (event.getY() - lastTouchY));
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Velocity in pixels per second.
				velocityTracker.computeCurrentVelocity(1000);
				int vy = (int) velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				// A tap with no move leaves the wheel as it was and calls no listener.
				if (isScrollingPerformed) {
					isAnimating = true;
					// Below the platform's minimum fling velocity the wheel only snaps to the
					// nearest row.
					if (Math.abs(vy) > minFlingVelocity) {
						lastScrollY = 0;
						// Starts at 0 with near-unbounded limits; animTask applies only each
						// frame's change, and doScroll enforces the ends.
						scroller.fling(0, 0, 0, vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
						// Removing first keeps a single frame callback pending.
						removeCallbacks(animTask);
						postOnAnimation(animTask);
					} else {
						justify();
					}
				}
				break;
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	/**
	 * 按像素滚动，越过半行就换到上一项/下一项；不循环时两端停住
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		scrollOffset += delta;
		// With 120 px rows, offset 0 plus a delta of 70 gives 70 > 60, so currentItem drops by one
		// and the offset becomes -50; a large delta loops once per row.
		while (scrollOffset > itemHeight / 2) {
			if (!cyclic && currentItem == 0) {
				break;
			}
			// Adding count before the modulo wraps item 0 to count - 1.
			currentItem = (currentItem - 1 + count) % count;
			scrollOffset -= itemHeight;
		}
		while (scrollOffset < -itemHeight / 2) {
			if (!cyclic && currentItem == count - 1) {
				break;
			}
			currentItem = (currentItem + 1) % count;
			scrollOffset += itemHeight;
		}
		// On a non-cyclic wheel the offset can't pull past the first or last item, so the wheel
		// stops dead at either end.
		if (!cyclic) {
			if (currentItem == 0 && scrollOffset > 0) {
				scrollOffset = 0;
			}
			if (currentItem == count - 1 && scrollOffset < 0) {
				scrollOffset = 0;
			}
		}
		invalidate();
	}

	/**
	 * 回弹到最近一项的中线
	 */
	private void justify() {
		isJustifying = true;
		lastScrollY = 0;
		// Scrolls by minus the current offset over 200 ms, so the frames add up to bring the
		// offset to 0, e.g. -50 px animates +50 px without crossing half a row.
		scroller.startScroll(0, 0, 0, -scrollOffset, 200);
		removeCallbacks(animTask);
		postOnAnimation(animTask);
	}

	/**
	 * 甩动/回弹的每一帧
	 */
	private Runnable animTask = new Runnable() {
		@Override
		public void run() {
			if (!isAnimating) {
				return;
			}
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				// Only the change since the last frame is applied, which is why lastScrollY
				// restarts at 0 with each animation.
				int delta = y - lastScrollY;
				lastScrollY = y;
				doScroll(delta);
				int count = getItemsCount();
				// 不循环时甩到头就停
				if (!cyclic && !isJustifying && scrollOffset == 0
						&& ((currentItem == 0 && delta > 0) || (currentItem == count - 1 && delta < 0))) {
					// Once doScroll has pinned a fling at an end, the rest of the fling is dropped
					// instead of pushing against the end; a snap-back is never cut short here.
					scroller.forceFinished(true);
				}
				// Reposts itself while the scroller still moves.
				postOnAnimation(this);
			} else if (!isJustifying && scrollOffset != 0) {
				// A fling that stopped between rows is followed by a snap-back, which finishes
				// through the branch below.
				justify();
			} else {
				// Reached when a snap-back ends or a motion stops exactly on a row; listeners then
				// read the settled currentItem.
				isAnimating = false;
				isJustifying = false;
				isScrollingPerformed = false;
				scrollOffset = 0;
				invalidate();
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(WheelView.this);
				}
			}
		}
	};
}
