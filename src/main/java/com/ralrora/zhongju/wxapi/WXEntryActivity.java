/*
 * Receives the WeChat SDK's callbacks: a fresh launch and a reused instance both hand their intent
 * to the application's shared API object, which calls back onReq or onResp. Only a successful auth
 * response is passed on, and onReq and onResp both finish the activity.
 */
package com.ralrora.zhongju.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrora.zhongju.ZJClientApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页：授权登录成功时把 code 通过广播交给 LoginActivity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZJClientApplication.getWeixinApi().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so a later getIntent returns this callback rather than the one that first started
		// the activity.
		setIntent(intent);
		ZJClientApplication.getWeixinApi().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.weixin_login");
			// Limited to this app's own package, so only its own receivers get the code.
			intent.setPackage(getPackageName());
			intent.putExtra("resultCode", ((SendAuth.Resp) resp).code);
			sendBroadcast(intent);
		}
		finish();
	}
}
