/*
 * Shows one goods phase passed in through the launching intent and pages through that phase's
 * participation records, with actions to add the goods to the cart or start buying. The goods
 * request fills in pictures and supplier name, adds goodsInfo as the first list row, and only on
 * success starts the records request. orderList, pageNo and dateTime are shared paging state,
 * reset together by pull-to-refresh and by the no-network retry. All Volley calls share one lazily
 * created queue and the inherited request field, and a receiver registered in init refreshes the
 * cart badge or closes the screen.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.leiliang.corelib.util.JSONTokeners;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.GoodsDetailAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.BonusBean;
import com.ralrora.zhongju.bean.GoodsBean;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.bean.OrderBean;
import com.ralrora.zhongju.dialog.BuyDialog;
import com.ralrora.zhongju.entity.OrderEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_goodsdetail)
public class GoodsDetailsActivity extends BaseActivity {

    /**
     * Created and registered in initBroadCast and unregistered in onDestroy, so it lives exactly
     * as long as the activity.
     */
    private ReceiveBroadCast broadCast;

    @ViewById(R.id.loadingView)
    protected View loadingView;

    /**
     * Payment date (yyyy-MM-dd) of the last record added to orderList; a date row is inserted only
     * when a record's date differs from it, so it must be reset to "" whenever orderList is
     * cleared or the first date row after a reload could be skipped.
     */
    private String dateTime = "";
    /**
     * 1-based page of participation records, 20 rows per page; load-more increments it before the
     * request and the error listener rolls it back.
     */
    private int pageNo = 1;
    /**
     * Mixed row list handed to the adapter: the GoodsPhaseBean header first, then String date
     * labels interleaved with OrderBean records.
     */
    private ArrayList<Object> orderList;
    /**
     * Its goods id, phase and minimum price key every request; pictures and supplier name are
     * written into it after the goods request, and the same object goes to BuyDialog and
     * PayDetailActivity.
     */
    private GoodsPhaseBean goodsInfo;
    private GoodsDetailAdapter gdAdapter;
    private BuyDialog buyDialog;

    @ViewById(R.id.nonetwork_view)
    protected View nonetworkView;

    @ViewById(R.id.goodsdetail_btn_buy)
    protected Button buyBtn;

    @ViewById(R.id.goodsdetail_listv)
    protected ListView listv;

    @ViewById(R.id.goodsdetail_refresh)
    protected RefreshLayout refreshLayout;

    /**
     * 页面初始化
     */
    @AfterViews
    protected void init() {
        context = this;
        // Requires a bundle extra "intent_data" holding a parcelable "goodsInfo"; without them the
        // lines below throw a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("intent_data");
        goodsInfo = bundle.getParcelable("goodsInfo");
        orderList = new ArrayList<>();

        buyBtn.setText(goodsInfo.getPriceMin() + "元众聚");
        initViews();
        // getGoodsInfo starts the chain that also loads page 1 of records; the cart count request
        // is independent of it.
        getGoodsInfo();
        getShopBusNumber();
        initBroadCast();
    }


    @Override
    protected void initViews() {
        super.initViews();
        tv_center_title.setText("商品详情");
        rl_right_shopbus.setVisibility(View.VISIBLE);

        // Pull-to-refresh clears all paging state and reloads from the goods request, which
        // re-adds the header row before page 1 of records.
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                orderList.clear();
                dateTime = "";
                getGoodsInfo();
            }
        });

        // Load-more fetches only the next records page; the header is not re-added because
        // orderList is kept.
        this.refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                pageNo++;
                getParticipationRecord();
            }
        });
    }

    @Click({R.id.goodsdetail_btn_buy, R.id.goodsdetail_btn_addShopbus, R.id.nonetwork_tvRefresh, R.id.tv_right_title_layout})
    protected void viewClick(View view) {
        switch (view.getId()) {
            case R.id.goodsdetail_btn_addShopbus:
                addShopbusList();
                break;
            case R.id.goodsdetail_btn_buy:
                buy();
                break;
            // Retry from the no-network view does the same reset as pull-to-refresh but shows
            // loadingView, since no refresh spinner is visible in this case.
            case R.id.nonetwork_tvRefresh:
                nonetworkView.setVisibility(View.GONE);
                pageNo = 1;
                orderList.clear();
                dateTime = "";
                loadingView.setVisibility(View.VISIBLE);
                getGoodsInfo();
                break;
            case  R.id.tv_right_title_layout:
                // Opening the cart needs both stored cookies to be non-empty; otherwise the user
                // is sent to login.
                String snqu_cookie = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
                String zhongju_cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
                if (!StringUtil.isEmpty(snqu_cookie) && !StringUtil.isEmpty(zhongju_cookie)) {
                    skipActivity(ShopbusActivity_.class);
                } else {
                    skipActivity(LoginActivity.class);
                }
                break;
        }
    }

    /**
     * 购买商品
     */
    private void buy() {
        // Loads the user's bonus list with the zhongju cookie before showing BuyDialog; the
        // progress dialog is closed on both success and error.
        String payurl = HttpApi.getPayBonusUrl("all");
        String zhongju_cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "正在加载请稍后...");
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        request = new StringRequest(context, payurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Type type = new TypeToken<ArrayList<BonusBean>>() {
                }.getType();
                Gson gson = new Gson();
                // The response body is parsed as a JSON array of BonusBean.
                ArrayList<BonusBean> bonusList = gson.fromJson(response, type);
                buyDialog = new BuyDialog(context, goodsInfo, bonusList);
                buyDialog.setOnPayClickListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String snqu_cookie = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
                        String zhongju_cookie =
                                ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
                        if (!StringUtil.isEmpty(snqu_cookie) && !StringUtil.isEmpty(zhongju_cookie)) {
                            // The chosen count must be a multiple of the minimum price: with
                            // priceMin 5, a count of 12 gives 12 % 5 = 2 and a toast, while 10
                            // proceeds; a count of 0 passes this test (0 % 5 = 0) and is caught by
                            // the next branch.
                            if(goodsInfo.getCheckNumber() % goodsInfo.getPriceMin() != 0) {
                                Tool.showToast(context, "该商品的购买人次必须为" + goodsInfo.getPriceMin() + "的倍数");
                            }else if (goodsInfo.getCheckNumber() > 0) {
                                // The pay screen receives a one-item list under "buyList", and the
                                // dialog is dismissed only once that screen has been launched.
                                ArrayList<GoodsPhaseBean> buyList = new ArrayList<>();
                                buyList.add(goodsInfo);

                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("buyList", buyList);
                                skipActivity(PayDetailActivity.class, bundle);
                                buyDialog.dismiss();
                            }else {
                                Tool.showToast(context, "请选择购买次数");
                            }
                        } else {
                            // 跳转到登陆页面
                            skipActivity(LoginActivity.class);
                        }
                    }
                });
                buyDialog.show();
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The server messages "请登录" and "请重新登录" are taken as a login prompt; any other
                // error text is shown as a toast.
                if ("请登录".equals(error.getMessage()) || "请重新登录".equals(error.getMessage())) {
                    skipActivity(LoginActivity.class);
                } else {
                    Tool.showToast(context, error.getMessage());
                }
                progressDialog.dismiss();
            }
        });
        request.setCookie(zhongju_cookie);
        requestQueue.add(request);
    }


    /**
     * listView notifyDataSetChanged
     */
    private void dataChanged() {
        // The first call creates the adapter over orderList; later calls hand the same list back
        // and notify, so the ListView keeps its adapter across refreshes.
        if (gdAdapter == null) {
            gdAdapter = new GoodsDetailAdapter(context, orderList);
            listv.setAdapter(gdAdapter);
        } else {
            gdAdapter.setData(orderList);
            gdAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取商品信息
     */
    private void getGoodsInfo() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", goodsInfo.getGoodsId());
        // Asks the goods endpoint for only the pictures and supplier_name fields of this goods id.
        params.put("field", "pictures+supplier_name");
        try {
            String url = RequestUtil.getURLBuilder(HttpApi.getGoodsurl("get"), params);
            request = new GsonRequest<GoodsBean>(context, Request.Method.GET, url, GoodsBean.class, new Response.Listener<GoodsBean>() {
                @Override
                public void onResponse(GoodsBean response) {
                    // On success the header row is added and rendered before records are
                    // requested, so record rows follow it; a null response ends the chain and
                    // clears the loading indicators.
                    if (response != null) {
                        String[] pics = response.getPictures();
                        goodsInfo.setPictures(pics);
                        goodsInfo.setSupplierName(response.getSupplierName());
                        orderList.add(goodsInfo);
                        dataChanged();
                        getParticipationRecord();
                    } else {
                        Tool.showToast(context, "没有获取到数据");
                        loadingView.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // "请检查网络" reveals the no-network view with its retry button; other errors are
                    // toasted, and both paths hide the loading indicators.
                    if ("请检查网络".equals(error.getMessage())) {
                        nonetworkView.setVisibility(View.VISIBLE);
                    } else {
                        Tool.showToast(context, error.getMessage());
                    }
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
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
     * 获取参与记录
     */
    private void getParticipationRecord() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", goodsInfo.getGoodsId());
        // The phase and page number are sent as strings, and row fixes the page size at 20.
        params.put("phase", "" + goodsInfo.getPhase());
        params.put("row", "20");
        params.put("page", "" + pageNo);
        try {
            String url = RequestUtil.getURLBuilder(HttpApi.getOrderurl("ordersByGoodsAndPhase"), params);
            request = new GsonRequest<OrderEntity>(context, Request.Method.GET, url, OrderEntity.class, new Response.Listener<OrderEntity>() {
                @Override
                public void onResponse(OrderEntity response) {
                    if (response != null) {
                        if (response.getData() != null) {
                            for (int i = 0; i < response.getData().size(); i++) {
                                OrderBean orderBean = response.getData().get(i);
                                // timePay is taken as seconds and multiplied by 1000 to get
                                // milliseconds before formatting to a day.
                                String time =
                                        DateUtil.formatDate("yyyy-MM-dd", new Long(orderBean.getTimePay()) * 1000);
                                // Records paid on days A, A, B become rows [A, r1, r2, B, r3];
                                // because dateTime survives between pages, page 2 starting on day
                                // B adds no second B label.
                                if (!dateTime.equals(time)) {
                                    orderList.add(time);
                                    dateTime = time;
                                }
                                orderList.add(orderBean);
                            }
                        }
                    } else {
                        Tool.showToast(context, "没有获取到数据");
                    }
                    // Both spinners and the loading view are cleared and the list re-rendered even
                    // when the response or its data is null.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    loadingView.setVisibility(View.GONE);
                    dataChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if ("请检查网络".equals(error.getMessage())) {
                        nonetworkView.setVisibility(View.VISIBLE);
                    } else {
                        Tool.showToast(context, error.getMessage());
                    }
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    // Rolling back lets the next load-more request the same page again; page 1 is
                    // never decremented.
                    if (pageNo > 1) pageNo--;
                }
            });
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Tool.showToast(context, e.getMessage());
            loadingView.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
        }
    }

    /**
     * 获取购物车数据量
     */
    private void getShopBusNumber() {
        // The badge count is requested only when a zhongju cookie is stored; otherwise the badge
        // is hidden without a request.
        String urlString = HttpApi.getShopcartUrl("count");
        String zhongju_cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        if (!StringUtil.isEmpty(zhongju_cookie)) {
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
            request = new StringRequest(context, Request.Method.GET, urlString, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONTokeners tokeners = new JSONTokeners();
                    // JSONTokeners extracts the count string from the response; an empty value or
                    // "0" hides the badge instead of showing zero.
                    String count = tokeners.JSONTokener(response);
                    if (StringUtil.isEmpty(count) || "0".equals(count)) {
                        tv_right_shopBus.setVisibility(View.GONE);
                    } else {
                        tv_right_shopBus.setVisibility(View.VISIBLE);
                        tv_right_shopBus.setText(count);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    tv_right_shopBus.setVisibility(View.GONE);
                }
            });
            request.setCookie(zhongju_cookie);
            requestQueue.add(request);
        }else{
            tv_right_shopBus.setVisibility(View.GONE);
        }
    }

    /**
     * 加入购物车
     */
    private void addShopbusList() {
        // Adds the goods to the cart by POST with goods_id and price_join set to the minimum
        // price, sending the stored cookie.
        String urlString = HttpApi.getShopcartUrl("post");
        String zhongju_cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        request = new StringRequest(context, Request.Method.POST, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The refresh_shopbus broadcast also reaches this activity's own receiver, which
                // re-queries the badge count.
                context.sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.refresh_shopbus"));
                Tool.showToast(context, "添加成功");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if ("请登录".equals(error.getMessage()) || "请重新登录".equals(error.getMessage())) {
                    skipActivity(LoginActivity.class);
                } else {
                    Tool.showToast(context, error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("goods_id", goodsInfo.getGoodsId());
                params.put("price_join", "" + goodsInfo.getPriceMin());
                return params;
            }
        };
        request.setCookie(zhongju_cookie);
        requestQueue.add(request);
    }


    /**
     * 移动统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking is paired across onResume and onPause.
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
        // Unregisters the receiver added in initBroadCast and stops the shared queue's dispatchers
        // so queued requests are no longer processed.
        context.unregisterReceiver(broadCast);
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * 初始化广播接收器
     */
    private void initBroadCast() {
        broadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        // refresh_shopbus re-queries the cart count and skip_index closes this screen.
        filter.addAction("com.ralrora.zhongju.app.broadcast.refresh_shopbus");
        filter.addAction("com.ralrora.zhongju.app.broadcast.skip_index");
        context.registerReceiver(broadCast, filter);
    }

    /**
     * 自定义广播接受者
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is an inner class, so it calls the activity's own getShopBusNumber and
            // finish directly.
            String action = intent.getAction();
            if ("com.ralrora.zhongju.app.broadcast.refresh_shopbus".equals(action)) {
                getShopBusNumber();
            } else if ("com.ralrora.zhongju.app.broadcast.skip_index".equals(action)) {
                finish();
            }
        }
    }

}
