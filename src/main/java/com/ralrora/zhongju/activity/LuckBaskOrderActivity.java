/*
 * Shows a paged list of share posts for one goods id, with pull-to-refresh, load-more and a follow
 * action that opens a goods detail screen. getLuckOrder asks for page pageNo of 20 rows, appends
 * the rows to luckOrderList, and dataChanged hands that list to the adapter. Pull-to-refresh and
 * the refresh broadcast reset pageNo to 1 and clear the list before fetching. Load-more raises
 * pageNo and rolls it back if the request fails. The request queue is created lazily and shared
 * with getGoodsInfo; onDestroy stops it and unregisters the receiver.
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 幸运晒单列表界面
 */
@EActivity(R.layout.activity_luckbaskorder)
public class LuckBaskOrderActivity extends BaseActivity {
	@ViewById(R.id.luckbaskorder_listv)
	protected ListView listv;
	@ViewById(R.id.luckbaskorder_refresh)
	protected RefreshLayout refreshLayout;
	@ViewById(R.id.loadingView)
	protected View loadingView;
	@ViewById(R.id.nonetwork_view)
	protected View nonetworkView;
	@ViewById(R.id.null_date_view)
	protected View nulldataView;

	private LuckBaskOrderAdapter lboAdapter;
	private ReceiveBroadCast broadCast;
	private String goodsId;
	private ArrayList<LuckOrderBean> luckOrderList = new ArrayList<LuckOrderBean>();
	/**
	 * Page numbers start at 1 and are sent as "page".
	 */
	private int pageNo = 1;
	private ProgressDialog dialog;

	@AfterViews
	protected void init() {
		context = this;
		// This goods id is sent as "id" with every page request.
		goodsId = getIntent().getStringExtra("goodsId");
		initViews();
		getLuckOrder();

		initBroadCast();
	}

