/*
 * Read-only Gson mapping of the newest version's details from snake_case JSON keys.
 */
package com.ralrora.zhongju.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 新版本信息
 */
public class VersionBean {

    /**
     * An int, so it can be compared numerically with an installed version code; a missing key
     * gives 0.
     */
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("version_name")
    private String versionName;
    private String desc;
    private String link;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }
}
