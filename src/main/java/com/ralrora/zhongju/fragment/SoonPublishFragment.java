/*
 * Shows a paged list of phases fetched from the "luck" phase endpoint, optionally filtered by a
 * category, and opens a result screen when a row is tapped. init wires the receiver and adapter,
 * reads the starting category and issues the first fetch; pull-to-refresh, load-more, the
 * no-network view, the adapter's nullData hook and a category broadcast all go back through
 * getPublishList. Each response appends to the shared publishList, which the single adapter
 * displays, and pageNo tracks the next page to request. The receiver registered in init is
 * unregistered in onDestroyView.
 */
package com.ralrora.zhongju.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.activity.DiscloseResultActivity_;
import com.ralrora.zhongju.adapter.SoonPublishAdapter;
import com.ralrora.zhongju.base.BaseFragment;
import com.ralrora.zhongju.bean.CategoryBean;
import com.ralrora.zhongju.bean.PublishBean;
import com.ralrora.zhongju.entity.PublishEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_soonpublish)
public class SoonPublishFragment extends BaseFragment {
    @ViewById(R.id.loadingView)
    protected View loadingView;
    @ViewById(R.id.null_date_view)
    protected View nulldataView;
    @ViewById(R.id.soonpublish_refresh)
    protected RefreshLayout refreshLayout;
    @ViewById(R.id.nonetwork_view)
    protected View nonetworkView;
    @ViewById(R.id.soonpublish_listv)
    protected ListView listView;
    /**
     * Holds every page loaded so far; the adapter is built on this same list, so clearing or
     * appending here changes what the list view shows.
     */
    private ArrayList<PublishBean> publishList = new ArrayList<>();
    private SoonPublishAdapter soonPublishAdapter;
    /**
     * One-based page number sent as the "page" parameter; refresh and category changes reset it to
     * 1, load-more increments it.
     */
    private int pageNo = 1;
    /**
     * Optional filter; when null the request carries no "cid" parameter.
     */
    private CategoryBean categoryBean;
    private ReceiveBroadCast broadCast;
    /**
     * Only the most recently shown progress dialog is kept here, and the response and error
     * callbacks dismiss it.
     */
    private ProgressDialog dialog;


    @AfterViews
    protected void init() {
        // context must be set first because the receiver registration and adapter creation below
        // both use it.
        context = getActivity();
        initBroadCast();
        dataChanged();
        // Read before the first fetch so the initial request already carries the category's "cid";
        // this requires the fragment to have been given arguments.
        categoryBean = getArguments().getParcelable("categoryBean");
        getPublishList();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                dialog = ProgressDialog.show(context, "", "数据加载中请稍后...");
                // Resetting to page 1 and clearing the list makes the refreshed results replace
                // the old rows instead of being appended after them.
                pageNo = 1;
                publishList.clear();
                if (soonPublishAdapter != null) {
                    soonPublishAdapter.notifyDataSetChanged();
                }
                getPublishList();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                dialog = ProgressDialog.show(context, "", "数据加载中请稍后...");
                // Advances to the next page before fetching; if that fetch fails the error
                // callback steps pageNo back, so a retry asks for the same page again.
                pageNo++;
                getPublishList();
            }
        });
    }

    @Click(R.id.nonetwork_view)
    protected void nonetworkRefreshViewClick() {
        nonetworkView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        getPublishList();
    }

    @ItemClick(R.id.soonpublish_listv)
    public void itemClickListeners(int i) {
        // The tapped position indexes publishList directly, and the chosen item's id is passed on
        // as "phaseId".
        PublishBean publishBean = publishList.get(i);
        Bundle bundle = new Bundle();
        bundle.putString("phaseId", publishBean.getId());
        skipActivity(DiscloseResultActivity_.class, bundle);
    }

    /**
     * Creates the adapter only once and attaches it to the list view; later calls hand it the same
     * publishList again.
     */
    private void dataChanged() {
        if (soonPublishAdapter == null) {
            soonPublishAdapter = new SoonPublishAdapter(context, publishList) {
                @Override
                protected void nullData() {
                    // Shows a dialog and fetches using the current pageNo, so the dialog is
                    // dismissed by whichever callback answers.
                    dialog = ProgressDialog.show(context, "", "数据加载中，请稍后...");
                    getPublishList();
                }
            };
            listView.setAdapter(soonPublishAdapter);
        } else {
            soonPublishAdapter.setData(publishList);
        }

    }

    private void getPublishList() {
        String url = HttpApi.getPhaseUrl("luck");
        // The request queue is created on the first fetch and reused afterwards.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // Example: category id "5" on page 2 gives cid=5, row=20 and page=2, which
        // RequestUtil.getURLBuilder adds to the base url.
        HashMap<String, String> params = new HashMap<>();
        if (categoryBean != null) {

            params.put("cid", categoryBean.getId());
        }
        params.put("row", "20");
        params.put("page", pageNo + "");
        try {
            url = RequestUtil.getURLBuilder(url, params);
            request = new GsonRequest<>(context, Request.Method.GET, url, PublishEntity.class, new Response.Listener<PublishEntity>() {
                @Override
                public void onResponse(PublishEntity response) {
                    if (soonPublishAdapter != null) {
                        soonPublishAdapter.notifyDataSetChanged();
                    }
                    if (response != null && response.getData() != null) {
                        // A null response or null data appends nothing, so the empty-data check
                        // below then depends only on what earlier pages loaded.
                        publishList.addAll(response.getData());
                    }
                    dataChanged();
                    // The empty view reflects the whole accumulated list, not just this page.
                    if (publishList == null || publishList.size() == 0) {
                        nulldataView.setVisibility(View.VISIBLE);
                    } else {
                        nulldataView.setVisibility(View.GONE);
                    }
                    loadingView.setVisibility(View.GONE);
                    // Both indicators are cleared because this one callback serves initial load,
                    // refresh and load-more alike.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only this exact message text, the same text PhaseManager reports on a parse
                    // failure, switches to the no-network view; any other message is shown as a
                    // toast.
                    if ("请检查网络".equals(error.getMessage())) {
                        nonetworkView.setVisibility(View.VISIBLE);
                    } else {
                        Tool.showToast(context, error.getMessage());
                    }
                    // Undoes the increment made by onLoad so the failed page is requested again
                    // next time; page 1 is never decremented.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Tool.showToast(context, e.getMessage());
            // Only the loading view is hidden here; the refresh and load indicators and the dialog
            // are left as they are.
            loadingView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in init, so each created view registers and later removes
        // exactly one receiver.
        context.unregisterReceiver(broadCast);
    }


    private void initBroadCast() {
        broadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrora.zhongju.app.broadcast.publish_category");
        context.registerReceiver(broadCast, filter);
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ralrora.zhongju.app.broadcast.publish_category".equals(action)) {
                // The new category may be null, in which case the restarted fetch sends no "cid";
                // the list is cleared and paging restarts at 1 so old-category rows are not mixed
                // in.
                categoryBean = intent.getParcelableExtra("categoryBean");
                loadingView.setVisibility(View.VISIBLE);
                publishList.clear();
                if (soonPublishAdapter != null) {
                    soonPublishAdapter.notifyDataSetChanged();
                }
                pageNo = 1;
                getPublishList();
            }
        }
    }


}
