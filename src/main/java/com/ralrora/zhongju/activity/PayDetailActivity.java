/*
 * Runs the checkout screen for a list of goods. It shows the items, adds their chosen counts into
 * the amount due, loads the user's balance and the largest usable bonus, and lets the user pick
 * one payment method from four check boxes. Submitting posts the order when no order id is held,
 * then posts a payment request built from the chosen method and bonus. Balance and in-app payments
 * go straight to the result screen, while the two web methods open a browser on the returned pay
 * URL, and the state is fetched when it returns. The fields payMoney, bonusBean, userBean,
 * orderId, payId and dialog carry state between these asynchronous callbacks.
 */
package com.ralrora.zhongju.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.PayDetailAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.AccountHmacBean;
import com.ralrora.zhongju.bean.BonusBean;
import com.ralrora.zhongju.bean.BuyRecordBean;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.bean.UserBean;
import com.ralrora.zhongju.domain.PaymentInfo;
import com.ralrora.zhongju.entity.BonusEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.StringUtils;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class PayDetailActivity extends BaseActivity {
	
	/**
	 * Request code used to open the bonus picker; onActivityResult also expects it back as the
	 * result code before it reads a bonus.
	 */
	public static final int BONUS_CODE=300;
	
	private ListView listv;
	private CheckBox cbBalance;
	private CheckBox wxBalance;
	private CheckBox aliBalance;
	private CheckBox ipBalance;
	private LinearLayout llBalance;
	private LinearLayout llwxBalance;
	private LinearLayout llaliBalance;
	private LinearLayout llipBalance;
	private TextView tvOpen;
	private Button submitBtn;
	/**
	 * Running total of every item's check number, added up by getPayPrice; it starts at zero, so a
	 * single call yields the total and a second call would double it.
	 */
	private double payMoney=0;
	private TextView payPrice;
	private TextView tvBonus;
	private RelativeLayout rlRedpurse;
	private TextView remainder;
	private View loadingView;
	private EditText passwordTxt;
	/**
	 * Items read from the "buyList" extra; every result-screen path reads element 0, so the list
	 * is expected to be non-empty.
	 */
	private ArrayList<GoodsPhaseBean> goodsList;
	private String codePath;
	/**
	 * Progress dialog shared by the request chain: it is shown on submit or query and dismissed by
	 * whichever callback ends that chain.
	 */
	private ProgressDialog dialog;
	/**
	 * Comma-joined order ids returned by order submission. While set, submitting pays this order
	 * again instead of creating a new one; it is cleared only after a successful payment response.
	 */
	private String orderId;
	/**
	 * Bonus applied to the payment; getBonusList picks the highest-priced one, and the bonus
	 * picker can replace it.
	 */
	private BonusBean bonusBean;
	private PayDetailAdapter payDetailAdapter;
	/**
	 * Filled by getUserInfo; a balance payment is not sent while this is null.
	 */
	private UserBean userBean;
	/**
	 * Earlier purchase record passed in; after a successful payment it is cancelled and then
	 * deleted, or deleted directly.
	 */
	private BuyRecordBean recordBean;

	private PaymentInfo paymentInfo;// 记录返回的交易数据
	private String payUrl;//pay库地址
	/**
	 * Pay id from the payment response, or empty when the response has none; getPayState queries
	 * with it.
	 */
	private String payId;//支付订单
	
	private AccountHmacBean hmacBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paydetail);
		context=this;
		
		// getBundleExtra returns null when "intent_data" is absent, and the next line would then
		// throw, so callers must supply this bundle.
		Bundle bundle=this.getIntent().getBundleExtra("intent_data");
		goodsList = bundle.getParcelableArrayList("buyList");
		recordBean=bundle.getParcelable("recordBean");
		
		codePath = Environment.getExternalStorageDirectory().toString()+File.separator+ getString(R.string.app_name)+"/paycode/";
		
		initViews();
		initListener();		
		// dataChanged needs goodsList set, and getPayPrice must run before getBonusList because
		// that request sends payMoney as its "money" filter.
		dataChanged();
		getUserInfo();
		getPayPrice();
		getBonusList();
	}

	@Override
	protected void initViews() {
		super.initViews();
		context=this;
		tv_center_title.setText("付款详情");
		cbBalance = (CheckBox) findViewById(R.id.paydetail_cbBalance);
		wxBalance=(CheckBox) findViewById(R.id.paydetail_cb_wxBalance);
		aliBalance=(CheckBox) findViewById(R.id.paydetail_cb_aliBalance);
		ipBalance=(CheckBox) findViewById(R.id.paydetail_cb_ipBalance);
		llBalance = (LinearLayout) findViewById(R.id.paydetail_llBalance);
		llwxBalance=(LinearLayout) findViewById(R.id.paydetail_ll_wxBalance);
		llaliBalance=(LinearLayout) findViewById(R.id.paydetail_ll_aliBalance);
		llipBalance=(LinearLayout) findViewById(R.id.paydetail_ll_ipBalance);
		rlRedpurse = (RelativeLayout) findViewById(R.id.paydetail_rlRedpurse);
		listv = (ListView) findViewById(R.id.paydetail_listv);
		tvOpen = (TextView) findViewById(R.id.paydetail_tvOpen);
		loadingView = findViewById(R.id.loadingView);
		remainder = (TextView) findViewById(R.id.paydetail_tv_remainder);
		payPrice=(TextView) findViewById(R.id.paydetail_tv_payPrice);
		submitBtn=(Button) findViewById(R.id.paydetail_btnSubmit);
		passwordTxt=(EditText) findViewById(R.id.paydetail_etPwd);
		tvBonus=(TextView) findViewById(R.id.paydetail_tvBonus);
	}
	
	private void initListener() {
		// Both each method's row and its check box are routed to onClick, which handles the two
		// kinds of click differently.
		llBalance.setOnClickListener(this);
		rlRedpurse.setOnClickListener(this);
		tvOpen.setOnClickListener(this);
		llwxBalance.setOnClickListener(this);
		llaliBalance.setOnClickListener(this);
		llipBalance.setOnClickListener(this);
		cbBalance.setOnClickListener(this);
		wxBalance.setOnClickListener(this);
		aliBalance.setOnClickListener(this);
		ipBalance.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}
	
	/**
	 * Creates the adapter on the first call and only notifies it afterwards. With more than two
	 * items (say three) the "open" link is shown and the list keeps its layout height until
	 * tapped; with two or fewer the list is expanded to its children at once.
	 */
	private void dataChanged(){
		if (payDetailAdapter==null) {
			payDetailAdapter=new PayDetailAdapter(context, goodsList);
			listv.setAdapter(payDetailAdapter);
			
		}else {
			payDetailAdapter.notifyDataSetChanged();
		}
		if (2<goodsList.size()) {
			tvOpen.setVisibility(View.VISIBLE);
		}else {
			tvOpen.setVisibility(View.GONE);
			Tool.setListViewHeightOnChildren(listv);
		}		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The four payment boxes act as a single-choice group. A row click toggles its box, and
		// checking it clears the other three, so none may end up selected. A direct tap on a box
		// has already been toggled by the framework before this runs, so those cases only clear
		// the others.
		switch (v.getId()) {
		case R.id.paydetail_tvOpen:
			Tool.setListViewHeightOnChildren(listv);
			tvOpen.setVisibility(View.GONE);
			break;
		case R.id.paydetail_llBalance:
			if (cbBalance.isChecked()) {
				cbBalance.setChecked(false);
			}else {
				cbBalance.setChecked(true);
				wxBalance.setChecked(false);
				aliBalance.setChecked(false);
				ipBalance.setChecked(false);
			}			
			break;
		case R.id.paydetail_cbBalance:
			wxBalance.setChecked(false);
			aliBalance.setChecked(false);
			ipBalance.setChecked(false);
			break;
		case R.id.paydetail_ll_ipBalance:
			if (ipBalance.isChecked()) {
				ipBalance.setChecked(false);
			}else {
				aliBalance.setChecked(false);
				cbBalance.setChecked(false);
				wxBalance.setChecked(false);
				ipBalance.setChecked(true);
			}			
			break;
		case R.id.paydetail_cb_ipBalance:
			wxBalance.setChecked(false);
			cbBalance.setChecked(false);
			aliBalance.setChecked(false);
			break;	
		case R.id.paydetail_ll_wxBalance:
			if (wxBalance.isChecked()) {
				wxBalance.setChecked(false);
			}else {
				wxBalance.setChecked(true);
				cbBalance.setChecked(false);
				aliBalance.setChecked(false);
				ipBalance.setChecked(false);
			}			
			break;
		case R.id.paydetail_cb_wxBalance:
			cbBalance.setChecked(false);
			aliBalance.setChecked(false);
			ipBalance.setChecked(false);
			break;
		case R.id.paydetail_ll_aliBalance:
			if (aliBalance.isChecked()) {
				aliBalance.setChecked(false);
			}else {
				wxBalance.setChecked(false);
				cbBalance.setChecked(false);
				ipBalance.setChecked(false);
				aliBalance.setChecked(true);
			}			
			break;
		case R.id.paydetail_cb_aliBalance:
			wxBalance.setChecked(false);
			cbBalance.setChecked(false);
			ipBalance.setChecked(false);
			break;	
		// Sends the current total and bonus to the picker under BONUS_CODE so its result is routed
		// back through onActivityResult.
		case R.id.paydetail_rlRedpurse://我的红包
			Bundle bundle=new Bundle();
			bundle.putDouble("payMoney", payMoney);
			bundle.putParcelable("bonusBean", bonusBean);
			skipActivity(RedPurseActivity_.class, bundle,BONUS_CODE);
			break;	
		case R.id.paydetail_btnSubmit:
			// Stops before showing the dialog when no method is selected.
			if (!cbBalance.isChecked()&&!wxBalance.isChecked()&&!aliBalance.isChecked()&&!ipBalance.isChecked()) {
				Tool.showToast(context, "请先选择支付方式");
				break;
			}
			dialog=ProgressDialog.show(context, "", "正在加载请稍后...");
			// With no order id the order is created first and paid in its callback; otherwise the
			// order kept from a failed earlier payment is paid again.
			if(StringUtil.isEmpty(orderId)){
				submitOrderData();
			}else {
				paymentOrder();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A bonus is read only when both codes equal BONUS_CODE. The payment state is queried after
		// every other returning activity, including the payment browser.
		if (BONUS_CODE==requestCode&&requestCode==resultCode) {
			// The picked bonus replaces the one chosen automatically and is then sent by
			// paymentOrder. Its price is shown unformatted here.
			bonusBean=data.getParcelableExtra("bonusBean");
			tvBonus.setText("红包可抵扣："+bonusBean.getPrice());
		}
		if (BONUS_CODE!=requestCode) {
			getPayState();
		}
	}
	
	private void getPayPrice() {
		// Adds each item's check number, for example 3 and 5 give 8. The label then shows the
		// formatted amount with its unit.
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsPhaseBean goodsBean = goodsList.get(i);
			payMoney+=goodsBean.getCheckNumber();			
		}
		//获取支付金额
		payPrice.setText(StringUtils.getDecimalFormat(payMoney)+"元宝");		
	}
	
	/**
	 * 获取可用红包，选出抵扣金额最大的一个
	 */
	private void getBonusList(){
		// Cleared before the request, so a failed or empty response leaves no bonus applied.
		bonusBean=null;
		String url=HttpApi.getPayBonusUrl("get");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params=new RequestParams();
		// Asks for up to 100 bonuses on page 1, filtered by the amount due.
		params.addQueryStringParameter("row", "100");
		params.addQueryStringParameter("page", "1");
		params.addQueryStringParameter("money", payMoney+"");
		params.addHeader("Cookie",cookile);
		MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>() {
			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				// An empty body leaves the label as it was and bonusBean null.
				if (!StringUtil.isEmpty(returnContent)) {
					Gson gson=new Gson();
					BonusEntity bonusEntity=gson.fromJson(returnContent, BonusEntity.class);
					ArrayList<BonusBean> bonusList=bonusEntity.getData();
					if(bonusList!=null){
						// Keeps the highest price in one pass. The comparison is strict, so ties
						// keep the earlier bonus: prices 5, 10, 10 select the first 10.
						for(int i=0;i<bonusList.size();i++){
							BonusBean bonus=bonusList.get(i);
							if(bonusBean==null){
								bonusBean=bonus;
							}else {
								if(bonus.getPrice()>bonusBean.getPrice()){
									bonusBean=bonus;
								}
							}
						}
					}
						
					if(bonusBean!=null)
						tvBonus.setText("红包可抵扣："+StringUtils.getDecimalFormat(bonusBean.getPrice()));
					else
						tvBonus.setText("没有可用红包");
				}
				// Dismissing here also closes the dialog that queryPay opens before it falls back
				// to this method.
				if (dialog!=null) {
					dialog.dismiss();
				}
			}
			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				loadingView.setVisibility(View.GONE);
				if (dialog!=null) {
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 提交用户订单
	 */
	private void submitOrderData() {
		String url=HttpApi.getOrderurl("post");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params=new RequestParams();
		StringBuffer buf=new StringBuffer();
		// Each item becomes a body field goods[goodsId]=count, and its own id is added to the
		// comma list sent as "order".
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsPhaseBean phaseBean=goodsList.get(i);
			int price=phaseBean.getCheckNumber();
			params.addBodyParameter("goods["+phaseBean.getGoodsId()+"]", ""+price);
			buf.append(phaseBean.getId());
			buf.append(",");
		}
		// Drops the trailing comma, so ids 7 and 9 give "7,9"; this expects at least one item.
		buf.delete(buf.length()-1, buf.length());
		params.addBodyParameter("order", buf.toString());
		params.addHeader("Cookie",cookile);
		MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				// The reply is expected to be a JSON array of order-id strings. An empty body or
				// "[]" is treated as rejected submission.
				if (!StringUtil.isEmpty(returnContent)&&!"[]".equals(returnContent)) {
					Gson gson=new Gson();
					List<String> list=gson.fromJson(returnContent, new TypeToken<List<String>>(){}.getType());	
					if(list.isEmpty()){
						Tool.showToast(context, "下单失败,您提交订单的速度过快");
						dialog.dismiss();
						return;
					}
					StringBuffer buffer=new StringBuffer();
					for (int i = 0; i < list.size(); i++) {
						buffer.append(list.get(i));
						buffer.append(",");
					}
					if (!StringUtil.isEmpty(buffer.toString())) {
						buffer.delete(buffer.length()-1, buffer.length());
						orderId =buffer.toString();
					}
					// Broadcasts this action so any receiver registered for it can refresh.
					sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.refresh_shopbus"));
					// Payment continues with the same dialog still open; paymentOrder's callbacks
					// dismiss it.
					paymentOrder();//提交订单成功调用 付款
				}else {
					Tool.showToast(context, "下单失败,您提交订单的速度过快");
					dialog.dismiss();
					return;
				}				
				
			}
			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				// Login messages open the login screen and the unbound-phone message opens phone
				// binding. The toast shows the message in every case.
				if ("请登录".equals(msg)||"请重新登录".equals(msg)) {
					skipActivity(LoginActivity.class);
				}else if ("您还没有绑定手机号！".equals(msg)) {
					skipActivity(BindingPhoneActivity_.class);
				}
				Tool.showToast(context, msg);
				dialog.dismiss();
				return;
			}
		});
	}
	
	/**
	 * 订单支付
	 */
	private void paymentOrder() {
		// The selection is read when this runs, not when the order was submitted.
		boolean cbChecked = cbBalance.isChecked();
		boolean wxChecked = wxBalance.isChecked();
		boolean aliChecked = aliBalance.isChecked();
		boolean ipChecked = ipBalance.isChecked();
		String url=HttpApi.getPaymentUrl("order");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params=new RequestParams();
		params.addBodyParameter("order_id", orderId);
		// The bonus fields are always sent, as empty strings when no bonus is applied.
		if(bonusBean!=null){
			params.addBodyParameter("pay_bonus_id", bonusBean.getId());
			params.addBodyParameter("pay_bonus", bonusBean.getPrice()+"");
		}else{
			params.addBodyParameter("pay_bonus_id", "");
			params.addBodyParameter("pay_bonus", "");
		}
		// The branches are tested in the order balance, in-app, Alipay, WeChat, so only the first
		// checked method adds its fields.
		if (cbChecked) {
			// Without user info nothing is sent: the dialog closes, the user info is fetched
			// again, and orderId stays set, so the next submit pays the same order.
			if (userBean == null) {
				Tool.showToast(context, "加载数据失败");
				dialog.dismiss();
				getUserInfo();
				return;
			}
			// Balance payment sends the whole payMoney as pay_funds. pay_way is chosen by whether
			// getRemainder is exactly 0.0.
			params.addBodyParameter("pay_funds", payMoney+"");
			params.addBodyParameter("pay_money", "");
			if (userBean.getRemainder() == 0.0) {
				params.addBodyParameter("pay_way", "3");
			}else {
				params.addBodyParameter("pay_way", "2");
			}
			params.addBodyParameter("pay_type", "");

		}else if(ipChecked){
			// The three external methods send the amount as pay_amount and differ only in their
			// pay_type and pay_way strings.
			params.addBodyParameter("pay_funds", "");
			params.addBodyParameter("pay_money", "");
			params.addBodyParameter("pay_amount", payMoney+"");
			params.addBodyParameter("pay_type", "iapppayandroid");
			params.addBodyParameter("pay_way", "2");
		}else if (aliChecked) {
			params.addBodyParameter("pay_funds", "");
			params.addBodyParameter("pay_money", "");
			params.addBodyParameter("pay_amount", payMoney+"");
			params.addBodyParameter("pay_type", "alipay");
			params.addBodyParameter("pay_way", "3");
		}else if (wxChecked) {
			params.addBodyParameter("pay_funds", "");
			params.addBodyParameter("pay_money", "");
			params.addBodyParameter("pay_amount", payMoney+"");
			params.addBodyParameter("pay_type", "buuy");
			params.addBodyParameter("pay_way", "2");
		}
		params.addHeader("Cookie",cookile);
		MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);	
				//若当前预支付状态是待支付，取消原来的记录 再删除
				if (recordBean!=null) {
					// A non-empty pay id other than "0" is cancelled first, and cancelOrder
					// deletes the record on success. Otherwise the record is deleted directly.
					if (!"0".equals(recordBean.getPayId())&&!StringUtil.isEmpty(recordBean.getPayId())) {
						cancelOrder(recordBean);
					}else {
						deleteOrder(recordBean);	
					}					
				}				
				// Balance and in-app payments count as done and go to the result screen with the
				// net amount: payMoney 20 and bonus 5 send payMoney 15 and bonusMoney 5.
				if (!wxBalance.isChecked()&&!aliBalance.isChecked()) {
					Bundle bundle=new Bundle();
					bundle.putInt("isSuccess", 1);
					if(bonusBean!=null){
						bundle.putDouble("payMoney", payMoney-bonusBean.getPrice());
						bundle.putDouble("bonusMoney", bonusBean.getPrice());
					}else{
						bundle.putDouble("payMoney", payMoney);
					}
					bundle.putParcelable("phaseBean",goodsList.get(0));
					skipActivity(PayStateActivity_.class, bundle);
					finish();
				}else {
					try {
						// getString throws when "payurl" is missing; the catch only prints it, and
						// orderId is still cleared after it. "payid" is optional.
						JSONObject jo = new JSONObject(returnContent);
						payUrl=jo.getString("payurl");
						payId=jo.has("payid")?jo.getString("payid"):"";

						if (aliBalance.isChecked()||wxBalance.isChecked()) {
							Bundle bundle=new Bundle();
							bundle.putString("intent_weburl", payUrl);
							bundle.putBoolean("title_isshow", true);
							if (aliBalance.isChecked()) {
								bundle.putString("intent_title_name","支付宝支付");
							}else {
								bundle.putString("intent_title_name","微信宝支付");
							}
							// Opens the browser with request code 200. Because 200 differs from
							// BONUS_CODE, onActivityResult fetches the payment state when the
							// browser returns.
							skipActivity(BrowserActivity_.class, bundle,200);
							}else {
							String transid=jo.has("transid")?jo.getString("transid"):"";
							if (StringUtil.isNotEmpty(transid)) {

								startPay(context, transid);
							}else {
								Tool.showToast(context, "支付信息获取失败");
							}
							}

					} catch (JSONException e) {
						e.printStackTrace();
						}
				}
				// Clearing orderId makes the next submit create a fresh order.
				orderId=null;
				dialog.dismiss();
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				// The insufficient-balance message becomes a prompt to choose another method;
				// orderId stays set, so a retry pays the same order.
				if ("请登录".equals(msg)||"请重新登录".equals(msg)) {
					skipActivity(LoginActivity.class);
				}else if ("你的账户元宝余额不足！".equals(msg)) {
					Tool.showToast(context, "余额不足请选择其他支付方式");
				}else {
					Tool.showToast(context, msg);
				}
				dialog.dismiss();	
				return;
			}
		});
	}
	
	/**
	 *
	 * 开始支付
	 * @param context
	 * @param transid
	 */
	public void startPay(Activity context,String transid) {

		// Builds a query string from the URL-encoded transid and an appid field.
		// URLEncoder.encode(String) uses the platform default charset.
		String signdata = "transid="+ URLEncoder.encode(transid)
				+ "&appid=" + "PAY_APP_ID";
	}
	
	/**
	 * 发送查询支付状态请求
	 */
	public void queryPay() {
		// Needs a bill number in paymentInfo. Without one, a dialog is shown and getBonusList runs
		// again; its callback dismisses the dialog.
		if(paymentInfo!=null&&!StringUtil.isEmpty(paymentInfo.getBillNo())){

			RequestParams params=new RequestParams();
			params.addBodyParameter("agent_bill_id", paymentInfo.getBillNo());
			
			dialog=ProgressDialog.show(context, "", "正在查询支付状态...");
			
			MyHttpRequest.sendPost(params, payUrl, new ManagerCallBack<String>(){

				@Override
				public void onSuccess(String returnContent) {
					// The dialog closes before parsing, so every branch below runs with it already
					// dismissed.
					dialog.dismiss();
					
					//支付成功统一结果页面
					try {
						// Fills paymentInfo from the XML reply, then switches on its pay result: 1
						// opens the success screen, -2 does nothing, and any other value fetches
						// the state from the server. A parse or switch exception sends an error
						// message to the result screen.
						ParseQueryReturnData(returnContent);
						switch (paymentInfo.getPayResult()) {
						case -2:
							break;
						case 1://支付成功
							Bundle bundle=new Bundle();
							bundle.putInt("isSuccess", 1);
							if(bonusBean!=null){
								bundle.putDouble("payMoney", payMoney-bonusBean.getPrice());
								bundle.putDouble("bonusMoney", bonusBean.getPrice());
							}else{
								bundle.putDouble("payMoney", payMoney);
							}
							bundle.putParcelable("phaseBean",goodsList.get(0));
							skipActivity(PayStateActivity_.class, bundle);
							finish();
							break;	
						default:		
							//从服务器端重新获取支付信息
							getPayState();
							break;
						}						
					} catch (Exception e) {
						Bundle bundle=new Bundle();
						bundle.putString("message", "解析支付信息失败");
						bundle.putParcelable("phaseBean",goodsList.get(0));
						skipActivity(PayStateActivity_.class, bundle);
						finish();
					}
				}
				
			});
			
		}else {
			dialog=ProgressDialog.show(context, "", "正在重新获取支付数据...");
			getBonusList();
		}
	}
	
	/**
	 * 支付状态
	 */
	private void getPayState() {
		// GETs the payment state for payId. Both outcomes open the result screen and finish this
		// activity; a JSON parse error is only printed and leaves the screen open.
		String url=HttpApi.getPaymentUrl("state");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("payid", payId);
		params.addHeader("Cookie",cookile);
		MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>() {

			@Override
			public void onSuccess(String returnContent) {
				try {
					JSONObject jo=new JSONObject(returnContent);
					// The reply's "state" is passed on as isSuccess, or -1 when the key is
					// missing.
					int isSuccess=jo.has("state")?jo.getInt("state"):-1;
					Bundle bundle = new Bundle();
					bundle.putInt("isSuccess",isSuccess);
					if(bonusBean!=null){
						bundle.putDouble("payMoney", payMoney-bonusBean.getPrice());
						bundle.putDouble("bonusMoney", bonusBean.getPrice());
					}else{
						bundle.putDouble("payMoney", payMoney);
					}
					bundle.putString("payid", payId);
					bundle.putParcelable("phaseBean",goodsList.get(0));
					skipActivity(PayStateActivity_.class, bundle);
					finish();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
				Bundle bundle=new Bundle();
				// A failed request is reported as isSuccess -3, together with the server message
				// and pay id.
				bundle.putInt("isSuccess",-3);
				bundle.putString("payid", payId);
				bundle.putString("message", msg);
				bundle.putParcelable("phaseBean",goodsList.get(0));
				skipActivity(PayStateActivity_.class, bundle);
				finish();
			}
			
		});
	}

	/**
	 * 解析从pay库获取的数据
	 * @param ReturnResult
	 * @throws Exception
	 */
	private void ParseQueryReturnData(String ReturnResult)throws Exception {
		
		// Pull-parses the reply and stores the text of each BillInfo and Message tag in
		// paymentInfo; other tags are skipped. paymentInfo must be non-null, which queryPay checks
		// before calling. getBytes uses the default charset, while the parser is told the input is
		// UTF-8.
		ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(ReturnResult.getBytes());
		XmlPullParser tpullParser = Xml.newPullParser();
		tpullParser.setInput(tInputStringStream, "utf-8");
		int tneventType = tpullParser.getEventType();
		while (tneventType != XmlPullParser.END_DOCUMENT) {
			switch (tneventType) {
			case XmlPullParser.START_TAG:
				String name = tpullParser.getName();
				if (name.equals("BillInfo")) {
					String strTextValue=tpullParser.nextText();
					paymentInfo.setBillInfo(strTextValue);
				} else if (name.equals("Message")) {
					String strTextValue=tpullParser.nextText();
					paymentInfo.setMessage(strTextValue);
				} 
				break;
			}
			tneventType = tpullParser.next();
		}
	}
	
	/**
	 * 解析初始化阶段从pay库获取到的数据
	 * @param ReturnResult
	 * @throws Exception
	 */
	private String ParseInitReturnData(String ReturnResult)throws Exception {
		// Returns the text of the last TokenID or token_id tag, matched ignoring case, or null if
		// neither appears. An "error" tag opens the result screen with its text and finishes the
		// activity, but parsing still runs to the end.
		String tokenId = null;
		
		ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(ReturnResult.getBytes());
		XmlPullParser tpullParser = Xml.newPullParser();
		tpullParser.setInput(tInputStringStream, "utf-8");
		int tneventType = tpullParser.getEventType();
		while (tneventType != XmlPullParser.END_DOCUMENT) {
			switch (tneventType) {
			case XmlPullParser.START_TAG:
				String name = tpullParser.getName();
				if (name.equalsIgnoreCase("TokenID") || "token_id".equalsIgnoreCase(name)) {
					tokenId = tpullParser.nextText();
				} else if (name.equalsIgnoreCase("error")) {
					String message = tpullParser.nextText();
					Bundle bundle = new Bundle();
					bundle.putString("message", message);
					bundle.putParcelable("phaseBean",goodsList.get(0));
					skipActivity(PayStateActivity_.class, bundle);
					finish();
				} 
				break;
			}
			tneventType = tpullParser.next();
		}
		return tokenId;
	}
	
	/**
	 * 取消未支付订单
	 * @param recordBean
	 */
	private void cancelOrder(final BuyRecordBean recordBean){
		// POSTs the record's pay id. Success chains to deleteOrder, which dismisses the dialog;
		// failure dismisses it here.
		String url=HttpApi.getPaymentUrl("cancel");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params=new RequestParams();
		params.addBodyParameter("payid", recordBean.getPayId());
		params.addHeader("Cookie",cookile);
		MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {

			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				deleteOrder(recordBean);
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				dialog.dismiss();
			}

		});
	}

	/**
	 * 已支付订单有最终状态删除待支付历史的状态和数据
	 * @param recordBean
	 */

	private void deleteOrder(final BuyRecordBean recordBean) {
		// Sends an HTTP DELETE with the record id as a query parameter and dismisses the dialog on
		// either outcome.
		String url=HttpApi.getUserOrderurl("delete");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("id", recordBean.getId());
		params.addHeader("Cookie",cookile);
		MyHttpRequest.send(HttpRequest.HttpMethod.DELETE,params, url, new ManagerCallBack<String>(){

			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				dialog.dismiss();
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				dialog.dismiss();
			}
			
		});
	}
	
	/**
	 * 获取用户信息，判断余额是否充足
	 */
	private void getUserInfo() {
		// POSTs with the session cookie and parses the reply into userBean. The displayed balance
		// is getAmountJubao, while paymentOrder picks pay_way from getRemainder.
		String zhongjuCookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", zhongjuCookile);
		String url = HttpApi.getUserurl("get");
		MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				Gson gson = new Gson();
				userBean = gson.fromJson(returnContent, UserBean.class);
				remainder.setText("余额："+StringUtils.getDecimalFormat(userBean.getAmountJubao())+"元宝");
				// When the balance cannot cover the total, the selection switches to WeChat: a
				// balance of 10 against payMoney 12 checks the WeChat box.
				if((userBean.getAmountJubao()-payMoney)<0){
					cbBalance.setChecked(false);
					wxBalance.setChecked(true);
				}
				loadingView.setVisibility(View.GONE);
			}
			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				loadingView.setVisibility(View.GONE);
			}
		});
	}
	
	//初始化签名算法 并进行提交操作
	protected void getHmac() {
		// Sends a GET to the hmackey config URL with the username as a query parameter and the
		// session cookie, using the inherited requestQueue and request fields. This needs userBean
		// set. Success stores hmacBean and calls paymentOrder; an error dismisses the dialog and
		// shows a toast.
		requestQueue = Volley.newRequestQueue(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", userBean.getUsername());
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		try {
			String url = RequestUtil.getURLBuilder(HttpApi.getConfigurl("hmackey"), params);
			request = new GsonRequest<AccountHmacBean>(context, Method.GET,url, AccountHmacBean.class, new Response.Listener<AccountHmacBean>() {
				@Override
				public void onResponse(AccountHmacBean response) {
					hmacBean=response;
					paymentOrder();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (dialog != null) {
						dialog.dismiss();
					}
					Tool.showToast(context, "加载数据失败");
				}
			});
			request.setCookie(cookile);
			requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Tool.showToast(context, e.getMessage());
		}
	}
	

	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with the onPause call so the analytics agent can time this screen's sessions.
	    MobclickAgent.onResume(this);
	}


	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}
