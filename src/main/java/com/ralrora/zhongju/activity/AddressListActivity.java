/*
 * Shows the user's saved addresses grouped by kind and lets them add, edit or delete entries.
 * getAddressList fetches the list with a Volley GsonRequest carrying the stored cookie. Its
 * response sorts beans into four per-type buckets and appends them to addressList, marking the
 * first bean of each group with a header name, then dataChanged hands addressList to the adapter.
 * Since the response only appends, the swipe-refresh, delete-success and broadcast paths clear
 * addressList before reloading. Deleting goes through a confirmation dialog and an HTTP DELETE,
 * then reloads. The address_refresh broadcast also triggers a reload.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.AddrListAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.AddressListBean;
import com.ralrora.zhongju.dialog.CustomDialog;
import com.ralrora.zhongju.dialog.ListDialog;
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

public class AddressListActivity extends BaseActivity {
	private RefreshLayout refreshLayout;
	private ListView listv;
	private AddrListAdapter addrListAdapter;
	private View loadingView;
	private View nonetworkView, nulladdressView;
	private View networkRefresh, nulladdressAdd;
	private ReceiveBroadCast broadCast;
	private ProgressDialog dialog;
	/**
	 * Flat list backing the adapter, in the fixed group order physical, game, phone, QQ;
	 * getAddressList appends to it, so callers clear it before a full reload.
	 */
	ArrayList<AddressListBean> addressList = new ArrayList<AddressListBean>();
	/**
	 * Per-type buckets used only while one response is merged; they are emptied again once their
	 * beans have been copied into addressList.
	 */
	ArrayList<AddressListBean> entityList = new ArrayList<AddressListBean>();
	ArrayList<AddressListBean> phoneList = new ArrayList<AddressListBean>();
	ArrayList<AddressListBean> virtualList = new ArrayList<AddressListBean>();
	ArrayList<AddressListBean> qqlist = new ArrayList<AddressListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresslist);
		// context must be set before the init calls, because the adapter, dialogs and requests
		// below all take it.
		context = this;
		initViews();
		initListeners();
		initData();
		// Builds the adapter over the still-empty addressList before the first load, so later
		// loads only need setData.
		dataChanged();
		getAddressList();
		initBroadCast();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText("地址列表");
		tv_right_title.setText("添加地址");
		tv_right_title.setVisibility(View.VISIBLE);
		tv_right_title.setTextColor(Color.parseColor("#3ecc99"));
		loadingView = findViewById(R.id.loadingView);
		refreshLayout = (RefreshLayout) findViewById(R.id.addrlist_refresh);
		listv = (ListView) findViewById(R.id.addrlist_listv);
		nonetworkView = findViewById(R.id.nonetwork_view);
		networkRefresh = findViewById(R.id.nonetwork_tvRefresh);
		nulladdressView = findViewById(R.id.null_address_view);
		nulladdressAdd = findViewById(R.id.nulladdress_tvAdd);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		tv_right_title_layout.setOnClickListener(this);
		networkRefresh.setOnClickListener(this);
		nulladdressAdd.setOnClickListener(this);
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Cleared first because the response handler appends; without it every
						// pull would duplicate the whole list.
						addressList.clear();
						getAddressList();
					}
				});
	}

	/**
	 * The first call creates the adapter over addressList and routes its delete and edit callbacks
	 * into the same flows as the item menu; later calls pass the same list object back through
	 * setData.
	 */
	private void dataChanged() {
		if (addrListAdapter == null) {
			addrListAdapter = new AddrListAdapter(context, addressList) {
				@Override
				protected void delAddress(AddressListBean bean) {
					delAddressBean(bean);
				}

				@Override
				protected void editAddress(AddressListBean bean) {
					editAddressBean(bean);
				}

			};
			listv.setAdapter(addrListAdapter);
		} else {
			addrListAdapter.setData(addressList);
		}
	}

	private void initData() {
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final AddressListBean bean = addressList.get(position);
				// Entries without an id have no actions
				if (StringUtil.isEmpty(bean.getId()))
					return;
				// Menu labels are index-matched to the switch below: 0 deletes, 1 edits.
				String[] data = { "删除该地址", "编辑该地址" };
				final ListDialog dialog = new ListDialog(context, data);
				dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (position) {
						case 0:
							delAddressBean(bean);
							break;
						case 1:
							editAddressBean(bean);
							break;
						}
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Asks for confirmation first; only the confirm button calls deleteAddress, and cancel just
	 * closes the dialog.
	 */
	private void delAddressBean(final AddressListBean bean) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.setMessageTxet("确定删除该地址吗？");
		dialog.setConfirmTxet("确定");
		dialog.setCancelTxet("取消");
		dialog.setOnConfirmClickListeners(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAddress(bean);
				dialog.dismiss();
			}
		});
		dialog.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Opens the editor matching the bean's type, using the same mapping as the load grouping (1
	 * physical, 2 game, 3 phone, 4 QQ), with unknown types treated as physical. The bean travels
	 * as the "addressBean" parcelable, and beans without an id open nothing.
	 */
	private void editAddressBean(AddressListBean bean) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("addressBean", bean);
		if(StringUtil.isEmpty(bean.getId()))
			return;
		switch (bean.getType()) {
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
		default:
			skipActivity(AddAddressActivity.class, bundle);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right_title_layout:
			showAddDialog();
			break;
		case R.id.nonetwork_tvRefresh:
			nonetworkView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			getAddressList();
			break;
		case R.id.nulladdress_tvAdd:
			showAddDialog();
			break;
		}
	}

	private void showAddDialog() {
		// Labels are index-matched to the switch cases. The add screens are opened without a
		// bundle, unlike the edit path.
		String[] data = { "实物收货地址", "游戏收货地址", "手机充值地址", "Q币收货信息" };
		final ListDialog dialog = new ListDialog(context, data);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					skipActivity(AddAddressActivity.class);
					break;
				case 1:
					skipActivity(AddVirtualAddressActivity_.class);
					break;
				case 2:
					skipActivity(AddPhoneAddressActivity_.class);
					break;
				case 3:
					skipActivity(AddQQAddressActivity_.class);
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sends the delete as an HTTP DELETE through MyHttpRequest, with the address id as the
	 * address_id query parameter and the stored cookie as a Cookie header. On success it shows the
	 * loading view, clears addressList and reloads; on failure it toasts the server message.
	 */
	private void deleteAddress(AddressListBean addressBean) {
		// Kept in the field so the async callbacks can dismiss it.
		dialog = ProgressDialog.show(context, "", "正在加载请稍后");
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("address_id", addressBean.getId());
		String cookile = ShareProUtil.getInstance(context).getStringValue(
				"zhongju_cookie");
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", cookile);
		String url;
		try {
			url = RequestUtil.getURLBuilder(HttpApi
					.getAddressurl("?_method=delete"), requestParams);
			MyHttpRequest.send(HttpRequest.HttpMethod.DELETE, params, url,
					new ManagerCallBack<String>() {
						@Override
						public void onSuccess(String returnContent) {
							super.onSuccess(returnContent);
							Tool.showToast(context, "删除成功");
							dialog.dismiss();
							loadingView.setVisibility(View.VISIBLE);
							addressList.clear();
							getAddressList();
						}

						@Override
						public void onFailure(String msg) {
							super.onFailure(msg);
							Tool.showToast(context, msg);
							dialog.dismiss();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	private void getAddressList() {
		String url = HttpApi.getAddressurl("?_method=get");
		String cookile = ShareProUtil.getInstance(context).getStringValue(
				"zhongju_cookie");
		// The Volley queue is created on the first call and reused, and a load still in flight is
		// cancelled. The stored cookie is attached to the request before it is queued.
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(context);
		if (request != null)
			request.cancel();
		request = new GsonRequest<AddressListEntity>(context, Request.Method.GET, url,
				AddressListEntity.class,
				new Response.Listener<AddressListEntity>() {
					@Override
					public void onResponse(AddressListEntity response) {
						// A null response or null data leaves every bucket empty, so the list ends
						// up empty and the empty view is shown.
						if (response != null && response.getData() != null) {
							ArrayList<AddressListBean> list = response
									.getData();
							for (int i = 0; i < list.size(); i++) {
								AddressListBean bean = list.get(i);
								// Example: types [3, 1, 5, 1] put the three type-1/type-5 beans in
								// entityList and the type-3 bean in phoneList. addressList becomes
								// [1, 5, 1, 3], with headers on the first type-1 bean and on the
								// phone bean.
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
						// Groups are appended in a fixed order: physical, game, phone, QQ. The
						// first bean of each group gets a type name, which the adapter shows as the
						// group's header.
						if (entityList.size() > 0) {
							entityList.get(0).setTypeName("实物收货地址");
							addressList.addAll(entityList);
						}
						if (virtualList.size() > 0) {
							virtualList.get(0).setTypeName("游戏收货地址");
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
						// The empty view depends on the merged total, so an empty group does not
						// show it.
						if (addressList == null || addressList.size() == 0) {
							nulladdressView.setVisibility(View.VISIBLE);
						} else {
							nulladdressView.setVisibility(View.GONE);
						}
						dataChanged();
						// The buckets are cleared only after their beans were copied, so the next
						// response starts from empty buckets while addressList keeps the beans.
						entityList.clear();
						virtualList.clear();
						phoneList.clear();
						qqlist.clear();
						// Both the pull-to-refresh spinner and the load-more indicator are reset,
						// whichever one started this load.
						refreshLayout.setRefreshing(false);
						refreshLayout.setLoading(false);
						loadingView.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On error only the indicators are reset; addressList keeps whatever the
						// caller left in it.
						Tool.showToast(context, error.getMessage());
						loadingView.setVisibility(View.GONE);
						refreshLayout.setRefreshing(false);
						refreshLayout.setLoading(false);
					}
				});
		// The cookie is attached after construction but before queueing, so it is part of the
		// request that is sent.
		request.setCookie(cookile);
		requestQueue.add(request);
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
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in initBroadCast from onCreate.
		unregisterReceiver(broadCast);
	}

	/**
	 * Listens only for the address_refresh action, which other screens can send to make this list
	 * reload.
	 */
	private void initBroadCast() {
		broadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrora.zhongju.app.broadcast.address_refresh");
		context.registerReceiver(broadCast, filter);
	}

	/**
	 * On the refresh action it clears the list, shows the loading view and refetches, mirroring
	 * the delete-success path.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ralrora.zhongju.app.broadcast.address_refresh".equals(action)) {
				addressList.clear();
				loadingView.setVisibility(View.VISIBLE);
				getAddressList();
			}
		}
	}

}
