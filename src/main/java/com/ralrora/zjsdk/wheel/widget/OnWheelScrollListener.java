package com.ralrora.zjsdk.wheel.widget;

/**
 * 滚轮滚动开始/结束的监听
 */
public interface OnWheelScrollListener {
	/** 用户开始拖动 */
	void onScrollingStarted(WheelView wheel);

	/** 滚动停下并对齐到某一项 */
	void onScrollingFinished(WheelView wheel);
}
