/*
 * Screen that lists the user's award records in pages of 20, filtered by one of four state tabs.
 * After views are bound, init fetches a state configuration whose key/value pairs label and tag
 * the tabs and pick the default state. Only after that does it request the first page of records.
 * Every later load goes through getOrderList, using the shared flag and pageNo fields.
 * Pull-to-refresh, tab switches and the order_refresh broadcast reset to page 1 and clear
 * listdata, while load-more increments pageNo and appends. Adapter callbacks route each record to
 * the address, logistics, receipt confirmation, share-order, number lookup or goods-detail flows.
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.AwardRecordAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.BuyRecordBean;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.dialog.BuyDialog;
import com.ralrora.zhongju.entity.BuyRecordEntity;
import com.ralrora.zhongju.entity.lol.GoodsDetailEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.DoubleCheckbox;
import com.ralrora.zhongju.view.RefreshLayout;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_awardrecord)
public class AwardRecordActivity extends BaseActivity {
    /**
     * The four state tabs. Each tab's tag holds the state key sent as the state parameter;
     * getItemValue fills it in, and it stays null until that config arrives.
     */
    @ViewById(R.id.awardrecord_dcAll)
    protected DoubleCheckbox dcAll;
    @ViewById(R.id.awardrecord_dcBaskorder)
    protected DoubleCheckbox dcBaskorder;
    @ViewById(R.id.awardrecord_dcWaitsell)
    protected DoubleCheckbox dcWaitsell;
    @ViewById(R.id.awardrecord_dcReceive)
    protected DoubleCheckbox dcReceive;

    /**
     * Empty-state panel and its message, shown when the accumulated list for the current state has
     * no rows.
     */
    @ViewById(R.id.null_awardrecord_text)
    protected TextView nullawardTxt;
    @ViewById(R.id.null_awardrecord_view)
    protected View nullawardView;

    @ViewById(R.id.loadingView)
    protected View loadingView;
    /**
     * The no-network panel carries the nonetwork_tvRefresh button, which retries from the config
     * request.
     */
    @ViewById(R.id.nonetwork_view)
    protected View nonetworkView;
    @ViewById(R.id.awardrecord_listv)
    protected ListView listView;
    private AwardRecordAdapter recordAdapter;
    /**
     * Progress dialog for list and goods loads. Each new load replaces it, and response handlers
     * dismiss whichever dialog it points to when they run.
     */
    private ProgressDialog dialog;
    @ViewById(R.id.awardrecord_refresh)
    protected RefreshLayout refreshLayout;

    /**
     * Rows shown by the list. This list is passed to the adapter's constructor and later to
     * setData, so clearing or appending here feeds what the adapter displays.
     */
    private ArrayList<BuyRecordBean> listdata=new ArrayList<>();
    /**
     * One-based page index sent as the page parameter, with a fixed row count of 20.
     */
    private int pageNo=1;// 当前页面
    /**
     * State key of the selected tab, sent as the state parameter. It stays null until getItemValue
     * takes it from the first config entry.
     */
    private String flag;

    @AfterViews
    protected void init() {
        context=AwardRecordActivity.this;
        initViews();
        getItemValue();
        initBroadCast();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_center_title.setText("中奖记录");
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //先清空数据 在请求
                dialog=ProgressDialog.show(context,"","数据加载中请稍后...");
                // Resetting to page 1 together with the clear makes the reload start over instead
                // of appending to the old rows.
                pageNo=1;
                listdata.clear();
                if (recordAdapter != null) {
                    recordAdapter.notifyDataSetChanged();
                }
                getOrderList();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                dialog=ProgressDialog.show(context,"","数据加载中请稍后...");
                // The next page is appended to listdata. For example, with 40 rows loaded pageNo
                // goes from 2 to 3, and the request asks for page=3 with row=20.
                pageNo+=1;
                getOrderList();
            }
        });
    }
    @Override
    @Click({R.id.awardrecord_dcAll,R.id.awardrecord_dcBaskorder,R.id.awardrecord_dcReceive,
            R.id.awardrecord_dcWaitsell,R.id.nonetwork_tvRefresh})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Each tab passes its index in dealCheck's boxes array: 0 for dcAll, 1 for
            // dcBaskorder, 2 for dcReceive and 3 for dcWaitsell.
            case R.id.awardrecord_dcAll:
                dealCheck(0);
                break;
            case R.id.awardrecord_dcBaskorder:
                dealCheck(1);
                break;
            case R.id.awardrecord_dcReceive:
                dealCheck(2);
                break;
            case R.id.awardrecord_dcWaitsell:
                dealCheck(3);
                break;
            case R.id.nonetwork_tvRefresh://刷新
                nonetworkView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                // Retry restarts from the tab config, whose success handler then loads the first
                // page.
                getItemValue();
                break;
        }
    }
    private void dealCheck(int flag){
        // The array order must match the switch below, so the guarded box and the box that gets
        // checked are the same one.
        DoubleCheckbox[] boxes={dcAll,dcBaskorder,dcReceive,dcWaitsell};
        // A tab that getItemValue has not tagged does nothing. This covers a click before the
        // config arrives, or a tab the config did not supply.
        if (boxes[flag].getTag()==null) return;
        // Tab changes are dropped while a pull-to-refresh is in progress.
        if (!refreshLayout.isRefreshing()){
            // The rows are cleared here, and the adapter is notified at once.
            listdata.clear();
            if (recordAdapter != null) {
                recordAdapter.notifyDataSetChanged();
            }
            dialog=ProgressDialog.show(context,"","数据加载中请稍后...");
            pageNo=1;
            // Exactly one box ends up checked, and flag takes that box's tag, so the request below
            // filters by it.
            switch (flag) {
                case 0:
                    dcAll.setChecked(true);
                    dcBaskorder.setChecked(false);
                    dcReceive.setChecked(false);
                    dcWaitsell.setChecked(false);
                    this.flag=dcAll.getTag().toString();
                    break;
                case 1:
                    dcAll.setChecked(false);
                    dcBaskorder.setChecked(true);
                    dcReceive.setChecked(false);
                    dcWaitsell.setChecked(false);
                    this.flag=dcBaskorder.getTag().toString();
                    break;
                case 2:
                    dcAll.setChecked(false);
                    dcBaskorder.setChecked(false);
                    dcReceive.setChecked(true);
                    dcWaitsell.setChecked(false);
                    this.flag=dcReceive.getTag().toString();
                    break;
                case 3:
                    dcAll.setChecked(false);
                    dcBaskorder.setChecked(false);
                    dcReceive.setChecked(false);
                    dcWaitsell.setChecked(true);
                    this.flag=dcWaitsell.getTag().toString();
                    break;
            }
            getOrderList();
        }
    }
    private void getItemValue() {
        // Requests the state configuration for the memberWins key. Its entries become the tab
        // labels and tags.
        String url = HttpApi.getOrderConfigurl("memberWins");
        // The request queue is built once and reused, and each call overwrites the shared request field.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        request = new StringRequest(context, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An empty body leaves the tabs untagged and shows the empty panel, and no list
                // load follows.
                if (StringUtil.isEmpty(s)){
                    loadingView.setVisibility(View.GONE);
                    nullawardView.setVisibility(View.VISIBLE);
                }else {
                    try {
                        JsonParser jsonParser=new JsonParser();
                        // The cast throws if the body is not a JSON object, and getAsString throws
                        // on non-primitive values. Either error lands in the catch below and shows
                        // the no-network panel.
                        JsonObject jsonObject= (JsonObject) jsonParser.parse(s);
                        Set<Map.Entry<String,JsonElement>> entry_list=jsonObject.entrySet();
                        int i=0;
                        // Entries are assigned by position: the first goes to dcAll and the
                        // default flag, the second to dcBaskorder, the third to dcWaitsell and the
                        // fourth to dcReceive. Further entries are ignored. Gson's JsonObject
                        // iterates keys in the order they appear in the body.
                        for (Map.Entry<String,JsonElement> entry:entry_list){
                            String keyStr=entry.getKey();
                            String valueStr=entry.getValue().getAsString();
                            switch (i) {
                                case 0:
                                    //第一项对应 全部，作为默认请求的状态
                                    flag=keyStr;
                                    dcAll.setTag(keyStr);
                                    dcAll.setText(valueStr);
                                    break;
                                case 1:
                                    dcBaskorder.setTag(keyStr);
                                    dcBaskorder.setText(valueStr);
                                    break;
                                case 2:
                                    dcWaitsell.setTag(keyStr);
                                    dcWaitsell.setText(valueStr);
                                    break;
                                case 3:
                                    dcReceive.setTag(keyStr);
                                    dcReceive.setText(valueStr);
                                    break;
                            }
                            i++;
                        }
                        // The first page is requested only once the tabs and flag are set.
                        getOrderList();
                    } catch (Exception e) {
                        //刷新网络
                        nonetworkView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The no-network panel is chosen by exact message text; any other error is shown
                // as a toast.
                if ("请检查网络".equals(volleyError.getMessage())){
                    //刷新网络
                    nonetworkView.setVisibility(View.VISIBLE);
                }else {
                    Tool.showToast(context, volleyError.getMessage());
                }
                loadingView.setVisibility(View.GONE);
            }
        });
        requestQueue.add(request);
    }
    private void dataChanged(){
        // The adapter is created once over listdata, with its row actions wired here. Later calls
        // just pass the list again through setData.
        if (recordAdapter == null) {
            recordAdapter = new AwardRecordAdapter(context, listdata) {
                BuyDialog buyDialog;

                @Override
                protected void buyViewClick(BuyRecordBean recordBean) {
                    //跳转到商品详情
                    getGoodsInfo(recordBean.getGoodsId());
                }

                @Override
                protected void addAddress(BuyRecordBean recordBean) {
                    //跳转到选择地址界面
                    if (StringUtil.isEmpty(recordBean.getAddressId()) && StringUtil.isEmpty(recordBean.getPostInfo())){
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("recordBean", recordBean);
                        skipActivity(SelectedAddressActivity_.class,bundle);
                    }else {
                        //跳转到查看收货地址界面
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("recordBean", recordBean);
                        skipActivity(LookAddressActivity_.class,bundle);
                    }
                }

                @Override
                protected void viewLogistics(BuyRecordBean recordBean) {
                    // Only goods type 3 opens the logistics screen. For every other type, the same
                    // button confirms receipt directly.
                    if (3 == recordBean.getGoodsType()){
                        //跳转到查看物流界面
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("recordBean", recordBean);
                        skipActivity(ViewLogisticsActivity_.class,bundle);
                    }else {
                        //其他商品直接确认收货
                        confirmReceipt(recordBean);
                    }
                }

                @Override
                protected void baskOrder(BuyRecordBean recordBean) {
                    //跳转到晒单界面
                    skipActivity(StartBaskorderActivity.class);
                }

                @Override
                protected void lookZonejuNo(BuyRecordBean recordBean) {
                    //跳转到夺宝号界面
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("recordBean", recordBean);
                    bundle.putString("type", "awardRecord");
                    skipActivity(LookZonejuNoActivity_.class,bundle);
                }
            };
            listView.setAdapter(recordAdapter);
        } else {
            recordAdapter.setData(listdata);
        }
    }
    /**
     * 设置确认收货
     * @param recordBean
     */
    protected void confirmReceipt(BuyRecordBean recordBean) {
        // Posts the order id with the stored cookie as a header. The local dialog below shadows
        // the field, so it is dismissed independently of any list load.
        String url = HttpApi.getUserOrderurl("SureReceive");
        String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        final RequestParams params = new RequestParams();
        params.addBodyParameter("id", recordBean.getOrderId());
        params.addHeader("Cookie",cookile);
        final ProgressDialog dialog =  ProgressDialog.show(context, "", "正在加载请稍后...");
        MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Tool.showToast(context,"收货成功");
                //发送广播刷新数据
                sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.order_refresh"));
                dialog.dismiss();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                Tool.showToast(context,msg);
                dialog.dismiss();
            }
        });
    }
    /**
     * 获取订单记录
     */
    private void getOrderList() {
        // RequestUtil encodes state, row and page into the URL and may throw
        // UnsupportedEncodingException. The cookie is set on the request object itself.
        String url = HttpApi.getUserOrderurl("all");
        String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("state", flag);
        params.put("row", "20");
        params.put("page", pageNo + "");
        try {
            url = RequestUtil.getURLBuilder(url, params);
            request = new GsonRequest<>(context, Request.Method.POST, url, BuyRecordEntity.class, new Response.Listener<BuyRecordEntity>() {
                @Override
                public void onResponse(BuyRecordEntity buyRecordEntity) {
                    if (recordAdapter != null) {
                        recordAdapter.notifyDataSetChanged();
                    }
                    // A null entity or null data adds nothing, so an empty page leaves listdata
                    // unchanged. Appending is what makes load-more accumulate rows.
                    if (buyRecordEntity!=null && buyRecordEntity.getData()!=null){
                        listdata.addAll(buyRecordEntity.getData());
                    }
                    dataChanged();
                    // The empty panel depends on the whole accumulated list, not just the last
                    // page. The state key "-3" gets its own message.
                    if (listdata == null || listdata.size() == 0) {
                        nullawardView.setVisibility(View.VISIBLE);
                        if (!"-3".equals(flag)){
                            nullawardTxt.setText("没有获取到该类型的中奖纪录");
                        }else {
                            nullawardTxt.setText("很抱歉，你离奖品只有一步之遥的距离");
                        }
                    } else {
                        nullawardView.setVisibility(View.GONE);
                    }
                    //停止下拉刷新
                    refreshLayout.setRefreshing(false);
                    // Both the refresh and the load-more indicators are cleared, because either
                    // one may have started this request.
                    refreshLayout.setLoading(false);
                    loadingView.setVisibility(View.GONE);
                    // dialog is still null when the first load comes from the config path, which
                    // uses loadingView instead.
                    if (dialog!=null){
                        dialog.dismiss();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if ("请检查网络".equals(volleyError.getMessage())){
                        //刷新网络
                        nonetworkView.setVisibility(View.VISIBLE);
                    }else {
                        Tool.showToast(context, volleyError.getMessage());
                    }
                    loadingView.setVisibility(View.GONE);
                    //停止下拉刷新
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    if (dialog!=null){
                        dialog.dismiss();
                    }

                }
            });
            request.setCookie(cookile);
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // When encoding fails nothing is sent, so the indicators are cleared here to end the
            // gesture.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
        }
    }
    /**
     * 查看商品详情
     */
    private void getGoodsInfo(String goodsId){
        // Looks up the latest phase of the goods by its id before opening a detail screen.
        dialog=ProgressDialog.show(context,"","正在加载请稍后...");
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        HashMap<String,String> params=new HashMap<>();
        params.put("id",goodsId);
        try {
            String url = RequestUtil.getURLBuilder(HttpApi.getPhaseUrl("lastPhaseInfoForApp"), params);
            request=new StringRequest(context, Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    if (s != null) {
                        Gson gson=new Gson();
                        try {
                            // The body is tried first as GoodsDetailEntity and opens the detail
                            // screen in the lol package with only the goods id. If that throws,
                            // including when getGoods is null, the body is parsed as
                            // GoodsPhaseBean and passed whole to this package's
                            // GoodsDetailsActivity_.
                            GoodsDetailEntity detailEntity=gson.fromJson(s,GoodsDetailEntity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("goodsId",detailEntity.getGoods().getGoodsId());
                            skipActivity(com.ralrora.zhongju.activity.lol.GoodsDetailsActivity_.class,bundle);
                        } catch (Exception e) {
                            try {
                                GoodsPhaseBean phaseBean=gson.fromJson(s,GoodsPhaseBean.class);
                                Bundle bundle=new Bundle();
                                bundle.putParcelable("goodsInfo",phaseBean);
                                skipActivity(GoodsDetailsActivity_.class,bundle);
                            } catch (Exception e1) {
                                Tool.showToast(context, "没有获取到数据");
                            }
                        }
                    } else {
                        Tool.showToast(context, "没有获取到数据");
                    }
                    // Dismissed after every outcome of the success handler, including both parse
                    // failures.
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
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    private ReceiveBroadCast broadCast;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initBroadCast. Stopping the shared queue halts
        // dispatch of any pending requests.
        context.unregisterReceiver(broadCast);
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void initBroadCast() {
        broadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrora.zhongju.app.broadcast.order_refresh");
        // Registered on the activity context for the single order_refresh action that
        // confirmReceipt sends.
        context.registerReceiver(broadCast, filter);
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if ("com.ralrora.zhongju.app.broadcast.order_refresh".equals(action)) {
                // Reloads page 1 for the current flag, showing loadingView rather than a progress
                // dialog. The adapter is notified once the response arrives.
                loadingView.setVisibility(View.VISIBLE);
                pageNo = 1;
                listdata.clear();
                getOrderList();
            }
        }
    }
}
