/*
 * Shows the signed-in user's purchase orders in a paged list with four filter tabs,
 * pull-to-refresh and load-more. getItemValue first fetches the filter configuration, storing each
 * entry's key as a tab's tag and its value as the tab text, then calls getOrderList for the first
 * tab. Tab clicks, refresh, load-more, order cancel or delete and a payment-success broadcast all
 * call getOrderList again. Shared state is listdata, pageNo and flag: page 1 loads clear listdata
 * first, later pages append to it, and flag is sent as the order state filter.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.BuyRecordAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.BuyRecordBean;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.dialog.BuyDialog;
import com.ralrora.zhongju.dialog.CustomDialog;
import com.ralrora.zhongju.entity.BuyRecordEntity;
import com.ralrora.zhongju.entity.lol.GoodsDetailEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.DoubleCheckbox;
import com.ralrora.zhongju.view.RefreshLayout;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_buyrecord)
public class BuyRecordActivity extends BaseActivity {
	@ViewById(R.id.buyrecord_dcAll)
    protected DoubleCheckbox dcAll;
	@ViewById(R.id.buyrecord_dcWaitsell)
    protected DoubleCheckbox dcWaitsell;
	@ViewById(R.id.buyrecord_dcStarting)
    protected DoubleCheckbox dcStarting;
	@ViewById(R.id.buyrecord_dcDisclose)
    protected DoubleCheckbox dcDisclose;
	@ViewById(R.id.buyrecord_listv)
    protected ListView listView;
	@ViewById(R.id.null_buyrecord_view)
    protected View nullbuyView;
	@ViewById(R.id.null_buyrecord_text)
	protected TextView nullbuyTxt;
	@ViewById(R.id.loadingView)
    protected View loadingView;
	@ViewById(R.id.buyrecord_refresh)
	protected RefreshLayout refreshLayout;
	@ViewById(R.id.nonetwork_view)
    protected View nonetworkView;
	
	
	/**
	 * Holds the most recently shown progress dialog; each new show replaces the reference, and the
	 * response handlers dismiss only that one.
	 */
	private ProgressDialog dialog;
	private ReceiveBroadCast broadCast;
	
	private BuyRecordAdapter buyRecordAdapter;
	/**
	 * Accumulates rows across pages; the adapter is built over this same list, so clearing it and
	 * notifying the adapter empties the view.
	 */
	private ArrayList<BuyRecordBean> listdata = new ArrayList<>();
	/**
	 * One-based page index sent as the page parameter; reset to 1 whenever the list is cleared,
	 * incremented by load-more.
	 */
	private int pageNo = 1;
	/**
	 * State key sent with the order list request; set first to the first configuration key, then
	 * to the tag of whichever tab was clicked.
	 */
	private String flag;
	
	@AfterViews
	protected void init(){
		// context must be set before the other steps, since the dialogs, the request queue and
		// receiver registration all use it.
		context = BuyRecordActivity.this;
		initViews();
		// List loading starts only from this request's response, so the tabs have their tags
		// before any list request is sent.
		getItemValue();
		
		initBroadCast();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText("购买记录");
		
		// Pull-to-refresh reloads from page 1; the list is emptied and the adapter notified before
		// the request, so old rows disappear at once.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				dialog = ProgressDialog.show(context, "", "数据加载中请稍后...");
				pageNo = 1;
				listdata.clear();
				if(buyRecordAdapter != null){
					buyRecordAdapter.notifyDataSetChanged();
				}
				getOrderList();
			}
		});
		
		// Load-more keeps the current rows and asks for the next page, whose rows the response
		// appends to listdata.
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				dialog = ProgressDialog.show(context, "", "数据加载中请稍后...");
				pageNo ++;
				getOrderList();
			}
		});
		
	}
	
	@Click({R.id.buyrecord_dcAll, R.id.buyrecord_dcWaitsell, R.id.buyrecord_dcStarting, R.id.buyrecord_dcDisclose, R.id.nonetwork_tvRefresh})
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.buyrecord_dcAll:
			dealCheck(0);
			break;
		case R.id.buyrecord_dcWaitsell:
			dealCheck(1);
			break;
		case R.id.buyrecord_dcStarting:
			dealCheck(2);
			break;
		case R.id.buyrecord_dcDisclose:
			dealCheck(3);
			break;
		// Retry restarts at the configuration request rather than the list, because the tab tags
		// may not have been set yet.
		case R.id.nonetwork_tvRefresh:
			nonetworkView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			getItemValue();
			break;
			
		default:
			break;
		}
	}
	
	
	private void dealCheck(int flag){
		// Clicks while a pull-to-refresh is running are also dropped, so a tab change cannot start
		// a second list load on top of it.
		if(!refreshLayout.isRefreshing() && dcAll.getTag() != null){
			listdata.clear();
			dialog = ProgressDialog.show(context, "", "数据加载中请稍后...");
			pageNo = 1;
			// The argument picks the checked tab; the other three are unchecked so only one shows
			// as selected, and flag takes that tab's tag.
			switch (flag) {
			case 0:
				dcAll.setChecked(true);
				dcStarting.setChecked(false);
				dcDisclose.setChecked(false);
				dcWaitsell.setChecked(false);
				// Each tab's tag is set in getItemValue. Clicks before the config response arrives
				// are ignored above.
				this.flag = dcAll.getTag().toString();
				break;
			case 1:
				dcAll.setChecked(false);
				dcStarting.setChecked(false);
				dcDisclose.setChecked(false);
				dcWaitsell.setChecked(true);
				this.flag = dcWaitsell.getTag().toString();
				break;
			case 2:
				dcAll.setChecked(false);
				dcStarting.setChecked(true);
				dcDisclose.setChecked(false);
				dcWaitsell.setChecked(false);
				this.flag = dcStarting.getTag().toString();
				break;
			case 3:
				dcAll.setChecked(false);
				dcStarting.setChecked(false);
				dcDisclose.setChecked(true);
				dcWaitsell.setChecked(false);
				this.flag = dcDisclose.getTag().toString();
				break;

			default:
				break;
			}
			getOrderList();
		}
	}
	
	private void getItemValue(){
		String url = HttpApi.getOrderConfigurl("memberOrder");
		// The request queue is created once and kept in the inherited field.
		if(requestQueue == null){
			requestQueue = Volley.newRequestQueue(context);
		}
		request = new StringRequest(context, url, new Response.Listener<String>(){
			@Override
			public void onResponse(String json) {
				// An empty configuration body shows the empty view and requests no list.
				if(StringUtil.isEmpty(json)){
					loadingView.setVisibility(View.GONE);
					nullbuyView.setVisibility(View.VISIBLE);
				}else{
					try{
						JsonParser parser = new JsonParser();  //创建JSON解析器  
				        // The cast and getAsString throw if the body is not an object of plain
				        // values; the catch below then shows the no-network view.
				        JsonObject jsonObject = (JsonObject) parser.parse(json);
				        int index = 0;
				        Set<Map.Entry<String, JsonElement>> entrys = jsonObject.entrySet();
				        // Tabs are filled by position, in the insertion order Gson's JsonObject
				        // keeps: the first entry goes to dcAll, the second to dcStarting, the
				        // third to dcWaitsell and the fourth to dcDisclose, and later entries are
				        // skipped. The click handler maps by widget, so the second entry's key is
				        // what dcStarting sends.
				        for (Map.Entry<String, JsonElement> entry : entrys) {
				        	String key = entry.getKey();
				        	String value = entry.getValue().getAsString();
				        	switch (index) {
							case 0:
								// Only the first key becomes the starting filter, so the first
								// list shown matches dcAll.
								flag = key;
								dcAll.setTag(key);
								dcAll.setText(value);
								break;
							case 1:
								dcStarting.setTag(key);
								dcStarting.setText(value);
								break;
							case 2:
								dcWaitsell.setTag(key);
								dcWaitsell.setText(value);
								break;
							case 3:
								dcDisclose.setTag(key);
								dcDisclose.setText(value);
								break;
							}
				        	index ++;
						}
				        getOrderList();
					}catch(Exception e){
						nonetworkView.setVisibility(View.VISIBLE);
					}
				}
			}
		}, new Response.ErrorListener(){
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// An error whose message equals the network-check text shows the retry view; any
				// other message is shown as a toast.
				if("请检查网络".equals(error.getMessage())){
					nonetworkView.setVisibility(View.VISIBLE);
				}else{
					Tool.showToast(context, error.getMessage());
				}
				loadingView.setVisibility(View.GONE);
			}
		});
		requestQueue.add(request);
	}
	
	private void dataChanged(){
		// The adapter is created once, over listdata itself, together with the row action
		// callbacks; later calls only hand the list back to it.
		if(buyRecordAdapter == null){
			buyRecordAdapter = new BuyRecordAdapter(context, listdata){

				BuyDialog buyDialog;
				@Override
				protected void buyViewClick(BuyRecordBean rebean) {
					getGoodsInfo(rebean.getGoodsId());
				}

				@Override
				protected void payViewClick(BuyRecordBean rebean) {
					GoodsPhaseBean bean = new GoodsPhaseBean();
					bean.setGoodsId(rebean.getGoodsId());
					bean.setGoodsName(rebean.getGoodsName());
					bean.setPicture(rebean.getGoodsphasePicture());
					bean.setPriceMin(rebean.getGoodsPriceMin());
					// priceJoin must hold an integer string here; parseInt throws
					// NumberFormatException otherwise.
					bean.setCheckNumber(Integer.parseInt(rebean.getPriceJoin()));
					
					// The pay screen receives a one-element goods list plus the original record.
					ArrayList<GoodsPhaseBean> data = new ArrayList<GoodsPhaseBean>();
					data.add(bean);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("buyList", data);
					bundle.putParcelable("recordBean", rebean);
					skipActivity(PayDetailActivity.class, bundle);
					
				}
				
				@Override
				protected void deleteViewClick(final BuyRecordBean rebean) {
					final CustomDialog customDialog = new CustomDialog(BuyRecordActivity.this);
	                customDialog.setMessageTxet("确定删除该订单吗？");
					customDialog.setConfirmTxet("确定");
	                customDialog.setCancelTxet("取消");
	                customDialog.setOnCancelClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							customDialog.dismiss();
						}
					});
	                customDialog.setOnConfirmClickListeners(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// This dialog is dismissed by deleteOrder on failure, or by the list
							// reload that follows a successful delete.
							dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
							deleteOrder(rebean);
							customDialog.dismiss();
						}
					});
	                customDialog.show();
				}
				
				@Override
				protected void lookZonejuNo(BuyRecordBean rebean) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("recordBean", rebean);
					bundle.putString("type", "buyRecord");
					skipActivity(LookZonejuNoActivity_.class, bundle);
				}

				@Override
				protected void cancelViewClick(final BuyRecordBean rebean) {
					final CustomDialog customDialog = new CustomDialog(BuyRecordActivity.this);
	                customDialog.setMessageTxet("确定取消该订单吗？");
					customDialog.setConfirmTxet("确定");
	                customDialog.setCancelTxet("取消");
	                customDialog.setOnCancelClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							customDialog.dismiss();
						}
					});
	                customDialog.setOnConfirmClickListeners(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// Closed the same way: by cancelOrder on failure, or by the reload
							// after success.
							dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
							cancelOrder(rebean);
							customDialog.dismiss();
						}
					});
	                customDialog.show();
				}
			};
			listView.setAdapter(buyRecordAdapter);
		}else{
			buyRecordAdapter.setData(listdata);
		}
	}
	
	private void cancelOrder(BuyRecordBean orderBean){
		String url = HttpApi.getPaymentUrl("cancel");
		String cookile = ShareProUtil.getInstance(context).getStringValue(
				"zhongju_cookie");

		RequestParams params = new RequestParams();
		// Cancel is a POST with the payment id in the body and the stored session cookie as a
		// header.
		params.addBodyParameter("payid", orderBean.getPayId());
		params.addHeader("Cookie", cookile);
		
		MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// Success reloads page 1 with the current filter; the progress dialog is closed
				// when that reload responds.
				super.onSuccess(t);
				Tool.showToast(context, "取消成功");
				listdata.clear();
				pageNo = 1;
				getOrderList();
			}

			@Override
			public void onFailure(String s) {
				super.onFailure(s);
				Tool.showToast(context, s);
				dialog.dismiss();
			}

		});
	}
	
	private void deleteOrder(BuyRecordBean orderBean){
		String url = HttpApi.getUserOrderurl("delete");
		String cookile = ShareProUtil.getInstance(context).getStringValue(
				"zhongju_cookie");

		RequestParams params = new RequestParams();
		// Delete is an HTTP DELETE with the order id as a query parameter and the session cookie
		// as a header.
		params.addQueryStringParameter("id", orderBean.getId());
		params.addHeader("Cookie", cookile);
		
		MyHttpRequest.send(HttpRequest.HttpMethod.DELETE, params, url, new ManagerCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Tool.showToast(context, "删除成功");
				listdata.clear();
				pageNo = 1;
				getOrderList();
			}

			@Override
			public void onFailure(String s) {
				super.onFailure(s);
				Tool.showToast(context, s);
				dialog.dismiss();
			}

		});
	}
	
	private void getOrderList(){
		String url = HttpApi.getUserOrderurl("all");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		if(requestQueue == null){
			requestQueue = Volley.newRequestQueue(context);
		}
		HashMap<String, String> params = new HashMap<>();
		// Each request carries the state filter, 20 rows per page, the one-based page and the
		// current time in milliseconds, so every URL differs; the second load-more page of a tab
		// sends page=2 and row=20.
		params.put("state", flag);
		params.put("row", "20");
		params.put("page", pageNo + "");
		params.put("android_time", System.currentTimeMillis() + "");
		try {
			url = RequestUtil.getURLBuilder(url, params);
			request = new GsonRequest<>(context, Request.Method.POST, url, BuyRecordEntity.class, 
					new Response.Listener<BuyRecordEntity>() {
						@Override
						public void onResponse(BuyRecordEntity response) {
							if(buyRecordAdapter != null){
								buyRecordAdapter.notifyDataSetChanged();
							}
							
							// A null response or null data adds nothing, so a cleared list then
							// shows the empty view.
							if(response != null && response.getData() != null){
								listdata.addAll(response.getData());
							}
							// The first successful response creates the adapter; later responses
							// pass listdata to it again.
							dataChanged();
							if(listdata == null || listdata.size() == 0){
								nullbuyView.setVisibility(View.VISIBLE);
								// The empty-view text depends on flag: when flag equals "-2" the
								// second text is shown, otherwise the per-filter text.
								if(!"-2".equals(flag)){
									nullbuyTxt.setText("没有获取到该类型的购买记录");
								}else{
									nullbuyTxt.setText("您还没有进行过众聚哦");
								}
							}else{
								nullbuyView.setVisibility(View.GONE);
							}
							
							// Both spinners are stopped, whichever of refresh or load-more started
							// this request.
							refreshLayout.setRefreshing(false);
							refreshLayout.setLoading(false);
							if(dialog != null){
								dialog.dismiss();
							}
							loadingView.setVisibility(View.GONE);
						}
						
					},new Response.ErrorListener(){
						
						@Override
						public void onErrorResponse(VolleyError error) {
							// Same message check as the configuration request; the dialog and
							// spinners are also closed so the screen is not left waiting.
							if("请检查网络".equals(error.getMessage())){
								nonetworkView.setVisibility(View.VISIBLE);
							}else{
								Tool.showToast(context, error.getMessage());
							}
							if(dialog != null){
								dialog.dismiss();
							}
							loadingView.setVisibility(View.GONE);
							refreshLayout.setRefreshing(false);
							refreshLayout.setLoading(false);
						}
					});
			// The session cookie is attached to the request object rather than to the URL.
			request.setCookie(cookile);
			requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			// An encoding failure while building the URL means no request is sent, so only the
			// spinners are stopped.
			e.printStackTrace();
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
		}
	}
	
	private void getGoodsInfo(String goodsId){
		dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
		if(requestQueue == null){
			requestQueue = Volley.newRequestQueue(context);
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("id", goodsId);
		try {
			int method = Request.Method.GET;
			String url = HttpApi.getPhaseUrl("lastPhaseInfoForApp");

			url = RequestUtil.getURLBuilder(url, params);

			request = new StringRequest(context, method, url, new Response.Listener<String>(){
						@Override
						public void onResponse(String json) {
							if(json != null){
								Gson gson = new Gson();
								try{
									// The body is first read as a GoodsDetailEntity; if parsing or
									// getGoods fails, the catch reads the same JSON as a
									// GoodsPhaseBean and opens the other detail screen with the
									// whole bean.
									GoodsDetailEntity entity = gson.fromJson(json, GoodsDetailEntity.class);
									Bundle bundle = new Bundle();
									bundle.putString("goodsId", entity.getGoods().getGoodsId());
									skipActivity(com.ralrora.zhongju.activity.lol.GoodsDetailsActivity_.class,bundle);
								}catch(Exception e){
									GoodsPhaseBean entity = gson.fromJson(json, GoodsPhaseBean.class);
									Bundle bundle = new Bundle();
									bundle.putParcelable("goodsInfo", entity);
									skipActivity(GoodsDetailsActivity_.class,bundle);
								}
							}else{
								Tool.showToast(context, "没有获取到数据");
							}
							// Runs after either branch has started its screen, and also when the
							// body is null.
							dialog.dismiss();
						}
					}, new Response.ErrorListener(){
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initBroadCast, which init calls after the views are
		// bound.
		context.unregisterReceiver(broadCast);
	}

	private void initBroadCast() {
		broadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// Only the payment-success action is delivered to this receiver.
		filter.addAction("com.ralrora.zhongju.app.broadcast.payment_success");
		context.registerReceiver(broadCast, filter);
	}

	public class ReceiveBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A payment-success broadcast clears the list and reloads page 1 with the current
			// filter.
			if("com.ralrora.zhongju.app.broadcast.payment_success".equals(action)){
				listdata.clear();
				pageNo = 1;
				getOrderList();
			}
		}
	}
}
