/*
 * Shows the announced result of one draw phase. init reads the phase id from the launching intent,
 * and getPublish fetches the PublishBean for it. When that bean arrives, initData fills in the
 * winner, the times, the pictures and the title, then chains getLuckOrder for the winner's shared
 * order, and getGoodsInfo(true) labels the buy button with the goods' current phase. publishBean
 * is the shared state that every later request and click reads. All requests use one requestQueue
 * and overwrite the inherited request field.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.adapter.LuckBaskOrderItemAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.bean.LuckOrderBean;
import com.ralrora.zhongju.bean.PublishBean;
import com.ralrora.zhongju.entity.lol.GoodsDetailEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.CircleImageView;
import com.ralrora.zhongju.view.HorizontalListView;
import com.ralrora.zhongju.view.MyRollPicView;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @describe 揭晓结果
 */
@EActivity(R.layout.activity_discloseresult)
public class DiscloseResultActivity extends BaseActivity {
    /**
     * Covers the page until the luck-order request settles or the publish request fails; no other
     * path hides it.
     */
    @ViewById(R.id.loadingView)
    protected View loadingView;

    @ViewById(R.id.disclose_tvLuckNum)
    protected TextView luckNumTxt;//中奖者号码

    @ViewById(R.id.discloseresult_resultTime)
    protected TextView resultTimeTxt;//揭晓时间

    // 参与抽奖。
    @ViewById(R.id.discloseresult_btn_buy)
    protected TextView buyViewTxt;

    @ViewById(R.id.discloseresult_startTime)
    protected TextView startTimeTxt;//开始时间
    @ViewById(R.id.discloseresult_endTime)
    protected TextView endTimeTxt;//截至时间

    @ViewById(R.id.discloseresult_luckNumber)
    protected TextView luckNumberTxt;//幸运号码

    @ViewById(R.id.discloseresult_userName)
    protected TextView userNameTxt;//用户名称

    @ViewById(R.id.discloseresult_userPhoto)
    protected CircleImageView userPhotoView;//用户头像


    @ViewById(R.id.discloseresult_goodsName)
    protected TextView goodsNameTxt;//中奖产品名称

    @ViewById(R.id.discloseresult_rollView)
    protected MyRollPicView rollView;

    @ViewById(R.id.discloseresult_listv)
    protected HorizontalListView horizontalListView;

    @ViewById(R.id.discloseresult_desc)
    protected TextView descTxt;

    @ViewById(R.id.discloseresult_baskOrderLayout)
    protected View baskOrderLayout;

    /**
     * Only created for a buy click through getGoodsInfo(false), so it stays null during the
     * initial load, and both listeners check it before dismissing.
     */
    private ProgressDialog dialog;

    /**
     * Sent as the id parameter of the publish request; every later request keys on publishBean's
     * goods id instead.
     */
    private String phaseId;

    /**
     * Null until the publish request succeeds; the click handlers test it before reading it.
     */
    private PublishBean publishBean;

    @AfterViews
    protected void init() {
        // context must be set before initViews and the requests, because they all use it.
        this.context = this;
        // Expects the launching intent to carry a bundle under "intent_data" with a "phaseId"
        // string.
        phaseId = getIntent().getBundleExtra("intent_data").getString("phaseId");
        initViews();
        tv_center_title.setText("揭晓结果");
        tv_right_title.setVisibility(View.VISIBLE);
        // Only queues the request; the page is filled asynchronously once the response is
        // delivered.
        getPublish();
        initListeners();
    }


