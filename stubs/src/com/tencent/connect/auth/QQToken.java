/*
 * Stand-in for the QQ Open SDK's QQToken, written from the app's callers: the app id and the
 * signed-in user's openid and access token.
 */
package com.tencent.connect.auth;

public class QQToken {
    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;
    private String mExpires;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public void setAccessToken(String accessToken, String expires) {
        mAccessToken = accessToken;
        mExpires = expires;
    }
}
