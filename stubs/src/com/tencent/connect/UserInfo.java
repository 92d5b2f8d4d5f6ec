/*
 * Stand-in for the QQ Open SDK's UserInfo, written from the app's callers: getUserInfo answers
 * onComplete on the main thread with {ret, nickname, gender, figureurl_qq_2} computed from the
 * token's openid (the picture is a placeholder on the shop's static host, which the stub server serves).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        String openId = mToken.getOpenId();
        final JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
            json.put("nickname", "QQ" + openId.substring(0, 6));
            json.put("gender", openId.hashCode() % 2 == 0 ? "男" : "女");
            json.put("figureurl_qq_2", "http://static.shop.example/img/qq-" + openId + ".png");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(json));
    }
}
