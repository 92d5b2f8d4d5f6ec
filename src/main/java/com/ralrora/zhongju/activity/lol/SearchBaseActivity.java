/*
 * Provides the shared search header: an edit box with clear, back and cancel controls, a row of
 * hot keywords fetched from the server, past searches kept through HistorySearchHelper, and a cart
 * button with a count badge. onCreate loads history and starts the hot-keyword request but sets no
 * layout, so a subclass must call setContentView, then initView, then initListener before views
 * are used. Focusing, typing in or tapping the box expands the search panel, and showResult
 * collapses it. Every search path opens SearchResultActivity with a "keyword" extra.
 */
package com.ralrora.zhongju.activity.lol;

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
import com.ralrora.zhongju.activity.LoginActivity;
import com.ralrora.zhongju.activity.ShopbusActivity_;
import com.ralrora.zhongju.adapter.lol.HistorySearchAdapter;
import com.ralrora.zhongju.adapter.lol.HotSearchAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.db.HistorySearchHelper;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.HorizontalListView;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

public class SearchBaseActivity extends BaseActivity {
	public ListView listvHistory;
	public EditText edtSearch;
	public HorizontalListView hListv;
	protected ArrayList<String> hotKeywordsList = new ArrayList<>();
	protected ArrayList<String> historyList;

	private HistorySearchAdapter historySearchAdapter;
	private HotSearchAdapter hotSearchAdapter;
	private HistorySearchHelper historyHelper;

