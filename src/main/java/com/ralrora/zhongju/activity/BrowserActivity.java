/*
 * Shows a web page inside the activity and turns certain custom-scheme links on that page into
 * native actions. init reads a bundle from the launching intent, sets the title bar, loads the URL
 * and configures the WebView, whose client intercepts every navigation: payment-app schemes go to
 * an external viewer, "zhonju" closes the screen, and "app" or "myapp" links are split into
 * key/value pairs that either open a goods detail screen or fill goodsBean and fetch the bonus
 * list. getAllBonus then shows a BuyDialog built from goodsBean and the fetched bonuses, and its
 * pay button checks the login cookies and the purchase count before opening payment. goodsBean is
 * shared state: each buy link replaces it, and the pay listener reads whatever it holds when
 * clicked.
 */
package com.ralrora.zhongju.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.BonusBean;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.dialog.BuyDialog;
import com.ralrora.zhongju.entity.lol.GoodsDetailEntity;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 加载网页界面
 */
@EActivity(R.layout.activity_browser)
public class BrowserActivity extends BaseActivity {

    @ViewById(R.id.browser_wv_web)
    WebView webView;
    @ViewById(R.id.title_layout)
    View titleView;
    @ViewById(R.id.loadingView)
    LinearLayout loading;
    @ViewById(R.id.brower_rl_refresh)
    RefreshLayout refreshLayout;

    /**
     * Values of the "type" parameter in myapp links, compared in shouldOverrideUrlLoading to
     * choose between the goods detail screen, the buy dialog and closing the screen.
     */
    private static final String GOODS_DETAILED = "detailed";
    private static final String GOODS_BUY = "buy";
    private static final String GOBACK = "goback";

    /**
     * Keys read from the "intent_data" bundle of the launching intent, so a caller must put these
     * extras inside that bundle rather than directly on the intent.
     */
    public static final String INTENT_TITLE_NAME = "intent_title_name";//标题名称
    public static final String INTENT_WEBURL = "intent_weburl";
    public static final String INTENI_TITLE_ISSHOW = "title_isshow";
    /**
     * Kept so that pull-to-refresh reloads the page this screen was opened with, not whatever page
     * the WebView has navigated to since.
     */
    private String requestUrl;//加载的链接
    /**
     * Rebuilt on every successful bonus fetch, so each buy link gets a fresh dialog bound to the
     * current goodsBean.
     */
    private BuyDialog buyDialog;
    private GoodsPhaseBean goodsBean;
    /**
     * Progress dialog held in a field so the goods-info callbacks can dismiss it after the request
     * finishes.
     */
    private ProgressDialog dialog;

