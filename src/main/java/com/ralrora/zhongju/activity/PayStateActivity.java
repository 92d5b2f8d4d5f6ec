/*
 * Shows the outcome of a payment handed over in the launching intent and lets the user act on it.
 * The user can ask the server for the current state, cancel the order, open the purchase record,
 * or share the goods. init reads the intent bundle, draws the state through showState, and builds
 * the share title, link, text and image address from the goods bean. It then fetches the
 * share-channel switches, and that callback goes on to fetch the user profile. The status and
 * cancel requests open the shared progress dialog, and showState closes it one second after either
 * request returns. WeChat shares go through the application's API object, and QQ shares go through
 * a Tencent instance whose results return through onActivityResult and shareListener.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.leiliang.corelib.util.JSONTokeners;
import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.bean.UserBean;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.StringUtils;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.imageloader.core.assist.FailReason;
import com.ralrora.zjsdk.imageloader.core.listener.ImageLoadingListener;
import com.ralrora.zjsdk.utils.StringUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_paystate)
public class PayStateActivity extends BaseActivity {
    @ViewById(R.id.paystate_iv_paystate)
    protected ImageView payStateView;   // 支付状态图标
    @ViewById(R.id.paystate_tv_state)
    protected TextView stateTxt;
    @ViewById(R.id.paystate_tv_paystate)
    protected TextView payStateTxt;     // 支付状态提示
    @ViewById(R.id.paystate_tv_paymoney)
    protected TextView payMoneyTxt;     // 支付金额
    @ViewById(R.id.paystate_tv_order)
    protected TextView orderTxt;
    @ViewById(R.id.paystate_tv_continue)
    protected TextView continueTxt;

    @ViewById(R.id.paystate_tv_cancel)
    protected TextView cancelTxt;

    @ViewById(R.id.paystate_ll_sharetitle)
    protected View shareTitle;
    @ViewById(R.id.paystate_tv_weixin)
    protected View shareWeixin;
    @ViewById(R.id.paystate_tv_wxclassic)
    protected View shareWxclassic;
    @ViewById(R.id.paystate_tv_qq)
    protected View shareQq;
    @ViewById(R.id.paystate_tv_qqzone)
    protected View shareQqzone;
    @ViewById(R.id.paystate_iv_loadimg)
    protected ImageView shareImage;         // 商品分享所用图片

    @ViewById(R.id.loadingView)
    protected View loadingView;

    /**
     * Payment id from the intent, sent as the payid parameter by both the status query and the
     * cancel request.
     */
    private String payId;       // 订单号
    private double payMoney;    // 实际支付金额
    private double bonusMoney;  // 红包抵扣金额
    /**
     * Used as the headline only when the state is -3.
     */
    private String message;     // 支付结果信息

    private IWXAPI api;

    private GoodsPhaseBean phaseBean;
    private Tencent mTencent;

    /**
     * Shared by getPayState and cancelOrder. It stays null until one of them runs, so the first
     * showState call from init schedules no dismissal.
     */
    private ProgressDialog dialog;
    /**
     * Share payload built once in init and reused by every share channel.
     */
    private String title;
    private String url;
    private String content;
    private String imageUrl;

    @AfterViews
    protected void init() {
        context = this;

        // The intent must carry a bundle under intent_data with a non-null phaseBean, because its
        // getters are called below without a check. A missing isSuccess key reads as 0, which
        // shows the in-progress screen.
        Bundle bundle = getIntent().getBundleExtra("intent_data");
        int payState = bundle.getInt("isSuccess");
        payMoney = bundle.getDouble("payMoney");
        bonusMoney = bundle.getDouble("bonusMoney");
        payId = bundle.getString("payid");
        message = bundle.getString("message");

        phaseBean = bundle.getParcelable("phaseBean");

        initViews();
        tv_center_title.setText("支付状态");

        // Runs before any dialog exists, so the delayed dismissal at the end of showState is
        // skipped.
        showState(payState);

        api = ZJClientApplication.getWeixinApi();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());

        title = getString(R.string.app_name);
        // The link is the host, a path separator, the category's English name, another separator,
        // then the goods id. On Android, File.separator is a forward slash.
        url = "http://www.shop.example" + File.separator + phaseBean.getCategoryEnglish() + File.separator+phaseBean.getGoodsId();
        content = "我参与了夺取"+phaseBean.getGoodsName()+"活动，惊喜多多，速来围观！";
        // Relative picture paths are made absolute here because the QQ shares pass this address
        // instead of a bitmap.
        imageUrl = getImageUrl(phaseBean.getPicture());

        // Runs last, so the share views are already bound when the config response hides some of
        // them.
        getShareChannel();
    }

    @Click(R.id.paystate_tv_continue)
    protected void continueViewClick() {
        finish();
    }

    @Click(R.id.paystate_tv_order)
    protected void orderViewClick() {
        // Opens the purchase record and closes this screen, so going back skips the payment
        // result.
        skipActivity(BuyRecordActivity_.class);
        finish();
    }

    @Click(R.id.paystate_tv_cancel)
    protected void cancelViewClick() {
        cancelOrder();
    }

    @Click(R.id.paystate_tv_state)
    protected void stateViewClick() {
        getPayState();
    }

    @Click({R.id.paystate_tv_wxclassic,R.id.paystate_tv_weixin,R.id.paystate_tv_qq,R.id.paystate_tv_qqzone})
    protected void viewClick(View view) {
        // The WeChat options first load the goods picture and share from the load callback. The QQ
        // options share right away using imageUrl.
        switch (view.getId()) {
            case R.id.paystate_tv_wxclassic: // 微信朋友圈
                getGoodsImage(true);
                break;
            case R.id.paystate_tv_weixin:   // 微信好友
                getGoodsImage(false);
                break;
            case R.id.paystate_tv_qq:   // 分享到QQ
                shareQQ();
                break;
            case R.id.paystate_tv_qqzone:   // 分享到QQ空间
                shareQzone();
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Sends the stored session cookie so the server returns the logged-in user's profile.
        String zhongjuCookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        RequestParams params = new RequestParams();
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
                        UserBean userBean = gson.fromJson(returnContent, UserBean.class);
                        // With no mobile number, the user is sent to phone binding and the method
                        // returns early. The loading view was already hidden by the first GONE
                        // call above.
                        if (StringUtil.isEmpty(userBean.getMobile())) {  // 判断手机号
                            skipActivity(BindingPhoneActivity_.class);
                            Tool.showToast(context, "请先绑定手机号");
                            return;
                        }
                    } catch (Exception e) {
                        // Any exception, including a JSON parse failure, only shows a toast and
                        // falls through to hide the loading view.
                        Tool.showToast(context, "数据处理失败");
                    }
                } else {
                    Tool.showToast(context, "没有获取到数据");
                }
                loadingView.setVisibility(View.GONE);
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
     * 获取分享渠道配置信息
     */
    private void getShareChannel() {
        // Builds a new request queue on each call and keeps it in the inherited requestQueue
        // field.
        requestQueue = Volley.newRequestQueue(context);
        String url = HttpApi.getOrderConfigurl("get");

        HashMap<String, String> params = new HashMap<>();
        params.put("config", "ddic.share_switcher");
        try {
            // Adds config=ddic.share_switcher as a query parameter. If encoding fails, no request
            // is sent, so all channels stay visible and the user info is never fetched.
            url = RequestUtil.getURLBuilder(url, params);
            request = new StringRequest(context, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String info = new JSONTokeners().JSONTokener(response);
                    // Removes every double quote and backslash from the unwrapped text before
                    // parsing, so the flags are read from this cleaned string.
                    info = info.replaceAll("\"", "").replaceAll("\\\\", "");

                    boolean isAll;
                    boolean isQzone;
                    boolean isQQ;
                    boolean isWechat;
                    boolean isWXquan;
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        // A missing key defaults to true, so an empty object keeps all channels.
                        // For example, {all:true, qq:false} hides only the QQ button, and
                        // all:false hides the title and all four buttons whatever the other flags
                        // say.
                        isAll = jsonObject.has("all") ? jsonObject.getBoolean("all") : true;
                        isQzone = jsonObject.has("qzone") ? jsonObject.getBoolean("qzone") : true;
                        isQQ = jsonObject.has("qq") ? jsonObject.getBoolean("qq") : true;
                        isWechat = jsonObject.has("wechat") ? jsonObject.getBoolean("wechat") : true;
                        isWXquan = jsonObject.has("wxquan") ? jsonObject.getBoolean("wxquan") : true;

                        if (isAll) {
                            if (!isQzone) {
                                shareQqzone.setVisibility(View.GONE);
                            }
                            if (!isQQ) {
                                shareQq.setVisibility(View.GONE);
                            }
                            if (!isWechat) {
                                shareWeixin.setVisibility(View.GONE);
                            }
                            if (!isWXquan) {
                                shareWxclassic.setVisibility(View.GONE);
                            }

                        } else {
                            shareTitle.setVisibility(View.GONE);
                            shareQq.setVisibility(View.GONE);
                            shareQqzone.setVisibility(View.GONE);
                            shareWeixin.setVisibility(View.GONE);
                            shareWxclassic.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();  // 没有配置信息时显示所有分享渠道
                    }

                    // Reached after both a successful and a failed parse, so the user info is
                    // fetched whenever the config request itself succeeds. The error listener
                    // never fetches it.
                    getUserInfo();
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Tool.showToast(context, "加载数据失败");
                    loadingView.setVisibility(View.GONE);
                }
            });
            request.setIsGetCookie(true);
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取商品图片
     */
    private void getGoodsImage(final boolean isWxclassic) {
        // The suffix argument is passed to display unchanged. Sharing starts only when the load
        // ends: a failed load uses the launcher icon as the thumbnail so the share still goes out,
        // and a cancelled load sends nothing.
        ZJClientApplication.getInstanse().display(phaseBean.getPicture(), shareImage, R.drawable.ic_default_goods, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                shareWeixin(isWxclassic, thumb);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                shareWeixin(isWxclassic, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, "_120x0x9");
    }

    /**
     * 微信分享
     *
     * @param isWxclassic 是否是分享到微信朋友圈
     */
    private void shareWeixin(boolean isWxclassic, Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        // 设置网页URL
        webpage.webpageUrl = url;
        // 设置微信消息
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Timeline posts use the promotional text as the title. Chat messages use the app name as
        // the title and show the text as the description.
        msg.title = isWxclassic ? content : title; // 设置标题
        msg.description = content; // 设置描述
        // 处理图片
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags each request's transaction, so each share gets its
        // own value.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The boolean picks the scene: true posts to the timeline and false sends to a single
        // chat.
        req.scene = isWxclassic ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * QQ分享回调
     */
    IUiListener shareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
            Tool.showToast(context, "分享成功");
        }

        @Override
        public void onError(UiError e) {
            Tool.showToast(context, e.errorMessage);
        }
    };

    /**
     * 分享到QQ
     */
    private void shareQQ() {
        // Sends the title, link, summary, absolute image address and app name. The req_type and
        // cflag numbers go to the SDK as given.
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("summary", content);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", getString(R.string.app_name));
        params.putInt("req_type", 1);
        params.putInt("cflag", 2);
        mTencent.shareToQQ(context, params, shareListener);
    }

    /**
     * 分享到QQ空间
     */
    private void shareQzone() {
        // Unlike shareQQ, the title here is the promotional text and there is no summary. The
        // image address is passed as a one-item list.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", content);
        params.putString("targetUrl", url);
        ArrayList<String> list = new ArrayList<>();
        list.add(imageUrl);
        params.putStringArrayList("imageUrl", list);

        mTencent.shareToQzone(context, params, shareListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10104 is forwarded even when mTencent is null. Any other code is forwarded
        // only if the instance exists.
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        } else if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    /**
     * 处理图片地址
     */
    private String getImageUrl(String url) {
        if (!StringUtil.isEmpty(url)) {
            // Only the part before the first ':' is checked. Anything other than "http", "https" or
            // "file", such as "/img/a.jpg", gets the host prepended. Null or empty input returns "".
            String[] urls = url.split(":");
            if (!"http".equals(urls[0]) && !"https".equals(urls[0]) && !"file".equals(urls[0])) {
                url = "http://www.shop.example" + url;
            }
        } else {
            url = "";
        }
        return url;
    }

    /**
     * 检测支付状态
     */
    private void getPayState() {
        // The dialog is stored in the shared field so showState can close it once the response
        // arrives.
        dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
        String url = HttpApi.getPaymentUrl("state");
        String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("payid", payId);
        params.addHeader("Cookie", cookile);
        MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>() {
            @Override
            public void onSuccess(String returnContent) {
                try {
                    JSONObject object = new JSONObject(returnContent);
                    // A missing state key, a body that cannot be parsed, or a failed request all
                    // show -1, the failure screen.
                    int i = object.has("state") ? object.getInt("state") : -1;
                    showState(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showState(-1);
                }
            }

            @Override
            public void onFailure(String msg) {
                showState(-1);
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
        String url = HttpApi.getPaymentUrl("cancel");
        String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        RequestParams params = new RequestParams();
        // Sends payid as a POST body field, unlike the status query, which sends it in the query
        // string.
        params.addBodyParameter("payid", payId);
        params.addHeader("Cookie", cookile);
        MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
            @Override
            public void onSuccess(String returnContent) {
                // Any successful response is treated as a cancellation (-2), whatever its body,
                // and showState closes the dialog.
                showState(-2);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                Tool.showToast(context, msg);
                // On failure the dialog is closed at once, because showState, which would normally
                // close it, is not called.
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示支付状态
     */
    private void showState(int payState) {
        // Codes: 1 or more means success, 0 in progress, -1 failed, -2 cancelled, and -3 in
        // progress with the intent's message as the headline. Values below -3 leave the views
        // unchanged and only schedule the dialog dismissal.
        if (payState >= 1) {      // 付款成功
            payStateTxt.setText("付款成功");
            payStateView.setImageResource(R.drawable.paysuccess);
            // Example: payMoney 5 with bonusMoney 2 takes this branch and shows both amounts. A
            // bonusMoney of 0 or less takes the else branch and shows only the paid amount.
            if (0 < bonusMoney) {
                payMoneyTxt.setText("成功付款" + StringUtils.getDecimalFormat(payMoney) + "元宝，红包抵扣"
                        + StringUtils.getDecimalFormat(bonusMoney) + "元");
            } else {
                payMoneyTxt.setText("成功付款" + StringUtils.getDecimalFormat(payMoney) + "元宝");
            }

            // Both broadcasts are sent each time success is shown, including after a repeated
            // status check that returns success.
            Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.user_refresh");
            sendBroadcast(intent);
            sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.payment_success"));

            cancelTxt.setVisibility(View.GONE);
            stateTxt.setVisibility(View.GONE);
            orderTxt.setVisibility(View.VISIBLE);
            continueTxt.setVisibility(View.VISIBLE);

        } else if (payState == 0) { // 支付中
            payStateTxt.setText("该订单正在支付中");
            payMoneyTxt.setText("1.如果你确认未成功支付，请点击下面的“取消支付”按钮取消付款。请注意，如果你已经支付后取消了支付我们将不予退款！\n\n2.如果您确认已经成功支付，请点击“检查支付结果”按钮，检查支付结果。");
            payStateView.setImageResource(R.drawable.ic_payment_ing);

            // The cancel and check-status buttons are shown only for states 0 and -3, the two
            // in-progress screens.
            cancelTxt.setVisibility(View.VISIBLE);
            stateTxt.setVisibility(View.VISIBLE);
            orderTxt.setVisibility(View.GONE);
            continueTxt.setVisibility(View.GONE);
        } else if (-1 == payState) {    // 支付失败
            payStateTxt.setText("支付失败");
            payStateView.setImageResource(R.drawable.payfail);
            payMoneyTxt.setVisibility(View.GONE);

            cancelTxt.setVisibility(View.GONE);
            stateTxt.setVisibility(View.GONE);
            orderTxt.setVisibility(View.GONE);
            continueTxt.setVisibility(View.GONE);
        } else if (-2 == payState) { // 订单已经取消
            payStateTxt.setText("订单取消成功");
            payStateView.setImageResource(R.drawable.ic_payment_ing);
            payMoneyTxt.setVisibility(View.GONE);

            cancelTxt.setVisibility(View.GONE);
            stateTxt.setVisibility(View.GONE);
            orderTxt.setVisibility(View.GONE);
            continueTxt.setVisibility(View.GONE);
        } else if ( -3 == payState ) {
            payStateTxt.setText(message);
            payMoneyTxt.setText("1.如果你确认未成功支付，请点击下面的“取消支付”按钮取消付款。请注意，如果你已经支付后取消了支付我们将不予退款！\n\n2.如果您确认已经成功支付，请点击“检查支付结果”按钮，检查支付结果。");
            payStateView.setImageResource(R.drawable.ic_payment_ing);

            cancelTxt.setVisibility(View.VISIBLE);
            stateTxt.setVisibility(View.VISIBLE);
            orderTxt.setVisibility(View.GONE);
            continueTxt.setVisibility(View.GONE);
        }

        if (dialog != null) {
            // The dismissal waits one second so the new state is visible before the dialog closes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 1000);
        }
    }

    /**
     * Created along with the activity on the main thread, so the delayed dismissal runs on that
     * thread's looper.
     */
    Handler handler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent records the time spent on this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
