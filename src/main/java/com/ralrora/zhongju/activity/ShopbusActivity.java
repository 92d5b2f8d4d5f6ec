/*
 * Shows the shopping cart: it loads the cart items and the available bonuses from the server, lets
 * the user pay for items or delete them, and shows a hint about which bonus applies. On start,
 * init builds the adapter, then getBonusList runs, and its success callback calls getShopbusList.
 * So the cart loads only after the bonus list has arrived. Each cart load resets every item's
 * checkNumber to its priceMin. Every adapter refresh ends in showPrice, which sums checkNumber
 * into payPrice and then sorts the bonuses into usable and recommended groups for the hint. An
 * edit mode swaps the pay bar for a delete bar. The refresh_shopbus broadcast makes the cart
 * reload.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.ShopBusAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.BonusBean;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.comparator.RecBonusComparator;
import com.ralrora.zhongju.comparator.UseBonusComparator;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.StringUtils;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 购物车
 */
@EActivity(R.layout.activity_shopbus)
public class ShopbusActivity extends BaseActivity {
	@ViewById(R.id.shopbus_tvBonus)
	protected TextView bonusTxt;
	@ViewById(R.id.shoppingcart_listv)
	protected ListView listView;
	@ViewById(R.id.shoppingcart_cbAllChecked)
	protected CheckBox allChecked;
	@ViewById(R.id.shopbus_tvDeleteNumber)
	protected TextView deleteNumberTxt;
	@ViewById(R.id.shopbus_tvPayNumber)
	protected TextView payNumberTxt;
	@ViewById(R.id.shoppingcart_refresh)
	protected RefreshLayout refreshLayout;
	@ViewById(R.id.shoppingcart_rlDelete)
	protected RelativeLayout rlDelete;
	@ViewById(R.id.shoppingcart_rlPay)
	protected RelativeLayout rlPay;
	@ViewById(R.id.shopbus_tvDelete)
	protected TextView tvDelete;
	@ViewById(R.id.shopbus_tvPay)
	protected TextView tvPay;
	@ViewById(R.id.nonetwork_view)
	protected View nonetworkView;
	@ViewById(R.id.null_shopbus_view)
	protected View nullshopbusView;
	@ViewById(R.id.loadingView)
	protected View loadingView;

	private Gson gson = new Gson();
	private ShopBusAdapter sbaAdapter;
	/**
	 * This is the list given to ShopBusAdapter. It is cleared and refilled in place and never
	 * reassigned, and notifyDataSetChanged in dataChanged depends on that.
	 */
	private ArrayList<GoodsPhaseBean> goodsList = new ArrayList<>();
	/**
	 * True while edit mode is on, which shows the delete bar. The title text changes along with
	 * it.
	 */
	private boolean isShowDelete = false;
	private ProgressDialog dialog;
	/**
	 * The sum of checkNumber over items with checkNumber > 0, recomputed on every showPrice call.
	 * It is compared against each bonus's priceCost.
	 */
	private int payPrice = 0;
	/**
	 * Bonuses whose priceCost is at most payPrice. recBonusList holds the ones whose priceCost is
	 * above it.
	 */
	private ArrayList<BonusBean> useBonusList = new ArrayList<>();
	private ArrayList<BonusBean> recBonusList = new ArrayList<>();
	/**
	 * Stays null until getBonusList succeeds. While it is null or empty, getRecommendBonus hides
	 * the bonus hint.
	 */
	ArrayList<BonusBean> bonusList;

	private ReceiveBroadCast broadCast;
	/**
	 * Read from the launching intent's bundle, default 0. It decides which broadcast the
	 * skip_index click sends.
	 */
	int state = 0;

