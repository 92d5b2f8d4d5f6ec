/*
 * Stack of three reused card views over a data list. The card at list index 0 is drawn on top and
 * shows the item at currentIndex; the next two show the following items, shifted down and shrunk.
 * Touches are intercepted once a horizontal move passes the touch slop, and the top card then
 * follows the finger. On release the card snaps back or flies out. After a fly-out, currentIndex
 * advances (wrapping to 0), all cards are rebound and the listener gets onCardVanish, then onShow.
 * Clicks are reported only for the top card and not during a fly-out.
 */
package com.ralrora.zhongju.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.bean.GoodsPhaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页卡片堆：最上面一张显示当前商品，后面两张依次下移缩小。
 * 横向拖过卡片宽度的 1/4（或快速甩动）时卡片飞出，下一张成为顶部卡片并回调 onShow。
 */
public class CardSlidePanel extends FrameLayout {
	/** 卡片飞出方向 */
	private static final int VANISH_TYPE_LEFT = 0;
	private static final int VANISH_TYPE_RIGHT = 1;
	private static final int CARD_COUNT = 3;
	/**
	 * Vertical offset in px between stacked cards, so the back card of three sits 80 px lower.
	 */
	private static final int OFFSET_STEP = 40;
	/**
	 * Scale drop per card, giving scales 1, 0.92 and 0.84.
	 */
	private static final float SCALE_STEP = 0.08f;

	/** cards.get(0) 是顶部卡片 */
	private List<CardItemView> cards = new ArrayList<CardItemView>();
	private List<GoodsPhaseBean> dataList = new ArrayList<GoodsPhaseBean>();
	/**
	 * Index in dataList shown by the top card. vanish keeps it within 0..size-1, and fillData
	 * resets it to 0 outside onShow.
	 */
	private int currentIndex = 0;
	/** 正在回调 onShow */
	private boolean showing;
	private CardSwitchListener cardSwitchListener;

	private int touchSlop;
	private int minFlingVelocity;
	private float downX;
	private float lastX;
	private boolean isDragging;
	private boolean isAnimating;
	private VelocityTracker velocityTracker;

	public CardSlidePanel(Context context) {
		this(context, null);
	}

