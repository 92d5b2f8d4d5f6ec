/*
 * Shows a product's picture details and its parameter table in one ListView, and two radio tabs
 * switch between them. init reads the goodsId extra and calls getGoodsInfo, which also runs on
 * pull-to-refresh and from the no-network retry button. Its response stores the picture array in
 * detailPics and rebuilds paramsList through parseParams. The field type holds the checked tab's
 * id, so the tab listener and the response handler both attach the matching adapter, giving it the
 * current data only when its reference differs. Tapping a row on the details tab opens the picture
 * browser at that index.
 */
package com.ralrora.zhongju.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.GraphicDetailAdapter;
import com.ralrora.zhongju.adapter.GraphicParamsAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.entity.GraphicDetail;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * @Description: 商品图文详情页面
 */
@EActivity(R.layout.activity_graphicdetail)
public class GraphicDetailsActivity extends BaseActivity {
	@ViewById(R.id.loadingView)
	protected View loadingView;
	/**
	 * Made visible only when a request fails with the no-network message; the retry button hides
	 * it again.
	 */
	@ViewById(R.id.nonetwork_view)
	protected View nonetworkView;

	@ViewById(R.id.graphic_rb_detail)
	protected RadioButton detailRadio;
	@ViewById(R.id.graphic_rb_parameter)
	protected RadioButton paramsRadio;
	/**
	 * The response handler sets its vertical padding to 0 or 10 depending on the active tab.
	 */
	@ViewById(R.id.graphic_tv_line)
	protected TextView lineView;
	@ViewById(R.id.graphic_lv_infolist)
	protected ListView listView;
	/**
	 * Every getGoodsInfo outcome calls setRefreshing(false), which stops this container's spinner.
	 */
	@ViewById(R.id.graphic_lv_refresh)
	protected RefreshLayout refreshLayout;

	/**
	 * 图文详情列表适配器
	 */
	private GraphicDetailAdapter detailAdapter;
	/**
	 * 商品详情图片
	 */
	private String[] detailPics;
	/**
	 * 商品参数列表数据
	 */
	private ArrayList<HashMap<String, String>> paramsList;
	/**
	 * 商品参数列表适配器
	 */
	private GraphicParamsAdapter paramsAdapter;
	/**
	 * 商品id
	 */
	private String goodsId;
	/**
	 * 记录当前标签页，取值为对应标签按钮的id
	 */
	private int type;

