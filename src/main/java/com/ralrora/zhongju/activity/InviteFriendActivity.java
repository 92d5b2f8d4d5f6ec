/*
 * Lets the user invite friends by sharing a fixed link to a WeChat chat, WeChat Moments, QQ or
 * Qzone. init takes the WeChat API from the application, creates the QQ SDK instance and calls
 * getShareChannel. That method reads a server switch config and hides the share buttons it turns
 * off. Each button click goes to one share method. QQ and Qzone results come back through
 * onActivityResult into the shared shareListener, which toasts success or the error text.
 */
package com.ralrora.zhongju.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.leiliang.corelib.util.JSONTokeners;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.Tool;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 邀请好友
 */
@EActivity(R.layout.activity_invitefriend)
public class InviteFriendActivity extends BaseActivity {

	/**
	 * Obtained from the application object; shareWeixin sends every WeChat request through it.
	 */
	private IWXAPI api;
	/**
	 * Used by shareQQ and shareQzone; onActivityResult checks it for null.
	 */
	private Tencent mTencent;

	@ViewById(R.id.loadingView)
	protected View loadingView;
	@ViewById(R.id.invitefriend_ll_sharetitle)
	protected View shareTitle;
	@ViewById(R.id.invitefriend_tv_qq)
	protected View shareQq;
	@ViewById(R.id.invitefriend_tv_qqzone)
	protected View shareQqzone;
	@ViewById(R.id.invitefriend_tv_weixin)
	protected View shareWeixin;
	@ViewById(R.id.invitefriend_tv_wxclassic)
	protected View shareWxclassic;

	/**
	 * Remote image for the QQ and Qzone shares; the WeChat share uses a local drawable thumbnail
	 * instead.
	 */
	private String imageUrl = "http://static.shop.example/public/img/favicon.ico";

	@AfterViews
	protected void init() {
		context = InviteFriendActivity.this;
		api = ZJClientApplication.getWeixinApi();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		initViews();
		initListeners();
		tv_center_title.setText("邀请好友注册");
		// 获取分享渠道
		getShareChannel();
	}

