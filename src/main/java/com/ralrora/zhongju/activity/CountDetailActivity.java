/*
 * Shows how the draw result for one phase was calculated. init reads the phase id from the
 * "intent_data" bundle and getData requests LuckCalcOrderInfos with it as pid. On success the
 * time, required count, result, formula and mode texts are filled from the response, and its
 * records are handed to the list through dataChanged. viewClick expands or collapses that list by
 * flipping isOpen together with the list's visibility.
 */
package com.ralrora.zhongju.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.CountDetailAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.CountBean;
import com.ralrora.zhongju.bean.CountBuyRecordBean;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.Tool;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_countdetail)
public class CountDetailActivity extends BaseActivity {

    @ViewById(R.id.countdetail_listv)
    protected ListView listView;

    @ViewById(R.id.countdetail_tvOpen)
    protected TextView tvOpen;

    @ViewById(R.id.countdetail_tv_time)
    protected TextView tvTime;

    @ViewById(R.id.countdetail_tv_count)
    protected TextView tvCount;

    @ViewById(R.id.countdetail_tv_result)
    protected TextView tvResult;

    @ViewById(R.id.countdetail_tv_formula)
    protected TextView tvFormula;

    @ViewById(R.id.countdetail_tv_mode)
    protected TextView tvMode;

    @ViewById(R.id.countdetail_tvtimeResult)
    protected TextView tvTimeResult;

    @ViewById(R.id.loadingView)
    protected View loadingView;

    /**
     * Tracks whether the record list is expanded; viewClick always flips it together with the
     * list's visibility and the button's icon and text.
     */
    private boolean isOpen = false;

    private CountDetailAdapter countDetailAdapter;

    private String phaseId;

    /**
     * Null until the response arrives; init calls dataChanged before any data exists, so the
     * adapter starts with a null list.
     */
    private ArrayList<CountBuyRecordBean> buyRecordList;

    @AfterViews
    protected void init() {
        context = this;
        initViews();
        Bundle bundle = getIntent().getBundleExtra("intent_data");
        phaseId = bundle.getString("id");
        tv_center_title.setText("计算详情");
        dataChanged();
        getData();
    }

    /**
     * The first call creates and attaches the adapter and later calls only pass new data; the
     * height helper runs after every change so the list is measured against its current rows.
     */
    private void dataChanged() {
        if (countDetailAdapter == null) {
            countDetailAdapter = new CountDetailAdapter(context, buyRecordList);
            listView.setAdapter(countDetailAdapter);
        } else {
            countDetailAdapter.setData(buyRecordList);
        }
        Tool.setListViewHeightOnChildren(listView);
    }

    @Click({R.id.countdetail_tvOpen})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.countdetail_tvOpen:
                if (isOpen) {
                    isOpen = false;
                    // setCompoundDrawables draws a drawable with the bounds it already has, so the
                    // bounds are set to its minimum size first.
                    Drawable arrow_down = getResources().getDrawable(R.drawable.arrow_down);
                    arrow_down.setBounds(0, 0, arrow_down.getMinimumWidth(), arrow_down.getMinimumHeight());
                    tvOpen.setCompoundDrawables(arrow_down, null, null, null);
                    tvOpen.setText("展开");
                    listView.setVisibility(View.GONE);
                } else {
                    isOpen = true;
                    Drawable arrow_down = getResources().getDrawable(R.drawable.arrow_up);
                    arrow_down.setBounds(0, 0, arrow_down.getMinimumWidth(), arrow_down.getMinimumHeight());
                    tvOpen.setCompoundDrawables(arrow_down, null, null, null);
                    tvOpen.setText("收起");
                    listView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void getData() {
        // A new queue is created here; getData runs only once, from init.
        requestQueue = Volley.newRequestQueue(context);
        String url = HttpApi.getOrderurl("LuckCalcOrderInfos");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pid", phaseId);
        try {
            url = RequestUtil.getURLBuilder(url, params);
            request = new GsonRequest<>(context, Request.Method.GET, url, CountBean.class, new Response.Listener<CountBean>() {
                @Override
                public void onResponse(CountBean bean) {
                    if (bean != null) {
                        // Multiplying by 1000L does the math in long, so a seconds value becomes
                        // milliseconds without int overflow.
                        tvTime.setText("截止揭晓时间：" + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getTimePay() * 1000L));
                        tvCount.setText("本奖品所需人次为" + bean.getPrice() + "人次");
                        // The addition runs before the string append, so a luck number of 123
                        // shows as "80000123".
                        tvResult.setText(bean.getLuckNo() + 80000000 + "");
                        // The formula text takes the number of records and a literal "%" passed as
                        // an argument rather than written into the format string.
                        tvFormula.setText(getString(R.string.count_detail_formula, bean.getData().size(), "%"));
                        tvTimeResult.setText(Html.fromHtml(getString(R.string.count_detail_time_result, bean.getData().size(), bean.getSum())));
                        // The mode text takes the record sum, the required count, the luck number
                        // minus one and the displayed result, in that order; for a luck number of
                        // 123 the last two are 122 and 80000123.
                        String string = getString(R.string.count_detail_mode, bean.getSum(), bean.getPrice(), bean.getLuckNo() - 1, bean.getLuckNo() + 80000000);
                        tvMode.setText(Html.fromHtml(string));
                        // The list is replaced with the response's records, and dataChanged then
                        // refreshes the adapter and the list height.
                        buyRecordList = bean.getData();
                        dataChanged();
                    }
                    // The loading view is hidden even when the response is null, leaving the
                    // fields empty.
                    loadingView.setVisibility(View.GONE);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Tool.showToast(context, "加载数据失败");
                    loadingView.setVisibility(View.GONE);
                }
            });
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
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
}
