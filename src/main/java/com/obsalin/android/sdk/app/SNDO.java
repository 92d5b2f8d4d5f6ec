package com.obsalin.android.sdk.app;

import android.content.Context;

/**
 * SDK入口：初始化时保存应用ID
 */
public class SNDO {

    private static String appId;

    public static void init(Context context, String appId) {
        SNDO.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }
}
