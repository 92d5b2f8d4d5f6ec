package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.AddressListBean;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Add-or-edit screen for a phone top-up address (type 3: phone number and carrier). An
 * "intent_data" bundle in the launching intent selects edit mode.
 */
@EActivity(R.layout.activity_addphoneaddress)
public class AddPhoneAddressActivity extends BaseActivity{

	@ViewById(R.id.addaddress_et_phone)
	protected EditText phoneTxt;
	@ViewById(R.id.addaddress_rg_carrier)
	protected RadioGroup carrierGroup;
	private ProgressDialog dialog;
	private AddressListBean addressBean;

	@AfterViews
	protected void init(){
		context=this;
		initViews();
	}

	@Override
	protected void initViews() {
		super.initViews();

		tv_right_title.setText("保存");
		tv_right_title.setVisibility(View.VISIBLE);
		tv_right_title.setTextSize(18);
		tv_right_title.setTextColor(Color.parseColor("#0096fa"));

		Bundle bundle=getIntent().getBundleExtra("intent_data");
		if (bundle==null){
			tv_center_title.setText("添加地址");
		}else {
			tv_center_title.setText("修改地址");
			addressBean = bundle.getParcelable("addressBean");
			phoneTxt.setText(addressBean.getPhone());
			// The saved carrier selects the radio button with the same label.
			for (int i = 0; i < carrierGroup.getChildCount(); i++) {
				RadioButton rb = (RadioButton) carrierGroup.getChildAt(i);
				if (rb.getText().toString().equals(addressBean.getCarrieroperator())) {
					rb.setChecked(true);
				}
			}
		}
	}

	@Click(R.id.tv_right_title_layout)
	protected void viewClick(View view){
		switch (view.getId()){
			case R.id.tv_right_title_layout:
				saveAdderss();
				break;
		}
	}

	private void saveAdderss() {
		String phoneNum=phoneTxt.getText().toString();
		int checkedId=carrierGroup.getCheckedRadioButtonId();
		if(StringUtil.isEmpty(phoneNum)){
			Tool.showToast(context, "请输入手机号");
		}else if(11!=phoneNum.length()){
			Tool.showToast(context, "请输入正确的手机号");
		}else if(checkedId==-1){
			Tool.showToast(context, "请选择运营商");
		}else{
			String carrier=((RadioButton) findViewById(checkedId)).getText().toString();
			dialog = ProgressDialog.show(context, "", "正在加载请稍后");

			String url = "https://www.mall.example/member/api/address.json";//添加地址
			String cookile=ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
			RequestParams params = new RequestParams();

			params.addBodyParameter("phone", phoneNum);
			params.addBodyParameter("carrieroperator", carrier);
			params.addBodyParameter("default", "0");
			params.addBodyParameter("type", "3");

			params.addHeader("Cookie", cookile);

			HttpRequest.HttpMethod method=HttpRequest.HttpMethod.POST;

			if (addressBean != null) {
				HashMap<String, String> requestParams = new HashMap<>();
				requestParams.put("address_id", addressBean.getId());
				try {
					url = RequestUtil.getURLBuilder(HttpApi.getAddressurl("?_method=put"), requestParams);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				method = HttpRequest.HttpMethod.PUT;
			}

			MyHttpRequest.send(method, params, url, new ManagerCallBack<String>(){
				@Override
				public void onSuccess(String returnContent) {
					super.onSuccess(returnContent);
					if (addressBean != null){
						Tool.showToast(context, "修改成功");
					}else{
						Tool.showToast(context, "添加成功");
					}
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

}
