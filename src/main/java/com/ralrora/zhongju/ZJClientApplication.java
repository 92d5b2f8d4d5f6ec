package com.ralrora.zhongju;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用入口：图片加载、微信接口、打开的页面列表
 */
public class ZJClientApplication extends Application {

	/** 微信开放平台的AppID（与LoginActivity中的一致） */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private static ZJClientApplication instance;
	private static IWXAPI api;
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
	}

	public static ZJClientApplication getInstanse() {
		return instance;
	}

	public static IWXAPI getWeixinApi() {
		return api;
	}

	public void addActivity(Activity activity) {
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityList.add(activity);
	}

	/**
	 * 显示图片
	 * @param isGoods true 商品图片（默认图、磁盘缓存），false 头像或本地图片
	 */
	public void display(String uri, ImageView view, boolean isGoods) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(isGoods);
		if (isGoods) {
			builder.showImageOnLoading(R.drawable.ic_default_goods)
					.showImageForEmptyUri(R.drawable.ic_default_goods)
					.showImageOnFail(R.drawable.ic_default_goods);
		}
		ImageLoader.getInstance().displayImage(uri, view, builder.build());
	}

	public void display(String uri, ImageView view, int defaultResId,
			com.ralrora.zjsdk.imageloader.core.listener.ImageLoadingListener listener, boolean isGoods) {
		ImageLoader.getInstance().displayImage(uri, view, getOptions(defaultResId, isGoods), wrap(listener));
	}

	/**
	 * @param sizeSuffix 图片尺寸后缀（如"_120x0x9"），原样加在图片地址后
	 */
	public void display(String uri, ImageView view, int defaultResId,
			com.ralrora.zjsdk.imageloader.core.listener.ImageLoadingListener listener, String sizeSuffix) {
		ImageLoader.getInstance().displayImage(uri + sizeSuffix, view, getOptions(defaultResId, true), wrap(listener));
	}

	private DisplayImageOptions getOptions(int defaultResId, boolean cacheOnDisk) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk)
				.build();
	}

	private ImageLoadingListener wrap(
			final com.ralrora.zjsdk.imageloader.core.listener.ImageLoadingListener listener) {
		if (listener == null) {
			return null;
		}
		return new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				listener.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				com.ralrora.zjsdk.imageloader.core.assist.FailReason.FailType type =
						com.ralrora.zjsdk.imageloader.core.assist.FailReason.FailType.valueOf(failReason.getType().name());
				listener.onLoadingFailed(imageUri, view,
						new com.ralrora.zjsdk.imageloader.core.assist.FailReason(type, failReason.getCause()));
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				listener.onLoadingCancelled(imageUri, view);
			}
		};
	}
}
