/*
 * Base search screen: it shows a search box with a hot-keyword strip and a stored search history,
 * and opens the result screen with the chosen keyword. onCreate loads history from the local
 * helper and starts a network request for hot keywords. initView must run before initListener,
 * because the listeners use the views it finds. Both lists are held in fields that the response
 * callback, the focus listener and the delete callback replace, and dataChangedHotSearch and
 * dataChanged push them into adapters. Clicks switch between a search mode (history panel, cancel
 * button) and a result mode (back button, cart icon), the latter set by showResult.
 */
package com.ralrora.zhongju.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.leiliang.corelib.util.JSONTokeners;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.HistorySearchAdapter;
import com.ralrora.zhongju.adapter.HotSearchAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.db.HistorySearchHelper;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.HorizontalListView;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 搜索界面的基类
 * 
 * @projectName: Zhongju
 */
public class SearchBaseActivity extends BaseActivity {

	private HistorySearchAdapter historySearchAdapter;
	/**
	 * Starts as an empty list so the hot adapter built in initView has data before the network
	 * reply arrives. The reply replaces the whole list rather than filling this one.
	 */
	protected ArrayList<String> hotKeywordsList = new ArrayList<String>();
	private HotSearchAdapter hotSearchAdapter;

	private ImageView ivBack;
	private ImageView ivClear;
	public LinearLayout llSearch;
	public HorizontalListView hListv;

	public ListView listvHistory;
	private HistorySearchHelper historyHelper;
	/**
	 * Loaded in onCreate and reloaded from the helper whenever the box gains focus or an entry is
	 * deleted.
	 */
	protected ArrayList<String> historyList;

	public EditText edtSearch;
	public TextView tvCancel;

