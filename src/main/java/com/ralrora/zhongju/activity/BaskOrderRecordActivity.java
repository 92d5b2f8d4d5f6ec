/*
 * Lists the user's showcase records page by page and routes taps from each row. getBaskOrderRecord
 * fetches 20 rows for pageNo with the stored cookie and appends them to listdata. Pull-to-refresh
 * resets to page 1 and clears the list, load-more advances the page, and a failed request rolls
 * the page back. dataChanged creates BaskOrderRecordAdapter once and later hands it the same list.
 * Row callbacks open BaskOrderActivity for details or CommentActivity for replies, or run
 * getGoodsPhaseInfo, which picks a goods-detail screen from the shape of the response.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.BaskOrderRecordAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.bean.LuckOrderBean;
import com.ralrora.zhongju.entity.LuckOrderEntity;
import com.ralrora.zhongju.entity.lol.GoodsDetailEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_baskorderrecord)
public class BaskOrderRecordActivity extends BaseActivity {
    @ViewById(R.id.baskorderrecord_listv)
    protected ListView listView;
    @ViewById(R.id.baskorderrecord_refresh)
    protected RefreshLayout refreshLayout;

    /**
     * **************************加载提示View*****************************************
     */
    @ViewById(R.id.nonetwork_view)
    protected View nonetworkView;
    /**
     * Overlays toggled by the request callbacks: loading is hidden after any response or error,
     * no-network shows only for the specific network message, and null-data shows while the
     * accumulated list is empty.
     */
    @ViewById(R.id.loadingView)
    protected View loadingView;
    @ViewById(R.id.null_date_view)
    protected View nulldataView;

    private ProgressDialog dialog;

    /**
     * Accumulates every page fetched since the last refresh; setData is handed this same list
     * instance each time.
     */
    private ArrayList<LuckOrderBean> listdata = new ArrayList<LuckOrderBean>();
    /**
     * One-based page number sent as the "page" parameter; it is 1 at start and after each refresh.
     */
    private int pageNo = 1;

    private BaskOrderRecordAdapter adapter;

    @AfterViews
    protected void init() {
        context = this;

        initViews();
        tv_center_title.setText("晒单记录");
        // The first page is requested before the refresh listeners are attached; its callbacks
        // arrive asynchronously, so the order does not affect it.
        getBaskOrderRecord();
        initRefresh();
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page number is reset and the list cleared before the request, so the fetched
                // first page replaces the old rows instead of extending them.
                pageNo = 1;
                listdata.clear();
                getBaskOrderRecord();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Incremented before the request; the error callback undoes it while the value is
                // above 1.
                pageNo++;
                getBaskOrderRecord();
            }
        });
    }


    /**
     * Retrying from the no-network view re-requests the current pageNo without clearing listdata.
     */
    @Click({R.id.nonetwork_tvRefresh})
    protected void viewClick(View view) {
        switch (view.getId()
        ) {
            case R.id.nonetwork_tvRefresh:
                nonetworkView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                getBaskOrderRecord();
                break;
        }
    }

    private void getBaskOrderRecord() {
        String url = HttpApi.getUserShareurl("get");
        // The session cookie stored under "zhongju_cookie" is attached to the request before it is
        // queued.
        String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        HashMap<String, String> params = new HashMap<>();
        // Page size is fixed at 20; both values are sent as strings in the query.
        params.put("row", "20");
        params.put("page", pageNo + "");
        try {
            url = RequestUtil.getURLBuilder(url, params);
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            request = new GsonRequest<LuckOrderEntity>(context, Request.Method.GET, url, LuckOrderEntity.class, new Response.Listener<LuckOrderEntity>() {
                @Override
                public void onResponse(LuckOrderEntity response) {
                    // A null response or an empty page adds nothing, but the null-data view
                    // reflects the whole accumulated list, so an empty later page keeps earlier
                    // rows visible.
                    if (response != null && !response.getData().isEmpty()) {
                        listdata.addAll(response.getData());
                    }
                    if (listdata.isEmpty()) {
                        nulldataView.setVisibility(View.VISIBLE);
                    } else {
                        nulldataView.setVisibility(View.GONE);
                    }
                    // Every successful response ends by refreshing the adapter and clearing both
                    // the pull-refresh and load-more spinners.
                    dataChanged();
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // That exact message ("please check network") brings up the retry view; any
                    // other message is toasted.
                    if ("请检查网络".equals(error.getMessage())) {
                        nonetworkView.setVisibility(View.VISIBLE);
                    } else {
                        Tool.showToast(context, error.getMessage());
                    }
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    // The failed page is fetched again by the next load-more.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
            });
            request.setCookie(cookile);
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the adapter on the first response and binds it to listView; later calls pass
     * listdata again through setData. The anonymous subclass routes the three row actions back
     * into this activity.
     */
    private void dataChanged() {
        if (adapter == null) {
            adapter = new BaskOrderRecordAdapter(context, listdata) {
                @Override
                public void nextPhase(LuckOrderBean orderBean) {
                    getGoodsPhaseInfo(orderBean.getGoodsId());
                }

                @Override
                protected void itemClick(LuckOrderBean bean) {
                    Bundle bundle = new Bundle();
                    // This is the key BaskOrderActivity reads when it builds its details page.
                    bundle.putParcelable("luckOrder", bean);
                    skipActivity(BaskOrderActivity_.class, bundle);
                }

                @Override
                protected void replyViewClick(LuckOrderBean bean) {
                    // Unlike the other row actions, the bean goes straight into the intent extras
                    // as "orderBean" instead of through skipActivity.
                    Intent intent = new Intent(context, CommentActivity_.class);
                    intent.putExtra("orderBean", bean);
                    context.startActivity(intent);
                }
            };
            listView.setAdapter(adapter);
        } else {
            adapter.setData(listdata);
        }
    }

    /**
     * 通过id 获取商品信息
     *
     * @param goodsId
     */
    private void getGoodsPhaseInfo(String goodsId) {
        // The progress dialog blocks further taps until one of the callbacks dismisses it.
        dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        try {
            String url = RequestUtil.getURLBuilder(HttpApi.getPhaseUrl("lastPhaseInfoForApp"), params);
            request = new StringRequest(context, Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                Gson gson = new Gson();
                                // A parsable GoodsDetailEntity opens the lol GoodsDetailsActivity_
                                // with only the goods id. Any exception falls back to
                                // GoodsPhaseBean, which is passed whole as "goodsInfo" to the
                                // GoodsDetailsActivity_ in this package.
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
                            // Dismissed after either parse branch and after the null-response
                            // toast.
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
        // Umeng page tracking; each onResume call is matched by the one in onPause.
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
