/*
 * Stand-in for the WeChat SDK's (old com.tencent.mm.sdk package) IWXAPI implementation: no
 * WeChat app is reached. A sign-in request (SendAuth.Req) opens the app's own
 * <package>.wxapi.WXEntryActivity, as WeChat does once the user agrees, with the request's state
 * and transaction and a code computed from the app id and state; handleIntent then answers
 * onResp with a SendAuth.Resp (errCode 0, that code). A share request (SendMessageToWX.Req) is
 * taken as sent and answered the same way, through WXEntryActivity, with a SendMessageToWX.Resp
 * (errCode 0 when the message has a web page to share, else ERR_SENT_FAILED).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

class StandInWXAPI implements IWXAPI {
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_code";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
    private static final String EXTRA_TRANSACTION = "_wxapi_basereq_transaction";
    private static final String EXTRA_SHARE_ERR = "_wxapi_sendmessagetowx_resp_errcode";

    private final Context mContext;
    private String mAppId;

    StandInWXAPI(Context context, String appId) {
        mContext = context.getApplicationContext();
        mAppId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        mAppId = appId;
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            String packageName = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_CODE, UUID.nameUUIDFromBytes((mAppId + auth.state)
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
            intent.putExtra(EXTRA_STATE, auth.state);
            intent.putExtra(EXTRA_TRANSACTION, auth.transaction);
            mContext.startActivity(intent);
        } else if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            boolean page = share.message != null && share.message.mediaObject != null
                    && share.message.mediaObject.webpageUrl != null;
            Intent intent = entry();
            intent.putExtra(EXTRA_SHARE_ERR, page ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_SENT_FAILED);
            intent.putExtra(EXTRA_TRANSACTION, share.transaction);
            mContext.startActivity(intent);
        }
        return true;
    }

    private Intent entry() {
        String packageName = mContext.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent != null && intent.hasExtra(EXTRA_SHARE_ERR)) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_SHARE_ERR, BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
        if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = intent.getStringExtra(EXTRA_CODE);
        resp.state = intent.getStringExtra(EXTRA_STATE);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
