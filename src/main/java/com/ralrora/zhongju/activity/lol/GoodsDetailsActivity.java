/*
 * Shows one goods item's details and, in the same list below them, pages through its participation
 * records. It also offers buy-now, add-to-cart and a cart shortcut. init reads the goods id and
 * calls getGoodsInfo. When the detail arrives, it is appended to orderList and
 * getParticipationRecord is started, which appends date-header strings and OrderBean rows.
 * dataChanged pushes the list to the adapter. buy, addShopbusList and the refresh listener read
 * the entity at index 0 of the adapter data, so they depend on the detail having loaded. A
 * broadcast receiver refreshes the cart badge or closes the screen.
 */
package com.ralrora.zhongju.activity.lol;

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
import com.ralrora.zhongju.activity.LoginActivity;
import com.ralrora.zhongju.activity.PayDetailActivity;
import com.ralrora.zhongju.activity.ShopbusActivity_;
import com.ralrora.zhongju.adapter.lol.GoodsDetailAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.BonusBean;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.bean.OrderBean;
import com.ralrora.zhongju.bean.lol.GoodsBean;
import com.ralrora.zhongju.dialog.BuyDialog;
import com.ralrora.zhongju.entity.OrderEntity;
import com.ralrora.zhongju.entity.lol.GoodsDetailEntity;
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

/**
 * LOL商品详情
 */
@EActivity(R.layout.activity_goodsdetail)
public class GoodsDetailsActivity extends BaseActivity {
    @ViewById(R.id.goodsdetail_btn_buy)
    protected Button buyBtn;
    @ViewById(R.id.loadingView)
    protected View loadingView;
    @ViewById(R.id.nonetwork_view)
    protected View nonetworkView;
    @ViewById(R.id.goodsdetail_listv)
    protected ListView listv;
    @ViewById(R.id.goodsdetail_refresh)
    protected RefreshLayout refreshLayout;				//下拉刷新
    private GoodsDetailAdapter gdAdapter;
    /**
     * Holds mixed objects: index 0 is the GoodsDetailEntity, followed by "yyyy-MM-dd" date strings
     * and OrderBean rows in arrival order; several methods cast index 0 to GoodsDetailEntity.
     */
    private ArrayList<Object> orderList;				//商品获取参与人list
    private String goodsId;
    private ReceiveBroadCast broadCast;
    /**
     * Date of the last header appended; a record whose pay date equals it gets no new header, so
     * headers are not repeated across pages.
     */
    private String dateTime = "";
    /**
     * One-based page of participation records, fetched 20 rows at a time.
     */
    private int pageNo = 1;
    private BuyDialog buyDialog;
    /**
     * Set from the detail response; getParticipationRecord reads its id and phase, so it stays
     * null until the detail has arrived.
     */
    private GoodsBean goodsInfo;

