/*
 * Shows paged product search results for a keyword and category taken from the launching intent's
 * "intent_data" bundle. Each search request asks the server for 20 rows of one page, and the
 * results are appended to listdata, which the adapter displays. Pull-to-refresh and a new search
 * reset to page 1, and load-more asks for the next page; pageNo and listdata are shared by all of
 * these and by the response callbacks. Tapping an item opens one of two detail screens, buying
 * opens a dialog built from the user's bonuses, and adding to the cart posts to the server. A
 * broadcast receiver is registered in onCreate and unregistered in onDestroy.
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.HomepageItemAdapter;
import com.ralrora.zhongju.bean.BonusBean;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.dialog.BuyDialog;
import com.ralrora.zhongju.entity.GoodsPhaseEntity;
import com.ralrora.zhongju.entity.LastGoodsOrder;
import com.ralrora.zhongju.entity.lol.GoodsDetailEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses context, requestQueue, request, the search bar views, getShopBusNumber and skipActivity
 * from the base activity; requestQueue is created on first use by whichever request method runs
 * first.
 */
public class SearchResultActivity extends SearchBaseActivity{

	/** 搜索＊关键词 */
	private String keyword;

	private ProgressDialog dialog;
	/** 搜索的商品类目 */
	private String category;

	protected ListView listView;
	protected View loadingView;
	protected View nonetworkView;
	protected View nullsearchView;
	private View networkRefreshView;
	protected RefreshLayout refreshLayout;

