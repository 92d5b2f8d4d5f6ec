/*
 * Shows a paged list of shared winning orders with pull-to-refresh and load-more.
 * AndroidAnnotations generates the subclass that sets the layout and injects the @ViewById fields,
 * then calls init. getLuckOrder loads page pageNo with 20 rows and appends the result to
 * luckOrderList, and dataChanged pushes that list to the adapter. Refresh and the
 * baskorder_list_refresh broadcast reset to page 1 and clear the list, load-more advances the
 * page, and a failed load steps the page back. The adapter's callbacks open an order's detail
 * screen, or fetch the goods' latest phase and open a goods screen chosen by which JSON shape
 * parses.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.LuckBaskOrderAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.bean.LuckOrderBean;
import com.ralrora.zhongju.entity.LuckOrderEntity;
import com.ralrora.zhongju.entity.lol.GoodsDetailEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_luckbaskorder)
public class AllLuckBaskOrderActivity extends BaseActivity {
	@ViewById(R.id.luckbaskorder_refresh)
	protected RefreshLayout refreshLayout;
	@ViewById(R.id.luckbaskorder_listv)
	protected ListView listv;
	@ViewById(R.id.loadingView)
	protected View loadingView;
	@ViewById(R.id.nonetwork_view)
	protected View nonetworkView;
	@ViewById(R.id.null_date_view)
	protected View nulldataView;
	private ReceiveBroadCast broadCast;
	private ProgressDialog dialog;
	private LuckBaskOrderAdapter lboAdapter;
	private ArrayList<LuckOrderBean> luckOrderList = new ArrayList<LuckOrderBean>();
	/**
	 * Page numbers start at 1. The page is advanced before a load-more request and stepped back if
	 * that request fails.
	 */
	private int pageNo = 1;

	/**
	 * Runs after view injection, so refreshLayout and the other views are non-null here.
	 */
	@AfterViews
	protected void init() {
		context = this;
		initViews();
		getLuckOrder();
		initBroadCast();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText("幸运晒单");
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The page is reset and the list cleared before fetching, because the
						// response appends to luckOrderList.
						pageNo = 1;
						luckOrderList.clear();
						getLuckOrder();
					}
				});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Example: after pages 1 and 2 (up to 40 rows), pulling up requests page 3. If
				// that fails, the error path sets pageNo back to 2.
				pageNo++;
				getLuckOrder();
			}
		});
	}

	private void dataChanged() {
		if (lboAdapter == null) {
			lboAdapter = new LuckBaskOrderAdapter(context, luckOrderList) {
				@Override
				public void nextPhase(LuckOrderBean orderBean) {
					getGoodsInfo(orderBean.getGoodsId());
				}

				@Override
				public void itemClick(LuckOrderBean bean) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("luckOrder", bean);
					skipActivity(BaskOrderActivity_.class, bundle);
				}
			};
			listv.setAdapter(lboAdapter);
		} else {
			lboAdapter.setData(luckOrderList);
		}
	}

	/**
	 * Shows a progress dialog, asks the lastPhaseInfoForApp endpoint for the goods id and parses
	 * the raw string itself.
	 */
	private void getGoodsInfo(String goodsId) {
		dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
		requestQueue = Volley.newRequestQueue(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", goodsId);
		try {
			String url = RequestUtil.getURLBuilder(
					HttpApi.getPhaseUrl("lastPhaseInfoForApp"), params);
			request = new StringRequest(context, Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (response == null) {
								Tool.showToast(context, "没有获取到数据");
							} else {
								Gson gson = new Gson();
								// Try the detail format first, fall back to the phase format
								try {
									// Any exception in this block sends control to the
									// phase-format branch, including a NullPointerException when
									// getGoods() returns null. The first branch opens the lol
									// details screen with just "goodsId"; the fallback opens the
									// other details screen with the whole bean as "goodsInfo".
									GoodsDetailEntity entity = gson.fromJson(
											response, GoodsDetailEntity.class);
									Bundle bundle = new Bundle();
									bundle.putString("goodsId", entity
											.getGoods().getGoodsId());
									skipActivity(
											com.ralrora.zhongju.activity.lol.GoodsDetailsActivity_.class,
											bundle);
								} catch (Exception e) {
									GoodsPhaseBean phaseBean = gson.fromJson(
											response, GoodsPhaseBean.class);
									Bundle bundle = new Bundle();
									bundle.putParcelable("goodsInfo",
											phaseBean);
									skipActivity(GoodsDetailsActivity_.class,
											bundle);
								}
							}
							// Dismissed after both the null case and either parse branch.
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

	private void getLuckOrder() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// Both values go in as strings in the query; each page asks for 20 rows.
		params.put("page", pageNo + "");
		params.put("row", "20");
		try {
			String url = RequestUtil.getURLBuilder(
					HttpApi.getShareurl("get"), params);
			request = new GsonRequest<LuckOrderEntity>(context, Request.Method.GET,
					url, LuckOrderEntity.class,
					new Response.Listener<LuckOrderEntity>() {
						@Override
						public void onResponse(LuckOrderEntity response) {
							if (response != null && response.getData() != null) {
								// Appended rather than replaced, so each load-more page extends
								// the list already shown.
								luckOrderList.addAll(response.getData());
							}
							// The empty view depends on the whole list, so an empty later page
							// does not hide rows already loaded.
							if (luckOrderList == null
									|| luckOrderList.size() == 0) {
								nulldataView.setVisibility(View.VISIBLE);
							} else {
								nulldataView.setVisibility(View.GONE);
							}
							loadingView.setVisibility(View.GONE);
							refreshLayout.setRefreshing(false);
							refreshLayout.setLoading(false);
							dataChanged();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// This exact message switches to the no-network view instead of a
							// toast; any other message is toasted.
							if ("请检查网络".equals(error.getMessage())){
								nonetworkView.setVisibility(View.VISIBLE);
							}else {
								Tool.showToast(context, error.getMessage());
							}							
							// Rolling back lets the next load-more request the same page again.
							// Page 1 is never decremented, so pageNo stays at least 1.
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
			// An encoding failure stops the same indicators as the error path so the UI is not
			// left spinning.
			e.printStackTrace();
			Tool.showToast(context, e.getMessage());
			loadingView.setVisibility(View.GONE);
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(broadCast);
	}

	private void initBroadCast() {
		broadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrora.zhongju.app.broadcast.baskorder_list_refresh");
		context.registerReceiver(broadCast, filter);
	}

	/**
	 * On the refresh action it resets to page 1, clears the list and reloads, as pull-to-refresh
	 * does, but also shows the loading view.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ralrora.zhongju.app.broadcast.baskorder_list_refresh".equals(action)) {
				loadingView.setVisibility(View.VISIBLE);
				pageNo = 1;
				luckOrderList.clear();
				getLuckOrder();
			}
		}
	}
}
