/*
 * Lists the codes tied to one order in a grid. init reads the record and a "type" string from the
 * bundle, sets up a CodeAdapter with no data, and calls getCode. getCode sends a Volley
 * GsonRequest with the saved cookie. A non-null reply feeds the adapter, and a null one hides the
 * grid and shows the state text. The retry button on the no-network view hides that view and calls
 * getCode again.
 */
package com.ralrora.zhongju.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.CodeAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.BuyRecordBean;
import com.ralrora.zhongju.bean.CodeBean;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 查看众聚码
 */
@EActivity(R.layout.activity_lookzonejuno)
public class LookZonejuNoActivity extends BaseActivity {

	@ViewById(R.id.loadingView)
	protected View loadingView;
	@ViewById(R.id.nonetwork_view)
	protected View nonetworkView;
	@ViewById(R.id.null_date_view)
	protected View nulldataView;

	@ViewById(R.id.lookcode_gv_gridview)
	protected GridView gridView;
	@ViewById(R.id.lookcode_tv_orderid)
	protected TextView orderIdTxt;
	@ViewById(R.id.lookcode_tv_state)
	protected TextView stateTxt;

	private CodeAdapter adapter;
	private String type;
	private BuyRecordBean recordBean;

	@AfterViews
	protected void init() {
		context = this;
		initViews();
		tv_center_title.setText("查看众聚码");
		Bundle bundle = getIntent().getBundleExtra("intent_data");
		recordBean = bundle.getParcelable("recordBean");
		type = bundle.getString("type");
		// The adapter starts with null data and the record's goodsphaseLuckNo. Only its data is
		// replaced later, through setData.
		adapter = new CodeAdapter(context, null, recordBean.getGoodsphaseLuckNo());
		gridView.setAdapter(adapter);
		getCode();
	}

	@Click(R.id.nonetwork_refresh)
	protected void nonetwoekRefreshViewClick() {
		nonetworkView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		getCode();
	}

	private void getCode() {
		String url = HttpApi.getUserOrderurl("nosJoin");
		HashMap<String, String> params = new HashMap<String, String>();
		// type decides which id is sent and shown: "buyRecord" uses getId and "awardRecord" uses
		// getOrderId. Any other value sends no id and leaves the order text unchanged.
		if ("buyRecord".equals(type)) {
			params.put("id", recordBean.getId());
			orderIdTxt.setText("订单号：" + recordBean.getId());
		} else if ("awardRecord".equals(type)) {
			params.put("id", recordBean.getOrderId());
			orderIdTxt.setText("订单号：" + recordBean.getOrderId());
		}
		try {
			// Building the query URL can throw UnsupportedEncodingException. The catch below then
			// only prints it, so no request goes out and the loading view stays visible.
			url = RequestUtil.getURLBuilder(url, params);

			String cookile = ShareProUtil.getInstance(context).getStringValue(
					"zhongju_cookie");

			// Each call, including each retry, creates a new RequestQueue.
			requestQueue = Volley.newRequestQueue(context);

			// Method 0 is Volley's GET.
			this.request = new GsonRequest<CodeBean>(context, 0, url,
					CodeBean.class, new Response.Listener<CodeBean>() {

						@Override
						public void onResponse(CodeBean response) {

							if (response != null) {
								adapter.setData(response.getData());
							} else {
								gridView.setVisibility(View.GONE);
								stateTxt.setVisibility(View.VISIBLE);
							}
							loadingView.setVisibility(View.GONE);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A failure only shows the message and hides the loading view; the
							// grid keeps whatever the adapter already holds.
							Tool.showToast(context, error.getMessage());
							loadingView.setVisibility(View.GONE);
						}
					});

			// The cookie must be set before the request is queued for it to go out with the
			// request.
			this.request.setCookie(cookile);
			requestQueue.add(this.request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(LookZonejuNoActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(LookZonejuNoActivity.this);
	}
}
