/*
 * Shows an account statement screen: a list header with the balance, usable balance, income and
 * expenditure totals, above a paged list of account records. Each fetch is a chain of two Volley
 * GET requests that carry the cookie stored under "zhongju_cookie". The totals request runs first
 * and, on success, starts the records request for the current pageNo. Pull-to-refresh and
 * load-more both go through that chain, sharing pageNo and datalist with the response handlers.
 * Those handlers append pages, show the empty view and stop the refresh and load indicators, and a
 * failure in either request rolls pageNo back one step.
 */
package com.ralrora.zhongju.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.RechargeDetailAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.IncomeBean;
import com.ralrora.zhongju.bean.RechargeBean;
import com.ralrora.zhongju.entity.RechargeEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_rechargedetail)
public class RechargeDetailActivity extends BaseActivity {

    @ViewById(R.id.rechargedetail_listview)
    protected ListView listView;
    /**
     * Inflated in init rather than bound by annotation, because it comes from a separate header
     * layout that is added to the list; the four summary TextViews are looked up inside it.
     */
    protected View headerView;
    @ViewById(R.id.rechargedetail_refresh)
    protected RefreshLayout refreshLayout;
    @ViewById(R.id.loadingView)
    protected View loadingView;
    @ViewById(R.id.nonetwork_view)
    protected View nonetworkView;
    @ViewById(R.id.null_date_view)
    protected View nulldataView;
    @ViewById(R.id.null_date_message)
    protected TextView nodataMessageTxt;

    private RechargeDetailAdapter adapter;

    /**
     * Summary fields inside headerView, overwritten from the totals response on every fetch,
     * including load-more.
     */
    protected TextView balanceTxt;
    protected TextView availableBalanceTxt;
    protected TextView incomeTxt;
    protected TextView expenditureTxt;

    /**
     * Backing list handed to the adapter; pages are appended here and only pull-to-refresh empties
     * it.
     */
    private ArrayList<RechargeBean> datalist = new ArrayList<>();
    /**
     * 1-based page number sent as the "page" parameter; load-more raises it before fetching, and
     * failures lower it again but never below 1.
     */
    private int pageNo = 1;

    @AfterViews
    protected void init(){
        context = this;
        initViews();
        tv_center_title.setText("收支明细");
        headerView = LayoutInflater.from(context).inflate(
                R.layout.adapter_recharge_header, null);
        balanceTxt = (TextView) headerView.findViewById(R.id.rechargedetail_tv_balance);
        availableBalanceTxt = (TextView) headerView.findViewById(R.id.rechargedetail_tv_availableBalance);
        incomeTxt = (TextView) headerView.findViewById(R.id.rechargedetail_tv_income);
        expenditureTxt = (TextView) headerView.findViewById(R.id.rechargedetail_tv_expenditure);
        // Added before setAdapter, because on older Android versions ListView rejects headers
        // added after an adapter is set.
        listView.addHeaderView(headerView);
        adapter = new RechargeDetailAdapter(context, datalist);
        listView.setAdapter(adapter);
        // Initial load of page 1; the records are requested only once the totals have arrived.
        getIncomeAndExpenditure();
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Rows are removed and the adapter notified at once, so the old list
                        // disappears while page 1 reloads, e.g. a user on page 3 drops straight
                        // back to pageNo 1.
                        datalist.clear();
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
                        getIncomeAndExpenditure();
                    }
                }
        );
        refreshLayout.setOnLoadListener(
                new RefreshLayout.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        // Raised before the request chain starts; if either request fails, the
                        // error handlers lower it again, so a failed page 2 is asked for again on
                        // the next load-more.
                        pageNo++;
                        getIncomeAndExpenditure();
                    }
                }
        );
    }

    /**
     * 获取用户收入和支出
     */
    private void getIncomeAndExpenditure() {
        // Fetches the header totals; this runs again before every page request, load-more
        // included.
        String url = HttpApi.getUserAccountUrl("count");
        String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        // The queue is created lazily and then reused; both request methods check it, so either
        // one can be the first to create it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        request = new GsonRequest<>(context, Request.Method.GET, url, IncomeBean.class, new Response.Listener<IncomeBean>() {
            @Override
            public void onResponse(IncomeBean response) {
                // Starts the records request before the header texts are set; if this totals
                // request fails, no records are requested for that fetch.
                getRecharge();

                balanceTxt.setText("账户余额：" + response.getBalance() + "元宝");
                availableBalanceTxt.setText("可用余额：" + response.getUseBalance() + "元宝");
                // Income and expenditure are shown as bare numbers, without the label and unit
                // text used on the two balance lines.
                incomeTxt.setText(response.getIncome()+"");
                expenditureTxt.setText(response.getExpenditure()+"");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Tool.showToast(context, error.getMessage());
                // A failed totals request also undoes the load-more increment, because the records
                // for that page were never requested.
                if (pageNo > 1) {
                    pageNo--;
                }
                // Both indicators are stopped and the full-screen loading view is hidden,
                // whichever gesture started the fetch.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                loadingView.setVisibility(View.GONE);
            }
        });
        request.setCookie(cookile);
        requestQueue.add(request);
    }

    /**
     * 获取充值记录
     */
    private void getRecharge() {
        String url = HttpApi.getUserAccountUrl("get");
        String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        HashMap<String, String> params = new HashMap<>();
        // Requests 20 rows per page, with the current pageNo choosing the page.
        params.put("row","20");
        params.put("page",pageNo+"");
        try {
            // Appends row and page to the URL as a query string; if encoding throws, the exception
            // is only printed and no records request is sent.
            url = RequestUtil.getURLBuilder(url, params);
            request = new GsonRequest<>(context, Request.Method.GET, url, RechargeEntity.class, new Response.Listener<RechargeEntity>() {
                @Override
                public void onResponse(RechargeEntity response) {
                    // A null or empty page counts as the end of the data: nothing is appended, a
                    // no-more-data toast is shown and pageNo is left as it is.
                    if (response!=null
                            && response.getData()!=null
                            && response.getData().size()!=0) {
                        datalist.addAll(response.getData());
                    }else{
                        Tool.showToast(context, "没有更多数据了");
                    }
                    adapter.notifyDataSetChanged();
                    // The empty view depends on the whole list, not the last page, so an empty
                    // page 3 after two full pages keeps the existing rows visible.
                    if(datalist.isEmpty()){
                        nulldataView.setVisibility(View.VISIBLE);
                        nodataMessageTxt.setText("没有获取到相关的数据");
                    }else{
                        nulldataView.setVisibility(View.GONE);
                    }
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    loadingView.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Exact match on the network-failure message text; that case shows the
                    // no-network view instead of a toast.
                    if ("请检查网络".equals(error.getMessage())){
                        nonetworkView.setVisibility(View.VISIBLE);
                    }else {
                        Tool.showToast(context,error.getMessage());
                    }
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    loadingView.setVisibility(View.GONE);
                }
            });
            request.setCookie(cookile);
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to Umeng analytics, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
