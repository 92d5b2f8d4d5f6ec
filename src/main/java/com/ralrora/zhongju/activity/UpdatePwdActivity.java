/*
 * Changes the account password using an SMS code. On start it loads the user and shows a masked
 * phone number. The code button and the submit button first make sure the account config is
 * loaded, and submitType records which action configResult should resume. Submitting posts the
 * mobile number, code and new password, then requests the URL carried in the reply to complete the
 * change and closes the screen. A three-minute countdown locks the code button, and onDestroy
 * stops both the timer and the request queue.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.leiliang.corelib.util.JSONTokeners;
import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseAccountActivity;
import com.ralrora.zhongju.bean.AccountConfigBean;
import com.ralrora.zhongju.bean.UserBean;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 更改密码界面
 */

@EActivity(R.layout.activity_updatepwd)
public class UpdatePwdActivity extends BaseAccountActivity {

	@ViewById(R.id.loadingView)
	protected View loadingView;
	@ViewById(R.id.updatepwd_tvPhone)
	protected TextView phoneTxt;
	@ViewById(R.id.updatepwd_etCode)
	protected EditText codeEdit;
	@ViewById(R.id.updatepwd_etNewPwd)
	protected EditText newPwdEdit;
	@ViewById(R.id.updatepwd_etPassword)
	protected EditText passwordEdit;
	@ViewById(R.id.updatepwd_tvGetCode)
	protected TextView codeBtn;

	/**
	 * Set by getUserInfo and null until that request succeeds; each button action checks it first.
	 */
	private UserBean userBean;
	ShortMessageCountDownTimer smcCountDownTimer;

	/**
	 * Cached account config, fetched on first need through getConfig. It supplies the API base URL
	 * and the client id.
	 */
	private AccountConfigBean configBean;
	protected static final int UPDATE_PASSWORD = 0;
	protected static final int UPDATE_CODE = 1;

	/**
	 * Which action configResult continues once the config arrives: UPDATE_CODE sends the SMS code,
	 * and any other value submits the new password.
	 */
	private int submitType;

	@AfterViews
	protected void init() {
		context = this;
		initViews();
		getUserInfo();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText("修改密码");
	}

