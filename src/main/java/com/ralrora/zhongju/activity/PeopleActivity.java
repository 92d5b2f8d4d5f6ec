/*
 * Shows one member's public profile, chosen by the "memberId" intent extra, with three tabs that
 * share a single ListView and a single pull-to-refresh layout. Loading starts with the user-info
 * request, and only when it succeeds does the first tab's list load. The type field holds the
 * selected tab and pageNo holds the page for all three tabs together, so refresh, load-more and
 * tab clicks each reset or advance it and then call that tab's fetch method. Each fetch appends
 * 20-row pages to its tab's list, rebuilds or updates that tab's adapter, and clears the loading,
 * refresh and progress indicators on both success and error.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.adapter.PeopleBaskOrderAdapter;
import com.ralrora.zhongju.adapter.PeopleGoodsAdapter;
import com.ralrora.zhongju.adapter.PeopleOrderAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.bean.LuckOrderBean;
import com.ralrora.zhongju.bean.PeopleGoodsBean;
import com.ralrora.zhongju.bean.PeopleOrderBean;
import com.ralrora.zhongju.bean.UserBean;
import com.ralrora.zhongju.entity.LuckOrderEntity;
import com.ralrora.zhongju.entity.PeopleGoodsEntity;
import com.ralrora.zhongju.entity.PeopleOrderEntity;
import com.ralrora.zhongju.entity.lol.GoodsDetailEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.CircleImageView;
import com.ralrora.zhongju.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_people)
public class PeopleActivity extends BaseActivity{

    @ViewById(R.id.iv_left_back)
    protected ImageView leftBack;

    /**
     * Full-screen state views. Each response handler hides loadingView, nonetworkView appears only
     * for one exact error message, and nulldataView shows whether the current tab's list is empty.
     */
    @ViewById(R.id.loadingView)
    protected View loadingView;
    @ViewById(R.id.nonetwork_view)
    protected View nonetworkView;
    @ViewById(R.id.null_date_view)
    protected View nulldataView;

    @ViewById(R.id.people_civ_userhead)
    protected CircleImageView userHeadView;
    @ViewById(R.id.people_tv_username)
    protected TextView userNameTxt;
    @ViewById(R.id.people_tv_userinfo)
    protected TextView userinfoTxt;

    /**
     * The three tab buttons. viewClick sets their checked state itself, turning one on and the
     * other two off.
     */
    @ViewById(R.id.people_rbZjRecord)
    protected RadioButton rbZjrecord;
    @ViewById(R.id.people_rbGetgoods)
    protected RadioButton rbGetgoods;
    @ViewById(R.id.people_rbBaskorder)
    protected RadioButton rbBaskgoods;

    @ViewById(R.id.people_refresh)
    protected RefreshLayout refreshLayout;
    @ViewById(R.id.people_listview)
    protected ListView listView;

    /**
     * One adapter per tab. Each is created on that tab's first response and reused after that, and
     * only one is attached to listView at a time.
     */
    private PeopleOrderAdapter orderAdapter;
    private PeopleGoodsAdapter goodsAdapter;
    private PeopleBaskOrderAdapter lboAdapter;
    /**
     * The profile owner's id, sent as the uid parameter of every profile request.
     */
    private String memberId;
    /**
     * Null until getUserinfo succeeds. It is passed on to UserInfoActivity_ when the header is
     * clicked.
     */
    private UserBean userBean;
    /**
     * orderList backs the share tab, goodsList the wins tab and peopleList the records tab. Each
     * list is handed to its adapter when the adapter is created, and again through setData.
     */
    private ArrayList<LuckOrderBean> orderList = new ArrayList<LuckOrderBean>();
    private ArrayList<PeopleGoodsBean> goodsList = new ArrayList<PeopleGoodsBean>();
    private ArrayList<PeopleOrderBean> peopleList = new ArrayList<PeopleOrderBean>();
    /**
     * The 1-based page of the selected tab, shared by all tabs. It is reset to 1 on refresh or tab
     * switch, raised by load-more, and stepped back when that page fails.
     */
    private int pageNo = 1;
    private boolean isLoading = false;
    /**
     * The latest progress dialog. Every fetch handler dismisses whichever instance this field
     * holds when the response arrives.
     */
    private ProgressDialog dialog;
    /**
     * The view id of the selected tab button. The refresh and load listeners use it to pick which
     * fetch method to call.
     */
    private int type;

    @AfterViews
    protected void init() {
        // Every request and dialog below reads context, so it is set before anything else.
        context = this;
        memberId = getIntent().getStringExtra("memberId");

        initListeners();

        // The records tab is the default, and getUserinfo chains into getOrder on success.
        type = R.id.people_rbZjRecord;
        getUserinfo();

        // Pull-to-refresh empties the current tab's list, redraws the empty list at once, restarts
        // at page 1 and fetches again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                switch (type) {
                    case R.id.people_rbZjRecord: {
                        peopleList.clear();
                        if (orderAdapter != null) {
                            orderAdapter.notifyDataSetChanged();
                        }
                        pageNo = 1;
                        getOrder();
                        break;
                    }
                    case R.id.people_rbGetgoods: {
                        goodsList.clear();
                        if (goodsAdapter != null) {
                            goodsAdapter.notifyDataSetChanged();
                        }
                        pageNo = 1;
                        getGoods();
                        break;
                    }
                    case R.id.people_rbBaskorder: {
                        orderList.clear();
                        if (lboAdapter != null) {
                            lboAdapter.notifyDataSetChanged();
                        }
                        pageNo = 1;
                        getBaskOrder();
                        break;
                    }
                }
                // The dialog is shown after the fetch is queued. Volley delivers the response on
                // the main thread after this method returns, so the handler finds this dialog and
                // dismisses it.
                dialog = ProgressDialog.show(context, "", "数据加载中请稍后...");
            }
        });
        // Load-more raises pageNo and fetches the next 20 rows, which the handler appends to the
        // existing list. For example, after pages 1 and 2 pageNo becomes 3 and rows 41 to 60 are
        // requested.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                switch (type) {
                    case R.id.people_rbZjRecord: {
                        pageNo++;
                        getOrder();
                        break;
                    }
                    case R.id.people_rbGetgoods: {
                        pageNo++;
                        getGoods();
                        break;
                    }
                    case R.id.people_rbBaskorder: {
                        pageNo++;
                        getBaskOrder();
                        break;
                    }
                }
                dialog = ProgressDialog.show(context, "", "数据加载中请稍后...");
            }
        });
    }

    @Click(R.id.nonetwork_view)
    protected void nonetworkRefreshViewClick() {

        // Retries the whole chain, user info first and then the records tab, whichever tab was
        // showing when the failure happened.
        nonetworkView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        getUserinfo();

    }

    private void getUserinfo() {
        // Fetches the profile header. On success it goes on to load the records tab, so
        // loadingView stays visible until that list arrives.
        String url = HttpApi.getPeopleUrl("get");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", memberId);
        try {
            url = RequestUtil.getURLBuilder(url, params);
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
            request = new GsonRequest<UserBean>(context, Request.Method.GET, url, UserBean.class,
                    new Response.Listener<UserBean>() {
                        @Override
                        public void onResponse(UserBean response) {
                            if (response != null) {
                                userBean = response;
                                // The nickname goes through Html.fromHtml, so markup or entities
                                // in it are interpreted rather than shown as literal text.
                                ZJClientApplication.getInstanse().display(userBean.getAvatar(), userHeadView, false);
                                userNameTxt.setText(Html.fromHtml(userBean.getNickname()));
                                getOrder();
                            } else {
                                Tool.showToast(context, "没有获取到数据");
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only an error whose message equals this exact text shows the retry view. Any
                    // other message is shown as a toast.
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
        }
    }

    /**
     * Records tab. Requests page pageNo with 20 rows, takes the string in the "data" field, parses
     * it as PeopleOrderEntity and appends that entity's own data list to peopleList.
     */
    private void getOrder() {
        String url = HttpApi.getPeopleUrl("userorder");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", memberId);
        params.put("row", "20");
        params.put("page", pageNo + "");
        try {
            url = RequestUtil.getURLBuilder(url, params);
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
            // Keeps the requested page for the error handler, because a refresh, load or tab
            // switch can change pageNo while this request is in flight.
            final int page = pageNo;
            request = new StringRequest(context, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If the body has no data field, s stays empty. Gson returns null for
                            // empty input, so nothing is appended.
                            String s = "";
                            if (jsonObject.has("data")) {
                                s = jsonObject.getString("data");
                            }
                            Gson gson = new Gson();
                            PeopleOrderEntity entity = gson.fromJson(s, PeopleOrderEntity.class);
                            if (entity != null && entity.getData() != null) {
                                peopleList.addAll(entity.getData());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Tool.showToast(context, "没有获取到数据");
                    }
                    // This runs for null and unparsable bodies too, so the adapter and the empty
                    // view always match the current list.
                    dataOrderChanged();

                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    if (dialog != null) dialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Undoes a failed load-more. If page 3 fails while pageNo is still 3, pageNo
                    // goes back to 2, and the next load asks for page 3 again. Page 1 is never
                    // rolled back, and if a refresh or tab switch has already reset pageNo, it is
                    // left alone.
                    if (page > 1 && pageNo == page) pageNo--;
                    if ("请检查网络".equals(error.getMessage())) {
                        nonetworkView.setVisibility(View.VISIBLE);
                    } else {
                        Tool.showToast(context, error.getMessage());
                    }
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    if (dialog != null) dialog.dismiss();
                }
            });
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Share tab. Uses the same paging and uid as getOrder, but the body is parsed directly into
     * LuckOrderEntity and its data list is appended to orderList.
     */
    private void getBaskOrder() {
        String url = HttpApi.getPeopleUrl("share");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", memberId);
        params.put("row", "20");
        params.put("page", pageNo + "");
        try {
            url = RequestUtil.getURLBuilder(url, params);
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
            final int page = pageNo;
            request = new GsonRequest<LuckOrderEntity>(context, Request.Method.GET, url, LuckOrderEntity.class,
                    new Response.Listener<LuckOrderEntity>() {
                        @Override
                        public void onResponse(LuckOrderEntity response) {
                            if (response != null && response.getData() != null) {
                                orderList.addAll(response.getData());
                            } else {
                                // A null body or a missing data list only shows a toast. The pages
                                // already loaded stay in the list.
                                Tool.showToast(context, "没有获取到数据");
                            }
                            dataBaskOrderChanged();

                            loadingView.setVisibility(View.GONE);
                            refreshLayout.setRefreshing(false);
                            refreshLayout.setLoading(false);
                            if (dialog != null) dialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same rollback rule as in getOrder. The page is stepped back only after a
                    // failed page above 1, and only if pageNo has not moved since.
                    if (page > 1 && pageNo == page) pageNo--;
                    if ("请检查网络".equals(error.getMessage())) {
                        nonetworkView.setVisibility(View.VISIBLE);
                    } else {
                        Tool.showToast(context, error.getMessage());
                    }
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    if (dialog != null) dialog.dismiss();
                }
            });
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Wins tab. Same flow and paging against the wins endpoint, appending each page to goodsList.
     */
    private void getGoods() {
        String url = HttpApi.getPeopleUrl("wins");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", memberId);
        params.put("row", "20");
        params.put("page", pageNo + "");
        try {
            url = RequestUtil.getURLBuilder(url, params);
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
            final int page = pageNo;
            request = new GsonRequest<PeopleGoodsEntity>(context, Request.Method.GET, url, PeopleGoodsEntity.class,
                    new Response.Listener<PeopleGoodsEntity>() {
                        @Override
                        public void onResponse(PeopleGoodsEntity response) {
                            if (response != null && response.getData() != null) {
                                goodsList.addAll(response.getData());
                            } else {
                                Tool.showToast(context, "没有获取到数据");
                            }
                            // The empty view and adapter are updated even when the body is null,
                            // so a tab with no wins shows nulldataView.
                            dataGoodsChanged();

                            loadingView.setVisibility(View.GONE);
                            refreshLayout.setRefreshing(false);
                            refreshLayout.setLoading(false);
                            if (dialog != null) dialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (page > 1 && pageNo == page) pageNo--;
                    if ("请检查网络".equals(error.getMessage())) {
                        nonetworkView.setVisibility(View.VISIBLE);
                    } else {
                        Tool.showToast(context, error.getMessage());
                    }
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    if (dialog != null) dialog.dismiss();
                }
            });
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the share-tab adapter on first use and attaches it to listView. Later calls pass the
     * grown list to the existing adapter. Its nextPhase callback looks up the goods' latest phase,
     * and a row click opens the share detail screen with that bean.
     */
    private void dataBaskOrderChanged() {
        if (lboAdapter == null) {
            lboAdapter = new PeopleBaskOrderAdapter(context, orderList) {
                @Override
                public void nextPhase(LuckOrderBean orderBean) {
                    getGoodsPhaseInfo(orderBean.getGoodsId());
                }

                @Override
                protected void itemClick(LuckOrderBean bean) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("luckOrder", bean);
                    skipActivity(BaskOrderActivity_.class, bundle);
                }
            };
            listView.setAdapter(lboAdapter);
        } else {
            listView.requestLayout();
            lboAdapter.setData(orderList);
        }
        showNullDataView(orderList);

    }

    /**
     * Wins-tab adapter, built the same way. A row click looks up the latest phase of that row's
     * goods.
     */
    private void dataGoodsChanged() {
        if (goodsAdapter == null) {
            goodsAdapter = new PeopleGoodsAdapter(context, goodsList) {
                @Override
                protected void itemClick(PeopleGoodsBean bean) {
                    getGoodsPhaseInfo(bean.getGoodsId());
                }
            };
            listView.setAdapter(goodsAdapter);
        } else {
            listView.requestLayout();
            goodsAdapter.setData(goodsList);
        }
        showNullDataView(goodsList);
    }

    /**
     * Records-tab adapter, built the same way. A row click also goes through getGoodsPhaseInfo.
     */
    private void dataOrderChanged() {
        if (orderAdapter == null) {
            orderAdapter = new PeopleOrderAdapter(context, peopleList) {
                @Override
                protected void itemClick(PeopleOrderBean bean) {
                    getGoodsPhaseInfo(bean.getGoodsId());
                }
            };
            listView.setAdapter(orderAdapter);
        } else {
            listView.requestLayout();
            orderAdapter.setData(peopleList);
        }
        showNullDataView(peopleList);

    }

    /**
     * Uses a raw ArrayList so one method serves all three bean lists. Null and empty both count as
     * no data.
     */
    private void showNullDataView(ArrayList listdata) {
        if (listdata == null || listdata.size() == 0) {
            nulldataView.setVisibility(View.VISIBLE);
        } else {
            nulldataView.setVisibility(View.GONE);
        }
    }

    /**
     * Notifies each adapter created so far. viewClick calls this right after it empties all three
     * lists.
     */
    private void notifyAdapters() {
        if (orderAdapter != null) orderAdapter.notifyDataSetChanged();
        if (goodsAdapter != null) goodsAdapter.notifyDataSetChanged();
        if (lboAdapter != null) lboAdapter.notifyDataSetChanged();
    }

    /**
     * userBean is null until getUserinfo succeeds, so an early click passes a null parcelable.
     */
    @Click(R.id.people_userView)
    protected void userViewClick() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("userBean", userBean);
        skipActivity(UserInfoActivity_.class, bundle);
    }

    @Click(R.id.iv_left_back)
    protected void backViewClick() {
        finish();
    }

    @Click({R.id.people_rbZjRecord, R.id.people_rbGetgoods, R.id.people_rbBaskorder})
    protected void viewClick(View view) {
        dialog = ProgressDialog.show(context, "", "数据加载中请稍后...");
        switch (view.getId()) {
            case R.id.people_rbZjRecord:
                rbZjrecord.setChecked(true);
                rbGetgoods.setChecked(false);
                rbBaskgoods.setChecked(false);
                refreshLayout.setRefreshing(true);

                peopleList.clear();
                goodsList.clear();
                orderList.clear();
                notifyAdapters();

                // Until this runs, listView still holds the previous tab's adapter. Reattaching it
                // makes the list show the chosen tab's rows.
                if (orderAdapter != null) {
                    listView.setAdapter(orderAdapter);
                }
                type = R.id.people_rbZjRecord;
                pageNo = 1;
                getOrder();
                break;
            // Same steps as the records case, for the wins tab and goodsAdapter.
            case R.id.people_rbGetgoods:
                rbZjrecord.setChecked(false);
                rbGetgoods.setChecked(true);
                rbBaskgoods.setChecked(false);
                refreshLayout.setRefreshing(true);

                peopleList.clear();
                goodsList.clear();
                orderList.clear();
                notifyAdapters();

                if (goodsAdapter != null) {
                    listView.setAdapter(goodsAdapter);
                }
                type = R.id.people_rbGetgoods;
                pageNo = 1;
                getGoods();
                break;
            // Same steps again, for the share tab and lboAdapter.
            case R.id.people_rbBaskorder:
                rbZjrecord.setChecked(false);
                rbGetgoods.setChecked(false);
                rbBaskgoods.setChecked(true);
                refreshLayout.setRefreshing(true);

                peopleList.clear();
                goodsList.clear();
                orderList.clear();
                notifyAdapters();

                if (lboAdapter != null) {
                    listView.setAdapter(lboAdapter);
                }
                type = R.id.people_rbBaskorder;
                pageNo = 1;
                getBaskOrder();
                break;
        }
    }

    /**
     * Looks up the latest phase for a goods id and opens one of two detail screens, depending on
     * which bean the body parses into.
     */
    private void getGoodsPhaseInfo(String goodsId) {
        dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", goodsId);
        try {
            String url = RequestUtil.getURLBuilder(HttpApi.getPhaseUrl("lastPhaseInfoForApp"), params);
            request = new StringRequest(context, Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        Gson gson = new Gson();
                        try {
                            // Any exception in this block, whether a parse failure or a null
                            // entity or goods object, falls through to the GoodsPhaseBean path
                            // below.
                            GoodsDetailEntity entity = gson.fromJson(response, GoodsDetailEntity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("goodsId", entity.getGoods().getGoodsId());
                            // There are two different GoodsDetailsActivity_ classes. This one, in
                            // the lol package, gets only the goodsId, while the fallback gets the
                            // whole parsed GoodsPhaseBean.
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

    /**
     * Umeng session tracking, paired with the matching onPause call.
     */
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
        // Stops the shared queue's dispatchers, so requests still waiting in it are not processed
        // after the activity is gone.
        if (requestQueue != null) requestQueue.stop();
    }
}
