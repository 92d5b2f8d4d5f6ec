/*
 * Shows the signed-in user's shopping cart from the server. It lets the user set per-item counts,
 * tick items for deletion and send the goods with a positive count to the payment screen, with a
 * tip about bonuses that apply to the total. On start it loads the bonus list, and only after that
 * succeeds does it load the cart. Each cart change runs through dataChanged, then showPrice, then
 * getRecommendBonus, then showBonusTips. goodsList is shared with the adapter, and payPrice is
 * written by showPrice and read by the bonus code. A refresh broadcast reloads the cart, and a
 * successful delete sends that broadcast itself.
 */
package com.ralrora.zhongju.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralrora.zhongju.activity.LoginActivity;
import com.ralrora.zhongju.activity.PayDetailActivity;
import com.ralrora.zhongju.adapter.ShopBusAdapter;
import com.ralrora.zhongju.base.BaseFragment;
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

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_shopbus)
public class ShopBusFragment extends BaseFragment {

	@ViewById(R.id.null_shopbus_view)
	protected View nullshopbusView;
	@ViewById(R.id.nonetwork_view)
	protected View nonetworkView;
	@ViewById(R.id.loadingView)
	protected View loadingView;

	@ViewById(R.id.shopbus_tvPayNumber)
	protected TextView payNumberTxt;
	@ViewById(R.id.shoppingcart_cbAllChecked)
	protected CheckBox allChecked;
	@ViewById(R.id.shopbus_tvDeleteNumber)
	protected TextView deleteNumberTxt;

	@ViewById(R.id.shoppingcart_refresh)
	protected RefreshLayout refreshLayout;
	@ViewById(R.id.shoppingcart_listv)
	protected ListView listView;
	@ViewById(R.id.shopbus_tvBonus)
	protected TextView bonusTxt;
	@ViewById(R.id.shoppingcart_rlPay)
	protected RelativeLayout rlPay;
	@ViewById(R.id.shoppingcart_rlDelete)
	protected RelativeLayout rlDelete;
	@ViewById(R.id.shopbus_tvPay)
	protected TextView tvPay;
	@ViewById(R.id.shopbus_tvDelete)
	protected TextView tvDelete;

	private Gson gson = new Gson();
	private ProgressDialog dialog;
	private ShopBusAdapter sbaAdapter;
	/**
	 * The same list instance is handed to the adapter, so it is only ever cleared and refilled,
	 * never replaced; otherwise the adapter would keep showing a stale list.
	 */
	private ArrayList<GoodsPhaseBean> goodsList = new ArrayList<>();
	/**
	 * Taken from the refresh broadcast extra; when true, a login error only shows a toast instead
	 * of opening the login screen.
	 */
	private boolean isLogout = false;

