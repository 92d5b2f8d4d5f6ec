/*
 * Shows a share screen for one goods item. On start it builds the share title, text, goods page
 * link and picture link from the GoodsPhaseBean passed in the intent, then asks the server which
 * share channels are switched on and hides the others. Tapping a channel sends the same link in
 * one of two ways: through the WeChat API, after loading a thumbnail bitmap, or through the
 * Tencent QQ SDK with the picture URL. QQ results come back through onActivityResult to the shared
 * listener, which shows a toast. Every share method reads the fields filled in init, so init must
 * run before any click.
 */
package com.ralrora.zhongju.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.leiliang.corelib.util.JSONTokeners;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.imageloader.core.assist.FailReason;
import com.ralrora.zjsdk.imageloader.core.listener.ImageLoadingListener;
import com.ralrora.zjsdk.utils.StringUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_sharegoods)
public class ShareGoodsActivity extends BaseActivity {

	@ViewById(R.id.loadingView)
	protected View loadingView;

	@ViewById(R.id.sharegoods_ll_sharetitle)
	protected View shareTitle;

	@ViewById(R.id.sharegoods_tv_weixin)
	protected View shareWeixin;

	@ViewById(R.id.sharegoods_tv_wxclassic)
	protected View shareWxclassic;

	@ViewById(R.id.sharegoods_tv_qq)
	protected View shareQq;

	@ViewById(R.id.sharegoods_tv_qqzone)
	protected View shareQqzone;

	@ViewById(R.id.sharegoods_iv_image)
	protected ImageView shareImage;

	private GoodsPhaseBean goodsBean;

	private IWXAPI api;

	private String content;
	private String title;
	private String url;
	private String imageUrl;

	@AfterViews
	protected void init() {
		context = this;
		// The intent must carry a bundle extra named intent_data that holds a parcelable
		// goodsBean. If that bundle is absent, getParcelable is called on null and init throws,
		// and every later step depends on goodsBean.
		goodsBean = getIntent().getBundleExtra("intent_data").getParcelable("goodsBean");
		api = ZJClientApplication.getWeixinApi();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		title = getString(R.string.app_name);
		// Goods detail page: <site root>/<category>/<goods id>
		url = "http://www.shop.example" + File.separator
				+ goodsBean.getCategoryEnglish() + File.separator
				+ goodsBean.getGoodsId();
		content = "一元夺" + goodsBean.getGoodsName() + "!!!!!!";
		// This is kept apart from the raw picture path because QQ and Qzone receive this full URL,
		// while the WeChat path loads goodsBean.getPicture() itself.
		imageUrl = getImageUrl(goodsBean.getPicture());
		initViews();
		initListeners();
		tv_center_title.setText("商品分享");
		// This runs last so that the views are already bound when the response callback changes
		// their visibility.
		getShareChannel();
	}

