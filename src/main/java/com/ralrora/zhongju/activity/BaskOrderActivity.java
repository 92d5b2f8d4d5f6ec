/*
 * Shows the details of one showcased winning order passed in through the intent and links to the
 * goods' current phase. init fills every text view from the LuckOrderBean and adds one image view
 * per comma-separated picture URL. It then calls getPhaseByGoodsId to fetch the latest phase for
 * the caption. Tapping that caption calls getGoodsInfo, which queries the same endpoint again and
 * opens one of two goods-detail screens depending on which response shape parses. Both requests go
 * through requestQueue, which getPhaseByGoodsId creates and onDestroy stops.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.bean.LuckOrderBean;
import com.ralrora.zhongju.dialog.BuyDialog;
import com.ralrora.zhongju.entity.lol.GoodsDetailEntity;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.imageloader.core.assist.FailReason;
import com.ralrora.zjsdk.imageloader.core.listener.ImageLoadingListener;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_baskorder)
public class BaskOrderActivity extends BaseActivity {

    @ViewById(R.id.baskorder_tv_user)
    protected TextView userNameTxt;
    @ViewById(R.id.baskorder_tv_time)
    protected TextView timeTxt;
    @ViewById(R.id.baskorder_tv_goodsName)
    protected TextView goodsNameTxt;
    @ViewById(R.id.baskorder_tv_phase)
    protected TextView phaseTxt;
    @ViewById(R.id.baskorder_tv_luckNumber)
    protected TextView luckNumberTxt;
    @ViewById(R.id.baskorder_tv_desc)
    protected TextView descTxt;
    @ViewById(R.id.baskorder_tv_userNumber)
    protected TextView userNumberTxt;
    @ViewById(R.id.baskorder_tv_resultTime)
    protected TextView resultTimeTxt;
    @ViewById(R.id.baskorder_tv_next)
    protected TextView nextTxt;
    @ViewById(R.id.baskorder_ll_picview)
    protected LinearLayout picView;

    /**
     * Set once in init from the intent and dereferenced without a null check by init and both
     * network methods, which read the goods id from it.
     */
    private LuckOrderBean orderBean;

    private BuyDialog buyDialog;
    private ProgressDialog dialog;

    @AfterViews
    protected void init() {
        context = this;
        // The bean is read under the "luckOrder" key inside the "intent_data" bundle;
        // BaskOrderRecordActivity passes it under that key when a row is tapped.
        orderBean = getIntent().getBundleExtra("intent_data").getParcelable("luckOrder");
        // The member name and the description may carry HTML markup, so they go through
        // Html.fromHtml; when either is empty its view keeps whatever text the layout gave it.
        if (!StringUtil.isEmpty(orderBean.getMemberName())) {
            userNameTxt.setText(Html.fromHtml(orderBean.getMemberName()));
        }
        // Multiplying by the long literal 1000L keeps the product in long arithmetic, so a value
        // such as 1500000000 becomes 1500000000000 instead of overflowing an int.
        String time = DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", orderBean.getUtime() * 1000L);
        timeTxt.setText(time);
        goodsNameTxt.setText(orderBean.getGoodsName());
        phaseTxt.setText(orderBean.getPhase() + "");
        // The offset is added as a long before the string conversion, so a luckNo of 123 is
        // displayed as 80000123.
        luckNumberTxt.setText((80000000L + orderBean.getLuckNo()) + "");
        if (!StringUtil.isEmpty(orderBean.getDescrinfo())) {
            descTxt.setText(Html.fromHtml(orderBean.getDescrinfo()));
        }
        // The count is shown with the 人次 suffix, so 5 becomes "5人次".
        userNumberTxt.setText(orderBean.getLuckJoinPrice() + "人次");
        resultTimeTxt.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", orderBean.getTimePub() * 1000L));
        //加载图片
        String urls[] = orderBean.getPicture().split(",");

        // One ImageView per entry of the comma-separated picture string, so "a.jpg,b.jpg" yields
        // two; an empty string still yields one entry because split returns the whole input. Each
        // view is added to picView at once and only sized when its bitmap arrives.
        for (int i = 0; i < urls.length; i++) {
            final ImageView imageView = new ImageView(context);
            ZJClientApplication.getInstanse().display(urls[i], imageView, R.drawable.ic_default_goods, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Layout params are set only once loading completes, so a loaded image spans
                    // the full width with wrap-content height, and the bitmap shown is the one
                    // returned by getZoomBitmap.
                    ImageView iv = (ImageView) view;
                    iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    iv.setImageBitmap(getZoomBitmap(loadedImage));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            }, false);
            picView.addView(imageView);
        }

        initViews();
        // The request is asynchronous, so nextTxt keeps its layout text until the response
        // arrives.
        getPhaseByGoodsId();
        tv_center_title.setText("晒单详情");
    }

    /**
     * Fetches the latest phase for this goods id and writes it into the caption. It always builds
     * a new queue and stores it in requestQueue, which getGoodsInfo then reuses and onDestroy
     * stops.
     */
    private void getPhaseByGoodsId() {
        requestQueue = Volley.newRequestQueue(context);
        HashMap<String, String> params = new HashMap<>();
        // The goods id is the only parameter; getURLBuilder may throw UnsupportedEncodingException
        // while building the URL, which is caught below and shown as a toast.
        params.put("id", orderBean.getGoodsId());
        try {
            String url = RequestUtil.getURLBuilder(HttpApi.getPhaseUrl("lastPhaseInfoForApp"), params);
            request = new StringRequest(context, Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                Gson gson = new Gson();
                                String phase;
                                // The endpoint can return two JSON shapes. GoodsDetailEntity is
                                // tried first and goods.phase is read from it; any exception
                                // there, including a null goods object, falls back to
                                // GoodsPhaseBean, whose phase is turned into text.
                                try {
                                    GoodsDetailEntity entity = gson.fromJson(response, GoodsDetailEntity.class);
                                    phase = entity.getGoods().getPhase();
                                } catch (Exception e) {
                                    GoodsPhaseBean phaseBean = gson.fromJson(response, GoodsPhaseBean.class);
                                    phase = phaseBean.getPhase() + "";
                                }
                                // For example, phase 12 gives "第12期正在进行中，立即参与".
                                nextTxt.setText("第" + phase + "期正在进行中，立即参与");

                            } else {
                                Tool.showToast(context, "没有获取到数据");

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The caption keeps its previous text on error; only the error message is
                    // toasted.
                    Tool.showToast(context, error.getMessage());
                }
            });
            requestQueue.add(request);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Tool.showToast(context, e.getMessage());
        }
    }

    /**
     * The caption click does not rely on the earlier phase request having succeeded, because
     * getGoodsInfo queries the endpoint again.
     */
    @Click(R.id.baskorder_tv_next)
    protected void nextViewClick() {
        //通过goodsId获取商品信息
        getGoodsInfo();
    }

    /**
     * Shows a blocking progress dialog, repeats the lastPhaseInfoForApp query and opens the
     * matching goods-detail screen. It reuses the queue created by getPhaseByGoodsId when one
     * exists.
     */
    private void getGoodsInfo() {
        dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", orderBean.getGoodsId());
        try {
            String url = RequestUtil.getURLBuilder(HttpApi.getPhaseUrl("lastPhaseInfoForApp"), params);
            request = new StringRequest(context, Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                Gson gson = new Gson();
                                // Same two-shape parsing as getPhaseByGoodsId. A GoodsDetailEntity
                                // opens the lol GoodsDetailsActivity_ with only the goods id
                                // string, while the fallback passes the whole GoodsPhaseBean as
                                // the "goodsInfo" parcelable to the GoodsDetailsActivity_ in this
                                // package.
                                try {
                                    GoodsDetailEntity entity = gson.fromJson(response, GoodsDetailEntity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("goodsId", entity.getGoods().getGoodsId());
                                    skipActivity(com.ralrora.zhongju.activity.lol.GoodsDetailsActivity_.class, bundle);
                                } catch (Exception e) {
                                    GoodsPhaseBean phaseBean = gson.fromJson(response, GoodsPhaseBean.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("goodsInfo", phaseBean);
                                    skipActivity(GoodsDetailsActivity_.class, bundle);
                                }
                            } else {
                                Tool.showToast(context, "没有获取到数据");
                            }
                            // Reached after either parse branch and after the null-response toast,
                            // so the dialog closes whether or not a screen was opened.
                            dialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Tool.showToast(context, error.getMessage());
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
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the MobclickAgent.onPause call in onPause.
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
        // The queue is null only if getPhaseByGoodsId never got as far as creating it; stopping it
        // halts its dispatcher threads when the screen goes away.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

}
