/*
 * Top-up screen: recharge() checks the typed amount, posts an order request carrying the stored
 * session cookie, and on success keeps the returned pay id and opens the returned payment page in
 * BrowserActivity_ for a result. When that page returns, onActivityResult calls getPayState, which
 * sends the kept payId to the state endpoint. If the state is 1 or more, it broadcasts a user
 * refresh and closes the screen. The payId field links the two requests, and the payment page
 * opens only from a successful order response.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值：输入金额、选择支付方式，经支付页面完成后查询支付状态
 */
public class RechargeActivity extends BaseActivity {

	/**
	 * Request code for the payment page. onActivityResult compares only requestCode, so the state
	 * query runs for every result code, including when the user backs out of the page.
	 */
	private static final int PAY_CODE = 200;

	private EditText etAmount;
	private RadioButton rbAlipay;
	/**
	 * Reassigned by each request, and each callback dismisses whichever dialog is current at that
	 * moment.
	 */
	private ProgressDialog dialog;
	/**
	 * Written by the order callback and read by getPayState. It stays null until the first order
	 * response and becomes an empty string when that response has no payid.
	 */
	private String payId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		// Set before initViews because toasts, dialogs and callbacks all use context.
		context = this;
		initViews();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText("充值");
		etAmount = (EditText) findViewById(R.id.recharge_etAmount);
		rbAlipay = (RadioButton) findViewById(R.id.recharge_rbAlipay);
		findViewById(R.id.recharge_btnSubmit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.recharge_btnSubmit:
			recharge();
			break;
		default:
			break;
		}
	}

	private void recharge() {
		String amount = etAmount.getText().toString().trim();
		// An empty field or a value of zero or less stops here with a toast, so "" or "0" is
		// rejected and "50" goes on.
		if (StringUtil.isEmpty(amount) || Integer.parseInt(amount) <= 0) {
			Tool.showToast(context, "请输入充值金额");
			return;
		}
		dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
		// Kept final so both callbacks pick the same page title as the payment type sent in the
		// request.
		final boolean isAlipay = rbAlipay.isChecked();
		String url = HttpApi.getPaymentUrl("order");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params = new RequestParams();
		// 没有order_id，即为余额充值
		params.addBodyParameter("pay_amount", amount);
		// The radio button sets both fields together: checked sends pay_type "alipay" with pay_way
		// "3", and unchecked sends "buuy" with "2".
		params.addBodyParameter("pay_type", isAlipay ? "alipay" : "buuy");
		params.addBodyParameter("pay_way", isAlipay ? "3" : "2");
		params.addHeader("Cookie", cookile);
		MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				dialog.dismiss();
				try {
					JSONObject jo = new JSONObject(returnContent);
					String payUrl = jo.getString("payurl");
					// payid is optional, but payurl is required; without payurl the JSONException
					// branch shows the failure toast instead.
					payId = jo.has("payid") ? jo.getString("payid") : "";
					Bundle bundle = new Bundle();
					bundle.putString("intent_weburl", payUrl);
					bundle.putBoolean("title_isshow", true);
					bundle.putString("intent_title_name", isAlipay ? "支付宝充值" : "微信充值");
					// Started for a result so that returning from the page reaches
					// onActivityResult and triggers the state query.
					skipActivity(BrowserActivity_.class, bundle, PAY_CODE);
				} catch (JSONException e) {
					Tool.showToast(context, "支付信息获取失败");
				}
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				dialog.dismiss();
				// These two server messages send the user to the login screen; every other failure
				// message is shown as a toast.
				if ("请登录".equals(msg) || "请重新登录".equals(msg)) {
					skipActivity(LoginActivity.class);
				} else {
					Tool.showToast(context, msg);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PAY_CODE) {
			getPayState();
		}
	}

	/**
	 * 从支付页面返回后查询充值状态
	 */
	private void getPayState() {
		dialog = ProgressDialog.show(context, "", "正在查询支付状态...");
		String url = HttpApi.getPaymentUrl("state");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("payid", payId);
		params.addHeader("Cookie", cookile);
		MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>() {
			@Override
			public void onSuccess(String returnContent) {
				dialog.dismiss();
				// Stays -1 when the body is not JSON or has no state key, and -1 falls to the
				// not-finished branch.
				int state = -1;
				try {
					JSONObject jo = new JSONObject(returnContent);
					state = jo.has("state") ? jo.getInt("state") : -1;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Any state of 1 or more counts as done. For example, state 2 gives the success
				// toast, the broadcast and finish, while state 0 gives the not-finished toast and
				// the screen stays open.
				if (state >= 1) {
					Tool.showToast(context, "充值成功");
					Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.user_refresh");
					// Sent before finish() so receivers of this action hear of the top-up even
					// after this screen is gone.
					sendBroadcast(intent);
					finish();
				} else {
					Tool.showToast(context, "充值未完成");
				}
			}

			@Override
			public void onFailure(String msg) {
				dialog.dismiss();
				Tool.showToast(context, msg);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics calls are paired: onResume starts the page session and onPause ends it.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
