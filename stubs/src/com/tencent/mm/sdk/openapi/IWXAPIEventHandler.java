/*
 * Stand-in for the WeChat SDK's (old com.tencent.mm.sdk package) IWXAPIEventHandler, written for
 * the app's WeChat callback activity: receives requests and answers from WeChat.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
