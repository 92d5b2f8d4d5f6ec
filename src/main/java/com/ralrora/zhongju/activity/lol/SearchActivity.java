/*
 * Shows the LoL search screen: on top of the search header from SearchBaseActivity, it fetches
 * category entries, drops those with empty names, and shows them in a grid whose taps open
 * SearchResultActivity with that category's id. onCreate must run initView before initListener,
 * the category request and getShopBusNumber, because each of these touches views found there. A
 * receiver registered in onCreate and unregistered in onDestroy refreshes the cart badge or closes
 * the screen on two broadcast actions.
 */
package com.ralrora.zhongju.activity.lol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.lol.SearchClaAdapter;
import com.ralrora.zhongju.bean.lol.TypeBean;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchActivity extends SearchBaseActivity {
	private GridView gvClassify;
	private ArrayList<TypeBean> dataList = new ArrayList<TypeBean>();
	private SearchClaAdapter searchClaAdapter;
	private ReceiveBroadCast broadCast;
	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchlol);
		context = this;
		initView();
		initListener();
		getSearchClassify();
		getShopBusNumber();
		initBroadCast();
	}

	@Override
	public void initView() {
		super.initView();
		gvClassify = (GridView) findViewById(R.id.search_gvClassify);
		gvClassify.setSelector(new ColorDrawable(getResources().getColor(
				R.color.transparent)));
		loadingView = findViewById(R.id.loadingView);
	}

	@Override
	public void initListener() {
		super.initListener();
		gvClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes dataList directly; this holds because the adapter was given
				// this same list, so grid positions and list indexes line up.
				TypeBean bean = dataList.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("category", bean.getAssortmentId());
				skipActivity(SearchResultActivity.class, bundle);
			}
		});
	}

	/**
	 * Builds the grid adapter on the first call and otherwise hands it the list again; either way
	 * the grid height is then recomputed from its children, passing 3 to Tool.
	 */
	private void dataChanged() {
		if (searchClaAdapter == null) {
			searchClaAdapter = new SearchClaAdapter(context, dataList);
			gvClassify.setAdapter(searchClaAdapter);
		} else {
			searchClaAdapter.setData(dataList);
		}

		Tool.setGridViewHeightOnChildren(gvClassify, 3);
	}

	private void getSearchClassify() {
		String url = HttpApi.getLolUrl("lolAssortIDs");

		// Stores a fresh queue in the requestQueue field shared with the base class, replacing the
		// one getHotKeywords set; getShopBusNumber later reuses it because the field is no longer
		// null.
		requestQueue = Volley.newRequestQueue(context);
		request = new StringRequest(context, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				ArrayList<TypeBean> list = gson.fromJson(response,
						new TypeToken<ArrayList<TypeBean>>() {
						}.getType());
				// Entries are appended without clearing dataList, which only receives results from
				// this one call made in onCreate; for example, three entries with one blank name
				// give a grid of two.
				for (int i = 0; i < list.size(); i++) {
					TypeBean typeBean = list.get(i);
					String name = typeBean.getName();
					if (!StringUtil.isEmpty(name)) {
						dataList.add(typeBean);
					}
				}
				dataChanged();
				showResult();
				Tool.setGridViewHeightOnChildren(gvClassify, 3);
				loadingView.setVisibility(View.GONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// On failure only a toast is shown and the spinner hidden, so the grid stays
				// empty.
				Tool.showToast(context, "加载数据失败");
				loadingView.setVisibility(View.GONE);
			}
		});

		requestQueue.add(request);
	}

	// 页面数据统计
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
		context.unregisterReceiver(broadCast);
	}

	// -------广播相关
	private void initBroadCast() {
		broadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrora.zhongju.app.broadcast.refresh_shopbus");
		filter.addAction("com.ralrora.zhongju.app.broadcast.skip_lolindex");
		context.registerReceiver(broadCast, filter);
	}

	/**
	 * The filter lists only two actions: a cart-refresh action re-queries the badge count, and the
	 * index-skip action finishes this screen.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ralrora.zhongju.app.broadcast.refresh_shopbus".equals(action)) {
				getShopBusNumber();
			} else if ("com.ralrora.zhongju.app.broadcast.skip_lolindex".equals(action)) {
				finish();
			}
		}
	}
}
