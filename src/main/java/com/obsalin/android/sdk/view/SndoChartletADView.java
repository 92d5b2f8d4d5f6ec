/*
 * Banner-style ad view that starts hidden, fetches one ad through MyHttpRequest and stretches its
 * image to a height matching the screen width. Tapping the image opens BrowserActivity on the ad's
 * link. setAdId starts the request; a successful response fills pageUrl and the size fields before
 * setViewSize runs, and failures retry. The view becomes visible only through show(), and hidden()
 * hides it and fetches a fresh ad for the next show.
 */
package com.obsalin.android.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalin.android.sdk.ManagerCallBack;
import com.obsalin.android.sdk.MyHttpRequest;
import com.obsalin.android.sdk.MyImageLoaderUtil;
import com.obsalin.android.sdk.MySocket;
import com.obsalin.android.sdk.R;
import com.obsalin.android.sdk.activity.BrowserActivity;
import com.obsalin.android.sdk.utils.MD5Util;
import com.obsalin.android.sdk.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SndoChartletADView extends RelativeLayout {

	private Context ctx;
	private String adId;
	private ImageView iv;
	/**
	 * Counts consecutive failed requests: reset to 0 on success and capped at 3 retries in
	 * onFailure.
	 */
	private int flagTime = 0;
	private MySocket socket;
	/**
	 * Link opened on tap; empty until a request succeeds.
	 */
	private String pageUrl = "";
	/**
	 * Ad's declared pixel size from the response, used only for the aspect ratio in setViewSize.
	 */
	private int imageWidth;
	private int imageHeight;

	public SndoChartletADView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		initView();
		if (adId != null) {
			requestData();
		}
	}
	
	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
		// Each call starts a new request right away, even when the id is unchanged.
		requestData();
	}
	
	/**
	 * 初始化自定义的View组件
	 */
	private void initView() {
		// Starts GONE so nothing shows before an ad loads and show() is called.
		this.setVisibility(View.GONE);
		
		// 广告图片
		iv = new ImageView(ctx);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// FIT_XY stretches the image to the view, whose height setViewSize matches to the ad's
		// aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(params);
		addView(iv);

		// Logo
		ImageView logo = new ImageView(ctx);
		LayoutParams ivParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ivParam.setMargins(10, 0, 0, 10);
		logo.setLayoutParams(ivParam);
		logo.setImageResource(R.mipmap.logo);
		addView(logo);

		// 广告
		TextView textView = new TextView(ctx);
		LayoutParams tvParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tvParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvParam.setMargins(0, 0, 10, 10);
		textView.setTextColor(Color.parseColor("#FAFAFA"));
		textView.setLayoutParams(tvParam);
		textView.setText("广告");
		addView(textView);
		
		// Reads pageUrl at tap time, so the tap opens the link of the most recently loaded ad.
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("intent_title_name", "Chartlet");
				b.putString("intent_weburl", pageUrl);
				intent.putExtra("intent_data", b);
				intent.setClass(ctx, BrowserActivity.class);
				intent.putExtra("intent_data", b);
				ctx.startActivity(intent);
			}
		});

	}
	
	/**
	 * 显示界面
	 */
	public void show(){
		SndoChartletADView.this.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏界面
	 */
	public void hidden() {
		SndoChartletADView.this.setVisibility(View.GONE);
		// Hiding also prefetches the next ad, so the following show() may display a different one.
		requestData();
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		// The device key is the MD5 of the subscriber id (or android_id) joined with the MAC. A
		// null MAC becomes the text "null" in the concatenation.
		String[] subId = Utils.getSubscriberId(ctx);
		String macAdd = Utils.getMac(ctx);

		// Md5加密
		String md5SubId = MD5Util.encode(subId[0] + macAdd, true);

		// 请求数据地址
		String requestURL = "https://cpro.sdk.example/cpro/";

		MyHttpRequest.sendGet(0, requestURL, adId, md5SubId, new ManagerCallBack<String>() {
			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);

				try {
					// Clickable is turned on before parsing and turned back off by a
					// JSONException, so taps stay enabled only after a full parse.
					iv.setClickable(true);

					JSONObject mainObj = new JSONObject(returnContent);

					String jsonarray = mainObj.getString("ads");
					// Only the first entry of the ads array is used. An empty array throws
					// JSONException and takes the catch path.
					JSONObject obj = new JSONArray(jsonarray).getJSONObject(0);
					
					// 加载图片
					String imageUrl = obj.getString("material");
					
					pageUrl = obj.getString("curl");
					
					imageWidth = obj.getInt("width");
					
					imageHeight = obj.getInt("height");

					MyImageLoaderUtil imageLoader = new MyImageLoaderUtil(ctx);
					imageLoader.getImageLoader().displayImage(imageUrl, iv);
					
					// Runs after width and height are set, because setViewSize divides by
					// imageWidth.
					setViewSize();

					// Success clears the failure count, so a later failure gets a fresh three
					// retries.
					flagTime = 0;
					
				} catch (JSONException e) {
					e.printStackTrace();
					iv.setClickable(false);
				}
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);

				iv.setClickable(false);
				
				// 再次获取最多重试3次
				if (flagTime < 3) {
					flagTime++;
					requestData();
				}
			}
		});
	}
	
	/**
	 * 按屏幕宽度等比计算View高度
	 */
	private void setViewSize(){
		// Height = imageHeight × screenWidth / imageWidth. For example, a 640×100 ad on a
		// 1080-pixel-wide screen gives a multiple of 1.6875 and a height of 168 after truncation.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		float multiple = (float) widthPixels / imageWidth;
		int viewHeight = (int) (imageHeight * multiple);
		// Relies on layout params already set by the parent layout, since the new height is
		// written into them.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = viewHeight;
		setLayoutParams(layoutParams);
	}
}
