/*
 * Runs a registration step in which the user enters a phone number, asks for an SMS code and
 * submits that code to bind the number. Both requests go to the API base URL held in the
 * AccountConfigBean, which comes from the "intent_data" bundle or is later replaced through
 * configResult. Requesting a code disables the code button and turns it into a 180-second
 * countdown. The button is restored when the timer ends or the request fails. verification must
 * pass before either request, because it also stores the phone number both requests send. A
 * successful submit sends the register_success broadcast and closes the screen.
 */
package com.ralrora.zhongju.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseAccountActivity;
import com.ralrora.zhongju.bean.AccountConfigBean;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.utils.RegexUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_sendsms)
public class RegSendSMSActivity extends BaseAccountActivity {

    @ViewById(R.id.sendsms_et_phone)
    protected EditText phoneEdit;
    @ViewById(R.id.sendsms_et_code)
    protected EditText codeEdit;
    @ViewById(R.id.sendsms_btn_getcode)
    protected TextView codeBtn;
    /**
     * At most one countdown runs at a time: startCountTime cancels the previous one, and onDestroy
     * cancels the last one.
     */
    ShortMessageCountDownTimer smcCountDownTimer;
    /**
     * Set by every call to verification, so it holds the text that was last checked.
     */
    private String phone;
    private String code;
    /**
     * Supplies the API base URL and client id; replaced when configResult delivers a new config.
     */
    private AccountConfigBean configBean;

    @AfterViews
    protected void init(){
        context = this;
        initViews();
        Bundle bundle = getIntent().getBundleExtra("intent_data");
        tv_center_title.setText(getString(R.string.register));
        configBean = bundle.getParcelable("config");
    }

    @Click(R.id.sendsms_btn_getcode)
    protected void codeViewClick(){
        if(verification()){
            // The button stays disabled until the countdown finishes or the SMS request fails, so
            // a second code cannot be requested in the meantime.
            codeBtn.setClickable(false);
            // 180000 ms in total with 1000 ms ticks, i.e. a three-minute countdown shown in whole
            // seconds.
            startCountTime(180000L, 1000L);

            String url = configBean.getApiUrlBase()+"/api/smscaptcha.json";
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile",phone);

            MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
                @Override
                public void onSuccess(String returnContent) {
                    super.onSuccess(returnContent);
                    try {
                        JSONObject jsonObject = new JSONObject(returnContent);
                        // A reply without a msg field still triggers a toast; a body that is not
                        // JSON only prints the exception.
                        String reMsg = "";
                        if(jsonObject.has("msg")){
                            reMsg = jsonObject.getString("msg");
                        }
                        Tool.showToast(context,reMsg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                    Tool.showToast(context,msg);
                    // A failed request ends the countdown early and re-enables the button at once.
                    codeBtn.setText("重新获取");
                    codeBtn.setClickable(true);
                    stopCountTime();
                }
            });
        }
    }

    @Click(R.id.sendsms_btn_submit)
    protected void submitViewClick(){
        // The code is read first, and then verification re-reads and checks the phone, so an
        // invalid phone is reported before an empty code.
        code = codeEdit.getText().toString();
        if(verification()){
            if(StringUtil.isEmpty(code)){
                Tool.showToast(context,"请先输入验证码");
            }else{
                String url = configBean.getApiUrlBase()+ HttpApi.getUpdateUserurl("remobile");
                String cookile = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
                // Sends the mobile number, the code, the client id and go=login, with the cookie
                // stored under "snqu_cookie".
                RequestParams params = new RequestParams();
                params.addBodyParameter("mobile",phone);
                params.addBodyParameter("captcha",code);
                params.addBodyParameter("cid",configBean.getClientId());
                params.addBodyParameter("go","login");
                params.addHeader("Cookie", cookile);
                MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
                    @Override
                    public void onSuccess(String returnContent) {
                        super.onSuccess(returnContent);
                        Tool.showToast(context,"注册成功");
                        // Sent before finish so that the register_success action goes out while
                        // this screen is still open.
                        sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.register_success"));
                        finish();
                    }
                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        Tool.showToast(context,msg);
                    }
                });
            }
        }
    }

    /**
     * @Title: verification
     * @Description: 验证手机号码是否输入正确
     */
    private boolean verification(){
        // Returns true only for a non-empty phone that RegexUtil.isMobileNO accepts; any other
        // input shows a toast and returns false.
        boolean flag = false;
        phone = phoneEdit.getText().toString();
        if(StringUtil.isEmpty(phone)){
            Tool.showToast(context,"请先输入手机号");
        }else {
            if(RegexUtil.isMobileNO(phone)){
                flag = true;
            }else {
                Tool.showToast(context,"手机号格式不正确");
            }
        }
        return flag;
    }

    /**
     * 启动倒计时
     * @param allTime 总共时间
     * @param time 间隔时间
     */
    private void startCountTime(long allTime,long time){
        // Cancelling first stops an older timer from writing to the button alongside the new one.
        stopCountTime();
        smcCountDownTimer = new ShortMessageCountDownTimer(allTime, time);
        smcCountDownTimer.start();
    }

    /**
     * 停止倒计时
     */
    private void stopCountTime(){
        if(smcCountDownTimer!=null)
            smcCountDownTimer.cancel();
    }

    class ShortMessageCountDownTimer extends CountDownTimer {
        public ShortMessageCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Shows the full time right away, e.g. 180000 ms gives "180 S", before the first tick
            // arrives.
            codeBtn.setText(millisInFuture / 1000 + " S");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 179400 ms left shows "179 S".
            codeBtn.setText(millisUntilFinished / 1000 +" S");
        }

        @Override
        public void onFinish() {
            // Restores the text and clickability that codeViewClick took away.
            codeBtn.setText("重新获取");
            codeBtn.setClickable(true);
        }

    }

    @Override
    protected void configResult(AccountConfigBean config) {
        // Swaps in the config delivered through the base class and dismisses the inherited dialog.
        configBean = config;
        dialog.dismiss();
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
        // Cancels the countdown so it stops updating the button once the activity is gone.
        stopCountTime();
        super.onDestroy();
    }
}
