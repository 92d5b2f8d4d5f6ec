/*
 * Lets the user pick, add, edit or delete a delivery address for the purchase record passed in the
 * launch intent, then binds the chosen address to that record on the server. getAddressList
 * fetches addresses filtered by a type derived from the record, sorts them into four buckets and
 * merges them into addressList, which the lazily created adapter shows. Swipe refresh, the retry
 * view, a successful delete and the address_refresh broadcast each clear addressList (or rely on
 * an empty one) and call it again. Adapter callbacks and item taps store their target in
 * addressBean, which submitAddress, deleteAddress and editAddressBean then read.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.SelectedAddressAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.AddressListBean;
import com.ralrora.zhongju.bean.BuyRecordBean;
import com.ralrora.zhongju.dialog.CustomDialog;
import com.ralrora.zhongju.entity.AddressListEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_selectedaddress)
public class SelectedAddressActivity extends BaseActivity {
	
	@ViewById(R.id.selectedaddress_listv)
	protected ListView listv;

	@ViewById(R.id.null_address_view)
	protected View nulladdressView;
	
	@ViewById(R.id.nonetwork_view)
	protected View nonetworkView;
	
	@ViewById(R.id.loadingView)
	protected View loadingView;
	
	@ViewById(R.id.selectedaddress_refresh)
	protected RefreshLayout refreshLayout;
	
	/**
	 * The list on screen. onResponse only appends to it, so every reload clears it first or
	 * entries would repeat.
	 */
	ArrayList<AddressListBean> addressList = new ArrayList<AddressListBean>();
	/**
	 * Per-type buckets are filled while parsing a response and emptied after merging, because they
	 * are fields that outlive each request.
	 */
	ArrayList<AddressListBean> entityList = new ArrayList<AddressListBean>();
	ArrayList<AddressListBean> phoneList = new ArrayList<AddressListBean>();
	ArrayList<AddressListBean> virtualList = new ArrayList<AddressListBean>();
	ArrayList<AddressListBean> qqlist = new ArrayList<AddressListBean>();
	
	private SelectedAddressAdapter adapter;
	/**
	 * The address that select, edit or delete acts on; a cancelled dialog sets it back to null.
	 */
	private AddressListBean addressBean;
	private BuyRecordBean recordBean;
	
	/**
	 * Requires a Bundle extra "intent_data" holding a Parcelable "recordBean". Every later request
	 * and the choice of add screen read recordBean, so it is set before the first getAddressList.
	 */
	@AfterViews
	protected void init() {
		context = SelectedAddressActivity.this;
		initViews();
		tv_center_title.setText("选择收货地址");
		tv_right_title.setText("添加地址");		
		Intent intent = getIntent();
		Bundle data = intent.getBundleExtra("intent_data");
		recordBean = data.getParcelable("recordBean");
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing and redrawing first empties the list on screen while the new request
				// runs.
				addressList.clear();
				dataChanged();
				getAddressList();
			}
		});
		getAddressList();
		initBroadCast();
	}
	
	@Click(R.id.nonetwork_view)
	protected void nonetwoekRefreshViewClick() {
		nonetworkView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		getAddressList();
	}
	
	@Click({R.id.add_address_view, R.id.tv_right_title})
	protected void addAddressViewClick(View v) {
		showAddDialog();
	}
	
	/**
	 * The record type picks the add screen using the same pairing as the filter in getAddressList:
	 * record 1 goes with phone addresses, 3 with physical, 5 with virtual and 6 with QQ. Any other
	 * type opens nothing.
	 */
	private void showAddDialog() {
		switch (recordBean.getType()) {
		case 1: 
			skipActivity(AddPhoneAddressActivity_.class);
			break;
		case 3: 
			skipActivity(AddAddressActivity.class);
			break;
		case 5: 
			skipActivity(AddVirtualAddressActivity_.class);
			break;
		case 6: 
			skipActivity(AddQQAddressActivity_.class);
			break;

		default:
			break;
		}
	}
		
	@ItemClick(R.id.selectedaddress_listv)
	protected void addressItemClick(int position) {
		// Keeps at most one item checked by unchecking the earlier choice before marking the
		// tapped one.
		if (addressBean != null) {
			addressBean.setChecked(false);
		}
		AddressListBean bean = addressList.get(position);
		bean.setChecked(true);
		addressBean = bean;
		dataChanged();
	}
	
	/**
	 * 数据更新适配方法
	 */
	private void dataChanged() {
		// The adapter is built once, as an anonymous subclass whose callbacks set addressBean
		// before acting. Later calls just hand it the same list again.
		if (adapter == null) {
			adapter = new SelectedAddressAdapter(context, addressList) {				
				@Override
				protected void selectedAddress(final ImageView view, AddressListBean bean) {
					// The icon switches to selected before the user confirms, so cancel restores
					// the unselected icon and clears addressBean.
					view.setImageResource(R.drawable.buy_choice_sel);
					addressBean = bean;
					final CustomDialog dialog = new CustomDialog(SelectedAddressActivity.this);
					
					dialog.setMessageTxet("确定使用该地址吗？");
					dialog.setConfirmTxet("确定");
					dialog.setCancelTxet("取消");
					dialog.setOnConfirmClickListeners(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							submitAddress();
							dialog.dismiss();
						}
					});
					
					dialog.setOnCancelClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							addressBean = null;
							view.setImageResource(R.drawable.buy_choice_none);
							dialog.dismiss();
						}
					});
					
					dialog.show();	
				}
				
				@Override
				protected void editAddress(AddressListBean bean) {
					addressBean = bean;
					editAddressBean();
				}
				
				@Override
				protected void delAddress(AddressListBean bean) {
					addressBean = bean;
					delAddressBean();
				}
			};
			listv.setAdapter(adapter);
		} else {
			adapter.setData(addressList);
		}
	}
	
	/**
	 * The delete request is sent only after confirmation; cancel clears addressBean.
	 */
	private void delAddressBean() {
		final CustomDialog dialog = new CustomDialog(context);
		
		dialog.setMessageTxet("确定删除该地址吗？");
		dialog.setConfirmTxet("确定");
		dialog.setCancelTxet("取消");
		dialog.setOnConfirmClickListeners(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				deleteAddress();
				dialog.dismiss();
			}
		});
		
		dialog.setOnCancelClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				addressBean = null;
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * 编辑收货地址
	 */
	private void editAddressBean() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("addressBean", addressBean);
		// Each address type opens its own editor: 1 physical, 2 virtual, 3 phone, 4 QQ. An empty
		// id or any other type does nothing.
		if (!StringUtil.isEmpty(addressBean.getId())) {
			switch (addressBean.getType()) {
			case 1:
				skipActivity(AddAddressActivity.class, bundle);
				break;
			case 2:
				skipActivity(AddVirtualAddressActivity_.class, bundle);
				break;
			case 3:
				skipActivity(AddPhoneAddressActivity_.class, bundle);
				break;
			case 4:
				skipActivity(AddQQAddressActivity_.class, bundle);
				break;
			}
		}
	}

	/**
	 * Progress dialog shared by submitAddress and deleteAddress. Each call replaces it and
	 * dismisses it in its callback.
	 */
	private	ProgressDialog dialog;

	/**
	 * 提交地址
	 */
	private void submitAddress() {
		String url = HttpApi.getAddressurl("?_method=setAddr");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params = new RequestParams();
		// Sends the record id and the chosen address id as form fields, with the stored session
		// cookie in the header.
		params.addBodyParameter("id", recordBean.getId());
		params.addBodyParameter("addr_id", addressBean.getId());
				
		params.addHeader("Cookie", cookile);
		
		dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
		MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>(){

			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				Tool.showToast(context, "设置成功");
				// Signals order_refresh that the record's address changed, then closes this
				// screen.
				sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.order_refresh"));
				finish();
				dialog.dismiss();
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				Tool.showToast(context, msg);
				dialog.dismiss();		
			}
			
		});
		
	}
	
	private void deleteAddress() {
		dialog = ProgressDialog.show(context, "", "正在加载请稍后");
		
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("address_id", addressBean.getId());
		
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", cookile);
		
		try {
			// The address id goes into the query string of a DELETE request.
			String url = RequestUtil.getURLBuilder(HttpApi.getAddressurl("?_method=delete"), requestParams);
			MyHttpRequest.send(HttpRequest.HttpMethod.DELETE, params, url, new ManagerCallBack<String>(){

				@Override
				public void onSuccess(String returnContent) {
					super.onSuccess(returnContent);
					Tool.showToast(context, "删除成功");
					dialog.dismiss();
					// A successful delete reloads the whole list rather than removing the one row.
					loadingView.setVisibility(View.VISIBLE);
					addressList.clear();
					getAddressList();
				}

				@Override
				public void onFailure(String msg) {
					super.onFailure(msg);
					Tool.showToast(context, msg);
					dialog.dismiss();		
				}})
			;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 获取收货地址列表数据
	 */
	private void getAddressList() {

		String url = HttpApi.getAddressurl("?_method=get");
		
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		
		HashMap<String, String> params  =  new HashMap<String, String>();
		
		// Converts the record type to the server's address type. For example, record type 5 sends
		// type=2, which lands in the virtual bucket below. A record type with no match sends no
		// type parameter.
		switch (recordBean.getType()) {
		case 1: 
			params.put("type", "3");
			break;
		case 3: 
			params.put("type", "1");
			break;
		case 5: 
			params.put("type", "2");
			break;
		case 6: 
			params.put("type", "4");
			break;
		}
		
		try {
			url = RequestUtil.getURLBuilder(url, params);
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
			}
			request = new GsonRequest<AddressListEntity>(context, Request.Method.GET, url, AddressListEntity.class,
					new Response.Listener<AddressListEntity>() {

						@Override
						public void onResponse(AddressListEntity response) {
							if (response != null && response.getData() != null) {					
								ArrayList<AddressListBean> list = response.getData();
								for (int i = 0; i < list.size(); i++) {
									AddressListBean bean = list.get(i);
									// Any unknown type falls into the physical bucket.
									switch (bean.getType()) {
									case 1:
										entityList.add(bean);
										break;
									case 2:
										virtualList.add(bean);
										break;
									case 3:
										phoneList.add(bean);
										break;
									case 4:
										qqlist.add(bean);
										break;
									default:
										entityList.add(bean);
										break;
									}
									
								}
							}
							// Buckets merge in a fixed order (physical, virtual, phone, QQ), and
							// the first item of each gets a section title. For a response of phone
							// A, physical B and phone C, the list becomes B titled physical, then
							// A titled phone, then C.
							if (entityList.size() > 0) {
								entityList.get(0).setTypeName("实物收货地址");
								addressList.addAll(entityList);
							}
							if (virtualList.size() > 0) {
								virtualList.get(0).setTypeName("虚拟收货地址");
								addressList.addAll(virtualList);
							}
							if (phoneList.size() > 0) {
								phoneList.get(0).setTypeName("手机充值地址");
								addressList.addAll(phoneList);
							}
							if (qqlist.size() > 0) {
								qqlist.get(0).setTypeName("QQ收货地址");
								addressList.addAll(qqlist);
							}
							// The empty view shows only when nothing was merged.
							if (addressList == null || addressList.size() == 0) {
								nulladdressView.setVisibility(View.VISIBLE);
							} else {
								nulladdressView.setVisibility(View.GONE);
							}
							
							entityList.clear();
							virtualList.clear();
							phoneList.clear();
							qqlist.clear();
							dataChanged();
							refreshLayout.setRefreshing(false);
							refreshLayout.setLoading(false);
							loadingView.setVisibility(View.GONE);
						}
						
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// That exact message shows the tap-to-retry view; any other error is
							// only shown as a toast.
							if ("请检查网络".equals(error.getMessage())) {
								nonetworkView.setVisibility(View.VISIBLE);
							} else {
								Tool.showToast(context, error.getMessage());
							}
							loadingView.setVisibility(View.GONE);
							refreshLayout.setRefreshing(false);
							refreshLayout.setLoading(false);
						}
					}
			);
			// The session cookie from preferences is attached so the server returns this user's
			// addresses.
			request.setCookie(cookile);
			requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If the URL cannot be encoded, no request is sent, so the loading and refresh
			// indicators are reset here.
			loadingView.setVisibility(View.GONE);
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
		}
		
	}
	
	/*********************************友盟数据统计*********************************/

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
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadCast);
	}
	
	/**
	 * Receiver for address_refresh. It is registered in initBroadCast and unregistered in
	 * onDestroy.
	 */
	private ReceiveBroadCast broadCast;
	/**
	 * 初始化广播
	 */
	private void initBroadCast() {
		broadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrora.zhongju.app.broadcast.address_refresh");
		context.registerReceiver(broadCast, filter);
	}
	
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reloads the same way swipe refresh does, with the loading view shown until
			// onResponse or onErrorResponse hides it.
			if ("com.ralrora.zhongju.app.broadcast.address_refresh".equals(action)){
				addressList.clear();
				loadingView.setVisibility(View.VISIBLE);
				getAddressList();
			}
		}
	}
	
}
