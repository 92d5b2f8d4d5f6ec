/*
 * Image carousel built on a ViewPager. Its pages are ImageViews created in startInit, one per URL
 * and loaded through ImageLoader, with a row of dots marking the current page. A self-reposting
 * Runnable moves to the next page every 3 seconds while the static isAutoPlay flag is set and
 * there is more than one image. The Runnable is started by startInit, restarted on attach and
 * removed on detach. setType, setZoomable and setCurrentItem affect only pages built by a later
 * startInit.
 */
package com.ralrora.zhongju.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrora.zhongju.R;

/**
 * 图片轮播：ViewPager 翻页 + 底部圆点，isAutoPlay 时每 3 秒翻到下一张；zoomable 时可双指缩放当前图片。
 */
public class MyRollPicView extends RelativeLayout {
	/** 是否自动轮播（所有实例共用） */
	public static boolean isAutoPlay = true;
	private static final long PLAY_DELAY = 3000;

	private ViewPager viewPager;
	private LinearLayout llDots;
	/**
	 * Empty until startInit, so the auto-play task and the page listener do nothing before then.
	 */
	private ImageView[] imageViews = new ImageView[0];
	private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
	private boolean zoomable = true;
	private int currentItem = 0;

	private Runnable playTask = new Runnable() {
		@Override
		public void run() {
			// The checks run on every tick, so clearing isAutoPlay pauses every carousel without
			// stopping the loop.
			if (isAutoPlay && imageViews.length > 1) {
				// Wraps from the last page to the first: with 3 images, page 2 goes to 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.length);
			}
			// Reposts unconditionally, so the loop keeps ticking until removeCallbacks.
			postDelayed(this, PLAY_DELAY);
		}
	};

	public MyRollPicView(Context context) {
		this(context, null);
	}

	public MyRollPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_myrollpicview, this);
		viewPager = (ViewPager) findViewById(R.id.myrollpic_viewPager);
		llDots = (LinearLayout) findViewById(R.id.myrollpic_llDots);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Resets zoom on all pages whenever the page changes, so a zoomed image is back at
				// normal size when it is shown again.
				for (ImageView iv : imageViews) {
					iv.setScaleX(1);
					iv.setScaleY(1);
				}
				selectDot(position);
			}
		});
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
	}

	public void setType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	/**
	 * 开始显示的位置，在 startInit 之前调用
	 */
	public void setCurrentItem(int index) {
		// Read only in startInit; an index past the image count falls back to 0 there.
		currentItem = index;
	}

	/**
	 * 按图片地址建页并开始轮播
	 */
	public void startInit(String[] pictureUrls) {
		imageViews = new ImageView[pictureUrls.length];
		llDots.removeAllViews();
		// Dots are 6 dp squares with 3 dp margins on each side.
		int dotSize = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pictureUrls.length; i++) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(scaleType);
			if (zoomable) {
				iv.setOnTouchListener(new ZoomTouchListener(iv));
			}
			ImageLoader.getInstance().displayImage(pictureUrls[i], iv);
			imageViews[i] = iv;

			// A single image gets no dots, and selectDot then has nothing to colour.
			if (pictureUrls.length > 1) {
				View dot = new View(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
				lp.leftMargin = dotSize / 2;
				lp.rightMargin = dotSize / 2;
				llDots.addView(dot, lp);
			}
		}
		// A new adapter on each call, reading the imageViews array replaced above.
		viewPager.setAdapter(new PicAdapter());
		int index = currentItem < imageViews.length ? currentItem : 0;
		viewPager.setCurrentItem(index, false);
		selectDot(index);

		// Removing before posting keeps a single pending tick even when startInit is called
		// repeatedly.
		removeCallbacks(playTask);
		postDelayed(playTask, PLAY_DELAY);
	}

	private void selectDot(int position) {
		for (int i = 0; i < llDots.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// The current dot gets the first colour and the others the second; each dot gets a new
			// drawable on every change.
			dot.setColor(i == position ? 0xFFF02637 : 0xFFCCCCCC);
			llDots.getChildAt(i).setBackground(dot);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts auto-play after reattaching, but only once startInit has set an adapter.
		if (viewPager.getAdapter() != null) {
			removeCallbacks(playTask);
			postDelayed(playTask, PLAY_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the task so a detached view does not keep posting.
		removeCallbacks(playTask);
		super.onDetachedFromWindow();
	}

	private class PicAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the prebuilt ImageViews, added and removed rather than created, so each
			// keeps its loaded image.
			container.addView(imageViews[position]);
			return imageViews[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 双指缩放图片，1 到 3 倍
	 */
	private static class ZoomTouchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
			implements OnTouchListener {
		private ImageView imageView;
		private ScaleGestureDetector detector;

		ZoomTouchListener(ImageView imageView) {
			this.imageView = imageView;
			detector = new ScaleGestureDetector(imageView.getContext(), this);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			detector.onTouchEvent(event);
			// Every touch is consumed, so the detector receives the whole gesture, including after
			// the second finger lands.
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector d) {
			// Clamped to 1..3: at scale 2.5 with a factor of 1.5 the result 3.75 becomes 3. The
			// view's scale is set, around its default centre pivot.
			float scale = Math.max(1f, Math.min(3f, imageView.getScaleX() * d.getScaleFactor()));
			imageView.setScaleX(scale);
			imageView.setScaleY(scale);
			return true;
		}
	}
}
