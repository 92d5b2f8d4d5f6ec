/*
 * Pages through the past result records for the goods item passed in as "goodsInfo", 20 rows per
 * request, using a Volley GsonRequest. Pull-to-refresh resets pageNo to 1 and clears the list,
 * while load-more increments pageNo. Both then call getPublishRecord, whose response appends its
 * rows to publishList and refreshes the adapter. A failed request rolls pageNo back so the same
 * page can be asked for again. Tapping a row opens DiscloseResultActivity_ with that record's id
 * as "phaseId".
 */
package com.ralrora.zhongju.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.PublishAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.bean.PublishBean;
import com.ralrora.zhongju.entity.PublishEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wqpublish)
public class WQPublishActivity extends BaseActivity {

	@ViewById(R.id.wqpublish_listv)
	protected ListView listv;
	@ViewById(R.id.wqpublish_refresh)
	protected RefreshLayout refreshLayout;
	@ViewById(R.id.loadingView)
	protected View loadingView;
	@ViewById(R.id.nonetwork_view)
	protected View nonetworkView;
	@ViewById(R.id.null_date_view)
	protected View nulldataView;

	/**
	 * Created on the first dataChanged call and reused after that.
	 */
	private PublishAdapter publishAdapter;

	private GoodsPhaseBean goodsInfo;
	/**
	 * Holds every page loaded so far; only pull-to-refresh clears it.
	 */
	private ArrayList<PublishBean> publishList = new ArrayList<PublishBean>();
	/**
	 * One-based page number, shared by the refresh and load listeners and the error callback.
	 */
	private int pageNo = 1;

	@AfterViews
	protected void init() {
		// Read before the first request because getPublishRecord needs goodsInfo.getGoodsId(); a
		// missing extra would throw there.
		goodsInfo = getIntent().getParcelableExtra("goodsInfo");
		context = this;
		initViews();
		getPublishRecord();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText("往期揭晓");
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The list is cleared and the adapter notified before the request, so old rows
				// disappear at once instead of mixing with the new page 1.
				pageNo = 1;
				publishList.clear();
				dataChanged();
				getPublishRecord();
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// For example, with page 1 loaded, a pull-up sends page=2 with row=20.
				pageNo++;
				getPublishRecord();
			}
		});
	}

	/**
	 * The first call binds a new adapter to publishList; later calls pass the same list through
	 * setData and notify the adapter.
	 */
	private void dataChanged() {
		if (publishAdapter == null) {
			publishAdapter = new PublishAdapter(context, publishList);
			listv.setAdapter(publishAdapter);
		} else {
			publishAdapter.setData(publishList);
			publishAdapter.notifyDataSetChanged();
		}
	}
	
	@Click(R.id.nonetwork_refresh_view)
	protected void nonetwoekRefreshViewClick(){
		nonetworkView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		getPublishRecord();
	}
	
	@ItemClick(R.id.wqpublish_listv)
	protected void itemClickListener(int position){
		// The clicked position indexes publishList directly, so the adapter and the list must hold
		// the same rows in the same order.
		PublishBean bean = publishList.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("phaseId", bean.getId());
		skipActivity(DiscloseResultActivity_.class, bundle);
	}

	private void getPublishRecord() {
		// The request queue is created once and reused on later pages.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", goodsInfo.getGoodsId());
		params.put("row", 20+ "");
		params.put("page", pageNo + "");
		try {
			// getURLBuilder declares UnsupportedEncodingException while building the query string;
			// the catch below then resets the indicators without sending a request.
			String url = RequestUtil.getURLBuilder(HttpApi.getPhaseUrl("luckPhaseByGid"), params);
			request = new GsonRequest<PublishEntity>(context, Request.Method.GET, url, PublishEntity.class,
					new Response.Listener<PublishEntity>() {
						@Override
						public void onResponse(PublishEntity publishEntity) {
							// A null entity or null data adds nothing, but the indicators below
							// are still reset.
							if (!(publishEntity == null || publishEntity.getData() == null)) {
								publishList.addAll(publishEntity.getData());
							}
							// The empty view depends on the whole accumulated list, so an empty
							// later page keeps the earlier rows on screen.
							if (publishList == null || publishList.size() == 0) {
								nulldataView.setVisibility(View.VISIBLE);
							} else {
								nulldataView.setVisibility(View.GONE);
							}
							loadingView.setVisibility(View.GONE);
							// Both the refreshing and the loading flags are cleared because the
							// request may have come from either gesture.
							refreshLayout.setRefreshing(false);
							refreshLayout.setLoading(false);
							dataChanged();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							if ("请检查网络".equals(volleyError.getMessage())) {
								nonetworkView.setVisibility(View.VISIBLE);
							} else {
								Tool.showToast(context, volleyError.getMessage());
							}
							// Rolls back the increment from onLoad so the next pull-up retries the
							// same page; for example, a failed page 3 sets pageNo back to 2, and
							// the next load asks for 3 again. Page 1 is never decremented.
							if (pageNo > 1) {
								pageNo--;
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
			// Resets the same indicators as the error callback, because no response will arrive to
			// do it.
			loadingView.setVisibility(View.GONE);
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause so Umeng records the session for this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
