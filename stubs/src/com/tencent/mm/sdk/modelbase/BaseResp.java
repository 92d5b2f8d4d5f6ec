/*
 * Stand-in for the WeChat SDK's (old com.tencent.mm.sdk package) BaseResp, written from the
 * app's callers: what every answer handed to IWXAPIEventHandler.onResp has.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_SENT_FAILED = -3;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    /** One of ConstantsAPI.COMMAND_*. */
    public abstract int getType();
}