	/**
	 * @param
	 * @return void
	 * @Description: 获取分享渠道
	 */
	private void getShareChannel() {
		// A new queue is created on each call; within this class only init calls this method.
		requestQueue = Volley.newRequestQueue(context);
		String url = HttpApi.getOrderConfigurl("get");
		HashMap<String, String> params = new HashMap<String, String>();
		// Names the server config record that holds the per-channel switch flags.
		params.put("config", "ddic.share_switcher");
		try {
			url = RequestUtil.getURLBuilder(url, params);
			request = new StringRequest(context, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The response passes through JSONTokeners, then all double quotes and
					// backslashes are removed; org.json's lenient parser still reads the unquoted
					// keys and true/false values that remain.
					String tmpStr = new JSONTokeners().JSONTokener(response).replaceAll("\"", "").replaceAll("\\\\", "");
					try {
						JSONObject jsonObject = new JSONObject(tmpStr);
						// Every flag defaults to true, so a missing key leaves that channel
						// visible.
						boolean all = true, qzone = true, qq = true, wechat = true, wxquan = true;
						if (jsonObject.has("all"))
							all = jsonObject.getBoolean("all");
						if (jsonObject.has("qzone"))
							qzone = jsonObject.getBoolean("qzone");
						if (jsonObject.has("qq"))
							qq = jsonObject.getBoolean("qq");
						if (jsonObject.has("wechat"))
							wechat = jsonObject.getBoolean("wechat");
						if (jsonObject.has("wxquan"))
							wxquan = jsonObject.getBoolean("wxquan");
						// all=false hides the title and all four buttons whatever the other flags
						// say; otherwise each false flag hides only its own button.
						if (!all) {
							shareTitle.setVisibility(View.GONE);
							shareQq.setVisibility(View.GONE);
							shareQqzone.setVisibility(View.GONE);
							shareWeixin.setVisibility(View.GONE);
							shareWxclassic.setVisibility(View.GONE);
						} else {
							if (!qzone)
								shareQqzone.setVisibility(View.GONE);
							if (!qq)
								shareQq.setVisibility(View.GONE);
							if (!wechat)
								shareWeixin.setVisibility(View.GONE);
							if (!wxquan)
								shareWxclassic.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						// A malformed response leaves every button visible; the loading view is
						// still hidden below.
						e.printStackTrace();
					}
					loadingView.setVisibility(View.GONE);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a request error nothing is hidden, so all buttons stay visible.
					loadingView.setVisibility(View.GONE);
					Tool.showToast(context, "加载数据失败");
				}
			});
			request.setIsGetCookie(true);
			requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Click({R.id.invitefriend_tv_qq, R.id.invitefriend_tv_qqzone, R.id.invitefriend_tv_weixin, R.id.invitefriend_tv_wxclassic})
	protected void viewClick(View view) {
		switch (view.getId()) {
			case R.id.invitefriend_tv_wxclassic:// 微信朋友圈
				shareWeixin(true);
				break;
			case R.id.invitefriend_tv_weixin:// 微信
				shareWeixin(false);
				break;
			case R.id.invitefriend_tv_qq:// QQ
				shareQQ();
				break;
			case R.id.invitefriend_tv_qqzone:// QQ空间
				shareQzone();
				break;
			default:
				break;
		}
	}

	/**
	 * @param isWxclassic true-朋友圈   false-微信
	 * @return void
	 * @Description: 微信分享
	 */
	private void shareWeixin(boolean isWxclassic) {
		String text;
		String title;
		// 分享文字描述信息，分朋友圈和微信分别处理
		if (isWxclassic) {
			text = "和大家分享一个1块钱买iphone6s的网站,现在注册还送大礼包,注册填我手机,朋友们快来注册,我们一起来拼单!";
			title = getString(R.string.app_name) + "\n一个1块钱买iphone6s的网站!";
		} else {
			text = "注册填写我手机号码,快来一起来夺宝,一起分享众聚的乐趣吧!注册成功会送大礼包!";
			title = getString(R.string.app_name);
		}
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXWebpageObject webpage = new WXWebpageObject();
		// Both WeChat scenes link to the same page and differ only in title, text and scene.
		webpage.webpageUrl = "http://www.shop.example";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = text;
		// 设置缩略图
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_share);
		// The thumbnail is decoded from the drawable again on every share.
		msg.setThumbImage(thumb);
		// 构造Req，发送请求
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// WXSceneTimeline posts to Moments and WXSceneSession sends to a chat.
		req.scene = isWxclassic ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// shareListener plays no part in WeChat sends.
		api.sendReq(req);
	}

	/**
	 * @param
	 * @return void
	 * @Description: QQ分享
	 */
	private void shareQQ() {
		String text = "注册填写我手机号码,快来一起来夺宝,一起分享众聚的乐趣吧!注册成功会送大礼包!";
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, getString(R.string.app_name));// 标题
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://www.shop.example");// 跳转连接
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, text);// 描述
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));// app名称
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);// 图片路径
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);// 默认
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);// 隐藏好友qq空间
		// The outcome reaches shareListener later, once onActivityResult forwards the result.
		mTencent.shareToQQ(context, params, shareListener);
	}

	/**
	 * @param
	 * @return void
	 * @Description: QQ空间分享
	 */
	private void shareQzone() {
		String text = "和大家分享一个1块钱买iphone6s的网站,现在注册还送大礼包,注册填我手机,朋友们快来注册,我们一起来拼单!";
		Bundle bundle = new Bundle();
		bundle.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		bundle.putString(QzoneShare.SHARE_TO_QQ_TITLE, getString(R.string.app_name));//标题
		bundle.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, text); //描述
		bundle.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, "http://www.shop.example");//链接
		// Qzone takes its images as a list, which here holds only imageUrl.
		ArrayList<String> imgList = new ArrayList<String>();
		imgList.add(imageUrl);
		bundle.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imgList); //图片链接
		mTencent.shareToQzone(context, bundle, shareListener);
	}

	/**
	 * Shared callback for the QQ and Qzone shares; a cancel shows no toast and only prints an
	 * empty line.
	 */
	IUiListener shareListener = new IUiListener() {
		public void onComplete(Object response) {
			Tool.showToast(context, "分享成功");
		}

		public void onError(UiError e) {
			Tool.showToast(context, e.errorMessage);
		}

		public void onCancel() {
			System.out.println();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Both branches forward the result with the same listener; request code 10104 is forwarded
		// even when mTencent is null, and any other code only when it is set.
		if (requestCode == 10104) {// QQ空间分享请求码
			Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
		} else if (mTencent != null) {
			Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
