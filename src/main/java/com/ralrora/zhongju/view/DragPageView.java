/*
 * Shows a stack of three cards from a `DragPageViewAdapter` that the user drags sideways to deal
 * with the top card. `initDatas` builds the first three adapter views. `onLayout` stacks them with
 * growing vertical offsets and shrinking scale. `onTouchEvent` moves and rotates the top card,
 * then on release either springs it back or throws it off. When the throw ends, `loadNextImage`
 * rebuilds the children: it drops the thrown card and adds the next adapter position. Past the end
 * it wraps around to positions 0 and 1, and then restarts from the beginning. `mLastIndex`,
 * `mViewMap` and `mFirstView` carry that position between swipes.
 */
package com.ralrora.zhongju.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralrora.zhongju.adapter.DragPageViewAdapter;

import java.util.HashMap;
import java.util.Map;

public class DragPageView extends ViewGroup {

    private DragPageViewAdapter mAdapter;
    /**
     * Holds card views by adapter position, so the cards still on screen can be re-added after
     * `removeAllViews`.
     */
    private Map<Integer, View> mViewMap;

    private int mCurX;
    private int mCurY;
    private int mDownX;
    private int mDownY;

    private int mScrenWidth;
    private int mScreenHeight;

    private int mChildWidth;
    private int mChildHeight;

    /**
     * Highest adapter position loaded so far. It also drives which branch `loadNextImage` takes.
     */
    private int mLastIndex;
    private int mFirstIndex;
    /**
     * Static, so its value is shared by every instance and can be read from outside the class.
     */
    public static int mDirection = -1;

    private int ROTATE_DEGREE = 30;
    private int ONE_SCREEN_COUNT = 3;
    
    private OnImageSavedListener mOnImageSavedListener;


    public void setOnImageSavedListener(OnImageSavedListener onImageSavedListener) {
        mOnImageSavedListener = onImageSavedListener;
    }

    public interface OnImageSavedListener {
        void onImageSaved(View view);
    }


    /**
     * The card being dragged, which is always the child added last and so drawn on top.
     */
    private View mFirstView;
    private static final String TAG = "DragPageView";
    private static final int DIRECTION_LEFT = 1;
    private static final int DIRECTION_RIGHT = 2;

    public DragPageView(Context context) {
        this(context, null);
    }

