/*
 * Adds or edits a game-account address, where game, server and region are chosen from lists that
 * load one after another from the same address endpoint. On start it loads the game names. Picking
 * a game clears server and region and loads that game's servers. Picking a server clears region
 * and loads its regions. Each load stores a ChooseSingle picker in a field that the matching click
 * handler shows. Saving validates every field and sends a POST request, or a PUT request with the
 * address id when an "intent_data" bundle put the screen in edit mode. It then broadcasts a
 * refresh and closes. The Volley requests all share the requestQueue that getGameName creates, and
 * the progress dialog field is reused by each load and by save.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.AddressListBean;
import com.ralrora.zhongju.dialog.ChooseSingle;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_addvirtualaddress)
public class AddVirtualAddressActivity extends BaseActivity{

	@ViewById(R.id.addaddress_et_gamename)
	protected TextView gameNameTxt;
	@ViewById(R.id.addaddress_et_service)
	protected TextView serviceNameTxt;
	@ViewById(R.id.addaddress_et_region)
	protected TextView regionNameTxt;
	@ViewById(R.id.addaddress_et_account)
	protected EditText accountTxt;
	@ViewById(R.id.addaddress_et_role)
	protected EditText roleNameTxt;
	@ViewById(R.id.addaddress_et_phone)
	protected EditText phoneTxt;
	@ViewById(R.id.addaddress_cb_default)
	protected CheckBox isDefaultBox;
	@ViewById(R.id.loadingView)
	protected View loadingView;
	
	/**
	 * Used to parse each list response, which is a JSON array of strings.
	 */
	private Gson gson;
	/**
	 * Each picker stays null until its list has loaded. The selected* methods test for null and
	 * show a toast instead of a picker.
	 */
	private ChooseSingle selectedGameName,selectedGameServer,selectedGameRegion;
	private ProgressDialog dialog;
	/**
	 * Non-null only in edit mode. It drives the prefill in initViews and the PUT branch in
	 * saveAdderss.
	 */
	private AddressListBean addressBean;

	@AfterViews
	protected void init(){
		context=this;
		gson=new Gson();
		initViews();
		// getGameName must run first. It creates requestQueue, which getGameServer and
		// getGameRegion add their requests to.
		getGameName();//添加收货地址时，需要先获取游戏名、服务器、区域
	}
	
	/**
	 * The three list fields act as buttons that open pickers, and the title-bar layout saves.
	 */
	@Click({R.id.addaddress_et_gamename,R.id.addaddress_et_service,R.id.addaddress_et_region,R.id.tv_right_title_layout})
	protected void viewClick(View view){
		switch(view.getId()){
			case R.id.addaddress_et_gamename:
				selectedGameName();
				break;
			case R.id.addaddress_et_service:
				selectedGameServer();
				break;
			case R.id.addaddress_et_region:
				selectedGameRegion();
				break;
			case R.id.tv_right_title_layout:
				saveAdderss();
				break;
		}
	}
	
	private void saveAdderss(){
		String gameName=gameNameTxt.getText().toString();
		String serviceName=serviceNameTxt.getText().toString();
		String regionName=regionNameTxt.getText().toString();
		String accountName=accountTxt.getText().toString();
		String roleName=roleNameTxt.getText().toString();
		String phone=phoneTxt.getText().toString();
		// The checkbox state becomes the "default" body value: checked sends "1", unchecked sends
		// "0".
		boolean isDefault=isDefaultBox.isChecked();
		
		// The checks run in order and only the first failing one shows a toast. The phone is
		// checked by length alone, so any 11 characters pass.
		if(StringUtil.isEmpty(gameName)){
			Tool.showToast(context, "请选择游戏名称");
		}else if(StringUtil.isEmpty(serviceName)){
			Tool.showToast(context, "请先选择所在服务器");
		}else if(StringUtil.isEmpty(regionName)){
			Tool.showToast(context, "请先选择所在区域");
		}else if(StringUtil.isEmpty(accountName)){
			Tool.showToast(context, "请输入帐号");
		}else if(StringUtil.isEmpty(roleName)){
			Tool.showToast(context, "请输入角色名称");
		}else if(StringUtil.isEmpty(phone)){
			Tool.showToast(context, "请输入手机号码");
		}else if(11!=phone.length()){
			Tool.showToast(context, "请输入正确的手机号");
		}else{
			// Dismissed in both request callbacks.
			dialog = ProgressDialog.show(context, "", "正在加载请稍后");
		
			String url = "https://www.mall.example/member/api/address.json";//添加地址
			String cookile=ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
			RequestParams params = new RequestParams();
			
			params.addBodyParameter("serve", serviceName);
			params.addBodyParameter("area", regionName);
			params.addBodyParameter("account", accountName);
			params.addBodyParameter("role", roleName);
			params.addBodyParameter("mobile", phone);
			params.addBodyParameter("gamename", gameName);
			params.addBodyParameter("default", isDefault? "1":"0");
			params.addBodyParameter("type", "2");
			params.addHeader("Cookie", cookile);
		
			HttpRequest.HttpMethod method=HttpRequest.HttpMethod.POST;
			
			// Edit mode rebuilds the URL with "?_method=put" plus an "address_id" query parameter
			// and switches to PUT. If encoding throws, the add URL is kept.
			if (addressBean != null) {
				HashMap<String, String> requestParams = new HashMap<>();
				requestParams.put("address_id", addressBean.getId());
				try {
					url = RequestUtil.getURLBuilder(HttpApi.getAddressurl("?_method=put"),requestParams);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				method = HttpRequest.HttpMethod.PUT;
			}
			
			MyHttpRequest.send(method,params, url, new ManagerCallBack<String>(){
				@Override
				public void onSuccess(String returnContent) {
					super.onSuccess(returnContent);
					if (addressBean != null){
						Tool.showToast(context, "修改成功");
					}else{
						Tool.showToast(context, "添加成功");
					}
					// Lets address-list screens refresh before this one finishes.
					Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.address_refresh");
					sendBroadcast(intent);
					dialog.dismiss();
					finish();
				}
				
				@Override
				public void onFailure(String msg) {
					super.onFailure(msg);
					Tool.showToast(context, msg);
					dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Calls the "gameaddrbyparams" method with no filters, and the response is the list of game
	 * names. For example, ["A","B"] becomes a two-option picker. An empty response leaves
	 * selectedGameName null, so a later tap on the game field shows the reload toast.
	 */
	private void getGameName(){//获取游戏名
		String url = HttpApi.getAddressurl("?_method=gameaddrbyparams");
		String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");

		// The queue is stored in the field because the later server and region requests reuse it.
		requestQueue = Volley.newRequestQueue(context);
		request = new StringRequest(context, Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if(!StringUtil.isEmpty(response)){
							ArrayList<String> list = gson.fromJson(response,new TypeToken<ArrayList<String>>() {}.getType());
							selectedGameName = new ChooseSingle(context,list.toArray(new String[list.size()]));
						}
						// Hidden on success, on an empty response and on error, so the initial
						// loading overlay always clears once this request ends.
						loadingView.setVisibility(View.GONE);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Tool.showToast(context, error.getMessage());
						loadingView.setVisibility(View.GONE);
					}
				});
		// The session cookie is set on the request so the endpoint sees the signed-in member.
		request.setCookie(cookie);
		requestQueue.add(request);
	}
	
	/**
	 * Calls the same endpoint filtered by the chosen game, and the result replaces the server
	 * picker. selectedGameName's click listener calls it right after setting the game text.
	 */
	private void getGameServer(){//获取服务器
		String gameName=gameNameTxt.getText().toString();
		if(StringUtil.isEmpty(gameName)){
			Tool.showToast(context, "请先选择游戏名称");
		}
		
		dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
		
		String url = HttpApi.getAddressurl("?_method=gameaddrbyparams");
		String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		
		// For example, game "A" adds game=A to the URL built by RequestUtil.getURLBuilder.
		HashMap<String, String> params = new HashMap<>();
		params.put("game", gameName);
		
		try {
			url = RequestUtil.getURLBuilder(url ,params);
			request = new StringRequest(context, Method.GET, url,
					new Response.Listener<String>() {
	
						@Override
						public void onResponse(String response) {
							if(!StringUtil.isEmpty(response)){
								ArrayList<String> list = gson.fromJson(response,
										new TypeToken<ArrayList<String>>() {
										}.getType());
								selectedGameServer = new ChooseSingle(context, list.toArray(new String[list.size()]));
							}
							loadingView.setVisibility(View.GONE);
							dialog.dismiss();
						}
	
					}, new Response.ErrorListener() {
	
						@Override
						public void onErrorResponse(VolleyError error) {
							Tool.showToast(context, error.getMessage());
							loadingView.setVisibility(View.GONE);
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
	
	/**
	 * Filters by both game and server, and only sends a request once both texts are non-empty.
	 * Success replaces the region picker.
	 */
	private void getGameRegion(){//获取服务器区域
		String gameName=gameNameTxt.getText().toString();
		String serverName=serviceNameTxt.getText().toString();
		if(StringUtil.isEmpty(gameName)){
			Tool.showToast(context, "请先选择游戏名称");
		}else if(StringUtil.isEmpty(serverName)){
			Tool.showToast(context, "请先选择所在服");
		}else{
			dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
			
			String url = HttpApi.getAddressurl("?_method=gameaddrbyparams");
			String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
			
			HashMap<String, String> params = new HashMap<>();
			params.put("game", gameName);
			params.put("server", serverName);
			
			try {
				url = RequestUtil.getURLBuilder(url ,params);
				request = new StringRequest(context, Method.GET, url,
						new Response.Listener<String>() {
			
							@Override
							public void onResponse(String response) {
								if(!StringUtil.isEmpty(response)){
									ArrayList<String> list = gson.fromJson(response,
											new TypeToken<ArrayList<String>>() {
											}.getType());
									selectedGameRegion = new ChooseSingle(context,list.toArray(new String[list.size()]));
								}
								loadingView.setVisibility(View.GONE);
								dialog.dismiss();
							}
			
						}, new Response.ErrorListener() {
			
							@Override
							public void onErrorResponse(VolleyError error) {
								Tool.showToast(context, error.getMessage());
								loadingView.setVisibility(View.GONE);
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
	}
	
	@Override
	protected void initViews() {
		super.initViews();

		tv_right_title.setText("保存");
		tv_right_title.setVisibility(View.VISIBLE);
		tv_right_title.setTextSize(18);
		tv_right_title.setTextColor(Color.parseColor("#0096fa"));
		
		// In edit mode every field is prefilled from the parcelled address. isDefault() is an int
		// compared with 1 to set the checkbox.
		Bundle bundle=getIntent().getBundleExtra("intent_data");
		if (bundle==null){
			tv_center_title.setText("添加地址");
		}else {
			tv_center_title.setText("修改地址");
			addressBean = bundle.getParcelable("addressBean");
			gameNameTxt.setText(addressBean.getGamename());
			serviceNameTxt.setText(addressBean.getServe());
			regionNameTxt.setText(addressBean.getArea());
			accountTxt.setText(addressBean.getAccount());
			roleNameTxt.setText(addressBean.getRole());
			phoneTxt.setText(addressBean.getMobile());
			isDefaultBox.setChecked(1 == addressBean.isDefault());
		}
	}
	
	/**
	 * Shows the game picker docked at the bottom of the screen. A choice fills the game field and
	 * starts the server load.
	 */
	private void selectedGameName(){
		if(null!=selectedGameName){
			WindowManager m = getWindowManager();  
	        Display d = m.getDefaultDisplay(); //屏幕宽度  
	        WindowManager.LayoutParams lp =  
	        		selectedGameName.getWindow().getAttributes();   
	        // The display width goes into the window's attributes object, which is fetched before
	        // show() is called.
	        lp.width = d.getWidth();
	        selectedGameName.show();
	        selectedGameName.getWindow().setGravity(Gravity.BOTTOM);
	        selectedGameName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gameNameTxt.setText(selectedGameName.getValue());
					// The server and region text is cleared because it belonged to the previously
					// chosen game, and saveAdderss then rejects the form until both are picked
					// again.
					serviceNameTxt.setText("");
					regionNameTxt.setText("");
					selectedGameName.cancel();
					getGameServer();//获取服务器
				}
			});
		}else{
			Tool.showToast(context, "获取游戏名称失败，请重新进入该页进行添加");
		}
	}
	
	private void selectedGameServer(){
		if(null!=selectedGameServer){
			WindowManager m = getWindowManager();  
	        Display d = m.getDefaultDisplay(); //屏幕宽度  
	        WindowManager.LayoutParams lp =  
	        		selectedGameServer.getWindow().getAttributes();   
	        lp.width = d.getWidth();
	        selectedGameServer.show();
	        selectedGameServer.getWindow().setGravity(Gravity.BOTTOM);
	        selectedGameServer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choosing a server empties the region field, and getGameRegion then loads
					// regions for this game and server pair.
					serviceNameTxt.setText(selectedGameServer.getValue());
					regionNameTxt.setText("");
					selectedGameServer.cancel();
					getGameRegion();//获取服务器区域
				}
			});
		}else{
			Tool.showToast(context, "请先选择游戏名称");
		}
	}
	
	private void selectedGameRegion(){
		if(null!=selectedGameRegion){
			WindowManager m = getWindowManager();  
	        Display d = m.getDefaultDisplay(); //屏幕宽度  
	        WindowManager.LayoutParams lp =  
	        		selectedGameRegion.getWindow().getAttributes();   
	        lp.width = d.getWidth();
	        selectedGameRegion.show();
	        selectedGameRegion.getWindow().setGravity(Gravity.BOTTOM);
	        selectedGameRegion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Region is the last level, so picking one only fills the field and closes the
					// picker.
					regionNameTxt.setText(selectedGameRegion.getValue());
					selectedGameRegion.cancel();
				}
			});
		}else{
			Tool.showToast(context, "请先选择所在服");
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause so analytics counts the time this screen is in the
		// foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
}
