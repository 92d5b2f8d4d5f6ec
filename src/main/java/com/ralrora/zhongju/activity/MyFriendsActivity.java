/*
 * Shows the user's friend activity as a paged list whose first row is a placeholder that opens the
 * invite screen. Friends are fetched with a GET carrying row, page and the saved cookie, and each
 * parsed page is appended after that placeholder. The adapter is subclassed inline so its row
 * callbacks run here. A purchase row fetches the goods' latest phase info, a winning row fetches
 * the published phase result, and a head tap opens that member's page. Both lookups show a
 * blocking progress dialog that their callbacks dismiss.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.MyfriendsAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.FriendBean;
import com.ralrora.zhongju.bean.FriendLuckBean;
import com.ralrora.zhongju.bean.FriendOrderBean;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.bean.PublishBean;
import com.ralrora.zhongju.entity.lol.GoodsDetailEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 我的朋友界面
 */
@EActivity(R.layout.activity_friends)
public class MyFriendsActivity extends BaseActivity {

	@ViewById(R.id.friends_listv)
	protected ListView listView;

	@ViewById(R.id.loadingView)
	protected View loadingView;

	@ViewById(R.id.friends_refresh)
	protected RefreshLayout refreshLayout;

	/**
	 * After init and after each refresh, index 0 holds an empty FriendBean placeholder, and
	 * fetched friends follow it.
	 */
	ArrayList<FriendBean> friendList = new ArrayList<FriendBean>();

	private int pageNo = 1;

	private MyfriendsAdapter myfriendsAdapter;

	private ProgressDialog dialog;

	@AfterViews
	protected void init() {
		this.context = this;
		initViews();

		// This empty bean becomes position 0, which itemClick treats as the invite entry; it is
		// shown before any data loads.
		FriendBean newFriendBean = new FriendBean();
		friendList.add(newFriendBean);
		dataChanged();

		getFriends();
	}