	// Bonus state
	private int payPrice = 0;
	/**
	 * Stays null until the bonus request succeeds; while null or empty, getRecommendBonus hides
	 * the bonus tip.
	 */
	ArrayList<BonusBean> bonusList;
	private ArrayList<BonusBean> useBonusList = new ArrayList<>();// bonuses usable at the current total
	private ArrayList<BonusBean> recBonusList = new ArrayList<>();// bonuses reachable by spending more

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returning null lets the generated subclass fall back to inflating the layout named in
		// the class annotation.
		return null;
	}

	@AfterViews
	protected void init() {
		// context must be set first, since every later step uses it. dataChanged binds the adapter
		// to the still-empty list, and getBonusList starts the chain that fills it.
		context = getActivity();
		dataChanged();
		getBonusList();
		// The receiver registered here is unregistered in onDestroyView, so the two calls stay
		// paired.
		initBroadCast();

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The list is emptied and the adapter notified before reloading, so old rows
				// vanish while the request runs.
				goodsList.clear();
				sbaAdapter.notifyDataSetChanged();
				Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.refresh_shopbus");
				context.sendBroadcast(intent);
				getShopbusList();
			}
		});

	}

	@Click(R.id.nonetwork_refresh)
	protected void nonetwoekRefreshViewClick() {
		nonetworkView.setVisibility(View.GONE);
		// Only the cart is reloaded here; the bonus list keeps whatever the first request
		// produced.
		loadingView.setVisibility(View.VISIBLE);
		getShopbusList();
	}

	@Click({ R.id.shoppingcart_cbAllChecked, R.id.shopbus_tvDelete, R.id.shopbus_tvPay, R.id.skip_index })
	protected void viewClick(View view) {
		// Both cookies are read on every click; delete and pay go ahead only when both are
		// non-empty, otherwise the login screen opens.
		String snquCookile = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
		String zhongjuCookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		switch (view.getId()) {
		case R.id.skip_index:
			Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.skip_index");
			context.sendBroadcast(intent);
			break;
		case R.id.shoppingcart_cbAllChecked:
			// The checkbox has already toggled by the time the click arrives, so its new state is
			// pushed to every item.
			boolean isChecked = allChecked.isChecked();
			setGoodsChecked(isChecked);
			showSelected();
			break;
		case R.id.shopbus_tvDelete:
			if (!StringUtil.isEmpty(snquCookile) && !StringUtil.isEmpty(zhongjuCookile)) {
				getDeleteGoods();
			} else {
				skipActivity(LoginActivity.class);
			}
			break;
		case R.id.shopbus_tvPay:
			if (!StringUtil.isEmpty(snquCookile) && !StringUtil.isEmpty(zhongjuCookile)) {
				ArrayList<GoodsPhaseBean> buyGoodsList = getPayGoods();
				if (buyGoodsList != null && buyGoodsList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("buyList", buyGoodsList);
					skipActivity(PayDetailActivity.class, bundle);
				} else {
					// A null list means getPayGoods already showed its multiple-of-minimum toast,
					// so this toast is shown only for an empty selection.
					if (buyGoodsList != null) {
						Tool.showToast(context, "请先对商品添加投递次数");
					}
				}
			} else {
				skipActivity(LoginActivity.class);
			}

			break;
		}
	}

	/**
	 * Collects the cart goods to buy.
	 * 
	 * @return the goods with a positive count, or null if a count is not a
	 *         multiple of the goods' minimum
	 */
	private ArrayList<GoodsPhaseBean> getPayGoods() {
		// Selection for payment is by count, not by the checked flag. Example: priceMin 5 with
		// checkNumber 12 gives 12 % 5 = 2, so a toast is shown and null is returned, stopping at
		// that item. A count of 0 passes the test but is not added.
		ArrayList<GoodsPhaseBean> goods = new ArrayList<GoodsPhaseBean>();
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsPhaseBean bean = goodsList.get(i);
			if (bean.getCheckNumber() % bean.getPriceMin() != 0) {

				Tool.showToast(context, bean.getGoodsName() + "商品的购买人次必须为" + bean.getPriceMin() + "的倍数");
				goods = null;
				break;
			}
			if (bean.getCheckNumber() > 0) {
				goods.add(bean);
			}
		}
		return goods;
	}

	private void dataChanged() {
		if (sbaAdapter == null) {
			// The adapter is created once, and its callbacks are routed back to showSelected and
			// showPrice so per-row edits update the footers. Later calls only notify it.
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
		// Always runs, so the total and the bonus tip follow every list change.
		showPrice();
	}

	private void setGoodsChecked(boolean isChecked) {
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsPhaseBean bean = goodsList.get(i);
			// Only the flags are changed here; callers that need the selection footer updated call
			// showSelected afterwards.
			bean.setChecked(isChecked);
		}
		dataChanged();
	}

	private void showPrice() {
		// Counts goods with a positive count and sums their counts. Example: counts 10, 0 and 5
		// give 2 goods and payPrice 15.
		int goodsType = 0;
		payPrice = 0;
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsPhaseBean bean = goodsList.get(i);
			if (bean.getCheckNumber() > 0) {
				goodsType++;
				payPrice += bean.getCheckNumber();
			}
		}
		payNumberTxt.setText("共" + goodsType + "件商品,总计：" + payPrice + "元宝");

		// Update the bonus tips for the new total
		getRecommendBonus();
	}

	private void showSelected() {
		int count = 0;
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsPhaseBean bean = goodsList.get(i);
			if (bean.isChecked()) {
				count++;
			}
		}
		// With an empty cart, count and size are both 0, so the all-checked box ends up ticked.
		if (count == goodsList.size()) {
			allChecked.setChecked(true);
		} else {
			allChecked.setChecked(false);
		}
		deleteNumberTxt.setText("共选中" + count + "件商品");
	}

	/**
	 * Public toggle for the host; it swaps the pay and delete bars, and leaving delete mode
	 * unticks every item.
	 */
	public void ShowDelete(boolean isShowDelete) {
		sbaAdapter.setDeleteMode(isShowDelete);
		if (isShowDelete) {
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

	/**
	 * Deletes the checked cart goods.
	 */
	private void getDeleteGoods() {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsPhaseBean bean = goodsList.get(i);
			if (bean.isChecked()) {
				// Builds ids as "a,b,"; an empty buffer means nothing is checked, otherwise the
				// trailing comma is removed below.
				stringBuffer.append(bean.getId()).append(",");
			}
		}
		if (StringUtil.isEmpty(stringBuffer.toString())) {
			Tool.showToast(context, "请先选择需要删除的商品");
		} else {
			stringBuffer.delete((stringBuffer.length() - 1), stringBuffer.length());
			deleteShopbusData(stringBuffer.toString());
		}
	}

	/**
	 * Sends the delete request for the given comma-separated goods ids.
	 */
	private void deleteShopbusData(String ids) {
		// The error paths dismiss this dialog here. On success it stays up until the refresh
		// broadcast makes getShopbusList dismiss it.
		dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
		
		String deleteUrl = HttpApi.getShopcartUrl("delete");
		String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", ids);
		try {
			// The ids go into the query parameter "id"; building the URL may throw
			// UnsupportedEncodingException.
			deleteUrl = RequestUtil.getURLBuilder(deleteUrl, param);
			request = new StringRequest(context, Request.Method.DELETE, deleteUrl, new Response.Listener<String>() {

				@Override
				public void onResponse(String json) {
					Tool.showToast(context, "删除成功");
					deleteNumberTxt.setText("共选中0件商品");
					allChecked.setChecked(false);
					// Leaves delete mode, which unticks all items and shows the pay bar again.
					ShowDelete(false);
					// This refresh broadcast is what reloads the cart after a delete, through the
					// receiver below.
					context.sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.refresh_shopbus"));
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Tool.showToast(context, error.getMessage());
					dialog.dismiss();
				}
			});
			request.setCookie(cookie);
			requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			dialog.dismiss();
		}
	}

	private void getShopbusList() {
		String shopcartGetUrl = HttpApi.getShopcartUrl("get");
		String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
		request = new StringRequest(context, Request.Method.GET, shopcartGetUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String jsonStr) {
				// The list is cleared before parsing, so a response that fails to parse leaves the
				// cart empty.
				goodsList.clear();
				try {
					// The body is parsed as a JSON array of GoodsPhaseBean; a null result adds
					// nothing and is treated as an empty cart.
					List<GoodsPhaseBean> lastGoodsList = gson.fromJson(jsonStr,
							new TypeToken<List<GoodsPhaseBean>>() {
							}.getType());
					if (lastGoodsList != null) {
						goodsList.addAll(lastGoodsList);
					}
					if (goodsList == null || goodsList.size() == 0) {
						nonetworkView.setVisibility(View.GONE);
						nullshopbusView.setVisibility(View.VISIBLE);

					} else {
						nullshopbusView.setVisibility(View.GONE);
						for (int i = 0; i < goodsList.size(); i++) {
							GoodsPhaseBean bean = goodsList.get(i);
							// Every loaded item starts at its minimum count, so by default each
							// one is part of the pay total and passes the multiple check.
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
					// A parse failure only shows the no-network view; the loading view and the
					// refresh spinner are left as they are.
					nonetworkView.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors are told apart by message text: one shows the no-network view, the two
				// login messages open login unless isLogout is set, and any other message is shown
				// as a toast.
				if ("请检查网络".equals(error.getMessage())) {
					nonetworkView.setVisibility(View.VISIBLE);
				} else if ("请登录".equals(error.getMessage())
						|| "请重新登录".equals(error.getMessage())) {
					if (isLogout) {
						Tool.showToast(context, error.getMessage());
					} else {
						skipActivity(LoginActivity.class);
					}
				} else {
					Tool.showToast(context, error.getMessage());
				}
				// Whatever the error type, both footers are reset to zero and the loading
				// indicators are cleared.
				payNumberTxt.setText("共0件商品,总计：0元宝");
				deleteNumberTxt.setText("共选中0件商品");
				refreshLayout.setRefreshing(false);
				loadingView.setVisibility(View.GONE);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		request.setCookie(cookie);
		requestQueue.add(request);
	}

	// Loads all bonuses, then the cart
	private void getBonusList() {
		String payBonusUrl = HttpApi.getPayBonusUrl("all");
		String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
		request = new StringRequest(context, payBonusUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				try {
					Type type = new TypeToken<ArrayList<BonusBean>>() {
					}.getType();
					Gson gson = new Gson();
					// The cart is requested only after a successful parse, so the goods and the
					// first bonus tip are computed with bonuses present. If the bonus request
					// fails, the cart is not loaded.
					bonusList = gson.fromJson(json, type);
					getShopbusList();
				} catch (Exception e) {
					nonetworkView.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if ("请检查网络".equals(error.getMessage())) {
					nonetworkView.setVisibility(View.VISIBLE);
				} else if ("请登录".equals(error.getMessage())
						|| "请重新登录".equals(error.getMessage())) {
					if (isLogout) {
						Tool.showToast(context, error.getMessage());
					} else {
						skipActivity(LoginActivity.class);
					}
				} else {
					Tool.showToast(context, error.getMessage());
				}
				payNumberTxt.setText("共0件商品,总计：0元宝");
				deleteNumberTxt.setText("共选中0件商品");
				refreshLayout.setRefreshing(false);
				loadingView.setVisibility(View.GONE);
			}
		});
		request.setCookie(cookie);
		requestQueue.add(request);
	}

	private void showBonusTips() {
		bonusTxt.setVisibility(View.VISIBLE);
		// Each branch takes the first entry of a list after sorting, so the tip depends on the
		// ordering the comparators give.
		if (useBonusList.isEmpty() && !recBonusList.isEmpty()) {
			// No usable bonus yet, but one is reachable
			BonusBean bean = recBonusList.get(0);
			// Gap to the recommended bonus. Example: priceCost 50 with payPrice 30 gives 20.
			double price = bean.getPriceCost() - payPrice;
			bonusTxt.setText(Html.fromHtml(context.getString(R.string.buydialog_tips_type1,
					StringUtils.getDecimalFormat(price), StringUtils.getDecimalFormat(bean.getPrice()))));
		} else if (!useBonusList.isEmpty() && !recBonusList.isEmpty()) {
			// A bonus is usable and a better one is reachable
			BonusBean useRedBonusBean = useBonusList.get(0);// best usable bonus
			BonusBean recRedBonusBean = recBonusList.get(0);// next reachable bonus
			double price = recRedBonusBean.getPriceCost() - payPrice;
			bonusTxt.setText(Html.fromHtml(
					context.getString(R.string.buydialog_tips_type2, StringUtils.getDecimalFormat(useRedBonusBean.getPrice()),
							StringUtils.getDecimalFormat(price), StringUtils.getDecimalFormat(recRedBonusBean.getPrice()))));
		} else if (!useBonusList.isEmpty() && recBonusList.isEmpty()) {
			// A bonus is usable and none is left to recommend
			BonusBean bean = useBonusList.get(0);
			bonusTxt.setText(Html.fromHtml(context.getString(R.string.buydialog_tips_type3, StringUtils.getDecimalFormat(bean.getPrice()))));
		} else {
			// No matching bonus
			bonusTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * Splits the bonuses into usable and recommended ones for the current total.
	 */
	private void getRecommendBonus() {
		// Both lists are rebuilt from scratch on each price change. Example: payPrice 30 with
		// bonus costs 20 and 50 puts the 20-cost bonus in useBonusList and the 50-cost one in
		// recBonusList.
		useBonusList.clear();
		recBonusList.clear();
		if (bonusList != null && bonusList.size() > 0) {

			for (int i = 0; i < bonusList.size(); i++) {
				BonusBean bean = bonusList.get(i);
				if (payPrice >= bean.getPriceCost()) {
					useBonusList.add(bean);
				} else if (payPrice < bean.getPriceCost()) {
					recBonusList.add(bean);
				}
			}

			// Sort both lists
			java.util.Collections.sort(useBonusList, new UseBonusComparator());
			java.util.Collections.sort(recBonusList, new RecBonusComparator());

			// Drop recommended bonuses worth the same as the usable one
			if (useBonusList != null && useBonusList.size() > 0) {
				BonusBean useBean = useBonusList.get(0);
				boolean sign = true;
				while (sign) {
					if (recBonusList.size() > 0) {
						BonusBean recBean = recBonusList.get(0);
						if (useBean.getPrice() == recBean.getPrice()) {
							recBonusList.remove(recBean);
						} else {
							sign = false;
						}
					} else {
						sign = false;
					}
				}
			}
			showBonusTips();
		} else {
			// No bonuses loaded, so no tip is shown.
			bonusTxt.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in initBroadCast.
		context.unregisterReceiver(broadCast);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// Stops the queue shared by every request in this fragment, so no queued listener runs
			// after the fragment is destroyed.
			requestQueue.stop();
		}
	}

	/**
	 * Created in initBroadCast; it must be set before onDestroyView unregisters it.
	 */
	private ReceiveBroadCast broadCast;

	private void initBroadCast() {
		broadCast = new ReceiveBroadCast();
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("com.ralrora.zhongju.app.broadcast.refresh_shopbus");

		context.registerReceiver(broadCast, intentFilter);
	}

	/**
	 * Reloads the cart whenever the refresh action arrives, including the one this fragment sends
	 * after a delete or a pull-to-refresh.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ralrora.zhongju.app.broadcast.refresh_shopbus".equals(action)) {
				loadingView.setVisibility(View.VISIBLE);
				// Stored so that a login error during this reload is shown as a toast when it
				// comes from a logout.
				isLogout = intent.getBooleanExtra("isLogout", false);
				goodsList.clear();
				sbaAdapter.notifyDataSetChanged();
				getShopbusList();
			}
		}
	}
}