    /**
     * Runs only from the getPublish success callback, so publishBean is non-null here. The click
     * handlers also dereference publishBean, so they return early until the response arrives.
     */
    private void initData() {
        // The shown number is luckNo plus the fixed offset 80000000, so luckNo 10000001 displays
        // as 90000001. The luck-number view below repeats the same value.
        luckNumTxt.setText((publishBean.getLuckNo() + 80000000L) + "");
        // Server times are seconds, so they are multiplied by the long 1000L to get milliseconds
        // without overflowing int arithmetic.
        resultTimeTxt.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", publishBean.getTimePub() * 1000L));
        startTimeTxt.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", publishBean.getOrderTimePay() * 1000L));
        // The end time uses the same timePub as the result time.
        endTimeTxt.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", publishBean.getTimePub() * 1000L));
        luckNumberTxt.setText((publishBean.getLuckNo() + 80000000L) + "");
        // The name is rendered through Html.fromHtml so that markup in it is interpreted; an empty
        // name leaves the view's existing text.
        if (!StringUtil.isEmpty(publishBean.getLuckMemberName()))
            userNameTxt.setText(Html.fromHtml(publishBean.getLuckMemberName()));

        ZJClientApplication.getInstanse()
                .display(publishBean.getMemberAvatar(), userPhotoView, false);

        // picture is a comma-separated list of paths, and each path is prefixed with the image
        // host to form a full URL. "a.jpg,b.jpg" gives two URLs, while an empty string still
        // splits into one element holding just the host.
        String[] arrays = publishBean.getPicture().split(",");
        for (int i = 0; i < arrays.length; i++) {
            arrays[i] = "http://www.lottery-shop.example" + arrays[i];
        }
        int resId = 0;
        // State 1 picks the in-progress badge; any other state picks the announced badge.
        switch (publishBean.getState()) {
            case 1:
                resId = R.drawable.buy_jinxingzhong_goodsdetail;
                break;
            default:
                resId = R.drawable.buy_yijiexiao_goodsdetail;
                break;
        }
        // The badge's drawable id is written as the img source, so getImageGetterInstance receives
        // it as a string when fromHtml meets the tag. For example, phase 12 yields the badge, then
        // "（第12期）", then the goods name.
        String nameString = "<img src='" + resId + "'/> " + "（第" + publishBean.getPhase() + "期）" + publishBean.getGoodsName();
        goodsNameTxt.setText(Html.fromHtml(nameString, getImageGetterInstance(R.dimen.goodsdetail_goods_name_size), null));
        rollView.startInit(arrays);

        //晒单
        LuckBaskOrderItemAdapter lboiAdapter = new LuckBaskOrderItemAdapter(context, null);
        horizontalListView.setAdapter(lboiAdapter);

        // Runs last so the shared-order request starts only once publishBean's goods id is
        // available.
        getLuckOrder();
    }

    @Click(R.id.disclose_imgUser)
    protected void userViewClick() {
        if (publishBean == null) return;
        Intent i = new Intent(context, PeopleActivity_.class);
        i.putExtra("memberId", publishBean.getLuckMemberId());
        context.startActivity(i);
    }