	public CardSlidePanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardSlidePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		// Eight times the platform minimum, so only a fast throw counts as a fling without a long
		// drag.
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;
		for (int i = 0; i < CARD_COUNT; i++) {
			cards.add(new CardItemView(context));
		}
		// 后加入的在上层，所以从最底下一张开始加
		for (int i = CARD_COUNT - 1; i >= 0; i--) {
			CardItemView card = cards.get(i);
			card.setVisibility(INVISIBLE);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			// 留出后面卡片下移露出的部分
			lp.bottomMargin = (CARD_COUNT - 1) * OFFSET_STEP;
			addView(card, lp);
			initCardListener(card);
		}
	}

	/**
	 * 卡片上的点击只对顶部卡片回调
	 */
	private void initCardListener(final CardItemView card) {
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every card has this listener, so the comparison with cards.get(0) filters out
				// clicks on the back cards.
				if (cardSwitchListener == null || card != cards.get(0) || isAnimating) {
					return;
				}
				// Sub-views are matched in order: shop bag, head image, then the buy view by id.
				// Anything else, that is the card itself, reports onItemClick with the goods
				// image.
				if (v == card.getShopbusView()) {
					cardSwitchListener.shopbusViewClick(currentIndex);
				} else if (v == card.ivHead) {
					cardSwitchListener.userViewClick(currentIndex);
				} else if (v.getId() == R.id.adapter_dragview_tvYiyuanzj) {
					cardSwitchListener.buyViewClick(currentIndex);
				} else {
					cardSwitchListener.onItemClick(card.ivGoodsPic, currentIndex);
				}
			}
		};
		card.setOnClickListener(l);
		card.getShopbusView().setOnClickListener(l);
		card.ivHead.setOnClickListener(l);
		card.findViewById(R.id.adapter_dragview_tvYiyuanzj).setOnClickListener(l);
	}

	public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
		this.cardSwitchListener = cardSwitchListener;
	}

	/**
	 * 填充数据，从第一张开始显示；在 onShow 里重新填充时，顶部卡片留到飞出为止
	 */
	public void fillData(List<GoodsPhaseBean> data) {
		// The list is kept by reference, so later changes the caller makes to it show at the next
		// bind.
		dataList = data;
		// During onShow, currentIndex already points at the new top item, so it is kept; any other
		// call restarts from the first item.
		if (!showing) {
			currentIndex = 0;
		}
		bindCards();
	}

	private void bindCards() {
		for (int i = 0; i < CARD_COUNT; i++) {
			CardItemView card = cards.get(i);
			// 最后一张后面接着第一张
			if (i < dataList.size()) {
				// e.g. with 5 items and currentIndex 4 the cards show items 4, 0 and 1. With fewer
				// than three items, the extra back cards are hidden.
				card.fillData(dataList.get((currentIndex + i) % dataList.size()));
				card.setVisibility(VISIBLE);
			} else {
				card.setVisibility(INVISIBLE);
			}
			// Clears translation and rotation left by the previous drag or fly-out before placing
			// the card at its stack position.
			card.setTranslationX(0);
			card.setRotation(0);
			// Card i moves down i*40 px and is scaled by 1 - i*0.08.
			card.setTranslationY(i * OFFSET_STEP);
			card.setScaleX(1 - i * SCALE_STEP);
			card.setScaleY(1 - i * SCALE_STEP);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				lastX = downX;
				isDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// No drag starts while a card is animating or the list is empty, so the touch
				// stays with the children and their clicks still work.
				if (!isAnimating && !dataList.isEmpty() && Math.abs(ev.getX() - downX) > touchSlop) {
					isDragging = true;
					// Keeps an enclosing scroll container from taking the rest of the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
		}
		// Returning true takes the stream from the child that got ACTION_DOWN. onTouchEvent then
		// measures the drag from the downX set here, because it does not see that DOWN.
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while a card flies out or with no data leaves the event unhandled here.
		if (isAnimating || dataList.isEmpty()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		View top = cards.get(0);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				lastX = downX;
				break;
			case MotionEvent.ACTION_MOVE:
				lastX = event.getX();
				float dx = lastX - downX;
				top.setTranslationX(dx);
				// Tilt grows with the drag: dragging one full panel width tilts the card 30
				// degrees.
				top.setRotation(dx * 30 / getWidth());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				float vx = velocityTracker.getXVelocity();
				// The tracker is released on every up or cancel and obtained again at the next
				// touch.
				velocityTracker.recycle();
				velocityTracker = null;
				isDragging = false;
				float moved = top.getTranslationX();
				// Flies out when dragged past a quarter of the width (over 270 px on a 1080 px
				// panel), or when released faster than minFlingVelocity.
				if (Math.abs(moved) > getWidth() / 4 || Math.abs(vx) > minFlingVelocity) {
					// Direction comes from the sign of offset plus velocity, so a fast throw can
					// overrule a small drag the other way.
					vanish(moved + vx > 0 ? VANISH_TYPE_RIGHT : VANISH_TYPE_LEFT);
				} else {
					// Snaps back with the listener cleared, so a listener left from an earlier
					// animation does not run.
					top.animate().translationX(0).rotation(0).setListener(null).start();
				}
				break;
		}
		return true;
	}

	/**
	 * 顶部卡片飞出，然后下一张成为顶部卡片
	 */
	private void vanish(final int type) {
		isAnimating = true;
		// Captured before the animation, because currentIndex changes when it ends.
		final int vanishIndex = currentIndex;
		View top = cards.get(0);
		// 1.5 panel widths carries the card clear of the panel even while tilted.
		float toX = type == VANISH_TYPE_RIGHT ? getWidth() * 1.5f : -getWidth() * 1.5f;
		top.animate().translationX(toX).setDuration(200).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The card's animator keeps its listener, so it is cleared to stop later
				// animations of this card from running this block again.
				cards.get(0).animate().setListener(null);
				isAnimating = false;
				// 最后一张之后回到第一张
				currentIndex = vanishIndex + 1 < dataList.size() ? vanishIndex + 1 : 0;
				// Rebinding puts the same top view back at position 0, now showing the next item.
				bindCards();
				if (cardSwitchListener != null) {
					cardSwitchListener.onCardVanish(vanishIndex, type);
					// showing is true only while onShow runs, so a fillData called from inside it
					// keeps currentIndex.
					showing = true;
					cardSwitchListener.onShow(currentIndex);
					showing = false;
				}
			}
		}).start();
	}

	/**
	 * 卡片切换与点击的回调
	 */
	public interface CardSwitchListener {
		/** 新的顶部卡片 */
		void onShow(int index);

		/** 点击卡片 */
		void onItemClick(View cardImageView, int index);

		/** 卡片飞出，type 为方向（0 左，1 右） */
		void onCardVanish(int index, int type);

		/** 点击购物袋 */
		void shopbusViewClick(int index);

		/** 点击最近购买的用户 */
		void userViewClick(int index);

		/** 点击众聚（购买） */
		void buyViewClick(int index);
	}
}
