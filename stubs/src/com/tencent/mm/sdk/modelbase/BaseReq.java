/*
 * Stand-in for the WeChat SDK's (old com.tencent.mm.sdk package) BaseReq, written from the app's
 * callers: what every request sent with IWXAPI.sendReq has.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** One of ConstantsAPI.COMMAND_*. */
    public abstract int getType();
}
