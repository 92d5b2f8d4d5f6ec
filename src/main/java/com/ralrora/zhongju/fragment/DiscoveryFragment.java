/*
 * Shows a list of discovery entries loaded as JSON from a remote config endpoint and opens a
 * screen for whichever entry is tapped. After the views are bound, init loads the list once and
 * makes pull-to-refresh clear dataList and load again, and the no-network retry button also
 * reloads. getDiscovery queues a Volley request: on success Gson parses the reply, the entries are
 * appended to dataList and dataChanged updates the adapter, while on failure the fragment shows
 * either the no-network page or a toast. Every path hides the loading view and stops the refresh
 * spinner.
 */
package com.ralrora.zhongju.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.activity.AllLuckBaskOrderActivity_;
import com.ralrora.zhongju.activity.BrowserActivity_;
import com.ralrora.zhongju.activity.InviteFriendActivity_;
import com.ralrora.zhongju.activity.lol.IndexActivity_;
import com.ralrora.zhongju.adapter.DiscoveryAdapter;
import com.ralrora.zhongju.base.BaseFragment;
import com.ralrora.zhongju.bean.DiscoveryBean;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_discovery)
public class DiscoveryFragment extends BaseFragment {
    /** listview */
    @ViewById(R.id.discovery_lv_listview)
    protected ListView listView;
    /** 刷新 */
    @ViewById(R.id.discovery_rl_refresh)
    protected RefreshLayout refreshLayout;
    /** 加载中 */
    @ViewById(R.id.loadingView)
    protected View loadingView;
    /** 无网络页面 */
    @ViewById(R.id.nonetwork_view)
    protected View nonetworkView;
    /**
     * Created lazily by dataChanged on the first successful load and reused after that.
     */
    private DiscoveryAdapter adapter;
    /**
     * Shared by the adapter and the click handler, so a tapped ListView position indexes straight
     * into this list.
     */
    private ArrayList<DiscoveryBean> dataList = new ArrayList<>();

    @AfterViews
    protected void init() {
        // context must be set before getDiscovery, which uses it for the queue, the request and
        // the adapter.
        context = getActivity();
        getDiscovery();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared first because onResponse appends with addAll; without this, each refresh
                // would duplicate every entry.
                dataList.clear();
                getDiscovery();
            }
        });
    }

    @Click(R.id.goto_fresh_nonetwork_view)
    protected void nonetwoekRefreshViewClick() {
        // Swaps the no-network page for the loading indicator while the retry request runs.
        nonetworkView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        getDiscovery();
    }

    @ItemClick(R.id.discovery_lv_listview)
    protected void listViewItemClick(int position) {
        DiscoveryBean bean = dataList.get(position);
        // Three type values open fixed screens; any other type, including null, opens the browser
        // with the entry's title and link and a visible title bar.
        if("share".equals(bean.getType())) {
            skipActivity(AllLuckBaskOrderActivity_.class);
        } else if("invite".equals(bean.getType())){
            skipActivity(InviteFriendActivity_.class);
        } else if("lol".equals(bean.getType())){
            skipActivity(IndexActivity_.class);
        } else{
            Bundle bundle = new Bundle();
            bundle.putString("intent_title_name", bean.getTitle());
            bundle.putString("intent_weburl", bean.getLink());
            bundle.putBoolean("title_isshow", true);
            skipActivity(BrowserActivity_.class, bundle);
        }
    }

    private void dataChanged() {
        // The first load attaches a new adapter; later loads, such as a refresh, pass the same
        // list again through setData.
        if(adapter == null) {
            adapter = new DiscoveryAdapter(context, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(dataList);
        }
    }

    private void getDiscovery() {
        String url = "https://www.shop.example/mobile/api/config.json";
        // The queue is created once and reused by every later reload.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        request = new StringRequest(context, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic element type, so Gson builds DiscoveryBean
                    // objects rather than maps.
                    ArrayList<DiscoveryBean> list = gson.fromJson(response, new TypeToken<ArrayList<DiscoveryBean>>() {
                    }.getType());
                    // An empty response makes Gson return null, so addAll throws and the catch
                    // below shows the no-network page.
                    dataList.addAll(list);
                    dataChanged();
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    // Any parse or UI failure falls back to the no-network page, not to an error
                    // message.
                    nonetworkView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // "请检查网络" marks a missing network connection
                if("\u8bf7\u68c0\u67e5\u7f51\u7edc".equals(error.getMessage())) {
                    nonetworkView.setVisibility(View.VISIBLE);
                } else {
                    Tool.showToast(context, error.getMessage());
                }
                // Both branches end here, so a pull-to-refresh never stays spinning after an
                // error.
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });
        requestQueue.add(request);
    }
}