	/**
	 * Cart entry shown only in result mode; its count label is filled by getShopBusNumber.
	 */
	protected View shopbusView;
	protected TextView shopnumTxt;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		historyHelper = new HistorySearchHelper(context);
		historyList = historyHelper.queryData();
		// The reply comes back asynchronously and calls dataChangedHotSearch to refresh the strip.
		getHotKeywords();
	}

	/**
	 * 初始化界面控件
	 */
	public void initView() {
		ivBack = (ImageView) findViewById(R.id.search_ivBack);
		ivClear = (ImageView) findViewById(R.id.search_ivClear);
		llSearch = (LinearLayout) findViewById(R.id.search_llSearch);
		hListv = (HorizontalListView) findViewById(R.id.search_hlistv);
		listvHistory = (ListView) findViewById(R.id.search_listvHistory);
		edtSearch = (EditText) findViewById(R.id.search_edt);
		tvCancel = (TextView) findViewById(R.id.search_tvCancel);
		shopbusView = findViewById(R.id.search_rl_right_shopbus);
		shopnumTxt = (TextView) findViewById(R.id.search_tv_right_shopBus);

		// Creates both adapters here, so later refreshes only swap their data.
		dataChangedHotSearch();
		dataChanged();
	}

	/**
	 * 初始化控件的监听
	 */
	public void initListener() {

		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including clearing to empty, switches to search mode. The clear icon
				// is shown only here, for non-empty text, and is hidden again only by the clear
				// button.
				llSearch.setVisibility(View.VISIBLE);
				ivBack.setVisibility(View.GONE);
				tvCancel.setVisibility(View.VISIBLE);
				shopbusView.setVisibility(View.GONE);
				if (s.length() > 0) {
					ivClear.setVisibility(View.VISIBLE);
				}
			}
		});

		edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Re-reading on focus picks up entries the Enter handler inserted since the
					// last load.
					historyList = historyHelper.queryData();
					dataChanged();
					llSearch.setVisibility(View.VISIBLE);
					ivBack.setVisibility(View.GONE);
					tvCancel.setVisibility(View.VISIBLE);
					shopbusView.setVisibility(View.GONE);
				}
			}
		});

		edtSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_UP makes one Enter press search once, not also on the key-down
				// event.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& KeyEvent.ACTION_UP == event.getAction()) {
					Tool.hiddenSoftKeyboard(context);
					String name = edtSearch.getText().toString();
					if (StringUtil.isEmpty(name)) {
						Tool.showToast(context,"请先输入搜索内容");
					} else {
						// The name is stored before navigating so it shows in history the next
						// time the box gains focus. This screen stays open here, unlike the
						// hot-keyword and history taps, which finish it.
						historyHelper.insertData(name);
						skipSearch(name);
					}
				}
				// Returning false leaves the key event to the EditText's own handling.
				return false;
			}
		});

		// 热门搜索关键字的listview的点击事件
		hListv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				Tool.hiddenSoftKeyboard(context);
				// position indexes the current hotKeywordsList, the same list last handed to the
				// adapter.
				String name = hotKeywordsList.get(position);
				Bundle b = new Bundle();
				b.putString("keyword", name);
				skipActivity(SearchResultActivity.class, b);
				finish();
			}
		});

		// All five views route to onClick below, told apart by id.
		ivBack.setOnClickListener(this);

		ivClear.setOnClickListener(this);

		tvCancel.setOnClickListener(this);

		shopbusView.setOnClickListener(this);

		edtSearch.setOnClickListener(this);
	}

	/**
	 * 跳转到搜索结果界面
	 * 
	 * @param name
	 *            关键字名称
	 */
	protected void skipSearch(String name) {
		Bundle b = new Bundle();
		b.putString("keyword", name);
		skipActivity(SearchResultActivity.class, b);
	}

	/**
	 * 数据变化热门搜索
	 */
	private void dataChangedHotSearch() {
		// The first call builds the adapter bound to the strip. Later calls hand over the list
		// again, because the response assigns a new list object.
		if (hotSearchAdapter == null) {
			hotSearchAdapter = new HotSearchAdapter(context, hotKeywordsList);
			hListv.setAdapter(hotSearchAdapter);
		} else {
			hotSearchAdapter.setData(hotKeywordsList);
		}
	}

	/**
	 * 数据变化
	 */
	private void dataChanged() {
		if (historySearchAdapter == null) {
			// The anonymous subclass wires row taps to navigation and delete taps to the database,
			// so the adapter needs no activity state of its own.
			historySearchAdapter = new HistorySearchAdapter(context,
					historyList) {
				@Override
				protected void itemClick(String name) {
					Tool.hiddenSoftKeyboard(context);
					Bundle b = new Bundle();
					b.putString("keyword", name);
					skipActivity(SearchResultActivity.class, b);
					finish();
				}

				@Override
				protected void itemDeleteClick(String name) {
					// Deletes the entry, reloads the list, then recurses once into the setData
					// branch, since the adapter now exists.
					historyHelper.deleteedData(name);
					historyList = historyHelper.queryData();
					dataChanged();
				}
			};
			listvHistory.setAdapter(historySearchAdapter);
		} else {
			historySearchAdapter.setData(historyList);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_tvCancel:
			showResult();
			break;
		case R.id.search_rl_right_shopbus:
			// Both stored cookies must be non-empty to count as logged in. If either is missing,
			// the cart tap opens login instead.
			String snquCookile = ShareProUtil.getInstance(context)
					.getStringValue("snqu_cookie");
			String zhongjuCookile = ShareProUtil.getInstance(context)
					.getStringValue("zhongju_cookie");
			if (StringUtil.isEmpty(snquCookile)
					|| StringUtil.isEmpty(zhongjuCookile)) {
				skipActivity(LoginActivity.class);
			} else {
				skipActivity(ShopbusActivity_.class);
			}

			break;
		case R.id.search_ivBack:
			finish();
			break;
		case R.id.search_edt:
			// Same switch to search mode as on focus gain, applied to taps on the box.
			llSearch.setVisibility(View.VISIBLE);
			ivBack.setVisibility(View.GONE);
			shopbusView.setVisibility(View.GONE);
			tvCancel.setVisibility(View.VISIBLE);
			break;
		case R.id.search_ivClear:
			// Emptying the text triggers afterTextChanged, which never hides the clear icon, so it
			// is hidden here.
			edtSearch.setText("");
			ivClear.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 展示结果
	 */
	protected void showResult() {
		// Reverse of search mode: hides the history panel and cancel, and restores back and the
		// cart.
		llSearch.setVisibility(View.GONE);
		ivBack.setVisibility(View.VISIBLE);
		tvCancel.setVisibility(View.GONE);
		shopbusView.setVisibility(View.VISIBLE);
		Tool.hiddenSoftKeyboard(this);
	}

	/**
	 * 获取热门搜索
	 */
	private void getHotKeywords() {
		String url = HttpApi.getGoodsurl("hotKeywords");
		// Creates the queue that getShopBusNumber reuses when it is already set.
		requestQueue = Volley.newRequestQueue(context);
		request = new StringRequest(context, Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						// The reply is parsed as a JSON array of strings, e.g. ["a","b"] gives a
						// two-item list.
						hotKeywordsList = gson.fromJson(
								response,
								new TypeToken<ArrayList<String>>() {
								}.getType());
						dataChangedHotSearch();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
					}
				});

		requestQueue.add(request);
	}

	/**
	 * 获取购物车数量
	 */
	protected void getShopBusNumber() {
		// The badge is filled only when the zhongju_cookie value is present; without it the badge
		// is hidden and no request is made.
		String url2 = HttpApi.getShopcartUrl("count");
		String zhongjuCooike = ShareProUtil.getInstance(context)
				.getStringValue("zhongju_cookie");
		if (StringUtil.isEmpty(zhongjuCooike)) {
			shopnumTxt.setVisibility(View.GONE);
		} else {

			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
			}
			request = new StringRequest(context, Request.Method.GET, url2,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							JSONTokeners jsont = new JSONTokeners();
							String jsonrsult = jsont.JSONTokener(response);
							// An empty or "0" result hides the badge; a result such as "3" shows
							// 3.
							if (StringUtil.isEmpty(jsonrsult)
									|| "0".equals(jsonrsult)) {
								shopnumTxt.setVisibility(View.GONE);
							} else {
								shopnumTxt.setVisibility(View.VISIBLE);
								shopnumTxt.setText(jsonrsult);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							shopnumTxt.setVisibility(View.GONE);
						}
					});

			// The cookie is attached so the count request carries this user's session.
			request.setCookie(zhongjuCooike);
			requestQueue.add(request);
		}
	}



	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