    public DragPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewMap = new HashMap<>();

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(localDisplayMetrics);
        mScrenWidth = localDisplayMetrics.widthPixels;
        mScreenHeight = localDisplayMetrics.heightPixels;
    }
    
    

    /**
     * The measured width is always the screen width read in the constructor, and the height is the
     * size from the height spec. Every mode branch gives the same result.
     */
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		if(widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY){
			setMeasuredDimension(mScrenWidth, sizeHeight);
		}else if(widthMode == MeasureSpec.EXACTLY){
			setMeasuredDimension(mScrenWidth, sizeHeight);
		}else if(heightMode == MeasureSpec.EXACTLY){
			setMeasuredDimension(mScrenWidth, sizeHeight);
		}else{
			setMeasuredDimension(mScrenWidth, sizeHeight);
		}
	}


	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View localView = getChildAt(i);
            mChildWidth = localView.getMeasuredWidth();
            mChildHeight = localView.getMeasuredHeight();

            int left = getWidth() / 2 - mChildWidth / 2;
            // `left`, `top`, `right` and `bottom` don't feed into the layout call below.
            int top = getHeight() / 2 - mChildHeight;
            int right = left + mChildWidth;
            int bottom = top + mChildHeight - i * 10;
            // Every child gets the same frame: this view's full width, top 20, bottom
            // mChildHeight. The offset and scale below are what tell the cards apart.
            localView.layout(0, 20, r - l, mChildHeight );

            int OFFSET_STEP = 40;
            float SCALE_STEP = 0.08f;

            int offset = i * OFFSET_STEP;
            float scale = 1 - (i) * SCALE_STEP;

            // From the fourth child on, the offset stays at 80 px while the scale keeps shrinking.
            // With three children, child 0 gets offset 0 and scale 1.0, child 1 gets 40 and 0.92,
            // and child 2, the top card, gets 80 and 0.84.
            if (i > 2) {
                offset = 2 * OFFSET_STEP;
                scale = 1 - (i) * SCALE_STEP;
            }
            localView.offsetTopAndBottom(offset);
            localView.setScaleX(scale);
            localView.setScaleY(scale);

        }
    }

    /**
     * 初始化所有View
     *
     * @param adapter
     */
    public void initDatas(DragPageViewAdapter adapter) {
        mAdapter = adapter;
        initView();
    }

    /**
     * Views for positions 0, 1 and 2 are added in reverse order. That makes position 0 the last
     * child, drawn on top and stored as `mFirstView`.
     */
    private void initView() {
        removeAllViews();
        mViewMap.clear();
        for (int i = 0; i < ONE_SCREEN_COUNT; i++) {
            View view = mAdapter.getView(i, null, this);
            mViewMap.put(i, view);
        }
        for (int i = ONE_SCREEN_COUNT - 1; i >= 0; i--) {
            addView(mViewMap.get(i));
            if (i == 0)
                mFirstView = mViewMap.get(i);
        }

        mLastIndex = ONE_SCREEN_COUNT - 1;
        mFirstIndex = mLastIndex - ONE_SCREEN_COUNT - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurX = x;
                mDownX = x;
                mCurY = y;
                mDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mCurX;
                int deltaY = y - mCurY;
                // `mDirection` is `DIRECTION_LEFT` when the finger is to the right of where it
                // went down, and `DIRECTION_RIGHT` otherwise.
                if (x > mDownX)
                    mDirection = DIRECTION_LEFT;
                else
                    mDirection = DIRECTION_RIGHT;
                // Moves the card by the change since the last event, not since the down event.
                handlerScroll(deltaX, deltaY);

                // The rotation uses integer math on the total drag. With a child width of 1080, a
                // 540 px drag gives 30 × 540 / 1080 = 15 degrees.
                mFirstView.setRotation(ROTATE_DEGREE * (x - mDownX) / mChildWidth);
                mCurX = x;
                mCurY = y;
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "mPreX : " + mDownX + " mPreY " + mDownY + " mCurX : " + mCurX + " mCurY : " + mCurY);
                // A throw needs more than a third of the card width in horizontal travel, for
                // example 361 px for a 1080 px card, and `mLastIndex` must be below count + 2.
                // Anything less springs the card back.
                if (Math.abs(mCurX - mDownX) > mChildWidth / 3 && mLastIndex < mAdapter.getCount() + 2) {
                    loadNextImage();
                } else {
                    resetView();
                }
                break;

        }
        return true;
    }

    private void resetView() {
        PropertyValuesHolder oaX = PropertyValuesHolder.ofFloat("translationX", 0);
        PropertyValuesHolder oaY = PropertyValuesHolder.ofFloat("translationY", 0);
        PropertyValuesHolder rotate = PropertyValuesHolder.ofFloat("rotation", 0);

        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(mFirstView, oaX, oaY, rotate);
        anim.start();
    }

    /**
     * Guards against a throw when `mLastIndex` has already reached count + 2.
     */
    private void loadNextImage() {
        if (mLastIndex == mAdapter.getCount() + 2) {
            return;
        }
        Animator.AnimatorListener l = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The map entry two positions back belongs to the card that was just thrown away.
                mViewMap.remove(mLastIndex - 2);

                removeAllViews();
                // Example with 5 items, starting at `mLastIndex` 2. The plain branch moves it to 3
                // and then 4. At 4 the adapter's position 0 goes at the bottom and `mLastIndex`
                // becomes 5. At 5, positions 1 and 0 go underneath and it becomes 6. At 6,
                // `initView` starts over.
                if (mLastIndex + 1 == mAdapter.getCount()) {
                    mAdapter.getView(0, null, DragPageView.this);
                    addView(mAdapter.getView(0, null, DragPageView.this));
                    addView(mViewMap.get(mLastIndex));
                    addView(mViewMap.get(mLastIndex - 1));
                    mFirstView = mViewMap.get(mLastIndex - 1);
                    mLastIndex++;
                } else if (mLastIndex == mAdapter.getCount()) {
                    addView(mAdapter.getView(1, null, DragPageView.this));
                    addView(mAdapter.getView(0, null, DragPageView.this));
                    addView(mViewMap.get(mLastIndex - 1));
                    mFirstView = mViewMap.get(mLastIndex - 1);
                    mLastIndex++;
                } else if (mLastIndex + 1 > mAdapter.getCount()) {
                    initView();
                } else {
                    // Normal case: the next position goes at the bottom and the two cards kept
                    // from before go on top. The older of the two becomes the new top card.
                    View view = mAdapter.getView(++mLastIndex, null, DragPageView.this);
                    mViewMap.put(mLastIndex, view);
                    addView(mViewMap.get(mLastIndex));
                    addView(mViewMap.get(mLastIndex - 1));
                    addView(mViewMap.get(mLastIndex - 2));
                    mFirstView = mViewMap.get(mLastIndex - 2);
                }
            }
        };

        ObjectAnimator ani;
        // The card leaves 800 px to the right for `DIRECTION_LEFT`, and 800 px to the left
        // otherwise.
        if(mDirection == DIRECTION_LEFT){
        	ani = ObjectAnimator.ofFloat(mFirstView, "translationX", new float[]{800});
        }else {
            ani = ObjectAnimator.ofFloat(mFirstView, "translationX", new float[]{-800});
            
            // The listener fires only for `DIRECTION_RIGHT`, and it fires as the animation starts,
            // not when it ends.
            if(mOnImageSavedListener != null){
                mOnImageSavedListener.onImageSaved(mFirstView);
            }
        }
        ani.addListener(l);
        ani.start();

    }

    /**
     * Only the translation changes. `left` and `top` are not used.
     */
    private void handlerScroll(float distanceX, float distanceY) {
        int left = (int) (mFirstView.getLeft() + distanceX);
        int top = (int) (mFirstView.getTop() + distanceY);
        float[] vector = {distanceX, distanceY};
        mFirstView.setTranslationX(mFirstView.getTranslationX() + vector[0]);
        mFirstView.setTranslationY(mFirstView.getTranslationY() + vector[1]);
    }

}
