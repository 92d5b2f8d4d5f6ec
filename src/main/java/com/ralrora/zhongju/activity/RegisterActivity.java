/*
 * Drives account registration and the automatic sign-in that follows it. A submit tap validates
 * the form, then loads account config; configResult dispatches on type, either posting the
 * registration or opening the agreement page. After registration, requests run one after another,
 * each started from the previous one's response: register, channel URL lookup, channel cookie, the
 * URL returned by registration, hmac (answered through hmacResult), login, the URL returned by
 * login, then success, which broadcasts refresh events and opens the SMS step. All of them share
 * configBean, hmacBean, the copied form fields, the progress dialog and one request queue.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.leiliang.corelib.util.JSONTokeners;
import com.leiliang.corelib.util.MD5Util;
import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseAccountActivity;
import com.ralrora.zhongju.bean.AccountConfigBean;
import com.ralrora.zhongju.bean.AccountHmacBean;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseAccountActivity {
    @ViewById(R.id.register_et_name)
    protected EditText userNameEdit;
    @ViewById(R.id.register_et_pwd)
    protected EditText userPwdEdit;
    @ViewById(R.id.register_et_recommend)
    protected EditText userRecommendEdit;
    @ViewById(R.id.register_et_password)
    protected EditText userPasswordEdit;
    @ViewById(R.id.register_cb_agree)
    protected CheckBox agreeBox;

    @ViewById(R.id.register_tv_aggrement)
    protected TextView aggrementTxt;
    /**
     * 注册广播
     */
    private ReceiveBroadCast broadCast;

    /**
     * 请求配置信息
     */
    private AccountConfigBean configBean;
    /**
     * 请求Hmac成功后返回信息
     */
    private AccountHmacBean hmacBean;
    /**
     * Copied from the edit fields by check(); userName and userPwd are read again much later by
     * submitRegister, getCookile and login, so they must not change while the request chain is
     * running.
     */
    private String userName;
    private String userPwd;
    private String userRecommend;
    private String userPassword;

    /**
     * 1为注册操作
     * 2为查看协议操作
     */
    private int type;


    @AfterViews
    protected void init(){
        // context must be assigned before initBroadCast, because the receiver is registered
        // through it.
        this.context = this;
        initViews();

        // The receiver registered here is unregistered in onDestroy; the two must stay paired,
        // since unregistering a receiver that was never registered throws.
        initBroadCast();

        tv_center_title.setText(getString(R.string.register));
    }

    @Click(R.id.btn_login)
    protected void submitViewClick(){
        // type is set before validation so that configResult posts the registration; if check
        // fails, no config request starts and type only matters for a later load.
        type = 1;
        if(check()){
            dialog = ProgressDialog.show(context, "", "正在加载，请稍后...");
            getConfig();
        }
    }

    @Click(R.id.register_tv_aggrement)
    protected void aggrementViewClick(){
        type = 2;
        // Once loaded, the config stays cached in configBean, so a second agreement tap opens the
        // page at once; without it the config is fetched first and configResult calls
        // skipAggrement because type is 2.
        if(configBean!=null){
            skipAggrement();
        }else{
            dialog = ProgressDialog.show(context, "", "正在加载，请稍后...");
            getConfig();
        }
    }

    private void skipAggrement(){
        // The dialog exists only when the config had to be fetched first; on the cached path it
        // may be null, hence the guard.
        if (dialog != null) {
            dialog.dismiss();
        }
        Bundle bundle=new Bundle();
        bundle.putString("intent_title_name", "众聚网协议");
        // The page address is the config base plus a fixed path, so a base B gives B +
        // "/mobile/agreement".
        bundle.putString("intent_weburl",configBean.getApiUrlBase()+ "/mobile/agreement");
        bundle.putBoolean("title_isshow", true);
        skipActivity(BrowserActivity_.class, bundle);
    }

    /**
     * 提交注册信息
     */
    private void submitRegister(){
        // Reached only from configResult, so configBean is already set here.
        String url = configBean.getApiUrlBase() + HttpApi.getAccounturl("reg");
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", userName);
        params.addBodyParameter("password", userPwd);
        // The recommend code is not validated by check, so it may be sent as an empty string.
        params.addBodyParameter("code", userRecommend);
        params.addBodyParameter("cid", configBean.getClientId());
        // gologin goes into the query string while the other fields go in the POST body.
        params.addQueryStringParameter("gologin", "1");

        // "snqu_cookie" is the same key name that login reads from ShareProUtil to build its
        // Cookie header.
        MyHttpRequest.sendPost(context, params, url, "snqu_cookie", new ManagerCallBack<String>() {
            @Override
            public void onSuccess(String returnContent) {
                super.onSuccess(returnContent);

                JSONTokeners jsonTokeners = new JSONTokeners();
                // Every double quote and backslash is removed from the tokenized result, so a
                // value like "a\/b" with its quotes becomes a/b; it is carried as zonejuUrl until
                // getCookile requests it.
                String content = jsonTokeners.JSONTokener(returnContent).replaceAll("\"", "").replaceAll("\\\\", "");

                getChannelUrl(content);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                Tool.showToast(context, msg);
                dialog.dismiss();
            }
        });
    }

    //获取众聚cookie
    private void getCookile(final String url) {
        // The cookie saved under "zhongju_cookie" is attached to this request through setCookie.
        final String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        request = new StringRequest(context, url, "zhongju_cookie", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response body is ignored; only completion matters, after which the hmac is
                // requested for the same userName against the config base.
                getHmac(configBean.getApiUrlBase(), userName);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure whose cause is a NullPointerException is handled like a success and
                // continues to the hmac step; any other error ends the chain with a toast.
                if(error.getCause() instanceof NullPointerException){
                    getHmac(configBean.getApiUrlBase(), userName);
                }else {
                    if (dialog != null)
                        dialog.dismiss();
                    Tool.showToast(context, "加载数据失败");
                }
            }
        });
        request.setIsGetCookie(true);
        request.setCookie(cookile);
        requestQueue.add(request);
    }

    /**
     * 登录检测
     */
    private void login(){
        // The plain password is never sent here: for name "u", password "p" and hmac key "k" the
        // value is MD5("k" + MD5("up")), with the key prepended to the inner hash.
        String password = MD5Util.encode(hmacBean.getKey() + MD5Util.encode(userName + userPwd, true), true);

        String url = configBean.getApiUrlBase() + HttpApi.getAccounturl("login");
        String cookie = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", userName);
        params.addBodyParameter("password", password);
        params.addBodyParameter("cid", configBean.getClientId());
        params.addBodyParameter("expire","100");
        // Sends the value read from "snqu_cookie" as the Cookie header.
        params.addHeader("Cookie",cookie);

        MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
            @Override
            public void onSuccess(String returnContent) {
                super.onSuccess(returnContent);

                JSONTokeners jsonTokeners = new JSONTokeners();
                String content = jsonTokeners.JSONTokener(returnContent).replaceAll("\"", "").replaceAll("\\\\", "");
                // The stripped login result is treated as a URL and requested next.
                getZhongjuCookile(content);

            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // This one failure message ("no data returned") is shown as "wrong username or
                // password"; every other message is shown unchanged.
                if ("没有得到返回数据".equals(msg)) {
                    Tool.showToast(context,"用户名或密码错误");
                } else {
                    Tool.showToast(context,msg);
                }
                dialog.dismiss();
            }
        });
    }

    private void getChannelUrl(final String zonejuUrl) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        // Asks the order-config endpoint for the "app.juker_url" setting; the stripped response
        // becomes the channel URL.
        String url = HttpApi.getOrderConfigurl("get");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("config", "app.juker_url");
        try {
            url = RequestUtil.getURLBuilder(url, params);
            request = new StringRequest(context, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String url) {

                    JSONTokeners jsonTokeners = new JSONTokeners();
                    String juker_url = jsonTokeners.JSONTokener(url).replaceAll("\"", "").replaceAll("\\\\", "");
                    // zonejuUrl from the registration response passes through unchanged so
                    // getCookile can request it after the channel step.
                    getChannelCookie(zonejuUrl, juker_url);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (dialog != null)
                        dialog.dismiss();
                    Tool.showToast(context, "加载数据失败");
                }
            });
            request.setIsGetCookie(true);
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void getChannelCookie(final String zonejuUrl, String channelUrl){
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        //MD5( 设备ID + 设备信息 + ANDROIDID );
        TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        String szImei = TelephonyMgr.getDeviceId();
        // Builds "35" followed by one digit per Build field, each being that field's length mod
        // 10, for example a MODEL of length 12 contributes 2; the left operand is a String, so
        // these are appended as text and not summed, giving 13 digits and 15 characters in all.
        final String m_szDevIDShort = "35" +
                Build.BOARD.length()%10+
                Build.BRAND .length()%10 +
                Build.CPU_ABI .length()%10+
                Build.DEVICE .length()%10 +
                Build.DISPLAY .length()%10+
                Build.HOST .length()%10 +
                Build.ID .length()%10+
                Build.MANUFACTURER .length()%10 +
                Build.MODEL .length()%10+
                Build.PRODUCT .length()%10 +
                Build.TAGS .length()%10+
                Build.TYPE .length()%10+
                Build.USER .length()%10 ;
        String m_szAndroidID = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        // phoneid is the MD5 of IMEI, that digit string and ANDROID_ID joined in that order, and
        // is sent as the phoneid query parameter to the channel URL.
        String phoneid=MD5Util.encode(szImei +m_szDevIDShort+m_szAndroidID,true);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneid", phoneid);
        try {
            String url = RequestUtil.getURLBuilder(channelUrl, params);
            request = new StringRequest(context, url, "zhongju_cookie", new Response.Listener<String>() {
                @Override
                public void onResponse(String url) {
                    getCookile(zonejuUrl);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Uses the same rule as getCookile: a NullPointerException cause still moves
                    // on to the next request, while other errors stop the chain with a toast.
                    if(volleyError.getCause() instanceof NullPointerException){
                        getCookile(zonejuUrl);
                    }else {
                        if (dialog != null)
                            dialog.dismiss();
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

    private void getZhongjuCookile(String url) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        request = new StringRequest(context, url, "zhongju_cookie", new Response.Listener<String>() {

            @Override
            public void onResponse(String url) {
                // Reached only after the whole chain has completed, ending with the request to the
                // URL returned by login.
                success();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null)
                    dialog.dismiss();
                Tool.showToast(context, "获取登录信息失败");
            }
        });
        request.setIsGetCookie(true);

        requestQueue.add(request);
    }

    private void success(){
        // These three broadcasts tell other listening screens to refresh the user, the purchase
        // list and the login state before this screen moves on.
        sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.user_refresh"));
        sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.refresh_shopbus"));
        sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.login_success"));

        if(dialog!=null){
            dialog.dismiss();
        }
        Bundle bundle = new Bundle();
        // The loaded config is handed to the SMS step under the key "config".
        bundle.putParcelable("config", configBean);
        skipActivity(RegSendSMSActivity_.class, bundle);
    }

    /**
     * The rules are checked in order, and the first one that fails shows its toast and returns
     * false; the passwords are compared only after both are known to be non-empty.
     */
    private boolean check(){
        userName = userNameEdit.getText().toString();
        userPwd = userPwdEdit.getText().toString();
        userPassword = userPasswordEdit.getText().toString();
        userRecommend = userRecommendEdit.getText().toString();
        if(StringUtil.isEmpty(userName)){
            Tool.showToast(context,"帐号不能为空");
            return false;
        }else if(StringUtil.isEmpty(userPwd)){
            Tool.showToast(context,"密码不能为空");
            return false;
        }else if(StringUtil.isEmpty(userPassword)){
            Tool.showToast(context,"验证密码不能为空");
            return false;
        }else if(!userPassword.equals(userPwd)){
            Tool.showToast(context,"两次密码不一致");
            return false;
        }else if(!agreeBox.isChecked()){
            Tool.showToast(context,"请先阅读并同意众聚协议");
            return false;
        }
        return true;
    }

    /**
     * 请求配置信息成功回调
     * @param bean
     */
    @Override
    protected void configResult(AccountConfigBean bean) {

        this.configBean = bean;
        // With type still 0 (no tap yet), neither case matches and the config is only stored.
        switch (type){
            case 1:
                submitRegister();
                break;
            case 2:
                skipAggrement();
                break;
        }
    }

    /**
     * 请求hmac成功回调
     * @param bean
     */
    @Override
    protected void hmacResult(AccountHmacBean bean) {
        // hmacBean must be stored before login runs, because login reads its key to hash the
        // password.
        this.hmacBean = bean;
        login();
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
        super.onDestroy();
        // Stops the request queue shared by every step of the chain.
        context.unregisterReceiver(broadCast);
        if (requestQueue != null)
            requestQueue.stop();
    }

    /**
     * 初始化广播
     */
    private void initBroadCast(){
        broadCast=new ReceiveBroadCast();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.ralrora.zhongju.app.broadcast.register_success");
        context.registerReceiver(broadCast, filter);
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // Closes this screen when the register_success broadcast arrives.
            if("com.ralrora.zhongju.app.broadcast.register_success".equals(action)){
                finish();
            }
        }

    }
}