    @AfterViews
    public void init() {
        // Set first because the request and dialog helpers below all use context.
        context = this;
        initViews();
        Bundle bundle = getIntent().getBundleExtra("intent_data");
        // Without the bundle nothing is loaded, the WebView keeps its default settings and no
        // refresh listener is attached.
        if (null != bundle) {
            String titleName = bundle.getString(INTENT_TITLE_NAME);
            requestUrl = bundle.getString(INTENT_WEBURL);
            boolean isShow = bundle.getBoolean(INTENI_TITLE_ISSHOW);
            if (isShow) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
            tv_center_title.setText(titleName);
            loadUrl();
            initWebView();
            // The spinner is not stopped here; onProgressChanged clears it once the reloaded page
            // reaches 100.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadUrl();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar back button reports RESULT_OK to the caller, the same result the myapp
            // goback link returns.
            case R.id.tv_left_title_layout:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 判断链接，并加载链接
     */
    private void loadUrl() {
        if (!StringUtil.isEmpty(requestUrl)) {
            if (requestUrl.startsWith("http")) {
                webView.loadUrl(requestUrl);
            } else {
                webView.loadUrl("http://" + requestUrl);
            }
        }
    }

    /**
     * @return void
     * @descripiton 初始化webView
     */
    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);     //支持访问文件
        settings.setNeedInitialFocus(true);//当WebView调用requestFocus时为WebView设置节点
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webView.requestFocusFromTouch();
        // Exposes this activity to page scripts under the name javatojs.
        webView.addJavascriptInterface(this, "javatojs");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //当加载的网页进度条到100时,加载对话框消失
                if (newProgress >= 100) {
                    loading.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                } else {
                    //网页正在加载,打开加载对话框
                    loading.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // 当加载网页资源出错时
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links for other installed apps are handed to the system as ACTION_VIEW intents
                // instead of being loaded in the page.
                if (url.startsWith("alipays") || url.startsWith("weixin") || url.startsWith("mqqapi")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("zhonju")) {
                    finish();
                } else if (url.startsWith("app")) {
                    String params[] = url.split("://");
                    params = params[1].split("&");
                    goodsBean = new GoodsPhaseBean();
                    for (int i = 0; i < params.length; i++) {
                        String param[] = params[i].split("=");
                        if (1 < param.length) {
                            if ("goods_id".equals(param[0])) {
                                goodsBean.setGoodsId(param[1]);
                            } else if ("goods_name".equals(param[0])) {
                                try {
                                    String name = URLDecoder.decode(param[1], "utf-8");
                                    goodsBean.setGoodsName(name);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                            } else if ("picture".equals(param[0])) {
                                goodsBean.setPicture(param[1]);
                            } else if ("price_min".equals(param[0])) {
                                goodsBean.setPriceMin(Integer.parseInt(param[1]));
                            }
                        }
                    }
                    getAllBonus();
                } else if (url.startsWith("myapp")) {
                    String params[] = url.split("://");
                    // The part after "://" is split into a map by getParams, and the "type" entry
                    // picks the action.
                    HashMap<String, String> _params = getParams(params[1]);
                    if (_params != null && _params.size() > 0) {
                        String type = _params.get("type");
                        if (GOBACK.equals(type)) {
                            setResult(RESULT_OK);
                            finish();
                        } else if (GOODS_DETAILED.equals(type)) {
                            // This branch reads the key "goodsId", while the buy branch reads
                            // "goods_id".
                            getGoodsInfo(_params.get("goodsId"));
                        } else if (GOODS_BUY.equals(type)) {
                            // All four keys are read directly from the map to build a new
                            // goodsBean before the bonus list is fetched.
                            goodsBean = new GoodsPhaseBean();
                            goodsBean.setGoodsId(_params.get("goods_id"));
                            String  goodsName = URLDecoder.decode(_params.get("goods_name"));
                            goodsBean.setGoodsName(goodsName);
                            goodsBean.setPicture(_params.get("picture"));
                            goodsBean.setPriceMin(Integer.parseInt(_params.get("price_min")));
                            getAllBonus();
                        }
                    }
                } else {
                    // Any other URL, including plain web links, is loaded in this WebView;
                    // returning true below means the WebView never follows a link on its own.
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    /**
     * Splits on "&" and then "=" and keeps only the first two parts of each pair; for
     * "a=1&b&c=2=3" the map holds a→1 and c→2, with b dropped. A repeated key keeps its last
     * value, and values are not URL-decoded.
     */
    private HashMap<String,String> getParams(String param){
        HashMap<String,String> hashMap = new HashMap<>();
        String params[] = param.split("&");
        for (int i = 0; i < params.length;  i++){
            String _param[] = params[i].split("=");
            if (1 < _param.length) {
                hashMap.put(_param[0], _param[1]);
            }
        }
        return hashMap;
    }

    /**
     * 进入商品详情
     */
    private void getGoodsInfo(final String goodsId){
        // The progress dialog is shown before the request is built and is dismissed only by the
        // response callbacks.
        dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
        // The request queue is created on first use and then reused by this method and
        // getAllBonus.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("id",goodsId);

        try {
            // The goods id is added to the phase URL as the query parameter "id"; if the builder
            // throws an encoding exception a toast shows its message.
            String url = RequestUtil.getURLBuilder(HttpApi.getPhaseUrl("lastPhaseInfoForApp"), params);
            request = new StringRequest(context, Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    if (s != null) {
                        Gson gson = new Gson();
                        // The response is first parsed as GoodsDetailEntity and the first detail
                        // screen opens with only the goods id; if parsing or reading the goods
                        // throws, the same text is parsed as GoodsPhaseBean and the second detail
                        // screen gets the whole bean.
                        try {//先按是否为最后一期
                            GoodsDetailEntity goodsInfos = gson.fromJson(s, GoodsDetailEntity.class);// 解析
                            Bundle bundle = new Bundle();
                            bundle.putString("goodsId", goodsInfos.getGoods().getGoodsId());
                            skipActivity(com.ralrora.zhongju.activity.lol.GoodsDetailsActivity_.class,bundle);
                        } catch (Exception e) {//这按不是最后一期
                            GoodsPhaseBean phaseBean = gson.fromJson(s, GoodsPhaseBean.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("goodsInfo", phaseBean);
                            skipActivity(GoodsDetailsActivity_.class,bundle);
                        }
                    } else {
                        Tool.showToast(context, "没有获取到数据");
                    }
                    // Reached after either detail screen opens and after the empty-response toast.
                    dialog.dismiss();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Tool.showToast(context, volleyError.getMessage());
                    dialog.dismiss();
                }
            });
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Tool.showToast(context, e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back first steps through the WebView history; once there is none the key goes to the
        // superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 获取红包列表并弹出购买对话框
     */
    private void getAllBonus() {
        // Fetches every bonus for the stored zhongju cookie, which is attached to the request just
        // before it is queued.
        String url = HttpApi.getPayBonusUrl("all");
        String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        // This local dialog hides the field, so it is separate from the one shown by getGoodsInfo.
        final ProgressDialog dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        request = new StringRequest(context, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Type type = new TypeToken<ArrayList<BonusBean>>() {
                }.getType();
                Gson gson = new Gson();
                // The body is read as a JSON array of BonusBean and passed to the dialog with the
                // current goodsBean.
                ArrayList<BonusBean> bonusList = gson.fromJson(s, type);
                buyDialog = new BuyDialog(context, goodsBean, bonusList);
                //设置支付点击监听
                buyDialog.setOnPayClickListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String snquCookile = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
                        String zhongjuCookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
                        // Both stored cookies must be present; if either is empty the login screen
                        // opens and the buy dialog stays open.
                        if (StringUtil.isEmpty(snquCookile) || StringUtil.isEmpty(zhongjuCookile)) {
                            skipActivity(LoginActivity.class);
                        } else {
                            // The purchase count must be a multiple of priceMin: with priceMin 10,
                            // a count of 25 leaves 5 and shows the toast, while 30 passes. A count
                            // of 0 also passes here and is caught by the next check.
                            if (goodsBean.getCheckNumber() % goodsBean.getPriceMin() != 0) {
                                Tool.showToast(context, "该商品的购买人次必须为" + goodsBean.getPriceMin() + "的倍数");
                            } else {
                                if (0 < goodsBean.getCheckNumber()) {
                                    //进入支付界面
                                    ArrayList<GoodsPhaseBean> attentionList = new ArrayList<>();
                                    attentionList.add(goodsBean);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelableArrayList("buyList", attentionList);
                                    skipActivity(PayDetailActivity.class, bundle);
                                    buyDialog.dismiss();
                                } else {
                                    Tool.showToast(context, "请选选择购买次数");
                                }
                            }
                        }
                    }
                });
                buyDialog.show();
                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The two login messages are matched exactly; the login screen opens and the
                // message is still shown as a toast.
                if ("请登录".equals(volleyError.getMessage()) || "请重新登录".equals(volleyError.getMessage())) {
                    skipActivity(LoginActivity.class);
                }
                Tool.showToast(context, volleyError.getMessage());
                dialog.dismiss();
            }
        });
        request.setCookie(cookile);
        requestQueue.add(request);
    }

    @Override
    public void onResume() {
        // The analytics library records when this screen starts, paired with the call in onPause.
        super.onResume();
        //友盟统计，监视页面起始
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计，监视页面结束
        MobclickAgent.onPause(this);

    }

}
