/*
 * Shows the delivery details attached to one purchase record. init reads a BuyRecordBean from the
 * "intent_data" bundle and sets a heading from the record's type. getAddressData then fetches the
 * address by the record's address id, sending the saved cookie. On success the JSON becomes an
 * AddressListBean, and showData fills the six text views according to the address's own type. The
 * heading uses record type codes 1, 3 and 5, while the field layout uses address type codes 1 to
 * 4; the two sets are separate.
 */
package com.ralrora.zhongju.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.AddressListBean;
import com.ralrora.zhongju.bean.BuyRecordBean;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 查看收货地址
 */
@EActivity(R.layout.activity_lookaddress)
public class LookAddressActivity extends BaseActivity {

	@ViewById(R.id.lookaddress_tvTypeName)
	protected TextView TypeNameTxt;

	@ViewById(R.id.lookaddress_tvText1)
	protected TextView textView1;
	@ViewById(R.id.lookaddress_tvText2)
	protected TextView textView2;
	@ViewById(R.id.lookaddress_tvText3)
	protected TextView textView3;
	@ViewById(R.id.lookaddress_tvText4)
	protected TextView textView4;
	@ViewById(R.id.lookaddress_tvText5)
	protected TextView textView5;
	@ViewById(R.id.lookaddress_tvText6)
	protected TextView textView6;
	@ViewById(R.id.loadingView)
	protected View loadingView;

	private BuyRecordBean recordBean;
	private AddressListBean addressBean;

	@AfterViews
	protected void init() {
		context = this;
		initViews();
		tv_center_title.setText("查看收货地址");

		// The launcher must put a bundle under "intent_data" that holds a "recordBean" parcelable,
		// because both are used without a null check.
		Bundle bundle = getIntent().getBundleExtra("intent_data");
		recordBean = bundle.getParcelable("recordBean");

		// Only record types 1, 3 and 5 set a heading; any other value leaves the layout's own
		// text.
		switch (recordBean.getType()) {
		case 1:
			TypeNameTxt.setText("手机充值地址");
			break;
		case 3:
			TypeNameTxt.setText("物流收货地址");
			break;
		case 5:
			TypeNameTxt.setText("游戏收货地址");
			break;
		default:
			break;
		}

		getAddressData();
	}

	/**
	 * The address id comes from the record, and the cookie saved under "zhongju_cookie" goes out
	 * as the Cookie header.
	 */
	private void getAddressData() {
		String url = HttpApi.getAddressurl("?_method=addrbyid");
		String cookile = ShareProUtil.getInstance(context).getStringValue(
				"zhongju_cookie");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", recordBean.getAddressId());
		params.addHeader("Cookie", cookile);
		MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>() {

			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				Gson gson = new Gson();
				// Gson returns null for an empty body, and in that case showData is skipped and
				// the text views keep their layout content.
				addressBean = gson.fromJson(returnContent, AddressListBean.class);
				if (addressBean != null) {
					showData();
				}
				// The loading view is hidden whether or not parsing produced data.
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				loadingView.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Chooses fields by address type: 1 is a postal address, 2 is a game account, and 3 and 4 are
	 * phone and QQ entries. textView1 and textView3 are used in every branch. Each branch sets the
	 * visibility of the other four views itself, so the result does not depend on layout defaults.
	 * Any other type leaves every view untouched.
	 */
	private void showData() {
		if (1 == addressBean.getType()) {
			StringBuffer buffer = new StringBuffer();
			// The region parts are joined with no separator and the detail address follows. For
			// example, region "A/B/C" with detail "D" gives "ABCD".
			String[] s = addressBean.getRegion().split("/");
			for (int i = 0; i < s.length; i++) {
				buffer.append(s[i]);

			}
			buffer.append(addressBean.getDetailAddress());
			textView1.setText("收货人：" + addressBean.getReceiver());
			textView2.setText(addressBean.getCellPhone());
			textView3.setText("收货地址：" + buffer.toString());

			textView2.setVisibility(View.VISIBLE);
			textView4.setVisibility(View.GONE);
			textView5.setVisibility(View.GONE);
			textView6.setVisibility(View.GONE);
		} else if (2 == addressBean.getType()) {
			textView1.setText("游戏名：" + addressBean.getGamename());
			textView6.setText("所在服：" + addressBean.getServe());
			textView5.setText("所在区：" + addressBean.getArea());
			textView3.setText("帐号：" + addressBean.getAccount());
			textView4.setText("角色名：" + addressBean.getRole());

			// A game entry needs three extra rows for role, area and server, and it hides the
			// phone row.
			textView4.setVisibility(View.VISIBLE);
			textView5.setVisibility(View.VISIBLE);
			textView6.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.GONE);
		} else if (3 == addressBean.getType()) {
			textView1.setText(addressBean.getPhone());
			textView3.setText("运营商：" + addressBean.getCarrieroperator());

			textView4.setVisibility(View.GONE);
			textView5.setVisibility(View.GONE);
			textView6.setVisibility(View.GONE);
			textView2.setVisibility(View.GONE);
		} else if (4 == addressBean.getType()) {
			textView1.setText("QQ号码：" + addressBean.getQq());
			textView3.setText("手机号码：" + addressBean.getQqPhoneNumber());

			textView4.setVisibility(View.GONE);
			textView5.setVisibility(View.GONE);
			textView6.setVisibility(View.GONE);
			textView2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page to Umeng analytics; it is paired with the call in onPause.
		MobclickAgent.onResume(LookAddressActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(LookAddressActivity.this);
	}
}
