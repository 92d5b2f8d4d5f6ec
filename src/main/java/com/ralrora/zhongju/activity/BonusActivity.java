/*
 * Shows a paged list of bonus entries. Pages of 20 are fetched with the zhongju cookie.
 * Pull-to-refresh resets to page 1 and clears the list, while load-more increments pageNo. Each
 * successful page is appended to bonusList, the same list that dataChanged hands to the adapter. A
 * failed load-more steps pageNo back, so the next load asks for the same page again.
 */
package com.ralrora.zhongju.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.BonusAdapter;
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
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bonus)
public class BonusActivity extends BaseActivity {
    @ViewById(R.id.loadingView)
    protected View loadingView;

    @ViewById(R.id.bonus_lv_refresh)
    protected RefreshLayout refreshLayout;

    @ViewById(R.id.bonus_lv_infolist)
    protected ListView listView;

    @ViewById(R.id.bonus_rb_detail)
    protected RadioButton detailRadio;
    @ViewById(R.id.bonus_rb_parameter)
    protected RadioButton paramsRadio;

    BonusAdapter adapter;

    /**
     * One-based page index; it is incremented before a load-more request and restored to 1 on
     * refresh.
     */
    private int pageNo = 1;
    /**
     * One list is shared with the adapter and changed in place, so clearing or appending here is
     * what the adapter shows.
     */
    private ArrayList<BonusBean> bonusList = new ArrayList<>();

    @AfterViews
    protected void  init(){
        context = this;
        initViews();
        getBonus();
        // Runs before the first response arrives, so the adapter is attached with an empty list
        // and later results only need a notify.
        dataChanged();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_center_title.setText("红包");
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset and the list cleared and redrawn before fetching, so old rows
                // do not stay mixed with page 1.
                pageNo = 1;
                bonusList.clear();
                dataChanged();
                getBonus();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // For example, pageNo 2 becomes 3 and page 3 is requested; if that fails,
                // onFailure sets it back to 2.
                pageNo++;
                getBonus();
            }
        });
    }

    /**
     * The first call creates and attaches the adapter; later calls pass the same list again and
     * notify.
     */
    private void dataChanged(){
        if (adapter == null){
            adapter = new BonusAdapter(context, bonusList);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(bonusList);
            adapter.notifyDataSetChanged();
        }
    }

    @CheckedChange({R.id.bonus_rb_detail, R.id.bonus_rb_parameter})
    protected void radioCheckChange(CompoundButton btn, boolean isChecked){
        if(isChecked) {
            switch (btn.getId()) {
                default:
                    break;
            }
        }
    }

    private void getBonus(){
        String url = HttpApi.getPayBonusUrl("get");
        String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");

        RequestParams params = new RequestParams();
        // row is the page size, so page 3 covers entries 41 to 60.
        params.addQueryStringParameter("row", "20");
        params.addQueryStringParameter("page", pageNo+"");
        params.addHeader("Cookie", cookile);

        MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>() {
            @Override
            public void onSuccess(String returnContent) {
                super.onSuccess(returnContent);
                Gson gson = new Gson();
                BonusEntity entity = gson.fromJson(returnContent, BonusEntity.class);
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
                // A null entity or an empty page adds nothing, but the loading indicators below
                // are still cleared.
                if (entity != null && entity.getData() != null && !entity.getData().isEmpty()){
                    bonusList.addAll(entity.getData());
                }
                dataChanged();
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                Tool.showToast(context, msg);
                // Page 1 is never decremented, so after a failed refresh pageNo stays at 1.
                if (pageNo > 1) {
                    pageNo--;
                }
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        });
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
