/*
 * Binds a mobile number to the logged-in account. On start it loads the user profile with the
 * stored zhongju cookie and hides the password row for a "utemp" account that has no mobile; it
 * then calls getConfig, and configResult passes the config base URL to getHmac, whose result
 * supplies the key used to hash the password. Get-code first checks whether the number is already
 * bound, then sends the SMS and runs a three-minute countdown on the button. Submit posts the
 * rebind request and turns the response into a URL for a Volley request that refreshes the zhongju
 * cookie before the screen closes.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.leiliang.corelib.util.JSONTokeners;
import com.leiliang.corelib.util.MD5Util;
import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseAccountActivity;
import com.ralrora.zhongju.bean.AccountConfigBean;
import com.ralrora.zhongju.bean.AccountHmacBean;
import com.ralrora.zhongju.bean.UserBean;
import com.ralrora.zhongju.dialog.CustomDialog;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RegexUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.StringUtils;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_bindingphone)
public class BindingPhoneActivity extends BaseAccountActivity {
    @ViewById(R.id.loadingView)
    protected View loadingView;
    @ViewById(R.id.bindingphone_et_phone)
    protected EditText phoneEdit;
    @ViewById(R.id.bindingphone_et_pwd)
    protected EditText pwdEdit;
    @ViewById(R.id.bindingphone_et_code)
    protected EditText codeEdit;
    @ViewById(R.id.bindingphone_btn_getcode)
    protected TextView codeBtn;
    @ViewById(R.id.bindingphone_ll_pwd)
    protected View pwdView;

    /**
     * Holds the running countdown so stopCountTime can cancel it before a new one starts and when
     * the activity is destroyed.
     */
    ShortMessageCountDownTimer smcCountDownTimer;

    /**
     * phone is rewritten by verification() on every get-code or submit tap; code and pwd are read
     * only on submit.
     */
    private String phone, pwd, code;
    /**
     * Set in configResult; codeViewClick, sendCode and submit all read its API base URL, so they
     * assume the config has already arrived.
     */
    private AccountConfigBean configBean;
    /**
     * Set in hmacResult; its key is prepended when the password is hashed on submit.
     */
    private AccountHmacBean hmacBean;

    /**
     * context is assigned first because initViews and getUserInfo use it for preferences and
     * toasts.
     */
    @AfterViews
    protected void init() {
        context = this;
        initViews();
        tv_center_title.setText("绑定手机");
        getUserInfo();
    }

    @Click(R.id.bindingphone_btn_getcode)
    protected void codeViewClick() {
        if (verification()) {
            String url = configBean.getApiUrlBase() + HttpApi.getUpdateUserurl("CheckMobile");

            // The snqu cookie authenticates the check against the account API, separate from the
            // zhongju cookie used for the profile.
            String cookile = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("mobile", phone);
            params.addHeader("Cookie", cookile);

            // A parsed success response means the number is already bound, and the user must
            // confirm before a code is sent; onFailure is taken as the number being free, so the
            // code is sent at once.
            MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>() {
                @Override
                public void onSuccess(String returnContent) {
                    super.onSuccess(returnContent);
                    try {
                        JSONObject jsonObject = new JSONObject(returnContent);
                        // A response without a nickname still shows the dialog, with an empty name
                        // in the quotes.
                        String s = jsonObject.has("nickname") ? jsonObject.getString("nickname") : "";
                        final CustomDialog dialog = new CustomDialog(context);
                        dialog.setMessageTxet("该手机号码已在“" + s + "”上绑定，是否继续绑定？");
                        dialog.setCancelTxet("取消");
                        dialog.setConfirmTxet("确定");
                        dialog.setOnConfirmClickListeners(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendCode();
                                dialog.dismiss();
                            }
                        });
                        dialog.setOnCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                    sendCode();
                }
            });

        }
    }

    private void sendCode() {
        // The button stays disabled until the countdown finishes or the SMS request fails, which
        // blocks repeat requests.
        codeBtn.setClickable(false);
        // 3 * 60 * 1000 = 180000 ms in total with 1000 ms ticks, so the button counts down from
        // "180 S".
        startCountTime(3 * 60 * 1000, 1000);
        // The SMS request carries only the mobile number and no cookie header.
        String url = configBean.getApiUrlBase() + "/api/smscaptcha.json";

        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phone);
        MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
            @Override
            public void onSuccess(String returnContent) {
                super.onSuccess(returnContent);
                // The response goes through JSONTokeners and its unicode escapes are decoded
                // before parsing, so the toast shows readable text; if parsing fails, the decoded
                // text itself is shown.
                String s = StringUtils.decodeUnicode(new JSONTokeners().JSONTokener(returnContent));
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String s1 = jsonObject.has("msg") ? jsonObject.getString("msg") : "";
                    Tool.showToast(context, s1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Tool.showToast(context, s);
                }


            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                Tool.showToast(context, msg);
                // On failure the countdown is cancelled and the button is re-enabled at once,
                // without waiting for the timer.
                codeBtn.setText("重新获取");
                codeBtn.setClickable(true);
                stopCountTime();
            }
        });
    }

    @Click(R.id.bindingphone_btn_submit)
    protected void submitViewClick() {
        // code and pwd are read before verification(), which sets phone.
        code = codeEdit.getText().toString();
        pwd = pwdEdit.getText().toString();
        if (!verification()) {
            return;
        }
        if (StringUtil.isEmpty(code)) {
            Tool.showToast(context, "请先输入验证码");
        } else if (6 != code.length()) {
            Tool.showToast(context, "请输入正确的验证码");
        } else if (StringUtil.isEmpty(pwd) && pwdView.getVisibility() == View.VISIBLE) {
            Tool.showToast(context, "请先输入密码");
        } else {
            // The inherited dialog is dismissed by the cookie request callbacks on success, or by
            // onFailure below.
            dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
            String userName = ShareProUtil.getInstance(context).getStringValue("user_name");
            // Hashed as MD5(hmacKey + MD5(userName + pwd)), with userName taken from preferences;
            // it is computed every time but is sent only when the password row is visible.
            String password = MD5Util.encode(hmacBean.getKey() + MD5Util.encode(userName + pwd, true), true);

            String url = configBean.getApiUrlBase() + HttpApi.getUpdateUserurl("remobile");

            String cookile = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", phone);
            params.addBodyParameter("captcha", code);
            if (pwdView.getVisibility() == View.VISIBLE) {
                params.addBodyParameter("password", password);
            }

            params.addBodyParameter("cid", configBean.getClientId());
            params.addHeader("Cookie", cookile);

            MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
                @Override
                public void onSuccess(String returnContent) {
                    super.onSuccess(returnContent);
                    String s = new JSONTokeners().JSONTokener(returnContent).replaceAll("\"", "").replaceAll("\\\\", "");

                    getCookile(s);
                }

                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                    // This check does not return, so the message still goes through the session
                    // check below.
                    if ("[]".equals(msg)) {
                        Tool.showToast(context, "不允许修改此手机号");
                    }
                    // On an expired session the four stored credentials are cleared, a logout
                    // broadcast is sent for other screens, and the user is sent to login.
                    if ("请登录".equals(msg) || "请重新登录".equals(msg)) {
                        ShareProUtil.getInstance(context).putValue("snqu_cookie", "");
                        ShareProUtil.getInstance(context).putValue("zhongju_cookie", "");
                        ShareProUtil.getInstance(context).putValue("user_name", "");
                        ShareProUtil.getInstance(context).putValue("user_id", "");
                        Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.user_refresh");
                        intent.putExtra("isLogout", true);
                        sendBroadcast(intent);
                        skipActivity(LoginActivity.class);
                        Tool.showToast(context, "当前登录状态已超时，请重新登录");
                    } else {
                        Tool.showToast(context, msg);
                    }

                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 获取用户相关信息
     */
    private void getUserInfo() {
        // The loading view stays up until hmacResult runs or a step fails.
        loadingView.setVisibility(View.VISIBLE);
        String zhongjuCookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", zhongjuCookile);
        String url = HttpApi.getUserurl("get");
        MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>() {
            @Override
            public void onSuccess(String returnContent) {
                super.onSuccess(returnContent);
                if (!StringUtil.isEmpty(returnContent)) {
                    Gson gson = new Gson();
                    UserBean userBean = gson.fromJson(returnContent, UserBean.class);
                    String username = userBean.getUsername();
                    // temporary accounts have no password to confirm
                    if (StringUtil.isEmpty(userBean.getMobile()) && username != null && username.startsWith("utemp")) {
                        pwdView.setVisibility(View.GONE);
                    }
                    // The config is requested only after the profile has loaded, so the password
                    // row's visibility is already set.
                    getConfig();

                } else {
                    Tool.showToast(context, "没有获取到数据");
                    loadingView.setVisibility(View.GONE);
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

    /**
     * The argument is the cleaned rebind response used as the request URL; the current zhongju
     * cookie is sent with it, and the preference key and setIsGetCookie(true) ask StringRequest to
     * collect cookies.
     */
    private void getCookile(String url) {
        String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");

        // The queue is created once and reused, and onDestroy stops it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        request = new StringRequest(context, url, "zhongju_cookie", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Tool.showToast(context, "操作成功");
                finish();
                if (dialog != null)
                    dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null)
                    dialog.dismiss();
                // An error caused by a NullPointerException is handled like success: the same
                // toast is shown and the screen closes.
                if (error.getCause() instanceof NullPointerException) {
                    Tool.showToast(context, "操作成功");
                    finish();
                } else {
                    Tool.showToast(context, error.getMessage());
                }
            }
        });

        request.setCookie(cookile);
        request.setIsGetCookie(true);
        requestQueue.add(request);
    }

    /**
     * Returns true only when the number is non-empty and passes RegexUtil.isMobileNO; as a side
     * effect it stores the raw text in phone for sendCode and submit.
     */
    private boolean verification() {
        phone = phoneEdit.getText().toString();
        if (StringUtil.isEmpty(phone)) {
            Tool.showToast(context, "请先输入手机号");
        } else if (!RegexUtil.isMobileNO(phone)) {
            Tool.showToast(context, "手机号格式不正确");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 开始验证码倒计时
     */
    private void startCountTime(long allTime, long time) {
        // Any earlier timer is cancelled so two timers never write to the button at once.
        stopCountTime();
        smcCountDownTimer = new ShortMessageCountDownTimer(allTime, time);
        smcCountDownTimer.start();
    }

    /**
     * 停止验证码倒计时
     */
    private void stopCountTime() {
        if (smcCountDownTimer != null) {
            smcCountDownTimer.cancel();
        }
    }

    @Override
    protected void configResult(AccountConfigBean bean) {
        configBean = bean;
        String userName = ShareProUtil.getInstance(context).getStringValue("user_name");
        // The hmac request is built from the account API base and the stored user name.
        getHmac(configBean.getApiUrlBase(), userName);
    }

    @Override
    protected void hmacResult(AccountHmacBean bean) {
        super.hmacResult(bean);
        hmacBean = bean;
        loadingView.setVisibility(View.GONE);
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
        // The timer is cancelled so onTick cannot update the button after destroy, and the queue
        // is stopped so no pending cookie request finishes on a closed screen.
        stopCountTime();
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    class ShortMessageCountDownTimer extends CountDownTimer {

        public ShortMessageCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Shows the full duration before the first tick, so 180000 ms appears as "180 S".
            codeBtn.setText(millisInFuture / 1000 + " S");
        }

        @Override
        public void onTick(long arg0) {
            // Integer division truncates the remaining time, so 179500 ms shows "179 S".
            codeBtn.setText(arg0 / 1000 + " S");
        }

        @Override
        public void onFinish() {
            codeBtn.setText("重新获取");
            codeBtn.setClickable(true);
        }
    }
}