	@AfterViews
	protected void init() {
		// context must be set before the adapters and getGoodsInfo, which use it.
		context = GraphicDetailsActivity.this;
		initViews();
		tv_center_title.setText("图文详情");
		// Both adapters start with null data because nothing has loaded yet. Later code hands them
		// data whenever their getData() differs from the current fields.
		detailAdapter = new GraphicDetailAdapter(context, detailPics);
		paramsAdapter = new GraphicParamsAdapter(context, paramsList);
		// Must be read before getGoodsInfo, which sends it as the id query parameter; a missing
		// extra leaves it null.
		goodsId = getIntent().getStringExtra("goodsId");
		// Starts on the details tab, so the first response attaches detailAdapter.
		type = R.id.graphic_rb_detail;
		getGoodsInfo();
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getGoodsInfo();
			}
		});
	}

	/**
	 * @param
	 * @return void
	 * @Description: 无网络重新加载按钮监听
	 */
	@Click(R.id.nonetworkRefreshBtn)
	protected void nonetwoekRefreshViewClick() {
		// The loading view replaces the no-network view before retrying, so the response or error
		// handler can hide it again.
		nonetworkView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		getGoodsInfo();
	}

	/**
	 * @param
	 * @return void
	 * @Description: 标签状态变化监听
	 */
	@CheckedChange({R.id.graphic_rb_detail, R.id.graphic_rb_parameter})
	protected void radioCheckChange(CompoundButton btn, boolean isChecked) {
		// Unchecking also fires this listener; only the newly checked button is acted on, so each
		// switch is handled once.
		if (isChecked) {
			switch (btn.getId()) {
				case R.id.graphic_rb_detail:
					type = R.id.graphic_rb_detail;
					if (detailAdapter == null)
						detailAdapter = new GraphicDetailAdapter(context, detailPics);
					// Compares references, so the adapter gets new data only when a response has
					// stored a different array since it was last handed one.
					if (detailAdapter.getData() != detailPics)
						detailAdapter.setData(detailPics);
					listView.setAdapter(detailAdapter);
					// Pictures show with no divider, while the parameter table uses a 2-pixel
					// divider.
					listView.setDividerHeight(0);
					break;
				case R.id.graphic_rb_parameter:
					type = R.id.graphic_rb_parameter;
					if (paramsAdapter == null)
						paramsAdapter = new GraphicParamsAdapter(context, paramsList);
					if (paramsAdapter.getData() != paramsList)
						paramsAdapter.setData(paramsList);
					listView.setAdapter(paramsAdapter);
					listView.setDividerHeight(2);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * @param
	 * @return void
	 * @Description: 列表项点击监听
	 */
	@ItemClick(R.id.graphic_lv_infolist)
	protected void itemClick(int index) {
		// Rows react only on the details tab; tapping a parameter row does nothing.
		boolean isChecked = detailRadio.isChecked();
		if (isChecked) {// 当前是图文详情标签页
			Bundle bundle = new Bundle();
			// 将当前标签页的图片数据传递至PictureBrowserActivity
			bundle.putStringArray("pictureList", detailPics);
			bundle.putInt("index", index);
			skipActivity(PictureBrowserActivity_.class, bundle);
		}
	}

	/**
	 * @param
	 * @return void
	 * @Description: 获取商品详情数据
	 */
	private void getGoodsInfo() {
		// The queue is created on the first call and reused by later refreshes and retries.
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", goodsId);
		try {
			// Appends the id parameter to the detail endpoint; the builder can throw
			// UnsupportedEncodingException, handled below.
			String url = RequestUtil.getURLBuilder(HttpApi.getGoodsurl("detail"), params);
			request = new GsonRequest<GraphicDetail>(context, Request.Method.GET, url, GraphicDetail.class, new Response.Listener<GraphicDetail>() {

				@Override
				public void onResponse(GraphicDetail response) {
					if (response != null) {
						detailPics = response.getDetail();
						// Each response creates a fresh list, so its new reference makes the
						// parameter adapter pick it up; it must exist before parseParams appends
						// to it.
						paramsList = new ArrayList<HashMap<String, String>>();
						if (response.getParam() != null) {
							String params = response.getParam().toString();
							parseParams(params);
						}
						// Only the visible tab's adapter is refreshed here; the other tab takes
						// the new data in radioCheckChange when selected.
						switch (type) {
							case R.id.graphic_rb_detail:
								if (detailAdapter == null)
									detailAdapter = new GraphicDetailAdapter(context, detailPics);
								if (detailAdapter.getData() != detailPics)
									detailAdapter.setData(detailPics);
								listView.setAdapter(detailAdapter);
								listView.setDividerHeight(0);
								lineView.setPadding(0, 0, 0, 0);
								break;
							case R.id.graphic_rb_parameter:
								if (paramsAdapter == null)
									paramsAdapter = new GraphicParamsAdapter(context, paramsList);
								if (paramsAdapter.getData() != paramsList)
									paramsAdapter.setData(paramsList);
								listView.setAdapter(paramsAdapter);
								listView.setDividerHeight(2);
								lineView.setPadding(0, 10, 0, 10);
								break;
							default:
								break;
						}
					} else
						Tool.showToast(context, "没有获取到数据");
					refreshLayout.setRefreshing(false);
					loadingView.setVisibility(View.GONE);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Only this exact error message shows the no-network view; any other error is
					// shown as a toast.
					if ("请检查网络".equals(error.getMessage())) {
						nonetworkView.setVisibility(View.VISIBLE);
					} else
						Tool.showToast(context, error.getMessage());
					loadingView.setVisibility(View.GONE);
					refreshLayout.setRefreshing(false);
				}
			});
			requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Tool.showToast(context, e.getMessage());
			loadingView.setVisibility(View.GONE);
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * @param params
	 * @return void
	 * @Description: 解析商品参数
	 */
	private void parseParams(String params) {
		// 去掉首尾的括号后按逗号拆分出每一项
		String[] paramArray = params.substring(1, params.length() - 1).split(",");
		// Example: "{颜色=红,规格=a=b,备注=}" loses its first and last characters and splits into three
		// items, each processed below.
		for (int i = 0; i < paramArray.length; i++) {
			String[] s = paramArray[i].split("=");
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			// Here s[1..] are rejoined with "=" and the trailing "=" is deleted, so "规格=a=b" gives
			// key 规格 with value "a=b", and "颜色=红" gives 红.
			if (1 < s.length) {// 值中可能含有等号，重新拼接
				StringBuffer buffer = new StringBuffer();
				for (int m = 1; m < s.length; m++) {
					buffer.append(s[m]);
					buffer.append("=");
				}
				buffer.delete(buffer.length() - 1, buffer.length());
				paramsMap.put(s[0], buffer.toString());
			} else if (1 < s.length) {
				paramsMap.put(s[0], s[1]);
			} else { // 右侧文字为空
				// split drops trailing empty strings, so "备注=" yields one element and is stored
				// with an empty value.
				paramsMap.put(s[0], "");
			}
			// Each item becomes its own single-entry map, appended in input order.
			paramsList.add(paramsMap);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page to Umeng analytics; paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
