package com.obsalin.android.sdk.utils;

/**
 * 应用信息
 */
public class AppInfo {

    String appName;
    String packageName;
    String versionName;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