	private ImageView ivBack;
	private ImageView ivClear;
	public TextView tvCancel;
	public LinearLayout llSearch;
	protected TextView shopnumTxt;
	protected View shopbusView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		historyHelper = new HistorySearchHelper(context);
		// History is read before any view exists; initView later builds the history adapter from
		// this list.
		historyList = historyHelper.queryData();
		getHotKeywords();
	}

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

		// Both adapters are built from the lists current at this point. The hot list is normally
		// still empty, because Volley delivers the response on the main thread after onCreate
		// returns, and it arrives later through setData.
		dataChangedHotSearch();
		dataChanged();
	}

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
				// Any text change expands the panel; the clear icon is only shown here when text
				// exists and is hidden again by the clear button's handler.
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
					llSearch.setVisibility(View.VISIBLE);
					ivBack.setVisibility(View.GONE);
					tvCancel.setVisibility(View.VISIBLE);
					shopbusView.setVisibility(View.GONE);
				}
			}
		});

		edtSearch.setOnKeyListener(new View.OnKeyListener() {
			// 软键盘点击搜索
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				// Acts only on the release of Enter, so one key press starts one search, not two.
				// Empty input gets a toast. Otherwise the term is stored, history is re-read and
				// redrawn, and results open without finishing this screen. Returning false leaves
				// the event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& KeyEvent.ACTION_UP == keyEvent.getAction()) {
					Tool.hiddenSoftKeyboard(context);
					String content = edtSearch.getText().toString();
					if (StringUtil.isEmpty(content)) {
						Tool.showToast(context, "请先输入搜索内容");
					} else {
						historyHelper.insertData(content);
						historyList = historyHelper.queryData();
						dataChanged();
						skipSearch(content);
					}
				}
				return false;
			}
		});

		hListv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Tool.hiddenSoftKeyboard(context);
				// hotKeywordsList is the list last passed to the adapter, so the tapped position
				// maps to the shown keyword.
				String keyword = hotKeywordsList.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("keyword", keyword);
				skipActivity(SearchResultActivity.class, bundle);
				finish();
			}
		});

		ivBack.setOnClickListener(this);
		ivClear.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		shopbusView.setOnClickListener(this);
		edtSearch.setOnClickListener(this);
	}

	protected void skipSearch(String keyword) {
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyword);
		skipActivity(SearchResultActivity.class, bundle);
	}

	private void dataChangedHotSearch() {
		if (hotSearchAdapter == null) {
			hotSearchAdapter = new HotSearchAdapter(context, hotKeywordsList);
			hListv.setAdapter(hotSearchAdapter);
		} else {
			hotSearchAdapter.setData(hotKeywordsList);
		}
	}

	/**
	 * The first call creates an adapter whose row tap searches that term and finishes the screen.
	 * Its delete tap removes the term from storage, re-reads the list and calls back here. Later
	 * calls only pass the adapter the current historyList, which each query replaces with a new
	 * object.
	 */
	private void dataChanged() {
		if (historySearchAdapter == null) {
			historySearchAdapter = new HistorySearchAdapter(context,
					historyList) {
				@Override
				protected void itemClick(String value) {
					Tool.hiddenSoftKeyboard(context);
					Bundle bundle = new Bundle();
					bundle.putString("keyword", value);
					skipActivity(SearchResultActivity.class, bundle);
					finish();
				}

				@Override
				protected void itemDeleteClick(String value) {
					historyHelper.deleteedData(value);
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
		case R.id.search_tvCancel:// 取消
			showResult();
			break;
		case R.id.search_rl_right_shopbus:
			// The cart needs both stored cookies; if either is empty the user goes to
			// LoginActivity, and otherwise the cart opens with "state" 1.
			String snquCookile = ShareProUtil.getInstance(context)
					.getStringValue("snqu_cookie");
			String zhongjuCookile = ShareProUtil.getInstance(context)
					.getStringValue("zhongju_cookie");
			if (StringUtil.isEmpty(snquCookile)
					|| StringUtil.isEmpty(zhongjuCookile)) {
				this.skipActivity(LoginActivity.class);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("state", 1);
				this.skipActivity(ShopbusActivity_.class, bundle);
			}
			break;
		case R.id.search_ivBack:// 返回
			finish();
			break;
		case R.id.search_edt:
			llSearch.setVisibility(View.VISIBLE);
			ivBack.setVisibility(View.GONE);
			shopbusView.setVisibility(View.GONE);
			tvCancel.setVisibility(View.VISIBLE);
			break;
		case R.id.search_ivClear:
			edtSearch.setText("");
			ivClear.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Puts the header back in its idle state, reversing the expansion done on focus, typing or
	 * tapping the box, and hides the keyboard.
	 */
	protected void showResult() {
		llSearch.setVisibility(View.GONE);
		ivBack.setVisibility(View.VISIBLE);
		tvCancel.setVisibility(View.GONE);
		shopbusView.setVisibility(View.VISIBLE);
		Tool.hiddenSoftKeyboard(this);
	}

	private void getHotKeywords() {
		String url = HttpApi.getLolUrl("hotTag");

		requestQueue = Volley.newRequestQueue(context);
		request = new StringRequest(context, Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						// The parsed list replaces the field's object, which is why the adapter
						// must be handed it again.
						hotKeywordsList = gson.fromJson(response,
								new TypeToken<ArrayList<String>>() {
								}.getType());
						dataChangedHotSearch();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// The message is read and discarded, so on failure the hot row keeps its
						// current contents.
						volleyError.getMessage();
					}
				});
		requestQueue.add(request);
	}

	// 获取购物车数目
	protected void getShopBusNumber() {
		String url = HttpApi.getShopcartUrl("count");
		String cookie = ShareProUtil.getInstance(context).getStringValue(
				"zhongju_cookie");
		// Only "zhongju_cookie" is checked here; without it, no request is sent and the badge
		// stays hidden.
		if (StringUtil.isEmpty(cookie)) {
			shopnumTxt.setVisibility(View.GONE);
		} else {
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
			}
			request = new StringRequest(context, Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							JSONTokeners tokeners = new JSONTokeners();
							String s = tokeners.JSONTokener(response);
							// JSONTokeners reduces the response to a string; an empty result or
							// "0" hides the badge, and any other value such as "3" is shown as it
							// is.
							if (StringUtil.isEmpty(s) || "0".equals(s)) {
								shopnumTxt.setVisibility(View.GONE);
							} else {
								shopnumTxt.setVisibility(View.VISIBLE);
								shopnumTxt.setText(s);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							shopnumTxt.setVisibility(View.GONE);
						}
					});
			request.setCookie(cookie);
			requestQueue.add(request);
		}
	}
}