	/**
	 * Loads the server switches that decide which share channels are shown.
	 */
	private void getShareChannel() {
		// Each call creates a new queue and stores it in the inherited field.
		requestQueue = Volley.newRequestQueue(context);
		String url = HttpApi.getOrderConfigurl("get");
		HashMap<String, String> params = new HashMap<>();
		params.put("config", "ddic.share_switcher");
		try {
			url = RequestUtil.getURLBuilder(url, params);
			request = new StringRequest(context, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							boolean all;
							boolean qzone;
							boolean qq;
							boolean wechat;
							boolean wxquan;

							// Every double quote and backslash is stripped from the tokenised
							// response before parsing, so the JSON parser receives the keys and
							// booleans unquoted.
							String result = new JSONTokeners()
									.JSONTokener(response).replaceAll("\"", "")
									.replaceAll("\\\\", "");

							try {
								JSONObject jsonObject = new JSONObject(result);

								// Each switch defaults to true when its key is missing, so an
								// empty object {} leaves every channel visible.
								if (jsonObject.has("all")) {
									all = jsonObject.getBoolean("all");
								} else {
									all = true;
								}
								if (jsonObject.has("qzone")) {
									qzone = jsonObject.getBoolean("qzone");
								} else {
									qzone = true;
								}
								if (jsonObject.has("qq")) {
									qq = jsonObject.getBoolean("qq");
								} else {
									qq = true;
								}
								if (jsonObject.has("wechat")) {
									wechat = jsonObject.getBoolean("wechat");
								} else {
									wechat = true;
								}
								if (jsonObject.has("wxquan")) {
									wxquan = jsonObject.getBoolean("wxquan");
								} else {
									wxquan = true;
								}

								// The all key acts as a master switch: when false it hides the
								// title and all four channels whatever the other keys say. For
								// example, {all:true, qq:false} hides only the QQ entry.
								if (!all) {
									shareTitle.setVisibility(View.GONE);

									shareQq.setVisibility(View.GONE);
									shareQqzone.setVisibility(View.GONE);
									shareWeixin.setVisibility(View.GONE);
									shareWxclassic.setVisibility(View.GONE);
								} else {
									if (!qzone) {
										shareQqzone.setVisibility(View.GONE);
									}

									if (!qq) {
										shareQq.setVisibility(View.GONE);
									}

									if (!wechat) {
										shareWeixin.setVisibility(View.GONE);
									}

									if (!wxquan) {
										shareWxclassic.setVisibility(View.GONE);
									}
								}
							} catch (JSONException e) {
								// On a parse failure no channel view is hidden, so every channel
								// stays shown.
								e.printStackTrace();
							}

							// This is reached both after a successful parse and after a parse
							// error, so the loading view is removed once any response arrives.
							loadingView.setVisibility(View.GONE);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							loadingView.setVisibility(View.GONE);
							Tool.showToast(context,"加载数据失败");
						}

					});
			request.setIsGetCookie(true);
			requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			// If the query cannot be encoded, no request is sent and the loading view stays
			// visible.
			e.printStackTrace();
		}
	}



	@Click({ R.id.sharegoods_tv_wxclassic, R.id.sharegoods_tv_weixin,
			R.id.sharegoods_tv_qq, R.id.sharegoods_tv_qqzone })
	protected void viewClick(View view) {
		switch (view.getId()) {
		case R.id.sharegoods_tv_wxclassic:
			// Both WeChat channels go through the image load first because the message needs a
			// thumbnail bitmap.
			getGoodsImage(true);
			break;
		case R.id.sharegoods_tv_weixin:
			getGoodsImage(false);
			break;
		case R.id.sharegoods_tv_qq:
			shareQQ();
			break;
		case R.id.sharegoods_tv_qqzone:
			shareQzone();
			break;
		}
	}

	private void getGoodsImage(final boolean isWxclassic) {
		// Loads the raw picture path into shareImage with the default goods drawable as
		// placeholder and the size suffix given as the last argument. The message is sent only
		// from the completion or failure callback.
		ZJClientApplication.getInstanse().display(goodsBean.getPicture(),
				shareImage, R.drawable.ic_default_goods,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// Fall back to the app icon as thumbnail
						Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
						// The launcher icon stands in as the thumbnail, so a failed image load
						// still sends the share.
						shareWeixin(isWxclassic, thumb);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						shareWeixin(isWxclassic, loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				}, "_120x0x9");
	}

	private void shareWeixin(final boolean isWxclassic, Bitmap bitmap) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Timeline posts use the goods text as their title, while chat shares use the app name as
		// title with the goods text as description.
		msg.title = isWxclassic ? content : title;
		msg.description = content;
		msg.setThumbImage(bitmap);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds becomes the request's transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = isWxclassic ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private Tencent mTencent;

	/**
	 * 分享到QQ
	 */
	private void shareQQ() {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", url);
		params.putString("summary", content);
		params.putString("imageUrl", imageUrl);
		params.putString("appName", getString(R.string.app_name));
		params.putInt("req_type", 1);
		params.putInt("cflag", 2);
		mTencent.shareToQQ(context, params, shareListener);
	}

	/**
	 * 分享到QZone
	 */
	private void shareQzone() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", content);
		params.putString("targetUrl", url);
		ArrayList<String> imageList = new ArrayList<String>();
		// The image list holds a single entry; when the goods has no picture, that entry is the
		// empty string returned by getImageUrl.
		imageList.add(imageUrl);
		params.putStringArrayList("imageUrl", imageList);
		mTencent.shareToQzone(context, params, shareListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with request code 10104 are forwarded unconditionally; any other code is
		// forwarded only when the Tencent instance exists, which it does once init has run.
		if (requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					shareListener);
		} else {
			if (mTencent != null) {
				Tencent.onActivityResultData(requestCode, resultCode, data,
						shareListener);
			}
		}
	}

	/**
	 * Both QQ calls and onActivityResult use this listener: a cancel shows nothing, a success
	 * shows a toast, and an error shows the SDK's message.
	 */
	IUiListener shareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			Tool.showToast(context,"分享成功");
		}

		@Override
		public void onError(UiError e) {
			Tool.showToast(context,e.errorMessage);
		}
	};

	/**
	 * Prefixes relative picture paths with the site root.
	 */
	private String getImageUrl(String uri) {
		if (!StringUtil.isEmpty(uri)) {
			// Splitting on colons makes arr[0] the scheme, or the whole string when there is no
			// colon. A value beginning with https: is returned unchanged, while /upload/a.jpg gets
			// the site root prepended.
			String[] arr = uri.split(":");
			if ("http".equals(arr[0]) || "https".equals(arr[0]) || "file".equals(arr[0])) {
			} else {
				uri = "http://www.shop.example" + uri;
			}
		} else {
			// An empty path yields an empty string rather than the bare site root.
			uri = "";
		}
		return uri;
	}

	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics SDK records each period this screen is in the
		// foreground.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
