/*
 * Shows shipping details for one purchase record and lets the user confirm receipt of the order.
 * Loading runs as a chain of two GET requests. The first, sent with the stored session cookie,
 * returns the tracking number and a company code. On success it stores the code in campanyNumber
 * and starts the second request, which fetches a dictionary of company codes and looks up the
 * company name. The loading view is hidden when the chain finishes or fails, and a network failure
 * shows a retry view that restarts the whole chain. Confirming receipt posts the order id, sends a
 * refresh broadcast and closes the screen.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.BuyRecordBean;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_viewlogistics)
public class ViewLogisticsActivity extends BaseActivity{

	@ViewById(R.id.viewlogistics_tv_number)
	protected TextView numberTxt;
	
	@ViewById(R.id.viewlogistics_tv_company)
	protected TextView companyTxt;
	
	@ViewById(R.id.viewlogistics_tv_confirm)
	protected TextView confirmTxt;
	
	@ViewById(R.id.viewlogistics_lv_list)
	protected ListView listView;
	
	@ViewById(R.id.loadingView)
	protected View loadingView;
	
	@ViewById(R.id.nonetwork_view)
	protected View nonetworkView;
	
	/**
	 * Set in init from the intent bundle; its id drives the logistics query and its orderId drives
	 * the receipt confirmation.
	 */
	private BuyRecordBean recordBean ;
	/**
	 * Company code from the first response, used as the key into the dictionary from the second
	 * request; it must be set before getLogisticsCampany runs.
	 */
	private String  campanyNumber;
	
	
	@AfterViews
	protected void init() {
		context = this;
		initViews();
		Bundle bData = getIntent().getBundleExtra("intent_data");
		recordBean = bData.getParcelable("recordBean");
		tv_center_title.setText("查看物流信息");
		
		getLogisticsInfo();
	}
	
	@Click(R.id.nonetwork_refresh_view)
	protected void nonetwoekRefreshViewClick(){
		// Retry swaps the no-network view for the loading view and reruns both requests from the
		// start.
		nonetworkView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		
		getLogisticsInfo();
	}
	
	private void getLogisticsInfo() {
		String url = HttpApi.getUserPhaseUrl("get");
		// The session cookie saved under "zhongju_cookie" is sent as the Cookie header, so this
		// query runs as the logged-in user.
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", recordBean.getId());
		params.addHeader("Cookie", cookile);
		MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>() {
			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				try {
					JSONObject object = new JSONObject(returnContent);
					// Both fields default to empty, so a missing key gives a blank label instead
					// of a JSONException.
					String campany = "",postNumber = "";
					if (object.has("post_company")) {
						campany = object.getString("post_company");
					}
					if (object.has("post_number")) {
						postNumber = object.getString("post_number");
					}
					campanyNumber = campany;
					numberTxt.setText("物流单号："+postNumber);
					// The second request starts only after this response is parsed, because it
					// needs campanyNumber; the loading view stays visible until that request ends.
					getLogisticsCampany();
				} catch (JSONException e) {
					e.printStackTrace();
					Tool.showToast(context, "获取物流信息失败");
					// A parse failure ends the chain here, so the loading view has to be hidden
					// here too.
					loadingView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				// Only this exact failure message switches to the retry view; any other message is
				// shown as a toast.
				if ("请检查网络".equals(msg)) {
					nonetworkView.setVisibility(View.VISIBLE);
				} else{
					Tool.showToast(context, msg);
				}
				loadingView.setVisibility(View.GONE);
			}
		});
	}
	
	private void getLogisticsCampany(){
		String url = HttpApi.getOrderConfigurl("get");
		RequestParams params = new RequestParams();
		// The company dictionary request is sent without the cookie header.
		params.addQueryStringParameter("config", "ddic.post_company");
		MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>() {
			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				try {
					JSONObject object = new JSONObject(returnContent);
					String companyName = "";
					// If the code is not a key in the dictionary, the company label is left
					// without a name.
					if (object.has(campanyNumber)) {
						companyName = object.getString(campanyNumber);
					}
					companyTxt.setText("物流公司："+companyName);
				} catch (JSONException e) {
					e.printStackTrace();
					Tool.showToast(context, "获取物流信息失败");
				}
				// Placed after the try/catch, so the loading view is hidden whether or not parsing
				// succeeded.
				loadingView.setVisibility(View.GONE);
			}
			
			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				if ("请检查网络".equals(msg)) {
					nonetworkView.setVisibility(View.VISIBLE);
				} else{
					Tool.showToast(context, msg);
				}
				loadingView.setVisibility(View.GONE);
			}
		});
	}
	
	@Click(R.id.viewlogistics_tv_confirm)
	protected void confirmReceipt() {
		String url = HttpApi.getUserOrderurl("SureReceive");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", recordBean.getOrderId());
		params.addHeader("Cookie", cookile);
		// The blocking progress dialog is dismissed in both callbacks, so the user cannot confirm
		// twice while the post is running.
		final ProgressDialog dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
		MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				Tool.showToast(context, "收货成功");
				// Broadcasts the "order_refresh" action to any registered receiver after the
				// server accepts the receipt.
				sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.order_refresh"));
				dialog.dismiss();
				// The screen closes only on success; on failure it stays open so the user can
				// confirm again.
				finish();
			}
			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				Tool.showToast(context, msg);
				dialog.dismiss();
			}
		});
	}
}
