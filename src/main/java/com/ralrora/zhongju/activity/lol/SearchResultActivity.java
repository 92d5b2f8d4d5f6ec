/*
 * Shows paged search results for a keyword and category: each request fetches 20 rows by GET and
 * appends them to one shared list that an adapter renders. Pull-to-refresh and a new search reset
 * paging and clear the list. Load-more raises the page number and lowers it again if that request
 * fails. From a list item the user can add the goods to the cart, open its details, or fetch
 * bonuses and open a buy dialog that leads to payment. A receiver registered in onCreate updates
 * the cart count or closes the screen on app broadcasts; onDestroy unregisters it and stops the
 * request queue.
 */
package com.ralrora.zhongju.activity.lol;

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
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.activity.LoginActivity;
import com.ralrora.zhongju.activity.PayDetailActivity;
import com.ralrora.zhongju.adapter.lol.IndexAdapter;
import com.ralrora.zhongju.bean.BonusBean;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.bean.lol.GoodsBean;
import com.ralrora.zhongju.dialog.BuyDialog;
import com.ralrora.zhongju.entity.lol.GoodsEntity;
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
import java.util.Map;

public class SearchResultActivity extends SearchBaseActivity {
	protected ListView listView;  
	protected RefreshLayout refreshLayout;
	protected View loadingView,nonetworkView,nullsearchView;
	private View networkRefreshView;
	
