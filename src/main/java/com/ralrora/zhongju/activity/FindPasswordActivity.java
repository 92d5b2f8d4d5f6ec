/*
 * Drives a password-reset screen: the user asks for an SMS code for a phone number, then submits
 * that code with a new password typed twice. Both buttons go through onClick, which stores the
 * clicked view id in type before running local checks. Requests need the account config, and
 * configResult later uses type to resume either sending the code or submitting the reset. A
 * countdown timer locks the code button during the wait and restores it when it finishes or when
 * the request fails.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseAccountActivity;
import com.ralrora.zhongju.bean.AccountConfigBean;
import com.ralrora.zhongju.bean.AccountHmacBean;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.utils.RegexUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @取回密码
 * 
 */
public class FindPasswordActivity extends BaseAccountActivity {

	private EditText			edtPhone;
	private EditText			edtChecknum;
	private EditText			edtPwd;
	private EditText			edtPassword;
	private TextView			tvCheck;
	private TextView			tvGetChecknum;

	private String				phone;
	private String				checkNum;
	private String				password;

	/**
	 * Holds the view id of the last clicked button; configResult reads it to pick which request to
	 * send once the config reply arrives.
	 */
	private int					type;
	/**
	 * Null until configResult first runs; submitData and submitCode dereference it, so they are
	 * reached only after it is set.
	 */
	private AccountConfigBean	configBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		initViews();
	}

	protected void initViews() {
		super.initViews();
		context = this;
		tv_center_title.setText("找回密码");
		edtPhone = (EditText) findViewById(R.id.findpwd_edtPhone);
		edtChecknum = (EditText) findViewById(R.id.findpwd_edtChecknum);
		edtPwd = (EditText) findViewById(R.id.findpwd_edtPwd);
		edtPassword = (EditText) findViewById(R.id.findpwd_edtPassword);
		tvCheck = (TextView) findViewById(R.id.findpwd_tvCheck);
		tvGetChecknum = (TextView) findViewById(R.id.findpwd_tvGetchecknum);

		initListener();
	}

	private void initListener() {
		tvCheck.setOnClickListener(this);
		tvGetChecknum.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		// 获取验证码
		case R.id.findpwd_tvGetchecknum:
			// Set before verification because the config reply comes back asynchronously through
			// configResult, which needs to know which action to resume.
			type = R.id.findpwd_tvGetchecknum;
			verification();
			break;

		// 确定
		case R.id.findpwd_tvCheck:
			type = R.id.findpwd_tvCheck;
			submitDataVerification();
			break;

		default:
			break;
		}
	}

	/**
	 * 提交数据检验并提交服务器
	 */
	private void submitDataVerification() {
		phone = edtPhone.getText().toString();
		checkNum = edtChecknum.getText().toString();
		String pwd = edtPwd.getText().toString();
		password = edtPassword.getText().toString();

		// 简单验证
		if (StringUtil.isEmpty(phone)) {
			Tool.showToast(context, "请先输入手机号");
		} else if (!RegexUtil.isMobileNO(phone)) {
			Tool.showToast(context, "手机号格式不正确");
		} else if (StringUtil.isEmpty(checkNum)) {
			Tool.showToast(context, "验证码不能为空");
		} else if (StringUtil.isEmpty(pwd)) {
			Tool.showToast(context, "密码不能为空");
		} else if (StringUtil.isEmpty(password)) {
			Tool.showToast(context, "确认密码不能为空");
		} else if (!pwd.equals(password)) {
			Tool.showToast(context, "两次密码不一致");
		} else if (6 > checkNum.length()) {
			// Reached when the code is shorter than six characters: a code such as 12345 lands
			// here, while six or more characters pass.
			Tool.showToast(context, "请输入正确的验证码");
		} else {
			// The dialog is shown before either branch so submitData's callbacks can dismiss it;
			// on the getConfig path, configResult calls submitData because type holds the confirm
			// id.
			dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
			if (configBean == null) {
				getConfig();
			} else {
				submitData();
			}

		}
	}

	/**
	 * 提交数据
	 */
	private void submitData() {
		// The host comes from the fetched config and the reset path from HttpApi.
		String url = configBean.getApiUrlBase() + HttpApi.getAccounturl("repwd");

		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("captcha", checkNum);
		// Only the confirmation field is sent; it was checked equal to pwd during validation.
		params.addBodyParameter("password", password);

		MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {

			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				Tool.showToast(context, "操作成功");
				dialog.dismiss();
				// The screen closes only after a successful reset; on failure the user stays to
				// retry.
				finish();
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				Tool.showToast(context, msg);
				dialog.dismiss();
			}

		});

	}

	/**
	 * 获取验证码之前之前验证
	 */
	private void verification() {
		phone = edtPhone.getText().toString();
		// 简单验证
		if (StringUtil.isEmpty(phone)) {
			Tool.showToast(context, "请先输入手机号");
		} else if (!RegexUtil.isMobileNO(phone)) {
			Tool.showToast(context, "手机号格式不正确");
		} else {
			// Config is requested on each valid tap, and the code is sent from configResult.
			getConfig();
		}
	}

	/**
	 * 获取验证码
	 */
	private void submitCode() {
		// Disabled before the request; re-enabled by the timer's onFinish or by onFailure.
		tvGetChecknum.setClickable(false);
		// 180 * 1000 ms is a three-minute countdown ticking once per second.
		startCountTime(180 * 1000, 1000);
		String url = configBean.getApiUrlBase() + "/api/smscaptcha.json";
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);

		MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {

			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				try {
					JSONObject jsonObject = new JSONObject(returnContent);
					// A response without msg shows an empty toast; a parse error only prints the
					// stack trace.
					String s = "";
					if (jsonObject.has("msg")) {
						s = jsonObject.getString("msg");
					}
					Tool.showToast(context, s);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				Tool.showToast(context, msg);
				tvGetChecknum.setText("重新获取");
				tvGetChecknum.setClickable(true);
				// Cancelling stops onTick from overwriting the retry label just set.
				stopCountTime();
			}

		});
	}

	private ShortMessageCountDownTimer	smcCountDownTimer;

	class ShortMessageCountDownTimer extends CountDownTimer {

		public ShortMessageCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Shows the full time before the first tick, e.g. 180000 ms gives "180 S".
			tvGetChecknum.setText((millisInFuture / 1000) + " S");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors, so 179500 ms left shows "179 S".
			tvGetChecknum.setText((millisUntilFinished / 1000) + " S");
		}

		@Override
		public void onFinish() {
			tvGetChecknum.setText("重新获取");
			tvGetChecknum.setClickable(true);
		}
	}

	/** 启动timer倒计时 单位ms **/
	private void startCountTime(long allTime, long time) {
		// Cancels any running timer so two timers never write the label at once.
		stopCountTime();
		smcCountDownTimer = new ShortMessageCountDownTimer(allTime, time);
		smcCountDownTimer.start();
	}

	/** 停止倒计时 **/
	private void stopCountTime() {
		if (smcCountDownTimer != null) {
			smcCountDownTimer.cancel();
		}
	}

	/**
	 * Assigned only in submitDataVerification; the code request path never shows it.
	 */
	private ProgressDialog	dialog;

	@Override
	protected void configResult(AccountConfigBean bean) {
		// Caching the bean lets later confirm taps call submitData directly without fetching
		// again.
		configBean = bean;
		switch (type) {
		case R.id.findpwd_tvGetchecknum:
			submitCode();
			break;
		case R.id.findpwd_tvCheck:
			submitData();
			break;

		default:
			break;
		}

	}

	@Override
	protected void hmacResult(AccountHmacBean bean) {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Cancelled first so pending ticks do not update views of a destroyed activity.
		stopCountTime();
		super.onDestroy();
	}
}