	@Override
	protected void initViews() {
		super.initViews();

		tv_center_title.setText("幸运晒单");
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The list is cleared before the fetch so the reply is appended to an empty list
				// instead of after the old rows.
				pageNo = 1;
				luckOrderList.clear();
				getLuckOrder();
			}
		});

		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// The page number is raised before the request. If the request fails,
				// onErrorResponse lowers it again while it is above 1, so the next load-more asks
				// for the same page.
				pageNo++;
				getLuckOrder();
			}
		});
	}

	@Click(R.id.nonetwork_refresh)
	protected void nonetwoekRefreshViewClick() {
		nonetworkView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		getLuckOrder();
	}

	/**
	 * The first call creates the adapter with the activity's own list and its overridden
	 * callbacks. Later calls pass the same list through setData.
	 */
	private void dataChanged() {
		if (null == lboAdapter) {
			lboAdapter = new LuckBaskOrderAdapter(context, luckOrderList) {

				@Override
				public void nextPhase(LuckOrderBean orderBean) {
					// ＝＝＝一件跟单，获取下一期的商品id
					getGoodsInfo(orderBean.getGoodsId());
				}

				@Override
				public void itemClick(LuckOrderBean bean) {
					// Tapping a row opens BaskOrderActivity_ with the tapped bean under
					// "luckOrder".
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
	 * 获取商品信息
	 * 
	 * @param goodsId
	 */
	private void getGoodsInfo(final String goodsId) {
		// The dialog is kept in a field so both listeners can dismiss it once the reply arrives.
		dialog = ProgressDialog.show(context, "", "正在加载请稍后...");

		// This reuses the queue made by getLuckOrder when one exists.
		if (null == requestQueue)
			requestQueue = Volley.newRequestQueue(context);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", goodsId);
		try {
			String url = RequestUtil.getURLBuilder(
					HttpApi.getPhaseUrl("lastPhaseInfoForApp"), params);

			this.request = new StringRequest(context, 0, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							if (null != response) {
								Gson gson = new Gson();
								// Parsing first tries the LOL detail shape. Any exception sends it
								// to the catch block and the general detail screen, including a
								// NullPointerException when the entity or its goods is null.
								try {
									/** ===LOL List商品，跟单跳转商品详情=== */
									GoodsDetailEntity entity = gson.fromJson(
											response, GoodsDetailEntity.class);
									Bundle bundle = new Bundle();
									bundle.putString("goodsId",
											entity.getGoods().getGoodsId());
									skipActivity(
											com.ralrora.zhongju.activity.lol.GoodsDetailsActivity_.class,
											bundle);
								} catch (Exception e) {
									/** ===其他商品，跟单跳转商品详情=== */
									GoodsPhaseBean phaseBean = gson.fromJson(
											response, GoodsPhaseBean.class);
									Bundle bundle = new Bundle();
									bundle.putParcelable(
											"goodsInfo", phaseBean);
									skipActivity(GoodsDetailsActivity_.class,
											bundle);
								}

							} else {
								// An empty reply only shows a toast; no screen is opened.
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

			requestQueue.add(this.request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Tool.showToast(context, e.getMessage());
		}
	}

	/**
	 * 获取幸运晒单数据
	 */
	private void getLuckOrder() {
		if (null == requestQueue)
			requestQueue = Volley.newRequestQueue(context);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", goodsId);
		// Each page asks for 20 rows.
		params.put("page", "" + pageNo);
		params.put("row", "20");
		try {
			String url = RequestUtil.getURLBuilder(HttpApi.getShareurl("goodsShare"), params);

			this.request = new GsonRequest<LuckOrderEntity>(context, 0, url,
					LuckOrderEntity.class, new Response.Listener<LuckOrderEntity>() {

						@Override
						public void onResponse(LuckOrderEntity response) {

							// Rows are added to the rows already loaded. The empty view depends on
							// the whole list, so a later page that returns nothing keeps it
							// hidden.
							if (null != response) {
								if (null != response.getData())
									luckOrderList.addAll(response.getData());
							}
							if (null == luckOrderList
									|| luckOrderList.size() == 0) {
								nulldataView.setVisibility(View.VISIBLE);
							} else {
								nulldataView.setVisibility(View.GONE);
							}

							loadingView.setVisibility(View.GONE);
							// Both the refresh and the load indicators are cleared, whichever one
							// started the request.
							refreshLayout.setRefreshing(false);
							refreshLayout.setLoading(false);
							dataChanged();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// An error whose message equals "请检查网络" counts as no network and shows
							// the retry view; any other message is shown as a toast.
							if("请检查网络".equals(error.getMessage())){
								nonetworkView.setVisibility(View.VISIBLE);
							}else{
								Tool.showToast(context, error.getMessage());
							}
							if (pageNo > 1)
								pageNo--;
							loadingView.setVisibility(View.GONE);
							refreshLayout.setRefreshing(false);
							refreshLayout.setLoading(false);
						}
					});

			requestQueue.add(this.request);
		} catch (UnsupportedEncodingException e) {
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
		MobclickAgent.onResume(LuckBaskOrderActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(LuckBaskOrderActivity.this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver registered in initBroadCast is removed here, and the queue is stopped only
		// if one was created.
		context.unregisterReceiver(broadCast);
		if (null != requestQueue)
			requestQueue.stop();
	}

	private void initBroadCast() {
		broadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// A sender must use exactly this action string to trigger a reload.
		filter.addAction("com.ralrora.zhongju.app.broadcast.baskorder_list_refresh");
		context.registerReceiver(broadCast, filter);
	}

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This does the same as pull-to-refresh, but it also shows the loading view. It runs
			// on the main thread, since the receiver is registered without a handler.
			if ("com.ralrora.zhongju.app.broadcast.baskorder_list_refresh".equals(action)) {
				loadingView.setVisibility(View.VISIBLE);
				pageNo = 1;
				luckOrderList.clear();
				getLuckOrder();
			}
		}

	}
}
