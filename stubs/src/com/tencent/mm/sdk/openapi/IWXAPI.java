/*
 * Stand-in for the WeChat SDK's (old com.tencent.mm.sdk package) IWXAPI, written from the app's
 * callers: the handle to the WeChat app (made by WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Hands the answer carried by an intent to WXEntryActivity to handler.onResp. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
