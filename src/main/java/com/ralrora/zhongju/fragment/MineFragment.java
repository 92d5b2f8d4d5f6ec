/*
 * Shows the account screen and keeps it in step with the stored login cookies. After the activity
 * is created, settingValue picks the logged-in or logged-out layout from the two stored cookies
 * and, when logged in, calls getUserInfo. A successful profile load starts the unpaid-order
 * request (which then starts the win-count request) plus the bonus-count and message-count
 * requests, each setting its own badge. Clicks open other activities, most of them only when
 * loginState is 0, otherwise the login screen. A receiver registered in onCreateView and
 * unregistered in onDestroyView reruns settingValue when the user_refresh broadcast arrives.
 */
package com.ralrora.zhongju.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.leiliang.corelib.util.JSONTokeners;
import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.activity.AddressListActivity;
import com.ralrora.zhongju.activity.AwardRecordActivity_;
import com.ralrora.zhongju.activity.BonusActivity_;
import com.ralrora.zhongju.activity.BuyRecordActivity_;
import com.ralrora.zhongju.activity.LoginActivity;
import com.ralrora.zhongju.activity.MessageCategoryActicity_;
import com.ralrora.zhongju.activity.MyFriendsActivity_;
import com.ralrora.zhongju.activity.RechargeActivity;
import com.ralrora.zhongju.activity.RechargeDetailActivity_;
import com.ralrora.zhongju.activity.SettingActivity_;
import com.ralrora.zhongju.activity.StartBaskorderActivity;
import com.ralrora.zhongju.adapter.MineAdapter;
import com.ralrora.zhongju.base.BaseFragment;
import com.ralrora.zhongju.bean.UserBean;
import com.ralrora.zhongju.dialog.LoginSuccessDialog;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.StringUtils;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.CircleImageView;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {
	private View mainView;
	private RelativeLayout rlRecharge;//充值记录RelativeLayout
	private TextView tvRecharge;//充值TextView
	private RelativeLayout rlAwardrecord;//中奖记录RelativeLayout
	private ImageView ivSetting;//设置ImageView
	private RelativeLayout rlAddress;//收货地址RelativeLayout
	private TextView tvFriends;//我的好友TextView
	private TextView tvRedpurse;//红包TextView
	private Button btnLogin;//登录按钮
	private View titleView;//有账号的界面
	private View loginView;//未登录界面
	/**
	 * Set only from the broadcast; while false, a logged-out settingValue opens the login screen
	 * automatically, so a cold start with no cookies lands on login.
	 */
	private boolean isLogout = false;
	private ReceiveBroadCast broadCast;//接收广播
	private View userinfoView;//用户登录信息Ll
	private TextView userNameTxt;//用户名
	private TextView userIdTxt;//用户id
	private TextView userPriceTxt;//用户金额
	private CircleImageView userPhotoView;//头像
	private TextView tvOrderstate;
	private TextView tvAwardstate;
	private RelativeLayout rlBuyrecord;//购买记录RelativeLayout
	private View nonetworkView;
	private View networkRefresh;//网络刷新
	private View loadingView;
	private TextView tvPriceTxt;//第一页的金额
	private TextView tvBaskorder;//晒单TextView
	private ImageView ivMessage;//消息ImageView
	private TextView tvMsgCount;//消息个数
	private TextView tvBonusCount;//红包个数

	/**
	 * Set to 0 as soon as both cookies exist, before the server confirms; getUserInfo's empty-body
	 * and non-network failure paths set it back to -1, and onClick reads it to choose between the
	 * real screen and LoginActivity.
	 */
	private int loginState = 0;//0 已登录   -1未登录
	/**
	 * Holds the view id of the login button that was used, sent in the broadcast's login_type
	 * extra; 0 means the broadcast was not a fresh login, so no sign-in event is sent and no
	 * success dialog is shown.
	 */
	private int loginType = 0;//登录类型
	/**
	 * Every result code ends up doing nothing, so a failed alias registration goes unnoticed here.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				case 0:
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// The inflated view is kept and reused when the view is recreated; it must first be
		// detached from its old parent, because a view can belong to only one parent and adding it
		// again would throw.
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.fragment_mine, container, false);
		}
		ViewGroup viewGroup = (ViewGroup) mainView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(mainView);
		}
		context = getActivity();
		// Paired with the unregister in onDestroyView; each onCreateView creates and registers a
		// new receiver, so the two must stay balanced.
		initBroadCast();
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because settingValue and initListeners both use the view fields
		// it fills.
		initView();
		settingValue();
		initListeners();
	}

	//设置值
	private void settingValue() {
		// Both cookies must be non-empty to count as logged in; if either one is missing, the
		// logged-out layout is shown and all four badges are hidden.
		String prevSnquCookile = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
		String prevZhongjuCookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		if (!StringUtil.isEmpty(prevSnquCookile) && !StringUtil.isEmpty(prevZhongjuCookile)) {
			loginView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			userinfoView.setVisibility(View.VISIBLE);
			loginState = 0;
			// The profile request is asynchronous, so the logged-in layout is shown before the
			// data arrives; its callbacks fill in the values or switch back.
			getUserInfo();
		} else {
			titleView.setVisibility(View.GONE);
			loginView.setVisibility(View.VISIBLE);
			userinfoView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			tvOrderstate.setVisibility(View.GONE);
			tvAwardstate.setVisibility(View.GONE);
			tvBonusCount.setVisibility(View.GONE);
			tvMsgCount.setVisibility(View.GONE);
			//启动APP默认进入登陆页
			if (!isLogout) {
				// After a logout broadcast (isLogout true), the logged-out layout stays on screen
				// instead of jumping straight to login.
				skipActivity(LoginActivity.class);
			}
			loginState = -1;
		}
	}

	private void initView() {
		new MineAdapter(context);
		titleView = mainView.findViewById(R.id.mine_rl_titleView);
		loginView = mainView.findViewById(R.id.mine_ll_loginView);
		userinfoView = mainView.findViewById(R.id.mine_ll_userinfoView);
		loadingView = mainView.findViewById(R.id.loadingView);
		rlRecharge = (RelativeLayout) mainView.findViewById(R.id.mine_rlRecharge);
		rlBuyrecord = (RelativeLayout) mainView.findViewById(R.id.mine_rlBuyrecord);
		tvRecharge = (TextView) mainView.findViewById(R.id.mine_tvRecharge);
		rlAwardrecord = (RelativeLayout) mainView.findViewById(R.id.mine_rlAwardrecord);
		ivSetting = (ImageView) mainView.findViewById(R.id.mine_ivSetting);
		rlAddress = (RelativeLayout) mainView.findViewById(R.id.mine_rlAddress);
		ivMessage = (ImageView) mainView.findViewById(R.id.mine_ivMessage);
		tvFriends = (TextView) mainView.findViewById(R.id.mine_tvMyfriends);
		tvBaskorder = (TextView) mainView.findViewById(R.id.mine_tvBaskorder);
		tvRedpurse = (TextView) mainView.findViewById(R.id.mine_tvRedpurse);
		btnLogin = (Button) mainView.findViewById(R.id.mine_btnLogin);
		userNameTxt = (TextView) mainView.findViewById(R.id.mine_tvUsername);
		userIdTxt = (TextView) mainView.findViewById(R.id.mine_tvUserid);
		userPriceTxt = (TextView) mainView.findViewById(R.id.mine_tvPrice);
		userPhotoView = (CircleImageView) mainView.findViewById(R.id.mine_ivHead);
		tvOrderstate = (TextView) mainView.findViewById(R.id.mine_tvOrderstate);
		tvAwardstate = (TextView) mainView.findViewById(R.id.mine_tvAwardstate);
		nonetworkView = mainView.findViewById(R.id.nonetwork_view);
		networkRefresh = mainView.findViewById(R.id.nonetwork_tvRefresh);
		tvPriceTxt = (TextView) mainView.findViewById(R.id.mine_tvPrice2);
		tvMsgCount = (TextView) mainView.findViewById(R.id.mine_tvMsgCount);
		tvBonusCount = (TextView) mainView.findViewById(R.id.mine_tvBonusCount);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		rlRecharge.setOnClickListener(this);
		tvRecharge.setOnClickListener(this);
		rlBuyrecord.setOnClickListener(this);
		rlAwardrecord.setOnClickListener(this);
		ivSetting.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
		ivMessage.setOnClickListener(this);
		tvFriends.setOnClickListener(this);
		tvBaskorder.setOnClickListener(this);
		tvRedpurse.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		networkRefresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The setting, message, login and recharge-button cases open their screens in any state;
		// every other case sends a logged-out user (loginState -1) to LoginActivity instead.
		switch (v.getId()) {
			case R.id.mine_ivSetting:
				skipActivity(SettingActivity_.class);
				break;
			case R.id.mine_ivMessage:
				skipActivity(MessageCategoryActicity_.class);
				// The badge is hidden locally without asking the server; the next getMessageCount
				// call can show it again.
				tvMsgCount.setVisibility(View.GONE);
				break;
			case R.id.mine_btnLogin:
				skipActivity(LoginActivity.class);
				break;

			case R.id.mine_tvRecharge:
				skipActivity(RechargeActivity.class);
				break;

			case R.id.mine_tvRedpurse://红包
				if (loginState == 0) {
					skipActivity(BonusActivity_.class);
				} else {
					skipActivity(LoginActivity.class);
				}
				break;
			case R.id.mine_tvBaskorder:
				if (loginState == 0) {
					skipActivity(StartBaskorderActivity.class);
				} else {
					skipActivity(LoginActivity.class);
				}
				break;
			case R.id.mine_tvMyfriends:
				if (loginState == 0) {
					skipActivity(MyFriendsActivity_.class);
				} else {
					skipActivity(LoginActivity.class);
				}
				break;
			case R.id.mine_rlBuyrecord:
				if (loginState == 0) {
					skipActivity(BuyRecordActivity_.class);
					// Hidden locally like the message badge; getOrderState shows it again if
					// unpaid orders remain.
					tvOrderstate.setVisibility(View.GONE);
				} else {
					skipActivity(LoginActivity.class);
				}
				break;
			case R.id.mine_rlAwardrecord:
				if (loginState == 0) {
					skipActivity(AwardRecordActivity_.class);
					tvAwardstate.setVisibility(View.GONE);
				} else {
					skipActivity(LoginActivity.class);
				}
				break;
			case R.id.mine_rlRecharge:
				if (loginState == 0) {
					skipActivity(RechargeDetailActivity_.class);
				} else {
					skipActivity(LoginActivity.class);
				}
				break;
			case R.id.mine_rlAddress:
				if (loginState == 0) {
					skipActivity(AddressListActivity.class);
				} else {
					skipActivity(LoginActivity.class);
				}
				break;
			case R.id.nonetwork_tvRefresh:
				// Retry after a network failure: show the spinner and fetch again; the spinner is
				// hidden later by the order/luck chain or by an error handler.
				nonetworkView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				getUserInfo();
				break;
		}
	}


	//获取用户信息
	private void getUserInfo() {
		// Only the zhongju cookie is sent, although settingValue requires both cookies before
		// calling this method.
		String cookies = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", cookies);
		String url = HttpApi.getUserurl("get");
		MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// An empty body is treated as a lost session: show the logged-out layout and open
				// login.
				if (!StringUtil.isEmpty(t)) {
					try {
						Gson gson = new Gson();
						UserBean userBean = gson.fromJson(t, UserBean.class);
						if (!StringUtil.isEmpty(userBean.getNickname())) {
							userNameTxt.setText(Html.fromHtml(userBean.getNickname()));
						}

						// lastLogin is in seconds, and 0 means there is no value; it is multiplied
						// by 1000 for milliseconds, so 2 becomes 2000 ms before formatting.
						if (0L == userBean.getLastLogin()) {
							userIdTxt.setVisibility(View.GONE);
						} else {
							userIdTxt.setVisibility(View.VISIBLE);
							userIdTxt.setText("登录时间：" + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", userBean.getLastLogin() * 1000L));
						}

						// Both amounts use the user_price format with a decimal-formatted number
						// and are rendered as HTML; the first uses amountJubao, the second
						// remainder.
						userPriceTxt.setText(Html.fromHtml(getString(R.string.user_price, StringUtils.getDecimalFormat(userBean.getAmountJubao()))));
						tvPriceTxt.setText(Html.fromHtml(getString(R.string.user_price, StringUtils.getDecimalFormat(userBean.getRemainder()))));
						ZJClientApplication.getInstanse().display(userBean.getAvatar(), userPhotoView, false);
						ShareProUtil sharePro = ShareProUtil.getInstance(context);
						String userId = sharePro.getStringValue("user_id");
						// The push alias is set only while no user_id is stored; the id is stored
						// right after, so later profile loads skip this step until the stored id
						// is cleared.
						if (StringUtil.isEmpty(userId)) {
							//初始化推送
							initPush(userBean.getId());
						}
						sharePro.putValue("user_id", userBean.getId());
						sharePro.putValue("user_name", userBean.getUsername());
						// Resource ids are never 0, so when loginType is the default 0 no case
						// matches and no sign-in event is recorded.
						switch (loginType) {
							case R.id.login_tvLogin:
								MobclickAgent.onProfileSignIn("zoneju", userBean.getId());
								break;
							case R.id.login_tvWeixin:
								MobclickAgent.onProfileSignIn("weixin", userBean.getId());
								break;
							case R.id.login_tvQQ:
								MobclickAgent.onProfileSignIn("qq", userBean.getId());
								break;
						}
						loginState = 0;
					} catch (Exception e) {
						// A parse or view error only shows a toast; the three count requests below
						// are outside the try and still run.
						Tool.showToast(context, e.getMessage());
					}
					// getOrderState starts getLuckState when it gets a response, and the spinner
					// is hidden only at the end of that chain or in an error handler.
					getOrderState();
					getBonusCount();
					getMessageCount();
				} else {
					titleView.setVisibility(View.GONE);
					loginView.setVisibility(View.VISIBLE);
					userinfoView.setVisibility(View.GONE);
					loadingView.setVisibility(View.GONE);
					skipActivity(LoginActivity.class);
					loginState = -1;
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				super.onFailure(errorMsg);
				// The check needs this exact message text: a network error shows the retry view
				// and leaves loginState as it is, while any other failure sends the user to login.
				// Both paths then show the logged-out layout.
				if ("请检查网络".equals(errorMsg)) {
					nonetworkView.setVisibility(View.VISIBLE);
				} else {
					skipActivity(LoginActivity.class);
					loginState = -1;
				}
				titleView.setVisibility(View.GONE);
				loginView.setVisibility(View.VISIBLE);
				userinfoView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
			}
		});
	}

	//初始化推送获取推送消息
	private void initPush(String userId) {
		// The user id becomes the push alias; passing null for tags leaves the tags as they are.
		JPushInterface.setAliasAndTags(context, userId, null, mAliasCallback);
	}

	/**
	 * Reads "count" from the response, treating a missing key as 0, and shows the win badge only
	 * when the count is positive. For example, count 3 gives "你有3个中奖记录". The spinner is hidden
	 * even when parsing throws.
	 */
	private void getLuckState() {
		String url = HttpApi.getUserOrderurl("luckCount");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		request = new StringRequest(context, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				int count = 0;
				try {
					JSONObject json = new JSONObject(s);
					if (json.has("count")) {
						count = json.getInt("count");
					}
					if (count > 0) {
						tvAwardstate.setVisibility(View.VISIBLE);
						tvAwardstate.setText("你有" + count + "个中奖记录");
					} else {
						tvAwardstate.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loadingView.setVisibility(View.GONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				loadingView.setVisibility(View.GONE);
			}
		});
		request.setCookie(cookile);
		requestQueue.add(request);
	}

	/**
	 * The "state" field is read as a string and parsed again with Gson into an object; only key
	 * "0" is used, as the unpaid count. For example, a state of {"0":2,"1":5} gives "你有2个未付款", and
	 * 0 hides the badge.
	 */
	private void getOrderState() {
		String url = HttpApi.getUserOrderurl("count");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		request = new StringRequest(context, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject json = new JSONObject(s);
					String orderState = json.getString("state");
					JsonObject json2 = (JsonObject) new JsonParser().parse(orderState);
					Set<Map.Entry<String, JsonElement>> entrySet = json2.entrySet();
					for (Map.Entry<String, JsonElement> entry : entrySet) {
						String key = entry.getKey();
						if ("0".equals(key)) {
							int value = entry.getValue().getAsInt();
							if (value > 0) {
								tvOrderstate.setVisibility(View.VISIBLE);
								tvOrderstate.setText("你有" + value + "个未付款");
							} else {
								tvOrderstate.setVisibility(View.GONE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSONException, so the luck request still goes out and clears
				// the spinner.
				getLuckState();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				loadingView.setVisibility(View.GONE);
			}
		});
		request.setCookie(cookile);
		requestQueue.add(request);
	}

	//获取红包个数
	private void getBonusCount() {
		String url = HttpApi.getPayBonusUrl("count");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		request = new StringRequest(context, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// The response goes through JSONTokeners before parsing; the badge shows the raw
				// count text whenever the data is non-empty and the count is not exactly "0", so
				// "4" shows 4.
				JSONTokeners tokener = new JSONTokeners();
				String data = tokener.JSONTokener(s);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String count = "";
					if (jsonObject.has("notused")) {
						count = jsonObject.getString("notused");
					}
					if (!StringUtil.isEmpty(data) && !"0".equals(count)) {
						tvBonusCount.setVisibility(View.VISIBLE);
						tvBonusCount.setText(count);
					} else {
						tvBonusCount.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					tvBonusCount.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			// A failed request hides both this badge and the spinner, so the spinner does not wait
			// on the order/luck chain.
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				tvBonusCount.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
			}
		});
		request.setCookie(cookile);
		requestQueue.add(request);
	}

	//获取消息个数
	private void getMessageCount() {
		String url = HttpApi.getMessageUrl("count");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		request = new StringRequest(context, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				JSONTokeners tokener = new JSONTokeners();
				String data = tokener.JSONTokener(s);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String count = "";
					if (jsonObject.has("count")) {
						count = jsonObject.getString("count");
					}
					if (!StringUtil.isEmpty(data) && !"0".equals(count)) {
						tvMsgCount.setVisibility(View.VISIBLE);
						tvMsgCount.setText(count);
					} else {
						tvMsgCount.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					tvMsgCount.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				tvMsgCount.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
			}
		});
		request.setCookie(cookile);
		requestQueue.add(request);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Balances the registerReceiver in onCreateView; both use the activity context stored
		// there.
		context.unregisterReceiver(broadCast);
	}

	//初始化广播
	private void initBroadCast() {
		broadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// This action must match the one that senders use for the refresh broadcast and the one
		// onReceive checks.
		filter.addAction("com.ralrora.zhongju.app.broadcast.user_refresh");
		context.registerReceiver(broadCast, filter);
	}

	/**
	 * Runs on each refresh broadcast: it stores the logout flag and login type, re-evaluates the
	 * layout, and shows the success dialog when a login type is present.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ralrora.zhongju.app.broadcast.user_refresh".equals(action)) {
				// A missing extra counts as false, so a refresh without isLogout brings back the
				// automatic jump to login when the cookies are gone.
				isLogout = intent.getBooleanExtra("isLogout", false);
				loginType = intent.getIntExtra("login_type", 0);
				settingValue();
				if (loginType != 0) {
					new LoginSuccessDialog(getActivity()).show();
				}
			}
		}
	}
}