	private BuyDialog buyDialog;
	/**
	 * The same instance is handed to the adapter and is never reassigned, so it is only cleared or
	 * appended to, and dataChanged is then called.
	 */
	private List<GoodsPhaseBean> listdata = new ArrayList<GoodsPhaseBean>();
	private HomepageItemAdapter htItemAdapter;
	/**
	 * One-based page number for the next search request; load-more raises it, refresh and a new
	 * search reset it to 1, and a failed request lowers it again when it is above 1.
	 */
	private int pageNo=1;
	private ReceiveBroadCast broadCast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresult);
		context = this;
		// The launching intent must carry this bundle with "keyword" and "category".
		Bundle bundle = this.getIntent().getBundleExtra("intent_data");
		keyword = bundle.getString("keyword");
		category = bundle.getString("category");
		/** 初始化界面，以及监听 */
		initView();
		initListener();
		//获取搜索的结果
		getSearchContent(category, keyword);
		edtSearch.setText(keyword);
		tvCancel.setVisibility(View.GONE);
		shopbusView.setVisibility(View.VISIBLE);
		getShopBusNumber();///获取购物车的数量

		showResult();
		// The first call creates the adapter and binds it to listView; later calls only notify it.
		dataChanged();
		initBroadCast();
	}

	@Override
	public void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.searchresult_listv);
		refreshLayout = (RefreshLayout) findViewById(R.id.searchresult_refresh);
		loadingView = findViewById(R.id.loadingView);
		nonetworkView = findViewById(R.id.nonetwork_view);
		nullsearchView = findViewById(R.id.null_searchresult_view);
		networkRefreshView = (View)findViewById(R.id.nonetwork_tvRefresh);
	}
	@Override
	protected void skipSearch(String keyword) {
		this.keyword = keyword;
		pageNo = 1;
		showResult();
		loadingView.setVisibility(View.VISIBLE);
		listdata.clear();
		dataChanged();
		getSearchContent(category, keyword);
	}
	@Override
	public void initListener() {
		super.initListener();
		networkRefreshView.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The list is cleared here because responses append; without this, page 1 would be
				// added again after the existing rows.
				pageNo = 1;
				listdata.clear();
				dataChanged();
				getSearchContent(category, keyword);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// pageNo is raised before the request; if the request fails, the error handler
				// undoes this. For example, a failed load from 2 to 3 returns pageNo to 2, so the
				// next load asks for page 3 again.
				pageNo++;
				getSearchContent(category, keyword);
			}
		});

	}

	/**列表数据*/
	private void dataChanged() {
		if (htItemAdapter == null) {
			htItemAdapter = new HomepageItemAdapter(context, listdata) {
				@Override
				protected void itemViewClick(GoodsPhaseBean bean) {
					itemClick(bean);
				}

				@Override
				protected void buyViewClick(GoodsPhaseBean bean) {
					buyClick(bean);
				}

				@Override
				protected void addShopbus(GoodsPhaseBean bean) {
					addShopbusList(bean);

				}

				// Opens the profile of the member on the item's last order, using its memberId;
				// nothing happens when the item has no order.
				@Override
				protected void userViewClick(GoodsPhaseBean bean) {
					LastGoodsOrder lastGoodsOrder = bean.getOrder();
					if (lastGoodsOrder != null) {
						Intent intent = new Intent(context, PeopleActivity_.class);
						intent.putExtra("memberId", lastGoodsOrder.getMemberId());
						context.startActivity(intent);
					}
				}
			};
			listView.setAdapter(htItemAdapter);
		} else {
			htItemAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Retry button on the no-network view: hides that view, shows loading, and repeats the
			// search for the current page.
			case R.id.nonetwork_tvRefresh:
				nonetworkView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				getSearchContent(category, keyword);
				break;
			default:
				break;
		}
	}

	/** 条目点击 */
	private void itemClick(GoodsPhaseBean bean) {
		// flag becomes true when any of the item's assortment ids equals the id stored under
		// "goods_lol_id"; the loop keeps going after a match.
		boolean flag = false;
		String lolId = ShareProUtil.getInstance(context).getStringValue("goods_lol_id");
		if (bean.getAssortmentsId()!=null){
			for (int i=0;i<bean.getAssortmentsId().length;i++){
				String goodsTypeId = bean.getAssortmentsId()[i];
				if (goodsTypeId.equals(lolId)){
					flag=true;
				}
			}
		}

		// Matching items open the lol detail screen directly with their goodsId; every other item
		// first fetches its last phase info by goods id.
		if (flag){
			Bundle bundle = new Bundle();
			String goodsId = bean.getGoodsId();
			bundle.putString("goodsId", goodsId);
			skipActivity(com.ralrora.zhongju.activity.lol.GoodsDetailsActivity_.class, bundle);
		}else{
			// Kept in the field so the response and error callbacks below can dismiss it.
			dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
			if (requestQueue == null)
				requestQueue = Volley.newRequestQueue(context);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", bean.getGoodsId());
			try {
				String url = HttpApi.getPhaseUrl("lastPhaseInfoForApp");
				url = RequestUtil.getURLBuilder(url, params);
				request = new StringRequest(context, Request.Method.GET, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// The reply is first parsed as GoodsDetailEntity and its goods id
								// is read. If that throws, the same JSON is parsed as
								// GoodsPhaseBean and passed whole, as a parcelable, to the other
								// detail screen. The dialog is dismissed after either path.
								if (response != null) {
									Gson gson = new Gson();
									try {
										GoodsDetailEntity detailEntity = gson.fromJson(response, GoodsDetailEntity.class);
										Bundle bundle = new Bundle();
										String goodsId = detailEntity.getGoods().getGoodsId();
										bundle.putString("goodsId", goodsId);
										skipActivity(com.ralrora.zhongju.activity.lol.GoodsDetailsActivity_.class, bundle);
									}catch (Exception e){
										GoodsPhaseBean goodsPhaseBean = gson.fromJson(response, GoodsPhaseBean.class);
										Bundle bundle = new Bundle();
										bundle.putParcelable("goodsInfo", goodsPhaseBean);
										skipActivity(com.ralrora.zhongju.activity.GoodsDetailsActivity_.class, bundle);
									}

								} else
									Tool.showToast(context, "没有获取到数据");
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
	}
	/** 购买 */
	private void buyClick(final GoodsPhaseBean bean) {
		// Fetches the user's bonus list with the stored cookie, then builds a BuyDialog for this
		// item from that list.
		String url = HttpApi.getPayBonusUrl("all");
		String cookie = ShareProUtil.getInstance(context).getStringValue(
				"zhongju_cookie");
		final ProgressDialog dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(context);
		request = new StringRequest(context, url,
				new Response.Listener<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String response) {
						// A TypeToken is needed because Gson cannot see the element type of a
						// generic ArrayList at runtime.
						Type listType = new TypeToken<ArrayList<BonusBean>>() {
						}.getType();

						Gson gson = new Gson();
						ArrayList<BonusBean> bonusList = (ArrayList<BonusBean>) gson
								.fromJson(response, listType);
						buyDialog = new BuyDialog(context, bean, bonusList);
						buyDialog
								.setOnPayClickListeners(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// If either stored cookie is empty, the user is sent to
										// login. Otherwise a purchase count above zero is
										// required, and the single item is wrapped in a list under
										// "buyList" for the pay screen.
										String snqu_cookie = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
										String zhongju_cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
										if (StringUtil.isEmpty(snqu_cookie)
												|| StringUtil.isEmpty(zhongju_cookie)) {
											skipActivity(LoginActivity.class);
										} else {
											if (bean.getCheckNumber() > 0) {
												ArrayList<GoodsPhaseBean> phases = new ArrayList<GoodsPhaseBean>();
												phases.add(bean);
												Bundle bundle = new Bundle();
												bundle.putParcelableArrayList(
														"buyList", phases);
												skipActivity(
														PayDetailActivity.class,
														bundle);
												buyDialog.dismiss();
											} else
												Tool.showToast(
														context,
														"请选选择购买次数");
										}
									}
								});
						buyDialog.show();
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The two login-required error messages send the user to login; any other error is
				// shown as a toast.
				if ("请登录".equals(error.getMessage())
						|| "请重新登录".equals(error.getMessage()))
					skipActivity(LoginActivity.class);
				else
					Tool.showToast(context, error.getMessage());
				dialog.dismiss();
			}
		});
		request.setCookie(cookie);
		requestQueue.add(request);
	}

	/** 添加至购物车 */
	private void addShopbusList(final GoodsPhaseBean bean) {
		// Posts the item to the cart using the stored cookie. On success it broadcasts the cart
		// refresh action, which this activity's own receiver also handles, and reloads the cart
		// count.
		String url = HttpApi.getShopcartUrl("post");
		String cookie = ShareProUtil.getInstance(context).getStringValue(
				"zhongju_cookie");
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(context);
		request = new StringRequest(context, Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.refresh_shopbus");
						context.sendBroadcast(intent);
						getShopBusNumber();
						Tool.showToast(context, "添加成功");
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if ("请登录".equals(error.getMessage())
						|| "请重新登录".equals(error.getMessage()))
					skipActivity(LoginActivity.class);
				else
					Tool.showToast(context, error.getMessage());
			}
		}) {
			// Supplies the POST form fields; price_join is priceMin turned into text, so 1 is sent
			// as "1".
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("goods_id", bean.getGoodsId());
				params.put("price_join", bean.getPriceMin()+"");
				return params;
			}
		};
		request.setCookie(cookie);
		requestQueue.add(request);
	}

	//获取搜索的结果
	public void getSearchContent(String category, String keyword) {
		// Builds the GET query from category, keyword, a fixed row count of "20" and the current
		// pageNo; with pageNo 3 it sends page=3.
		String url = HttpApi.getPhaseUrl("last");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("category", category);
		params.put("keyword",keyword);
		params.put("row", "20");
		params.put("page", pageNo+"");
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(context);
		try {
			url = RequestUtil.getURLBuilder(url, params);
			request = new GsonRequest<GoodsPhaseEntity>(context,
					Request.Method.GET, url, GoodsPhaseEntity.class,
					new Response.Listener<GoodsPhaseEntity>() {
						@Override
						public void onResponse(GoodsPhaseEntity response) {
							// New rows are only appended; callers that want fresh results clear
							// listdata before they search.
							if (response != null ){
								if (response.getData()!=null)
									listdata.addAll(response.getData());
							}
							// The empty view depends on the whole accumulated list, so an empty
							// later page still leaves earlier results visible.
							if (listdata == null || listdata.size() == 0)
								nullsearchView.setVisibility(View.VISIBLE);
							else
								nullsearchView.setVisibility(View.GONE);
							dataChanged();
							showResult();
							loadingView.setVisibility(View.GONE);
							// Both indicators are reset here because this callback serves refresh,
							// load-more and initial loads alike.
							refreshLayout.setRefreshing(false);
							refreshLayout.setLoading(false);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// The network-failure message shows the no-network view with its retry button;
					// other errors are shown as a toast.
					if ("请检查网络".equals(error.getMessage()))
						nonetworkView.setVisibility(View.VISIBLE);
					else
						Tool.showToast(context, error.getMessage());
					if (pageNo > 1)
						pageNo--;
					loadingView.setVisibility(View.GONE);
					refreshLayout.setRefreshing(false);
					refreshLayout.setLoading(false);
				}
			});
			requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking; the onResume and onPause calls are made as a pair.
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
		// Matches the registration in initBroadCast; the request queue is then stopped so it sends
		// no more of its requests after the screen is gone.
		context.unregisterReceiver(broadCast);
		if (requestQueue != null)
			requestQueue.stop();
	}

	/**
	 * Registered on the activity context for two app actions, one to refresh the cart and one to
	 * return to the index.
	 */
	private void initBroadCast() {
		broadCast = new ReceiveBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralrora.zhongju.app.broadcast.refresh_shopbus");
		intentFilter.addAction("com.ralrora.zhongju.app.broadcast.skip_index");
		context.registerReceiver(broadCast, intentFilter);
	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The refresh action reloads the cart count, and the skip_index action closes this
			// screen.
			if ("com.ralrora.zhongju.app.broadcast.refresh_shopbus".equals(action)) {
				// 更新购物车
				getShopBusNumber();
			} else if ("com.ralrora.zhongju.app.broadcast.skip_index".equals(action)) {
				finish();
			}
		}
	}
}
