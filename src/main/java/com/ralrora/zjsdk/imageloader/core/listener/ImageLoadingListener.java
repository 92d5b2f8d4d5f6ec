/*
 * Callback contract for one image load, keyed by the image URI and its target view, reporting
 * start, failure with a reason, completion with the bitmap, or cancellation.
 */
package com.ralrora.zjsdk.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.ralrora.zjsdk.imageloader.core.assist.FailReason;

/**
 * 图片加载回调（与Universal-Image-Loader的ImageLoadingListener相同）
 */
public interface ImageLoadingListener {

	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingCancelled(String imageUri, View view);
}