	/**
	 * This single instance is handed to the adapter, so it is cleared in place before a reload and
	 * is only appended to by responses, never replaced.
	 */
	private ArrayList<GoodsBean> listdata = new ArrayList<>();
	private IndexAdapter adapter;
	private ReceiveBroadCast broadCast;
	private BuyDialog buyDialog;
	private String keyword,category;
	/**
	 * One-based page sent as "page", set back to 1 whenever listdata is cleared.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresultlol);
		context = this;
		// The launching intent must carry an "intent_data" bundle holding "keyword" and
		// "category".
		Bundle bundle = getIntent().getBundleExtra("intent_data");
		keyword = bundle.getString("keyword");
		category = bundle.getString("category");
		initView();
		initListener();
	
		// Volley delivers responses on the main thread, so this response cannot run before
		// onCreate returns; the adapter built by dataChanged below already exists when it arrives.
		getSearchContent(category,keyword);
		
		edtSearch.setText(keyword);
		tvCancel.setVisibility(View.GONE);
		shopbusView.setVisibility(View.VISIBLE);
		getShopBusNumber();
		showResult();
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
		networkRefreshView = findViewById(R.id.nonetwork_tvRefresh);
	}
	@Override
	protected void skipSearch(String key){		
		// The category is kept. The list and page are reset before the request so rows from the
		// old keyword are not mixed with the new ones.
		keyword = key;
		showResult();
		loadingView.setVisibility(View.VISIBLE);
		listdata.clear();
		pageNo = 1;
		getSearchContent(category, keyword);
	}
	@Override
	public void initListener() {
		super.initListener();
		networkRefreshView.setOnClickListener(this);
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Without the reset and clear, page 1 of a refresh would be appended after the
				// rows already shown.
				pageNo = 1;
				listdata.clear();
				getSearchContent(category,keyword);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
						
			@Override
			public void onLoad() {
				// The page is raised before the request. The error handler lowers it again, so if
				// page 3 fails pageNo returns to 2 and the next load asks for 3 again.
				pageNo ++;
				getSearchContent(category,keyword);
			}
		});		
	}

	/**
	 * Creates the adapter once, on first call, and wires its buy, item and cart hooks to this
	 * activity. Later calls only notify it that listdata changed.
	 */
	private void dataChanged(){
		if (adapter == null) {
			adapter = new IndexAdapter(context, listdata) {
				@Override
				protected void buyViewClick(GoodsBean bean) {
					buyClick(bean);
				}
				
				@Override
				protected void itemViewClick(GoodsBean bean) {
					Bundle bundle = new Bundle();
					bundle.putString("goodsId",bean.getGoodsId());
					skipActivity(GoodsDetailsActivity_.class, bundle);
				}
				
				@Override
				protected void addShopbusClick(GoodsBean bean) {
					addShopbusList(bean);
				}
			};
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * The no-network retry reloads with the current pageNo and list, without resetting either.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.nonetwork_tvRefresh:
			nonetworkView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			getSearchContent(category,keyword);
			break;
		}
	}
	/**
	 * Posts goods_id and price_join, which is the item's minimum price, with the stored cookie. On
	 * success it broadcasts refresh_shopbus, which this activity's own receiver also handles, and
	 * refreshes the count directly as well.
	 */
	private void addShopbusList(final GoodsBean bean){
		String url = HttpApi.getShopcartUrl("post");
		String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
		request = new StringRequest(context,Method.POST, url,new Response.Listener<String>() {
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
						// Only these two login messages send the user to LoginActivity; any other
						// error text is shown as a toast.
						if("请登录".equals(error.getMessage())||"请重新登录".equals(error.getMessage())){
							skipActivity(LoginActivity.class);
						}else{
							Tool.showToast(context, error.getMessage());
						}
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("goods_id", bean.getGoodsId());
				params.put("price_join", bean.getPriceMin()+"");
				return params;
			}
		};
		request.setCookie(cookie);
		requestQueue.add(request);
	}
	/**
	 * Shows a progress dialog and copies the item's id, name, picture and minimum price into a
	 * GoodsPhaseBean. It then fetches the bonus list and builds the BuyDialog from it. The
	 * progress dialog is dismissed on both the success path and the error path.
	 */
	private void buyClick(final GoodsBean bean){
		String url = HttpApi.getPayBonusUrl("all");
		String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		final ProgressDialog dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
		
		final GoodsPhaseBean phaseBean = new GoodsPhaseBean();
		phaseBean.setGoodsId(bean.getGoodsId());
		phaseBean.setGoodsName(bean.getGoodsName());
		phaseBean.setPicture(bean.getPicture());
		phaseBean.setPriceMin(bean.getPriceMin());
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
		request = new StringRequest(context, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The response is a JSON array, so a TypeToken supplies the generic
				// ArrayList<BonusBean> type that Gson needs.
				Type listType = new TypeToken<ArrayList<BonusBean>>(){}.getType();  
		        Gson gson=new Gson();  
		        ArrayList<BonusBean> bonusList = gson.fromJson(response, listType);
				buyDialog = new BuyDialog(context, phaseBean, bonusList);
				buyDialog.setOnPayClickListeners(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String str = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
						String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
						// Both stored cookies are required; if either is empty the user is sent to
						// log in instead of paying.
						if(StringUtil.isEmpty(str) || StringUtil.isEmpty(cookie)){
							skipActivity(LoginActivity.class);
							return;
						}
						// the number of purchases must be a multiple of the minimum price
						if (phaseBean.getCheckNumber()%phaseBean.getPriceMin()!=0) {
							Tool.showToast(context, "该商品的购买人次必须为"+ phaseBean.getPriceMin() +"的倍数");
							return;
						}
						// A count of 0 passes the modulo test above, so this branch is what
						// rejects it. With a minimum price of 5, a count of 12 is rejected above,
						// 0 reaches the else, and 10 goes on to payment.
						if(phaseBean.getCheckNumber()>0){
							ArrayList<GoodsPhaseBean> arrayList = new ArrayList<GoodsPhaseBean>();
							arrayList.add(phaseBean);
							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList("buyList",arrayList);
							skipActivity(PayDetailActivity.class,bundle);
							buyDialog.dismiss();
						}else{
							Tool.showToast(context, "请选择购买次数");
						}
					}
				});
				buyDialog.show();
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if("请登录".equals(error.getMessage())||"请重新登录".equals(error.getMessage())){
					skipActivity(LoginActivity.class);
				}else{
					Tool.showToast(context, error.getMessage());
				}
				dialog.dismiss();
			}
		});
		request.setCookie(cookie);
		requestQueue.add(request);
	}
	/**
	 * Sends id, tag, a fixed row count of 20 and the current page as query parameters, and parses
	 * the reply into a GoodsEntity.
	 */
	public void getSearchContent(String categoryId, String keyword){
		String url = HttpApi.getLolUrl("SearchAndSort");
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("id", categoryId);
		params.put("tag", keyword);
		params.put("row", "20");
		params.put("page", pageNo+"");
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
			try {
				url = RequestUtil.getURLBuilder(url, params);
				request = new GsonRequest<>(context, Method.GET, url, GoodsEntity.class, new Response.Listener<GoodsEntity>() {
					@Override
					public void onResponse(GoodsEntity response) {
						// A null response or null data adds nothing. The empty view is then
						// decided on the accumulated list, so an empty later page does not hide
						// rows that were already loaded.
						if(response!=null && response.getData()!=null){
							listdata.addAll(response.getData());
						}
						
						if(listdata == null || listdata.size() == 0){
							nullsearchView.setVisibility(View.VISIBLE);
						}else{
							nullsearchView.setVisibility(View.GONE);
						}
						showResult();
						dataChanged();
						// Success, failure and encoding failure each clear the loading view and
						// both refresh indicators, so the list never stays stuck in a loading
						// state.
						loadingView.setVisibility(View.GONE);
						refreshLayout.setLoading(false);
						refreshLayout.setRefreshing(false);
					}				
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Tool.showToast(context, "加载数据失败");
						if (pageNo > 1) pageNo--;
						loadingView.setVisibility(View.GONE);
						refreshLayout.setLoading(false);
						refreshLayout.setRefreshing(false);
					}
				});
				requestQueue.add(request);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				loadingView.setVisibility(View.GONE);
				refreshLayout.setLoading(false);
				refreshLayout.setRefreshing(false);
			}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs a matching onResume and onPause call for each activity.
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
		// Pairs with the registration in initBroadCast. Stopping the shared queue halts its
		// dispatching once the screen is gone.
		context.unregisterReceiver(broadCast);
		if (requestQueue != null) requestQueue.stop();
	}
	private void initBroadCast() {
		broadCast = new ReceiveBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralrora.zhongju.app.broadcast.refresh_shopbus");
		intentFilter.addAction("com.ralrora.zhongju.app.broadcast.skip_lolindex");
		context.registerReceiver(broadCast, intentFilter);
	}
	/**
	 * refresh_shopbus reloads the cart count; skip_lolindex finishes this activity. Any other
	 * action is ignored.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ralrora.zhongju.app.broadcast.refresh_shopbus".equals(action)) {
				getShopBusNumber();
			}else if("com.ralrora.zhongju.app.broadcast.skip_lolindex".equals(action)){
				finish();
			}
		}
	}
}