    @AfterViews
    protected void init() {
        context = this;
        // The launching intent must carry a bundle under "intent_data" holding "goodsId";
        // getBundleExtra returns null when that extra is absent, and the chained getString call
        // would then throw.
        goodsId = getIntent().getBundleExtra("intent_data").getString("goodsId");
        orderList = new ArrayList<Object>();
        initViews();
        // Only the detail fetch starts here; its success handler chains the first page of
        // participation records.
        getGoodsInfo();
        getShopBusNumber();
        // The receiver registered here is unregistered in onDestroy.
        initBroadCast();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_center_title.setText("商品详情");
        rl_right_shopbus.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 and takes the id from the entity currently shown. It
                // clears the list so the freshly fetched detail lands at index 0 again.
                pageNo = 1;
                goodsId = ((GoodsDetailEntity) gdAdapter.getData().get(0)).getGoods().getGoodsId();
                orderList.clear();
                getGoodsInfo();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page number is incremented before fetching, and the returned rows are
                // appended after those already in the list; the goods detail is not re-fetched.
                pageNo++;
                getParticipationRecord();
            }
        });
    }

    @Click({R.id.tv_right_title_layout, R.id.nonetwork_tvRefresh, R.id.goodsdetail_btn_buy, R.id.goodsdetail_btn_addShopbus})
    protected void viewClick(View view) {
        switch (view.getId()) {
            case R.id.nonetwork_tvRefresh:
                // Retrying after a network failure swaps the no-network panel for the loading view
                // and restarts the whole detail-then-records chain.
                nonetworkView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                getGoodsInfo();
                break;
            case R.id.tv_right_title_layout:		//去购物车
                String snquCookile = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
                String zhongjuCookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
                // The cart needs both stored cookies; if either is empty the user is sent to login
                // instead.
                if (StringUtil.isEmpty(snquCookile) || StringUtil.isEmpty(zhongjuCookile)) {
                    skipActivity(LoginActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("state", 1);
                    skipActivity(ShopbusActivity_.class, bundle);
                }
                break;
            case R.id.goodsdetail_btn_buy:				//立即购买
                buy();
                break;
            case R.id.goodsdetail_btn_addShopbus:		//添加到购物车
                addShopbusList();
                break;
            default:
                break;
        }
    }

    /**
     * 立即购买
     */
    private void buy() {
        // Fetches the bonus list first; the purchase dialog is built only once that list arrives.
        String url = HttpApi.getPayBonusUrl("all");
        String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        final ProgressDialog dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
        // Copies the displayed goods fields into a fresh GoodsPhaseBean; the same bean is handed
        // to BuyDialog, and the pay listener later reads its check number.
        GoodsBean bean = ((GoodsDetailEntity) gdAdapter.getData().get(0)).getGoods();
        final GoodsPhaseBean phaseBean = new GoodsPhaseBean();
        phaseBean.setGoodsId(bean.getGoodsId());
        phaseBean.setGoodsName(bean.getGoodsName());
        phaseBean.setPicture(bean.getPicture());
        phaseBean.setPriceMin(bean.getPriceMin());
        phaseBean.setCategoryEnglish(bean.getCategoryEnglish());
        phaseBean.setCategoryId(bean.getCategoryId());
        requestQueue = Volley.newRequestQueue(context);

        request = new StringRequest(context, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Type type = new TypeToken<ArrayList<BonusBean>>() {
                }.getType();
                Gson gson = new Gson();
                // The response body is parsed as a JSON array of BonusBean.
                ArrayList<BonusBean> bonusList = gson.fromJson(response, type);
                buyDialog = new BuyDialog(context, phaseBean, bonusList);
                buyDialog.setOnPayClickListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String snquCookile = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
                        String zhongjuCookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
                        if (StringUtil.isEmpty(snquCookile) || StringUtil.isEmpty(zhongjuCookile)) {
                            skipActivity(LoginActivity.class);
                        } else {
                            // The count must be a multiple of priceMin. For example, with priceMin
                            // 10, a count of 25 gives 25 % 10 = 5 and shows the toast, while 30
                            // passes. A count of 0 passes this test, since 0 % 10 = 0, and is then
                            // caught by the > 0 branch.
                            if ((phaseBean.getCheckNumber()) % (phaseBean.getPriceMin()) != 0) {
                                Tool.showToast(context, "该商品的购买人次必须为" + phaseBean.getPriceMin() + "的倍数");
                            } else if (phaseBean.getCheckNumber() > 0) {
                                ArrayList<GoodsPhaseBean> arrayList = new ArrayList<GoodsPhaseBean>();
                                arrayList.add(phaseBean);
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("buyList", arrayList);
                                // The chosen item goes to the pay screen as a one-element list
                                // under "buyList", and the dialog is closed only on this path.
                                skipActivity(PayDetailActivity.class, bundle);
                                buyDialog.dismiss();
                            } else {
                                Tool.showToast(context, "请选择购买次数");
                            }
                        }
                    }
                });
                buyDialog.show();
                // The progress dialog is dismissed in both the success and error listeners, so it
                // cannot stay on screen after the request ends.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The two login-related server messages send the user to login; any other error
                // text is shown as a toast.
                if ("请登录".equals(error.getMessage()) || "请重新登录".equals(error.getMessage())) {
                    skipActivity(LoginActivity.class);
                } else {
                    Tool.showToast(context, error.getMessage());
                }

                dialog.dismiss();
            }
        });
        request.setCookie(cookie);
        requestQueue.add(request);
    }

    /**
     * 添加购物车
     */
    private void addShopbusList() {
        String url = HttpApi.getShopcartUrl("post");
        String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        requestQueue = Volley.newRequestQueue(context);
        // A POST whose form fields come from getParams below.
        request = new StringRequest(context, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String entity) {
                // This activity's own receiver hears this broadcast and re-queries the cart count,
                // so the badge updates after a successful add.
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
                HashMap<String, String> maps = new HashMap<String, String>();
                // getParams runs when the request is sent, reading whatever entity is at index 0
                // at that moment.
                GoodsBean bean = ((GoodsDetailEntity) gdAdapter.getData().get(0)).getGoods();
                maps.put("goods_id", bean.getGoodsId());
                // price_join is priceMin, so each add puts one minimum unit into the cart.
                maps.put("price_join", bean.getPriceMin() + "");
                return maps;
            }
        };
        request.setCookie(cookie);
        requestQueue.add(request);
    }

    /**
     * 数据刷新
     */
    private void dataChanged() {
        // The first call creates and attaches the adapter; later calls hand over the same list and
        // ask for a redraw.
        if (gdAdapter == null) {
            gdAdapter = new GoodsDetailAdapter(context, orderList);
            listv.setAdapter(gdAdapter);
        } else {
            gdAdapter.setData(orderList);
            gdAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取商品详细信息
     */
    private void getGoodsInfo() {
        requestQueue = Volley.newRequestQueue(context);
        HashMap<String, String> parmers = new HashMap<String, String>();
        // The goods id is sent as the "id" query parameter; building the URL can throw
        // UnsupportedEncodingException, which is handled below.
        parmers.put("id", goodsId);
        try {
            String url = RequestUtil.getURLBuilder(HttpApi.getLolUrl("detail"), parmers);
            request = new GsonRequest<>(context, Request.Method.GET, url, GoodsDetailEntity.class, new Response.Listener<GoodsDetailEntity>() {
                @Override
                public void onResponse(GoodsDetailEntity response) {
                    if (response != null) {
                        GoodsBean goodsBean = response.getGoods();
                        // On first load, or after a refresh clears the list, this append puts the
                        // entity at index 0, where the other methods expect it.
                        orderList.add(response);
                        dataChanged();
                        goodsInfo = response.getGoods();
                        // Records are requested only after the detail succeeds, because the
                        // request needs goodsInfo's id and phase.
                        getParticipationRecord();
                        // The buy button shows priceMin followed by a fixed suffix.
                        buyBtn.setText(goodsBean.getPriceMin() + "元众聚");
                    } else {
                        // With a null body, the records are never requested, so the loading view
                        // is hidden here directly.
                        Tool.showToast(context, "没有获取到数据");
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The network-check message shows the no-network panel, whose refresh button
                    // retries; other errors are only toasted.
                    if ("请检查网络".equals(error.getMessage())) {
                        nonetworkView.setVisibility(View.VISIBLE);
                    } else {
                        Tool.showToast(context, error.getMessage());
                    }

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
     * 获取参与记录
     */
    private void getParticipationRecord() {
        requestQueue = Volley.newRequestQueue(context);
        HashMap<String, String> parmers = new HashMap<String, String>();
        // The phase is sent as text, and the page size is fixed at 20 rows.
        parmers.put("id", goodsInfo.getGoodsId());
        parmers.put("phase", goodsInfo.getPhase() + "");
        parmers.put("row", 20 + "");
        parmers.put("page", pageNo + "");
        try {
            String url = RequestUtil.getURLBuilder(HttpApi.getOrderurl("ordersByGoodsAndPhase"), parmers);
            request = new GsonRequest<>(context, Request.Method.GET, url, OrderEntity.class, new Response.Listener<OrderEntity>() {

                @Override
                public void onResponse(OrderEntity response) {
                    if (response != null) {
                        if (response.getData() != null) {
                            for (int i = 0; i < response.getData().size(); i++) {
                                OrderBean orderBean = (OrderBean) response.getData().get(i);
                                // timePay is taken as seconds and multiplied by 1000L to get
                                // milliseconds; the long literal keeps the product from
                                // overflowing int.
                                String time = DateUtil.formatDate("yyyy-MM-dd", orderBean.getTimePay() * 1000L);
                                // Records paid on days A, A, B yield the entries header A, record,
                                // record, header B, record. Because dateTime survives between
                                // pages, a page that starts on the same day as the last page ended
                                // adds no duplicate header.
                                if (!dateTime.equals(time)) {  //如果dateTime不是time日期就加入集合，否则不加
                                    orderList.add(time);
                                    dateTime = time;
                                }
                                orderList.add(orderBean);
                            }
                        }

                    } else {
                        Tool.showToast(context, "没有获取到数据");
                    }
                    // Both pull-to-refresh and load-more indicators are cleared and the list is
                    // redrawn, whether or not data arrived.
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
     * 获取购物车商品数量
     */
    private void getShopBusNumber() {
        String url = HttpApi.getShopcartUrl("count");
        String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        // With no cookie, the badge is hidden and no request is made.
        if (StringUtil.isEmpty(cookie)) {
            tv_right_shopBus.setVisibility(View.GONE);
        } else {
            requestQueue = Volley.newRequestQueue(context);

            request = new StringRequest(context, Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String string) {
                    JSONTokeners jsonTokeners = new JSONTokeners();
                    // The count text is taken from the response via JSONTokeners; an empty result
                    // or "0" hides the badge.
                    String s = jsonTokeners.JSONTokener(string);
                    if (StringUtil.isEmpty(s) || "0".equals(s)) {
                        tv_right_shopBus.setVisibility(View.GONE);
                    } else {
                        tv_right_shopBus.setVisibility(View.VISIBLE);
                        tv_right_shopBus.setText(s);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any failure simply hides the badge, without a message.
                    tv_right_shopBus.setVisibility(View.GONE);
                }
            });
            request.setCookie(cookie);
            requestQueue.add(request);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking; paired with the call in onPause.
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
        // Pairs with the registration in initBroadCast, called from init.
        context.unregisterReceiver(broadCast);
    }

    private void initBroadCast() {
        broadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrora.zhongju.app.broadcast.refresh_shopbus");
        // The skip_lolindex action closes this screen; refresh_shopbus re-queries the cart count.
        filter.addAction("com.ralrora.zhongju.app.broadcast.skip_lolindex");
        context.registerReceiver(broadCast, filter);
    }

    /**
     * An inner class, so it can call the activity's getShopBusNumber and finish directly.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ralrora.zhongju.app.broadcast.refresh_shopbus".equals(action)) {
                getShopBusNumber();
            } else if ("com.ralrora.zhongju.app.broadcast.skip_lolindex".equals(action)) {
                finish();
            }
        }
    }

}
