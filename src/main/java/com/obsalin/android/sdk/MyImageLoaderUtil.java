package com.obsalin.android.sdk;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载工具
 */
public class MyImageLoaderUtil {

    private Context context;

    public MyImageLoaderUtil(Context context) {
        this.context = context;
    }

    /**
     * 获取ImageLoader，未初始化时按默认配置初始化
     */
    public ImageLoader getImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        return imageLoader;
    }
}
