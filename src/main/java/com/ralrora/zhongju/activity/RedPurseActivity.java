/*
 * Lets the user pick one red-packet bonus for a payment and returns it to the calling screen. The
 * caller passes the payment amount and the currently chosen bonus in the "intent_data" bundle. The
 * amount goes out as the "money" parameter on each paged GET, and the chosen bonus seeds the
 * adapter. Pages of up to 100 rows come through MyHttpRequest with the "zhongju_cookie" cookie,
 * are parsed with Gson and appended to bonusList, which refresh clears and load-more extends.
 * Tapping the right title hands the adapter's selected bonus back with result code 300.
 */
package com.ralrora.zhongju.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.RedPurseAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.BonusBean;
import com.ralrora.zhongju.entity.BonusEntity;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_redpurse)
public class RedPurseActivity extends BaseActivity {

    @ViewById(R.id.redpurse_listv)
    protected ListView listView;
    @ViewById(R.id.redpurse_refresh)
    protected RefreshLayout refreshLayout;
    @ViewById(R.id.loadingView)
    protected View loadingView;
    @ViewById(R.id.nonetwork_view)
    protected View nonetworkView;

    private RedPurseAdapter redPurseAdapter;
    /**
     * Payment amount from the caller, sent with every page request.
     */
    private double payMoney = 0.00;
    private int pageNo = 1;
    private ArrayList<BonusBean> bonusList = new ArrayList<BonusBean>();
    /**
     * Bonus the caller had already chosen, possibly null; used only to seed the adapter when it is
     * first created.
     */
    private BonusBean bonusBean;

    @AfterViews
    protected void init() {
        context = this;
        initViews();
        tv_center_title.setText("红包");
        tv_right_title.setText("选好了");
        tv_right_title_layout.setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getBundleExtra("intent_data");
        // init calls getDouble on the bundle directly, so the intent must carry the "intent_data"
        // bundle; both values are read once here.
        payMoney = bundle.getDouble("payMoney");
        bonusBean = bundle.getParcelable("bonusBean");
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        pageNo = 1;
                        // The list is cleared, but the adapter is only refreshed when the next
                        // page arrives through dataChanged.
                        bonusList.clear();
                        getBonus();
                    }
                }
        );
        refreshLayout.setOnLoadListener(
                new RefreshLayout.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        // Load-more asks for the next 100-row page; a failure other than no
                        // network lowers pageNo again.
                        pageNo++;
                        getBonus();
                    }
                }
        );
        getBonus();
    }

    @Click(R.id.nonetwork_refreshView)
    protected void nonetwoekRefreshViewClick() {
        // Retries the current pageNo, because the no-network branch of onFailure leaves pageNo
        // unchanged, so the failed page itself is fetched again.
        nonetworkView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        getBonus();
    }

    /**
     * 获取红包数据
     */
    private void getBonus() {
        String url = HttpApi.getPayBonusUrl("get");
        String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("row", "100");
        params.addQueryStringParameter("page", "" + pageNo);
        // The double becomes text by string concatenation, e.g. 12.5 gives "12.5" and 12 gives
        // "12.0".
        params.addQueryStringParameter("money", "" + payMoney);
        params.addHeader("Cookie", cookile);
        MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>() {
            @Override
            public void onSuccess(String returnContent) {
                super.onSuccess(returnContent);
                Gson gson = new Gson();
                // The whole body is parsed into BonusEntity and its data list is appended to
                // bonusList as it is.
                BonusEntity bonusEntity = gson.fromJson(returnContent, BonusEntity.class);
                bonusList.addAll(bonusEntity.getData());
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                // Runs even when the page is empty, so the adapter is built on the first
                // successful response even if there are no bonuses.
                dataChanged();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Exact match on the network-failure message; in this branch pageNo is not rolled
                // back, so the retry button fetches the same page.
                if ("请检查网络".equals(msg)) {
                    nonetworkView.setVisibility(View.VISIBLE);
                } else {
                    Tool.showToast(context, msg);
                    // The failed page is requested again by the next load-more.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        });
    }

    /**
     * Builds the adapter on the first successful page, passing the caller's bonus, and afterwards
     * gives it the same bonusList through setData.
     */
    private void dataChanged() {
        if (redPurseAdapter == null) {
            redPurseAdapter = new RedPurseAdapter(context, bonusList, bonusBean);
            listView.setAdapter(redPurseAdapter);
        } else {
            redPurseAdapter.setData(bonusList);
        }
    }

    @Click(R.id.tv_right_title_layout)
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right_title_layout:
                // the adapter only exists once the first page has loaded
                BonusBean bonusBean = redPurseAdapter == null ? null : redPurseAdapter.getBonusBean();
                if (bonusBean == null) {
                    Tool.showToast(context, "请先选中一个红包");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("bonusBean", bonusBean);
                    // Result code 300 with the chosen bonus under the "bonusBean" extra.
                    setResult(300, intent);
                    finish();
                }
                break;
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
