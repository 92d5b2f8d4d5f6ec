/*
 * Signs the user in with an account and password, with QQ or with WeChat, then chains network
 * requests that fetch the account config, log in and collect session cookies before broadcasting
 * success and closing. Each path first sets the shared Constants.LOGIN_TYPE, because the inherited
 * getConfig calls back into configResult, which branches on that value. Password login runs
 * config, then hmac, then login, then getZhongjuCookile. QQ and WeChat first fill openId,
 * userName, sex and headImg, then run config, authLogin, getChannelUrl, getChannelCookie and
 * getZhongjuCookile, and success() ends every path. Apart from one tolerated error in
 * getChannelCookie, a failed request stops the chain with a toast and dismisses the shared
 * progress dialog.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.leiliang.corelib.util.JSONTokeners;
import com.leiliang.corelib.util.MD5Util;
import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseAccountActivity;
import com.ralrora.zhongju.bean.AccountConfigBean;
import com.ralrora.zhongju.bean.AccountHmacBean;
import com.ralrora.zhongju.bean.ActivitiesBonusBean;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.Constants;
import com.ralrora.zhongju.utils.JsonUtils;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseAccountActivity {

    private TextView tvLogin;
    private TextView tvRegister;
    private EditText edtUsername;
    private EditText edtPwd;
    private TextView tvForgetPwd;
    private ImageView ivClear;
    private TextView tvCancel;
    /**
     * Set in configResult; login and authLogin read its base URL, client id and salt, so they can
     * only run after the config has arrived.
     */
    private AccountConfigBean configBean;
    /**
     * Set in hmacResult just before login() reads its user name and key from it.
     */
    private AccountHmacBean hmacBean;

    private TextView tvRegisterBonus;
    /**
     * Kept so onDestroy can unregister the same instance that initBroadCast registered.
     */
    private ReceiveBroadCast broadCast;
    /**
     * Covers the screen until the register-bonus request ends, and is hidden on success, on error
     * and on an encoding failure.
     */
    private View loadingView;
    // 微信
    private TextView tvWeixin;
    private TextView tvQQ;
    private IWXAPI api;

    private SendAuth.Req req;

    /**
     * Holds the QQ openid, or for WeChat first the openid and then the unionid that overwrites it;
     * authLogin sends whichever value is here as "openid".
     */
    private String openId;
    private IUiListener qqLoginListener;
    private IUiListener userInfoListener;
    /**
     * userName, sex and headImg are filled by the QQ or WeChat profile callbacks and read by
     * authLogin; QQ stores sex as "1" or "0", while WeChat stores the raw value from its API.
     */
    private String userName;
    private String sex;
    private String headImg;

    protected static final int RETURN_OPENID_ACCESSTOKEN = 0;
    protected static final int RETURN_NICKNAME_UID = 1;

    private Tencent mTencent;

    /**
     * Moves the WeChat flow from the worker thread in getUserInfo back to this handler's thread;
     * the no-argument constructor binds it to the looper of the thread that builds the activity,
     * and msg.what is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The WeChat path shows no dialog before this point, so it is opened here, and the
            // chain's callbacks dismiss it later.
            dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
            getConfig();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
        initBroadCast();
        // Runs independently of any login and only controls the bonus banner and loadingView.
        getRegisterBonus(); // 获取注册赠送

        // Must run before any QQ click, because qqLogin uses mTencent and qqLoginListener, which
        // are created here.
        initQQData();
        initWeixin();
    }

    @Override
    protected void initViews() {
        // Set first because the listeners, initBroadCast and getRegisterBonus all use context, and
        // onCreate calls initViews before them.
        context = this;
        tvLogin = (TextView) findViewById(R.id.login_tvLogin);
        tvRegister = (TextView) findViewById(R.id.login_tvRegister);
        tvForgetPwd = (TextView) findViewById(R.id.login_tvForgetpwd);
        edtUsername = (EditText) findViewById(R.id.login_edtUsername);
        edtPwd = (EditText) findViewById(R.id.login_edtPwd);
        ivClear = (ImageView) findViewById(R.id.login_ivClear);
        tvCancel = (TextView) findViewById(R.id.login_tvCancel);
        tvRegisterBonus = (TextView) findViewById(R.id.login_tvRegisterBonus);
        loadingView = findViewById(R.id.loadingView);
        // QQ、微信
        tvQQ = (TextView) findViewById(R.id.login_tvQQ);
        tvWeixin = (TextView) findViewById(R.id.login_tvWeixin);
        initListener();
    }

    private void initListener() {
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvWeixin.setOnClickListener(this);
        // 添加EditText监听
        edtUsername.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the username field holds at least one
                // character.
                int length = edtUsername.getText().toString().length();
                if (length > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_tvCancel:
                finish();
                break;
            case R.id.login_tvForgetpwd:
                skipActivity(FindPasswordActivity.class);
                break;
            case R.id.login_ivClear:
                edtUsername.setText("");
                break;
            case R.id.login_tvLogin:
                // Set before verification because configResult and authLogin read it to choose the
                // flow; success() also forwards it in the broadcast.
                Constants.LOGIN_TYPE = R.id.login_tvLogin;
                verification();
                // The keyboard is hidden even when verification stops on an empty field.
                Tool.hiddenSoftKeyboard(context);
                break;
            case R.id.login_tvRegister:
                // 跳转到注册页面
                skipActivity(RegisterActivity_.class);
                break;

            case R.id.login_tvWeixin:
                Constants.LOGIN_TYPE = R.id.login_tvWeixin;
                weixinLogin();
                break;
            case R.id.login_tvQQ:
                Constants.LOGIN_TYPE = R.id.login_tvQQ;
                qqLogin();
                break;

            default:
                break;
        }
    }

    /**
     * 登录验证
     */
    private void verification() {
        // Both fields must be non-empty; only then is the dialog shown and the config fetched,
        // which leads on to configResult.
        String phone = edtUsername.getText().toString();
        String pwd = edtPwd.getText().toString();
        if (StringUtil.isEmpty(phone)) {
            Tool.showToast(context, "帐号不能为空");
            return;
        }
        if (StringUtil.isEmpty(pwd)) {
            Tool.showToast(context, "密码不能为空");
            return;
        }
        dialog = ProgressDialog.show(context, "", "正在加载，请稍后...");
        getConfig();
    }

    /**
     * 登录
     */
    private void login() {
        String name = edtUsername.getText().toString();
        String pwd = edtPwd.getText().toString();
        // When the hmac response carries a non-empty user name that differs from the typed one,
        // the server's name is used for both the hash and the "username" parameter.
        if (!name.equals(hmacBean.getUserName()) && !StringUtil.isEmpty(hmacBean.getUserName())) {
            name = hmacBean.getUserName();
        }
        // The password is hashed twice: for name "u" and password "p", the inner value is
        // MD5("up") and the outer value is MD5(key + that digest), so the plain password is never
        // sent.
        String password = MD5Util.encode(hmacBean.getKey() + MD5Util.encode(name + pwd, true), true);
        // 获取用户中心信息
        String url = configBean.getApiUrlBase() + HttpApi.getAccounturl("login");
        String cookie = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", name);
        params.addBodyParameter("password", password);
        params.addBodyParameter("cid", configBean.getClientId());
        // Login lifetime in days, the same value authLogin sends.
        params.addBodyParameter("expire", "365");
        // 拼接cookie
        params.addHeader("Cookie", cookie);
        // The Cookie header comes from the "snqu_cookie" preference, which is the key authLogin's
        // sendPost also uses.
        MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
            @Override
            public void onSuccess(String returnContent) {
                super.onSuccess(returnContent);
                // Every double quote and backslash is removed from the JSONTokeners output, so a
                // value such as "a\/b" becomes a/b; the result is used directly as the URL fetched
                // in getZhongjuCookile.
                String s = new JSONTokeners().JSONTokener(returnContent).replaceAll("\"", "").replaceAll("\\\\", "");
                // 定义cookie保存，到时自动提交cookie
                getZhongjuCookile(s);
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
     * 获取渠道URL
     */
    private void getChannelUrl(final String zonejuUrl) {
        // The queue is created lazily and shared by every Volley request here; onDestroy stops it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        String url = HttpApi.getOrderConfigurl("get");
        // 参数
        HashMap<String, String> params = new HashMap<String, String>();
        // Asks the order-config endpoint for the "app.juker_url" entry, whose value becomes the
        // channel URL.
        params.put("config", "app.juker_url");
        try {
            url = RequestUtil.getURLBuilder(url, params);
            request = new StringRequest(context, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Applies the same quote and backslash stripping as login(), which turns the
                    // JSON string into a bare URL.
                    String s = new JSONTokeners().JSONTokener(response).replaceAll("\"", "")
                            .replaceAll("\\\\", "");
                    // zonejuUrl, the URL returned by the oauth call, is passed through unchanged
                    // for the final cookie step.
                    getChannelCookie(zonejuUrl, s);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Tool.showToast(context, "加载数据失败");
                }
            });
            request.setIsGetCookie(true);
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取渠道cookie
     */
    private void getChannelCookie(final String zonejuUrl, String channelUrl) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        // 获取手机IMEI值
        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // getDeviceId can throw SecurityException; szImei then stays null, and the concatenation
        // below inserts the text "null" in its place.
        String szImei = null;
        try {
            szImei = TelephonyMgr.getDeviceId();
        } catch (SecurityException e) {
            // 无读取权限或系统不再提供IMEI时不用它
        }
        // 获取手机信息拼接串
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        String m_szAndroidID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device string is "35" followed by 13 digits, each the last digit of a Build field's
        // length (a 12-character BOARD adds 2); phoneId is the MD5 of IMEI, that string and
        // ANDROID_ID, so it stays the same while those inputs do.
        String phoneId = MD5Util.encode(szImei + m_szDevIDShort + m_szAndroidID, true);
        // 参数
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneid", phoneId);
        try {
            String urlBuilder = RequestUtil.getURLBuilder(channelUrl, params);
            // "zhongju_cookie" is the same preference key that getZhongjuCookile and
            // getRegisterBonus read back.
            request = new StringRequest(context, urlBuilder, "zhongju_cookie", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // 定义cookie保存，到时自动提交cookie
                    getZhongjuCookile(zonejuUrl);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // An error whose cause is a NullPointerException is treated as success and the
                    // chain continues; any other error stops it with a toast.
                    if (error.getCause() instanceof java.lang.NullPointerException) {
                        getZhongjuCookile(zonejuUrl);
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Tool.showToast(context, "加载数据失败");
                    }
                }
            });
            request.setIsGetCookie(true);
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取中聚cookie
     */
    private void getZhongjuCookile(String url) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);

        // Sends whatever cookie is stored under "zhongju_cookie", for example one stored by the
        // channel step just before.
        String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        // The response body is ignored; only completion moves the flow on to success().
        request = new StringRequest(context, url, "zhongju_cookie", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 定义cookie保存，到时自动提交cookie
                success();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Tool.showToast(context, "获取登录信息失败");
            }
        });
        request.setIsGetCookie(true);
        request.setCookie(cookie);
        requestQueue.add(request);
    }

    private void success() {
        // Three broadcasts go out: a user refresh carrying the login type, a cart refresh, and
        // login_success, which this activity's own receiver also handles by calling finish.
        Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.user_refresh");
        intent.putExtra("login_type", Constants.LOGIN_TYPE);
        sendBroadcast(intent);
        sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.refresh_shopbus"));
        sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.login_success"));
        if(dialog!=null){
            dialog.dismiss();
        }
        finish();
    }

    /**
     * 获取活动赠送“注册赠送”
     */
    private void getRegisterBonus() {
        String url = HttpApi.getOrderConfigurl("get");
        HashMap<String, String> params = new HashMap<String, String>();
        // Requests the "ddic.activity_bonus" config entry, whose register field is the bonus text.
        params.put("config", "ddic.activity_bonus");
        try {
            url = RequestUtil.getURLBuilder(url, params);
            // Uses any cookie stored earlier under "zhongju_cookie"; it may be empty before the
            // first login.
            String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
            request = new GsonRequest<ActivitiesBonusBean>(context, Request.Method.GET, url, ActivitiesBonusBean.class,
                    new Response.Listener<ActivitiesBonusBean>() {
                        @Override
                        public void onResponse(ActivitiesBonusBean bean) {
                            if (bean != null) {
                                // An empty register value hides the banner; a non-empty one shows
                                // "注册就送" followed by the value.
                                if (StringUtil.isEmpty(bean.getRegister())) {
                                    tvRegisterBonus.setVisibility(View.GONE);
                                } else {
                                    tvRegisterBonus.setText("注册就送" + bean.getRegister());
                                    tvRegisterBonus.setVisibility(View.VISIBLE);
                                }
                            }
                            // The loading overlay is hidden even when the parsed bean is null.
                            loadingView.setVisibility(View.GONE);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Tool.showToast(context, error.getMessage());
                            loadingView.setVisibility(View.GONE);
                            tvRegisterBonus.setVisibility(View.GONE);
                        }
                    });
            request.setCookie(cookile);
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            tvRegisterBonus.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void configResult(AccountConfigBean bean) {
        // Stored before branching because login() and authLogin() both read configBean.
        configBean = bean;

        switch (Constants.LOGIN_TYPE) {
            case R.id.login_tvLogin:
                /**
                 * 帐户登录流程
                 */
                String name = edtUsername.getText().toString();
                // Passes the name as typed; the server's form may replace it later in login().
                getHmac(bean.getApiUrlBase(), name);
                break;
            // QQ and WeChat share authLogin, which tells them apart by LOGIN_TYPE again.
            case R.id.login_tvWeixin:
                authLogin();
                break;
            case R.id.login_tvQQ:
                authLogin();
                break;

            default:
                break;
        }
    }

    @Override
    protected void hmacResult(AccountHmacBean bean) {
        // The base class calls this after getHmac; the key is needed before the password can be
        // hashed.
        hmacBean = bean;
        login();
    }

    /**
     * QQ登录OnActivityResult获取 OpenID以及其他信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a QQ login request that returned RESULT_OK is handed to the Tencent SDK, which then
        // calls qqLoginListener.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                Tencent.handleResultData(data, qqLoginListener);
            }
        }
    }

    private void initWeixin() {
        // Uses the WeChat API instance held by the application.
        api = ZJClientApplication.getWeixinApi();
    }

    /**
     * 请求Code
     */
    private void weixinLogin() {

        req = new SendAuth.Req();
        // The "snsapi_userinfo" scope allows the later userinfo call; the auth code does not come
        // back here but in the weixin_login broadcast handled by ReceiveBroadCast.
        req.scope = "snsapi_userinfo";
        req.state = "login_state";
        api.sendReq(req);

    }

    private void qqLogin() {
        // The "all" scope requests every permission; the result arrives through onActivityResult.
        mTencent.login(context, "all", qqLoginListener);
    }

    private void initQQData() {
        // 创建 Tencent 实例，用于调用相关的 API。
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        // 创建第一个回调，获取openid和access_token
        qqLoginListener = new IUiListener() {
            @Override
            public void onError(UiError arg0) {
            }

            @Override
            public void onComplete(Object value) {
                // A null value is ignored and no dialog is shown.
                if (value != null) {
                    dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
                    try {

                        JSONObject jo = (JSONObject) value;
                        openId = jo.getString("openid");
                        String accessToken = jo.getString("access_token");
                        String expires = jo.getString("expires_in");
                        // The openid and token are set on mTencent so that the QQToken taken from
                        // it can authorise the UserInfo call.
                        mTencent.setOpenId(openId);
                        mTencent.setAccessToken(accessToken, expires);

                        QQToken qqToken = mTencent.getQQToken();

                        UserInfo info = new UserInfo(context, qqToken);
                        // Continues in userInfoListener, which gathers the profile fields.
                        info.getUserInfo(userInfoListener);

                    } catch (Exception e) {
                        Tool.showToast(context, "数据解析失败");
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        };

        // 创建第二个回调，根据Openid获取userInfo
        userInfoListener = new IUiListener() {
            @Override
            public void onError(UiError arg0) {
                Tool.showToast(context, arg0.errorMessage);
                dialog.dismiss();
            }

            @Override
            public void onComplete(Object arg0) {
                if (arg0 != null) {
                    try {
                        JSONObject jo = (JSONObject) arg0;
                        userName = jo.getString("nickname");
                        // A gender of "男" maps to "1"; any other value maps to "0".
                        sex = "男".equals(jo.getString("gender")) ? "1" : "0";
                        headImg = jo.getString("figureurl_qq_2");

                        // LOGIN_TYPE is still the QQ id, so configResult goes on to authLogin.
                        getConfig();
                    } catch (Exception e) {
                        Tool.showToast(context, "数据解析失败");
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        };
    }

    /**
     * 第三方授权登录
     */
    private void authLogin() {
        String url = configBean.getApiUrlBase() + HttpApi.getAccounturl("oauth");
        String type = "";
        // Any other LOGIN_TYPE leaves type empty.
        switch (Constants.LOGIN_TYPE) {
            case R.id.login_tvWeixin:
                type = "wechat";
                break;
            case R.id.login_tvQQ:
                type = "qq";
                break;
        }
        // 生成时间戳
        String time = String.valueOf((new Date().getTime()) / 1000);
        // 拼接成字符串
        StringBuffer buffer = new StringBuffer();
        // time is in Unix seconds, so 1234567 ms gives "1234"; the signed string is the URL
        // followed by the same fields, in the same order and encoding, as the body parameters
        // below.
        buffer.append(url);
        buffer.append("&avatar=" + URLEncoder.encode(headImg));
        buffer.append("&sex=" + sex);
        buffer.append("&cid=" + configBean.getClientId());
        buffer.append("&nickname=" + URLEncoder.encode(userName));
        buffer.append("&expire=365");
        buffer.append("&type=" + type);
        buffer.append("&openid=" + URLEncoder.encode(openId));
        // 组装加密 md5
        String sign = MD5Util.encode(configBean.getSaltKey() + buffer.toString() + time, true);
        // Keeps characters 8 to 23 of the digest, 16 in all, and appends the same time that went
        // into the hash, so a digest d and time "1234" give d[8..24) + "1234".
        sign = sign.substring(8, 24) + time;
        // Only the signature goes into the URL; the other fields travel in the POST body.
        url = url + "&s=" + sign;
        // 送到第三方登录
        RequestParams params = new RequestParams();
        params.addBodyParameter("avatar", URLEncoder.encode(headImg)); // 头像地址
        params.addBodyParameter("sex", sex); // 性别
        params.addBodyParameter("cid", configBean.getClientId()); // 客户端ID
        params.addBodyParameter("nickname", URLEncoder.encode(userName)); // 昵称
        params.addBodyParameter("expire", "365"); // 登录有效期，天
        params.addBodyParameter("type", type); // 登录类型。wechat, qq（小写）
        params.addBodyParameter("openid", URLEncoder.encode(openId)); // 第三方平台的openid
        // "snqu_cookie" is the key under which the cookie is stored, and login() reads the same
        // key.
        MyHttpRequest.sendPost(context, params, url, "snqu_cookie",
                new ManagerCallBack<String>() {
                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        Tool.showToast(context, msg);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(String returnContent) {
                        super.onSuccess(returnContent);
                        String s = new JSONTokeners().JSONTokener(returnContent).replaceAll("\"", "")
                                .replaceAll("\\\\", "");
                        // The stripped response is the URL later fetched by getZhongjuCookile,
                        // after the channel step.
                        getChannelUrl(s);
                    }
                });
    }

    // 先请求微信令牌Access_token，openId，
    private void getResult(final String code) {
        // Runs on a new thread; any exception is only printed, so no toast appears and no dialog
        // opens.
        new Thread() {
            @Override
            public void run() {
                // Exchanges the auth code for an access token and openid, with the app id and
                // secret in the query string.
                String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                        + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET"
                        + "&code=" + code + "&grant_type=authorization_code";
                try {
                    JSONObject jsonObject = JsonUtils.initSSLWithHttpClinet(path);
                    if (jsonObject != null) {
                        // openId must be set before getUserInfo, whose URL reads it from this
                        // field.
                        openId = jsonObject.getString("openid").toString().trim();
                        // 接口调用凭证
                        String accessToken = jsonObject.getString("access_token").toString().trim();
                        getUserInfo(accessToken);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    private void getUserInfo(final String accessToken) {
        new Thread() {
            @Override
            public void run() {
                String path = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
                try {
                    JSONObject jsonObject = JsonUtils.initSSLWithHttpClinet(path);
                    // unionid 用户在开放平台的唯一标识符
                    userName = jsonObject.getString("nickname");
                    // openId is replaced by the unionid, so authLogin sends the unionid as
                    // "openid" for WeChat logins.
                    openId = jsonObject.getString("unionid");
                    sex = jsonObject.getString("sex");
                    // After this, handler.sendEmptyMessage(0) moves the flow to the handler, which
                    // shows the dialog and calls getConfig.
                    headImg = jsonObject.getString("headimgurl");
                    // 发送消息，获取配置后登录
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 广播监听
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // login_success comes from success() in this activity as well as from elsewhere;
            // either way the screen closes.
            if ("com.ralrora.zhongju.app.broadcast.login_success".equals(action)) {// 登录成功
                finish();
            } else if ("com.ralrora.zhongju.app.broadcast.weixin_login".equals(action)) {// 微信登录结果
                // The "resultCode" extra holds the WeChat auth code that getResult exchanges for a
                // token.
                String code = intent.getStringExtra("resultCode");
                getResult(code);
            }
        }

    }

    /*************************************** 广播处理 ************************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBroadCast.
        unregisterReceiver(this.broadCast);
        if (requestQueue != null) {
            // Stops the queue's dispatchers so no more queued requests are processed after the
            // activity is destroyed.
            requestQueue.stop();
        }
    }

    /**
     * 动态注册广播接收器
     */
    private void initBroadCast() {
        broadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        // 成功登录
        filter.addAction("com.ralrora.zhongju.app.broadcast.login_success");
        // 微信结果
        filter.addAction("com.ralrora.zhongju.app.broadcast.weixin_login");

        // From API 33 the RECEIVER_NOT_EXPORTED flag limits these actions to broadcasts from this
        // app; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadCast, filter);
        }
    }
}