	@Click({ R.id.updatepwd_tvGetCode, R.id.updatepwd_btnSubmit })
	protected void viewClick(View v) {
		switch (v.getId()) {
		case R.id.updatepwd_tvGetCode:
			if(userBean == null || StringUtil.isEmpty(userBean.getMobile())){
				Tool.showToast(context, "请先绑定手机号");
				break;
			}
			submitType = UPDATE_CODE;
			if (configBean == null) {
				getConfig();
			} else {
				getVerificationCode();
			}
			break;
		case R.id.updatepwd_btnSubmit:
			submitType = UPDATE_PASSWORD;
			if (verification()) {
				// The dialog is shown before a possible config fetch, so it also covers that wait.
				// The later success or error handlers dismiss it.
				dialog = ProgressDialog
						.show(context, "", "正在加载请稍后...");
				if (configBean == null) {
					getConfig();
				} else {
					submitValue();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks stop at the first failure and show its message. The code must be exactly 6
	 * characters, and the new password must equal the confirmation.
	 */
	private boolean verification() {
		boolean isCan = false;
		String code = codeEdit.getText().toString();
		String pwd = newPwdEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if(userBean == null || StringUtil.isEmpty(userBean.getMobile())){
			Tool.showToast(context, "请先绑定手机号");
		}else if (StringUtil.isEmpty(code)) {
			Tool.showToast(context, "请先输入验证码");
		} else if (6!=code.length()) {
			Tool.showToast(context, "请输入正确的验证码");
		} else if (StringUtil.isEmpty(pwd)) {
			Tool.showToast(context, "请先输入新密码");
		} else if (!pwd.equals(password)) {
			Tool.showToast(context, "两次密码不一致");
		} else {
			isCan = true;
		}
		return isCan;
	}

	private void submitValue() {
		String url = configBean.getApiUrlBase()
				+ HttpApi.getUpdateUserurl("repwd");
		String cookile = ShareProUtil.getInstance(context).getStringValue(
				"snqu_cookie");
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		request = new StringRequest(context, Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// The reply is unwrapped by JSONTokeners and stripped of quotes and
						// backslashes, then used as the URL for the follow-up request in
						// getCookile.
						String json = new JSONTokeners().JSONTokener(arg0)
								.replaceAll("\"", "").replaceAll("\\\\", "");
						getCookile(json);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// These two server messages mean the session ended. Stored cookies, user
						// name and id are cleared, a user_refresh broadcast with isLogout tells
						// listeners to log out, and the login screen opens.
						if ("请登录".equals(arg0.getMessage())
								|| "请重新登录".equals(arg0.getMessage())) {
							ShareProUtil.getInstance(context).putValue(
									"snqu_cookie", "");
							ShareProUtil.getInstance(context).putValue(
									"zhongju_cookie", "");
							ShareProUtil.getInstance(context).putValue(
									"user_name", "");
							ShareProUtil.getInstance(context).putValue(
									"user_id", "");
							Intent intent = new Intent(
									"com.ralrora.zhongju.app.broadcast.user_refresh");
							intent.putExtra("isLogout", true);
							sendBroadcast(intent);
							skipActivity(LoginActivity.class);
							Tool.showToast(context, "当前登录状态已超时，请重新登录");
						} else {
							Tool.showToast(context, arg0.getMessage());
						}
						dialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				String code = codeEdit.getText().toString();
				String pwd = newPwdEdit.getText().toString();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", userBean.getMobile());
				map.put("captcha", code);
				map.put("password", pwd);
				map.put("cid", configBean.getClientId());
				return map;
			}
		};
		request.setCookie(cookile);
		requestQueue.add(request);
	}

	private void getCookile(String url) {
		String cookile = ShareProUtil.getInstance(context).getStringValue(
				"zhongju_cookie");
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		request = new StringRequest(context, url, new Response.Listener<String>() {


					@Override
					public void onResponse(String arg0) {
						Tool.showToast(context, "修改成功");
						dialog.dismiss();
						// The change only counts as done once this second request succeeds; then
						// the screen closes.
						finish();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if(dialog!=null){
							dialog.dismiss();
						}
						Tool.showToast(context, arg0.getMessage());
					}
				});
		request.setCookie(cookile);
		request.setIsGetCookie(true);
		requestQueue.add(request);
	}

	private void getVerificationCode() {
		// The button is locked and the countdown started before the request goes out, and
		// onFailure undoes both.
		codeBtn.setClickable(false);
		startCountTime(3 * 60 * 1000, 1000);
		String url = configBean.getApiUrlBase() + "/api/smscaptcha.json";
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", userBean.getMobile());
		MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {

			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				try {
					JSONObject jsonObject = new JSONObject(returnContent);
					// A successful reply without a msg field shows a toast with empty text.
					String msg = "";
					if (jsonObject.has("msg")) {
						msg = jsonObject.getString("msg");
					}
					Tool.showToast(context, msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				Tool.showToast(context, msg);
				codeBtn.setText("重新获取");
				codeBtn.setClickable(true);
				stopCountTime();
			}
		});
	}

	private void getUserInfo() {
		loadingView.setVisibility(View.VISIBLE);
		String zhongjuCookile = ShareProUtil.getInstance(context)
				.getStringValue("zhongju_cookie");
		RequestParams params = new RequestParams();
		// The user fetch sends the zhongju cookie, while submitValue sends the snqu cookie.
		params.addHeader("Cookie", zhongjuCookile);
		String url = HttpApi.getUserurl("get");
		MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>() {

			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				loadingView.setVisibility(View.GONE);
				if (!StringUtil.isEmpty(returnContent)) {
					try {
						Gson gson = new Gson();
						userBean = gson
								.fromJson(returnContent, UserBean.class);
						if(StringUtil.isEmpty(userBean.getMobile())){
							Tool.showToast(context, "请先绑定手机号");
						}else{
							StringBuilder builder = new StringBuilder(userBean.getMobile());
							// Replaces indexes 2 to 7 with six asterisks, so 13812345678 becomes
							// 13******678. A number shorter than 2 characters throws and lands in
							// the catch below.
							builder.replace(2,8, "******");
							phoneTxt.setText(builder.toString());
						}
					} catch (Exception e) {
						Tool.showToast(context, "数据处理失败");
					}
				} else {
					Tool.showToast(context, "没有获取到数据");
				}
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				Tool.showToast(context, msg);
				loadingView.setVisibility(View.GONE);
			}

		});
	}

	@Override
	protected void configResult(AccountConfigBean bean) {
		super.configResult(bean);
		// Caches the config so later clicks skip getConfig.
		configBean = bean;
		if (submitType == UPDATE_CODE) {
			getVerificationCode();
		} else {
			submitValue();
		}
	}

	private void startCountTime(long allTime, long time) {
		stopCountTime();
		smcCountDownTimer = new ShortMessageCountDownTimer(allTime, time);
		smcCountDownTimer.start();
	}

	private void stopCountTime() {
		if (smcCountDownTimer != null) {
			smcCountDownTimer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		stopCountTime();
		if (requestQueue != null) {
			// Stops the queue's dispatchers so no further queued requests are processed for this
			// screen.
			requestQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Counts down on the code button once per interval, showing whole seconds left, then
	 * re-enables it with "重新获取".
	 */
	class ShortMessageCountDownTimer extends CountDownTimer {

		public ShortMessageCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			codeBtn.setText(millisInFuture / 1000 + " S");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			codeBtn.setText(millisUntilFinished / 1000 + " S");
		}

		@Override
		public void onFinish() {
			codeBtn.setText("重新获取");
			codeBtn.setClickable(true);
		}
	}
}