	@Override
	protected void initViews() {
		super.initViews();

		tv_center_title.setText("好友列表");

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				MyFriendsActivity.this.pageNo = 1;
				friendList.clear();
				// Re-adds the placeholder after clearing so it stays at position 0.
				friendList.add(new FriendBean());
				getFriends();
			}
		});

		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// Advances the page; the results are appended after the rows already loaded.
				MyFriendsActivity.this.pageNo++;
				getFriends();
			}
		});
	}

	/**
	 * 列表项点击
	 * 
	 * @param position
	 */
	@ItemClick(R.id.friends_listv)
	protected void itemClick(int position) {
		// Only the placeholder row reacts to a plain item click; other positions do nothing here.
		if (position == 0) {
			skipActivity(InviteFriendActivity_.class);
		}
	}

	/**
	 * 刷新数据
	 */
	private void dataChanged() {
		if (myfriendsAdapter == null) {
			// The anonymous subclass overrides the adapter's three click hooks so each row action
			// starts a lookup or navigation in this activity.
			myfriendsAdapter = new MyfriendsAdapter(context, friendList) {
				@Override
				public void newViewClick(FriendOrderBean friendOrderBean) {
					getGoodsInfo(friendOrderBean.getGoodsId());
				}

				@Override
				public void winningViewClick(FriendLuckBean friendLuckBean) {
					getGoodsPublish(friendLuckBean);
				}
				@Override
				public void headViewClick(FriendOrderBean friendOrderBean){
					Intent intent = new Intent(context,PeopleActivity_.class);
					intent.putExtra("memberId", friendOrderBean.getMemberId());
					context.startActivity(intent);
				}
			};
			listView.setAdapter(myfriendsAdapter);
		} else {
			myfriendsAdapter.setData(friendList);
			// Passes the same list again and asks the ListView to redraw with the appended rows.
			myfriendsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Looks up the published phase for a goods id and phase number; a non-null reply opens the
	 * disclosure screen with the reply's id as phaseId.
	 */
	private void getGoodsPublish(FriendLuckBean friendLuckBean) {

		// The dialog blocks the screen until a callback below dismisses it.
		dialog = ProgressDialog.show(context, "", "正在加载请稍后...");

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", friendLuckBean.getGoodsId());
		hashMap.put("phase", friendLuckBean.getPhase());

		String url;
		try {
			// Builds a GET URL on the phase API with id and phase as query parameters.
			url = RequestUtil.getURLBuilder(
					HttpApi.getPhaseUrl("goodsInfosByGidAndPhase"), hashMap);

			request = new GsonRequest<PublishBean>(context, Request.Method.GET, url,
					PublishBean.class, new Response.Listener<PublishBean>() {

						@Override
						public void onResponse(PublishBean publishBean) {
							// A null bean shows a no-data toast instead of navigating.
							if (publishBean != null) {

								Bundle bundle = new Bundle();
								bundle.putString("phaseId", publishBean.getId());
								skipActivity(DiscloseResultActivity_.class,
										bundle);

							} else {
								Tool.showToast(context, "没有获取到数据");
							}

							dialog.dismiss();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Tool.showToast(context, error.getMessage());
							dialog.dismiss();
						}
					});

			requestQueue.add(request);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Nothing was sent, so the exception message is shown as a toast.
			Tool.showToast(context, e.getMessage());
		}
	}

	/**
	 * 根据商品id获取商品信息
	 * 
	 * @param goodsId
	 */
	private void getGoodsInfo(String goodsId) {
		// The dialog stays up until the response or error callback dismisses it.
		dialog = ProgressDialog.show(context, "", "正在加载请稍后...");

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", goodsId);

		String url;
		try {
			// Requests the latest phase info for one goods id.
			url = RequestUtil.getURLBuilder(
					HttpApi.getPhaseUrl("lastPhaseInfoForApp"), hashMap);

			request = new StringRequest(context, Request.Method.GET, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							if (response != null) {
								Gson gson = new Gson();
								try {
									// The reply is first read as a GoodsDetailEntity, which opens
									// the lol goods detail screen with its goods id. Any
									// exception, such as a shape mismatch or a null goods object,
									// falls through to the second format.
									GoodsDetailEntity detailEntity = gson
											.fromJson(response,
													GoodsDetailEntity.class);
									Bundle bundle = new Bundle();
									bundle.putString("goodsId",detailEntity.getGoods().getGoodsId());
									skipActivity(
											com.ralrora.zhongju.activity.lol.GoodsDetailsActivity_.class,
											bundle);
								} catch (Exception e) {
									try {
										// The second attempt reads the same text as a
										// GoodsPhaseBean and passes the whole bean as a Parcelable
										// to the other detail screen; if it also fails, a bad-data
										// toast is shown.
										GoodsPhaseBean goodsInfo = gson.fromJson(response,GoodsPhaseBean.class);
										Bundle bundle = new Bundle();
										bundle.putParcelable("goodsInfo",goodsInfo);
										skipActivity(GoodsDetailsActivity_.class, bundle);
									} catch (Exception e2) {
										Tool.showToast(context, "获取到的数据有误");
									}
								}
							} else {
								Tool.showToast(context, "没有获取到数据");
							}

							// Reached on every success path, including both parse failures.
							dialog.dismiss();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Tool.showToast(context, error.getMessage());
							dialog.dismiss();
						}
					});

			requestQueue.add(request);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Tool.showToast(context, e.getMessage());
		}
	}

	/**
	 * 获取好友列表
	 */
	private void getFriends() {

		String url = HttpApi.getFriendsurl("friendsOrder");

		String cookile = ShareProUtil.getInstance(context).getStringValue(
				"zhongju_cookie");

		// Goes through xUtils RequestParams and MyHttpRequest instead of Volley, with the cookie
		// sent as a Cookie header.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("row", "20");
		// The 1-based page number; with 20 rows, page 2 asks for the friends after the first
		// twenty.
		params.addQueryStringParameter("page", "" + pageNo);

		params.addHeader("Cookie", cookile);

		MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>() {

			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);

				loadingView.setVisibility(View.GONE);

				try {

					Gson gson = new Gson();
					Type typeOfT = new TypeToken<ArrayList<FriendBean>>() {
					}.getType();
					// Gson returns null for an empty body, which the check below skips, so only
					// the placeholder remains.
					ArrayList<FriendBean> list = gson.fromJson(returnContent,
							typeOfT);

					if (null != list) {
						friendList.addAll(list);
					}
					// Rebinds even when nothing was added, so a refresh whose reply was empty
					// still redraws the list with just the placeholder.
					dataChanged();

				} catch (Exception e) {
					Tool.showToast(context, "获取到的数据有误");
				}

				// Clears both indicators after the reply is handled, whether or not parsing
				// worked.
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				// Shows the failure text, then resets the same indicators as the success path.
				Tool.showToast(context, msg);

				loadingView.setVisibility(View.GONE);
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
			}
		});

	}

	public void onResume() {
		super.onResume();
		// Pairs with onPause to time this screen in Umeng analytics.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