    @Click(R.id.discloseresult_btn_detail)
    protected void countdetailClickListener() {
        if (publishBean == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("id", publishBean.getId());
        skipActivity(CountDetailActivity_.class, bundle);
    }

    @Click(R.id.discloseresult_img_goods)
    protected void goodsDetailClick() {
        if (publishBean == null) return;
        Intent i = new Intent(context, GraphicDetailsActivity_.class);
        i.putExtra("goodsId", publishBean.getGoodsId());
        context.startActivity(i);
    }


    @Click(R.id.discloseresult_btn_baskorder)
    protected void baskOrderClick() {
        if (publishBean == null) return;
        Intent i = new Intent(context, LuckBaskOrderActivity_.class);
        i.putExtra("goodsId", publishBean.getGoodsId());
        context.startActivity(i);
    }

    /**
     * 参与抽奖的click
     */
    @Click(R.id.discloseresult_btn_buy)
    protected void buyViewClick() {
        // Fetches the goods' latest phase again at click time and opens its detail page, rather
        // than reusing the phase shown on the button.
        if (publishBean == null) return;
        //获取最新的一期ID
        getGoodsInfo(false);
    }

    private void getPublish() {
        String url = HttpApi.getPhaseUrl("get");

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        Map<String, String> params = new HashMap<>();
        params.put("id", phaseId);
        try {
            url = RequestUtil.getURLBuilder(url, params);
            request = new GsonRequest<PublishBean>(context, Request.Method.GET, url, PublishBean.class, new Response.Listener<PublishBean>() {
                @Override
                public void onResponse(PublishBean response) {
                    // The response is stored first because initData and getGoodsInfo both read it.
                    publishBean = response;
                    initData();
                    // With isLoad true the call only relabels the buy button, and no dialog is
                    // shown.
                    getGoodsInfo(true);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the page stays empty and publishBean stays null, so every click
                    // handler returns early.
                    loadingView.setVisibility(View.GONE);
                }
            });

            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Tool.showToast(context, e.getMessage());
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * @param isLoad 是否是需要加载数据
     */
    private void getGoodsInfo(final boolean isLoad) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        // Only a user-triggered call blocks the screen with a progress dialog.
        if (!isLoad) {
            dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", publishBean.getGoodsId());
        try {
            String url = RequestUtil.getURLBuilder(HttpApi.getPhaseUrl("lastPhaseInfoForApp"), params);
            request = new StringRequest(context, Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (null != response) {
                                Gson gson = new Gson();
                                try {
                                    // The body is first read as a GoodsDetailEntity. Any exception
                                    // here, including one from a null goods object, drops to the
                                    // GoodsPhaseBean form below.
                                    GoodsDetailEntity detailEntity = gson.fromJson(response, GoodsDetailEntity.class);
                                    if (isLoad) {
                                        buyViewTxt.setText("第" + detailEntity.getGoods().getPhase() + "期正在进行，立即参与");
                                    } else {//跳到商品详情
                                        Bundle bundle = new Bundle();
                                        bundle.putString("goodsId", detailEntity.getGoods().getGoodsId());
                                        // This path opens the lol-package GoodsDetailsActivity_
                                        // and passes only the goods id.
                                        skipActivity(com.ralrora.zhongju.activity.lol.GoodsDetailsActivity_.class, bundle);
                                    }
                                } catch (Exception e) {
                                    // This is the fallback shape, in which the whole body is a
                                    // GoodsPhaseBean.
                                    GoodsPhaseBean goodsInfo = gson.fromJson(response, GoodsPhaseBean.class);

                                    if (isLoad) {
                                        //刷新文本
                                        buyViewTxt.setText("第" + goodsInfo.getPhase() + "期正在进行，立即参与");
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("goodsInfo", goodsInfo);
                                        // This path opens the same-package GoodsDetailsActivity_
                                        // and passes the parsed bean itself as a Parcelable.
                                        skipActivity(GoodsDetailsActivity_.class, bundle);
                                    }
                                }
                            } else {
                                Tool.showToast(context, "没有获取到数据");
                            }
                            // The null check covers the isLoad path, which never creates a dialog
                            // of its own.
                            if (null != dialog) {
                                dialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the button keeps whatever text it already had.
                    Tool.showToast(context, error.getMessage());
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            });
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Tool.showToast(context, e.getMessage());
        }
    }


    /**
     * 获取中奖者晒单信息
     */
    private void getLuckOrder() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);

        Map<String, String> params = new HashMap<>();
        // The lookup uses the goods id, not the phase id.
        params.put("id", publishBean.getGoodsId());
        try {
            String url = RequestUtil.getURLBuilder(HttpApi.getShareurl("phaseShare"), params);
            request = new GsonRequest<LuckOrderBean>(context, Request.Method.GET, url, LuckOrderBean.class,
                    new Response.Listener<LuckOrderBean>() {

                        @Override
                        public void onResponse(LuckOrderBean response) {
                            // A non-null response shows the section with its text and its
                            // comma-separated pictures; a null one hides the section.
                            if (null != response) {
                                descTxt.setText(response.getDescrinfo());
                                baskOrderLayout.setVisibility(View.VISIBLE);
                                String[] pics = response.getPicture().split(",");
                                LuckBaskOrderItemAdapter lboiAdapter = new LuckBaskOrderItemAdapter(context, pics);
                                horizontalListView.setAdapter(lboiAdapter);
                            } else {
                                baskOrderLayout.setVisibility(View.GONE);
                            }
                            // The loading overlay is released here whichever branch ran, which
                            // ends the initial load.
                            loadingView.setVisibility(View.GONE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Tool.showToast(context, "加载数据失败");
                    loadingView.setVisibility(View.GONE);
                }
            });
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Tool.showToast(context, e.getMessage());
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the Umeng analytics SDK records this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
