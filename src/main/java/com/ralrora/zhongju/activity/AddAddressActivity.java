package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.AddressListBean;
import com.ralrora.zhongju.bean.AddressProvinceBean;
import com.ralrora.zhongju.dialog.ChooseAddress;
import com.ralrora.zhongju.entity.AddressRegionEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加/修改实物收货地址（type 1）。intent_data 中有 addressBean 时为修改。
 */
public class AddAddressActivity extends BaseActivity {

	private EditText receiverTxt;
	private EditText phoneTxt;
	private TextView regionTxt;
	private EditText detailTxt;
	private CheckBox isDefaultBox;
	private ProgressDialog dialog;
	private AddressListBean addressBean;
	private ArrayList<AddressProvinceBean> regionList;
	private ChooseAddress chooseAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		context = this;
		initViews();
	}

	@Override
	protected void initViews() {
		super.initViews();
		receiverTxt = (EditText) findViewById(R.id.addaddress_et_receiver);
		phoneTxt = (EditText) findViewById(R.id.addaddress_et_phone);
		regionTxt = (TextView) findViewById(R.id.addaddress_tv_region);
		detailTxt = (EditText) findViewById(R.id.addaddress_et_detail);
		isDefaultBox = (CheckBox) findViewById(R.id.addaddress_cb_default);
		regionTxt.setOnClickListener(this);
		tv_right_title_layout.setOnClickListener(this);

		tv_right_title.setText("保存");
		tv_right_title.setVisibility(View.VISIBLE);
		tv_right_title.setTextSize(18);
		tv_right_title.setTextColor(Color.parseColor("#0096fa"));

		Bundle bundle = getIntent().getBundleExtra(INTENT_DATA);
		if (bundle == null) {
			tv_center_title.setText("添加地址");
		} else {
			tv_center_title.setText("修改地址");
			addressBean = bundle.getParcelable("addressBean");
			receiverTxt.setText(addressBean.getReceiver());
			phoneTxt.setText(addressBean.getCellPhone());
			if (addressBean.getRegion() != null) {
				regionTxt.setText(addressBean.getRegion().replace("/", " "));
			}
			detailTxt.setText(addressBean.getDetailAddress());
			isDefaultBox.setChecked(1 == addressBean.isDefault());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addaddress_tv_region:
			if (regionList == null) {
				getRegion();
			} else {
				showChooseAddress();
			}
			break;
		case R.id.tv_right_title_layout:
			saveAddress();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取省市区数据
	 */
	private void getRegion() {
		dialog = ProgressDialog.show(context, "", "正在加载请稍后");
		String url = HttpApi.getAddressurl("?_method=region");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		requestQueue = Volley.newRequestQueue(context);
		request = new GsonRequest<AddressRegionEntity>(context, Request.Method.GET, url,
				AddressRegionEntity.class, new Response.Listener<AddressRegionEntity>() {
					@Override
					public void onResponse(AddressRegionEntity response) {
						dialog.dismiss();
						if (response == null || response.getRegionList() == null
								|| response.getRegionList().isEmpty()) {
							Tool.showToast(context, "获取地区信息失败");
							return;
						}
						regionList = response.getRegionList();
						showChooseAddress();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						Tool.showToast(context, error.getMessage());
					}
				});
		request.setCookie(cookile);
		requestQueue.add(request);
	}

	private void showChooseAddress() {
		if (chooseAddress == null) {
			chooseAddress = new ChooseAddress(context, regionList);
			chooseAddress.setMyOnclickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					regionTxt.setText(chooseAddress.getAddress());
					chooseAddress.dismiss();
				}
			});
		}
		chooseAddress.show();
	}

	private void saveAddress() {
		String receiver = receiverTxt.getText().toString();
		String phoneNum = phoneTxt.getText().toString();
		String region = regionTxt.getText().toString();
		String detail = detailTxt.getText().toString();
		if (StringUtil.isEmpty(receiver)) {
			Tool.showToast(context, "请输入收货人");
		} else if (StringUtil.isEmpty(phoneNum)) {
			Tool.showToast(context, "请输入手机号");
		} else if (11 != phoneNum.length()) {
			Tool.showToast(context, "请输入正确的手机号");
		} else if (StringUtil.isEmpty(region)) {
			Tool.showToast(context, "请选择所在地区");
		} else if (StringUtil.isEmpty(detail)) {
			Tool.showToast(context, "请输入详细地址");
		} else {
			dialog = ProgressDialog.show(context, "", "正在加载请稍后");

			String url = "https://www.mall.example/member/api/address.json";//添加地址
			String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
			RequestParams params = new RequestParams();
			params.addBodyParameter("receiver", receiver);
			params.addBodyParameter("cell_phone", phoneNum);
			// 地区各级以"/"分隔保存，如"广东/深圳/南山区"
			params.addBodyParameter("region", region.replace(" ", "/"));
			params.addBodyParameter("detail_address", detail);
			params.addBodyParameter("default", isDefaultBox.isChecked() ? "1" : "0");
			params.addBodyParameter("type", "1");
			params.addHeader("Cookie", cookile);

			HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
			if (addressBean != null) {
				HashMap<String, String> requestParams = new HashMap<>();
				requestParams.put("address_id", addressBean.getId());
				try {
					url = RequestUtil.getURLBuilder(HttpApi.getAddressurl("?_method=put"), requestParams);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				method = HttpRequest.HttpMethod.PUT;
			}

			MyHttpRequest.send(method, params, url, new ManagerCallBack<String>() {
				@Override
				public void onSuccess(String returnContent) {
					super.onSuccess(returnContent);
					if (addressBean != null) {
						Tool.showToast(context, "修改成功");
					} else {
						Tool.showToast(context, "添加成功");
					}
					Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.address_refresh");
					sendBroadcast(intent);
					dialog.dismiss();
					setResult(RESULT_OK);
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
}