	@AfterViews
	protected void init() {
		context = this;
		initViews();
		dataChanged();
		getBonusList();
		initBroadCast();
		Bundle bd = getIntent().getBundleExtra("intent_data");
		if (bd != null) {
			state = bd.getInt("state");
		}
		tv_center_title.setText("购物车");
		tv_right_title.setText("编辑");
		// Pull-to-refresh empties the list and sends refresh_shopbus. The receiver registered in
		// initBroadCast gets this broadcast too and also calls getShopbusList.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						goodsList.clear();
						Intent intent = new Intent(
								"com.ralrora.zhongju.app.broadcast.refresh_shopbus");
						context.sendBroadcast(intent);
						getShopbusList();
					}
				});

	}

	/** 重新刷新 */
	@Click(R.id.nonetwork_view)
	protected void nonetwoekRefreshViewClick() {
		// A retry reloads only the cart; the bonus list is not fetched again.
		nonetworkView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		getShopbusList();
	}

	@Click({ R.id.shopbus_tvPay, R.id.shoppingcart_cbAllChecked,
			R.id.shopbus_tvDelete, R.id.tv_right_title_layout, R.id.skip_index })
	protected void viewClick(View v) {
		switch (v.getId()) {
		case R.id.shopbus_tvPay:
			// Paying needs both stored cookies to be non-empty. If either is missing, the user is
			// sent to login instead.
			String snquValue = ShareProUtil.getInstance(context)
					.getStringValue("snqu_cookie");
			String zhongjuValue = ShareProUtil.getInstance(context)
					.getStringValue("zhongju_cookie");
			if (StringUtil.isEmpty(snquValue)
					|| StringUtil.isEmpty(zhongjuValue)) {
				skipActivity(LoginActivity.class);
			} else {
				// getPayGoods returns null after it has already shown its own toast for a bad
				// count. This toast is shown only for a non-null empty list, meaning no item has a
				// positive count.
				ArrayList<GoodsPhaseBean> buyList = getPayGoods();
				if (buyList != null && buyList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("buyList", buyList);
					skipActivity(PayDetailActivity.class, bundle);
				} else {
					if (buyList != null) {
						Tool.showToast(context, "请先对商品添加投递次数");
					}

				}
			}
			break;
		case R.id.shoppingcart_cbAllChecked:
			// After the click the checkbox already holds its new state, and that state is applied
			// to every item.
			boolean check = allChecked.isChecked();
			setGoodsChecked(check);
			showSelected();
			break;
		case R.id.shopbus_tvDelete:
			getDeleteGoods();
			break;
		case R.id.tv_right_title_layout:
			if (isShowDelete) {
				showDelete(false);
				isShowDelete = false;
				tv_right_title.setText("编辑");
			} else {
				showDelete(true);
				isShowDelete = true;
				tv_right_title.setText("取消");
			}
			break;
		case R.id.skip_index:
			// With state 0 the skip_index broadcast is sent; with any other value skip_lolindex is
			// sent. The screen then closes.
			if (state == 0) {
				context.sendBroadcast(new Intent(
						"com.ralrora.zhongju.app.broadcast.skip_index"));
			} else {
				context.sendBroadcast(new Intent(
						"com.ralrora.zhongju.app.broadcast.skip_lolindex"));
			}
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Goes through every item, checked or not; an item is bought when its checkNumber is positive.
	 * The first item whose count is not a multiple of priceMin stops the loop with a toast and a
	 * null result. Example: with priceMin 5, a count of 12 gives 12 % 5 = 2, so the result is
	 * null. A count of 0 passes the test but is not added.
	 */
	private ArrayList<GoodsPhaseBean> getPayGoods() {
		ArrayList<GoodsPhaseBean> buyList = new ArrayList<>();
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsPhaseBean goodsPhase = goodsList.get(i);
			if (goodsPhase.getCheckNumber() % goodsPhase.getPriceMin() != 0) {
				Tool.showToast(context, goodsPhase.getGoodsName()
						+ "商品的购买人次必须为" + goodsPhase.getPriceMin() + "的倍数");
				buyList = null;
				break;
			} else {
				if (goodsPhase.getCheckNumber() > 0) {
					buyList.add(goodsPhase);
				}
			}
		}
		return buyList;
	}

	/**
	 * On the first call it creates the adapter, whose callbacks send selection and price changes
	 * back to showSelected and showPrice. Later calls only notify the adapter. Either way it
	 * finishes with showPrice, so the totals and the bonus hint stay current.
	 */
	private void dataChanged() {
		if (sbaAdapter == null) {
			sbaAdapter = new ShopBusAdapter(context, goodsList) {
				@Override
				protected void refreshSelectedCount() {
					showSelected();
				}

				@Override
				protected void refreshPrice() {
					showPrice();
				}
			};
			listView.setAdapter(sbaAdapter);
		} else {
			sbaAdapter.notifyDataSetChanged();
		}
		showPrice();
	}

	private void setGoodsChecked(boolean checked) {
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsPhaseBean bean = goodsList.get(i);
			bean.setChecked(checked);
		}
		dataChanged();
	}

	/**
	 * Example: counts of 10, 0 and 5 give numbers = 2 and payPrice = 15. The bonus lists are then
	 * rebuilt for that payPrice.
	 */
	private void showPrice() {
		int numbers = 0;
		payPrice = 0;
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsPhaseBean bean = goodsList.get(i);
			if (bean.getCheckNumber() > 0) {
				numbers++;
				payPrice += bean.getCheckNumber();
			}
		}
		payNumberTxt.setText("共" + numbers + "件商品,总计：" + payPrice + "元宝");
		getRecommendBonus();
	}

	private void showSelected() {
		int number = 0;
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsPhaseBean bean = goodsList.get(i);
			if (bean.isChecked()) {
				number++;
			}
		}
		// With an empty cart, 0 equals the size 0, so the all-checked box gets ticked.
		if (number == goodsList.size()) {
			allChecked.setChecked(true);
		} else {
			allChecked.setChecked(false);
		}
		deleteNumberTxt.setText("共选中" + number + "件商品");
	}

	/**
	 * Leaving edit mode unchecks every item through setGoodsChecked, which runs dataChanged
	 * itself. dataChanged therefore runs twice on that path.
	 */
	public void showDelete(boolean isDelete) {
		sbaAdapter.setDeleteMode(isDelete);
		if (isDelete) {
			rlDelete.setVisibility(View.VISIBLE);
			rlPay.setVisibility(View.GONE);
		} else {
			rlDelete.setVisibility(View.GONE);
			rlPay.setVisibility(View.VISIBLE);
			allChecked.setChecked(false);
			setGoodsChecked(false);
		}
		dataChanged();
	}

	private void getDeleteGoods() {
		// The ids of checked items are joined with a comma after each one, and the final character
		// is then removed. Example: ids 3 and 7 give "3,7," and then "3,7".
		StringBuffer idBuffer = new StringBuffer();
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsPhaseBean bean = goodsList.get(i);
			if (bean.isChecked()) {
				idBuffer.append(bean.getId());
				idBuffer.append(",");
			}
		}
		if (StringUtil.isEmpty(idBuffer.toString())) {
			Tool.showToast(context, "请先选择需要删除的商品");
		} else {
			idBuffer.delete(idBuffer.length() - 1, idBuffer.length());
			deleteShopbusData(idBuffer.toString());
		}
	}

	/** 通过id删除购物车里的商品 */
	private void deleteShopbusData(String ids) {
		// The progress dialog is closed here only on failure. On success it stays open until the
		// getShopbusList callback started below dismisses it through the dialog field.
		dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
		String reqUrl = HttpApi.getShopcartUrl("delete");
		String zhongju_cookie = ShareProUtil.getInstance(context)
				.getStringValue("zhongju_cookie");

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("id", ids);
		try {
			// The ids are added to the URL as query parameters. If encoding fails, the dialog is
			// closed and no request is sent.
			reqUrl = RequestUtil.getURLBuilder(reqUrl, paramsMap);
			request = new StringRequest(context, Request.Method.DELETE, reqUrl,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// A successful delete leaves edit mode, resets the selection labels
							// and reloads the cart. It also broadcasts refresh_shopbus, which this
							// screen's own receiver hears as well.
							Tool.showToast(context, "删除成功");
							deleteNumberTxt.setText("共选中0件商品");
							allChecked.setChecked(false);

							showDelete(false);
							isShowDelete = false;
							tv_right_title.setText("编辑");
							context.sendBroadcast(new Intent(
									"com.ralrora.zhongju.app.broadcast.refresh_shopbus"));
							loadingView.setVisibility(View.VISIBLE);
							goodsList.clear();
							getShopbusList();
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Tool.showToast(context, error.getMessage());
							dialog.dismiss();
						}
					});

			request.setCookie(zhongju_cookie);
			requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			dialog.dismiss();
		}
	}

	/** 获取购物车的列表 */
	private void getShopbusList() {
		// Loads the cart with a GET that carries the zhongju cookie. Both callbacks hide the
		// refresh spinner and the loading view, and close the dialog if there is one.
		String reqUrl = HttpApi.getShopcartUrl("get");
		String zhongju_cookie = ShareProUtil.getInstance(context)
				.getStringValue("zhongju_cookie");

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		request = new StringRequest(context, Request.Method.GET, reqUrl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {

							// A null result from Gson leaves the list empty, which leads to the
							// empty-cart view. goodsList is a field that is never null, so the
							// check below comes down to the list being empty.
							goodsList.clear();
							List<GoodsPhaseBean> list = gson.fromJson(
									response,
									new TypeToken<List<GoodsPhaseBean>>() {
									}.getType());
							if (list != null) {
								goodsList.addAll(list);
							}
							if (goodsList == null || goodsList.size() == 0) {
								nonetworkView.setVisibility(View.GONE);
								nullshopbusView.setVisibility(View.VISIBLE);

							} else {
								nullshopbusView.setVisibility(View.GONE);
								// Every loaded item starts at its minimum count, so counts the
								// user changed are lost whenever the cart reloads.
								for (int i = 0; i < goodsList.size(); i++) {
									GoodsPhaseBean bean = goodsList.get(i);
									bean.setCheckNumber(bean.getPriceMin());
								}
							}

							dataChanged();

							refreshLayout.setRefreshing(false);
							loadingView.setVisibility(View.GONE);
							if (dialog != null) {
								dialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
							nonetworkView.setVisibility(View.VISIBLE);
							refreshLayout.setRefreshing(false);
							loadingView.setVisibility(View.GONE);
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error message text decides the outcome: a network message shows the
						// retry view, login messages open the login screen, and any other message
						// becomes a toast.
						if ("请检查网络".equals(error.getMessage())) {
							nonetworkView.setVisibility(View.VISIBLE);
						} else {
							if ("请登录".equals(error.getMessage())
									|| "请重新登录".equals(error.getMessage()
											.toString())) {
								skipActivity(LoginActivity.class);
							} else {
								Tool.showToast(context, error.getMessage());
							}
						}
						refreshLayout.setRefreshing(false);
						loadingView.setVisibility(View.GONE);
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});

		request.setCookie(zhongju_cookie);
		requestQueue.add(request);
	}

	/**
	 * Fetches every bonus. Only its success callback starts the cart load. On failure the cart is
	 * not requested, and the totals are set to zero.
	 */
	private void getBonusList() {
		String reqUrl = HttpApi.getPayBonusUrl("all");
		String zhongju_cookie = ShareProUtil.getInstance(context)
				.getStringValue("zhongju_cookie");

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		request = new StringRequest(context, reqUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				Type listType = new TypeToken<ArrayList<BonusBean>>() {
				}.getType();
				Gson gson = new Gson();
				// Gson's result replaces bonusList and may be null. getRecommendBonus guards
				// against that.
				bonusList = gson.fromJson(response, listType);
				getShopbusList();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if ("请检查网络".equals(error.getMessage())) {
					nonetworkView.setVisibility(View.VISIBLE);
				} else {
					if ("请登录".equals(error.getMessage())
							|| "请重新登录".equals(error.getMessage())) {
						skipActivity(LoginActivity.class);
					} else {
						Tool.showToast(context, error.getMessage());
					}

				}
				payNumberTxt.setText("共0件商品,总计：0元宝");
				deleteNumberTxt.setText("共选中0件商品");
				refreshLayout.setRefreshing(false);
				loadingView.setVisibility(View.GONE);
			}
		});

		request.setCookie(zhongju_cookie);
		requestQueue.add(request);
	}

	/**
	 * 显示红包提示信息
	 */
	private void showBonusTips() {
		bonusTxt.setVisibility(View.VISIBLE);
		if (useBonusList.isEmpty() && !recBonusList.isEmpty()) {
			BonusBean bonus = recBonusList.get(0);
			double needPrice = bonus.getPriceCost() - payPrice;
			bonusTxt.setText(Html.fromHtml(context.getString(
					R.string.buydialog_tips_type1,
					StringUtils.getDecimalFormat(needPrice),
					StringUtils.getDecimalFormat(bonus.getPrice()))));
		} else if (!useBonusList.isEmpty() && !recBonusList.isEmpty()) {
			BonusBean bonusUse = useBonusList.get(0);
			BonusBean bonusRec = recBonusList.get(0);
			double needPrice = bonusRec.getPriceCost() - payPrice;
			bonusTxt.setText(Html.fromHtml(context.getString(
					R.string.buydialog_tips_type2,
					StringUtils.getDecimalFormat(bonusUse.getPrice()),
					StringUtils.getDecimalFormat(needPrice),
					StringUtils.getDecimalFormat(bonusRec.getPrice()))));
		} else if (!useBonusList.isEmpty() && recBonusList.isEmpty()) {
			BonusBean bonus = useBonusList.get(0);
			bonusTxt.setText(Html.fromHtml(context.getString(
					R.string.buydialog_tips_type3,
					StringUtils.getDecimalFormat(bonus.getPrice()))));
		} else {
			bonusTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取推荐的红包
	 */
	private void getRecommendBonus() {
		// The two conditions cover every case, so each bonus ends up in exactly one of the lists.
		useBonusList.clear();
		recBonusList.clear();
		if (bonusList != null && bonusList.size() > 0) {
			for (int i = 0; i < bonusList.size(); i++) {
				BonusBean bonus = bonusList.get(i);
				if (payPrice >= bonus.getPriceCost()) {
					useBonusList.add(bonus);
				} else if (payPrice < bonus.getPriceCost()) {
					recBonusList.add(bonus);
				}
			}
			Collections.sort(useBonusList, new UseBonusComparator());
			Collections.sort(recBonusList, new RecBonusComparator());
			// 去除推荐重复的红包
			if (useBonusList != null && useBonusList.size() > 0) {
				BonusBean bu = useBonusList.get(0);
				boolean needCompare = true;
				while (needCompare) {
					if (recBonusList.size() > 0) {
						BonusBean br = recBonusList.get(0);
						if (bu.getPrice() == br.getPrice()) {
							recBonusList.remove(br);
						} else {
							needCompare = false;
						}
					} else {
						needCompare = false;
					}
				}
			}
			showBonusTips();
		} else {
			bonusTxt.setVisibility(View.GONE);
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that initBroadCast registered and stops the shared request
		// queue.
		context.unregisterReceiver(broadCast);
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	/**
	 * The receiver listens only for refresh_shopbus. It is registered on the context and
	 * unregistered in onDestroy.
	 */
	private void initBroadCast() {
		broadCast = new ReceiveBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralrora.zhongju.app.broadcast.refresh_shopbus");
		context.registerReceiver(broadCast, intentFilter);
	}

	/**
	 * Broadcasts from other screens and from this one both show the loading view, empty the list
	 * and reload the cart.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ralrora.zhongju.app.broadcast.refresh_shopbus".equals(action)) {
				loadingView.setVisibility(View.VISIBLE);
				goodsList.clear();
				getShopbusList();
			}
		}
	}
}
