/*
 * Interstitial-style ad view that loads one ad whenever setAdId is called and after each
 * dismissal. When show() is called it slides the ad up into view, but only if the last request
 * succeeded. Dismissal comes from the close button or, in countdown mode, from
 * ShortMessageCountDownTimer finishing; both slide the view down, hide it and request the next ad.
 * isGetResult is the flag shared by the network callbacks and show(): success sets it, and a parse
 * error or failure clears it.
 */
package com.obsalin.android.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SndoInsertionADView extends RelativeLayout {

	private Context ctx;

	// 广告逻辑
	private String adId;

	// 获取数据
	private int flagTime = 0;
	private MySocket socket;

	// 倒计时
	private ShortMessageCountDownTimer mCountTimer;
	// 图片
	private ImageView ivPic;
	// 关闭
	private ImageView ivClose;
	// 倒计时
	private TextView tvCountTime;
	// 广告图片对应跳转地址
	private String pageUrl;
	// 广告图片宽高
	private int imageWidth;
	private int imageHeight;

	// 广告倒计时
	// 默认三秒
	private int countTime = 3;
	// 是否显示倒计时
	private boolean isCountTime = false;

	private SoftReference<Context> mContext = null;

	/**
	 * Set by a successful response and cleared by any failure; show() does nothing while it is
	 * false.
	 */
	private boolean isGetResult = false;

	public SndoInsertionADView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		mContext = new SoftReference<Context>(ctx);
		initView();
		requestData();
	}

	public int getCountTime() {
		return countTime;
	}

	public void setCountTime(int countTime) {
		this.countTime = countTime;
	}

	public boolean isCountTime() {
		return isCountTime;
	}

	/**
	 * Shares its name with the int setter but switches countdown mode instead. It is read at each
	 * show().
	 */
	public void setCountTime(boolean isCountTime) {
		this.isCountTime = isCountTime;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
		requestData();
	}

	public void show() {
		if (isGetResult) {
			if (isCountTime) {
				ivClose.setVisibility(View.GONE);
				tvCountTime.setVisibility(View.VISIBLE);
				// Durations under 3 seconds are raised to 3, and the field keeps the raised value.
				if (countTime < 3) {
					countTime = 3;
				}
				// The extra second makes the ticks read countTime downward. For countTime 3 the
				// timer spans 4000 ms and the label is first set to 4. onTick's truncating
				// division then shows 3, 2 and 1 as about 3999, 2999 and 1999 ms remain.
				startCountDownTimer((countTime + 1) * 1000, 1000);
			} else {
				ivClose.setVisibility(View.VISIBLE);
				tvCountTime.setVisibility(View.GONE);
			}
			// Slides in from one own-height below to its resting place over 500 ms; the Y deltas
			// are fractions of the view's own height.
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			ta.setDuration(500);
			this.startAnimation(ta);
			this.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化自定义的View组件
	 */
	private void initView() {
		this.setVisibility(View.GONE);

		// 图片
		ivPic = new ImageView(ctx);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
		ivPic.setLayoutParams(params);
		addView(ivPic);

		// 关闭
		ivClose = new ImageView(ctx);
		LayoutParams Close_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Close_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Close_params.setMargins(10, 10, 10, 10);
		ivClose.setLayoutParams(Close_params);
		ivClose.setVisibility(View.VISIBLE);
		try {
			// The close icon is read from the app's assets. If it cannot be opened, the
			// IOException is printed and the button has no image.
			InputStream delStream = ctx.getAssets().open("del.png");
			try {
				ivClose.setImageDrawable(Drawable.createFromStream(delStream, "del"));
			} finally {
				// The inner finally closes the stream even if decoding throws.
				delStream.close();
			}
		} catch (IOException e3) {
			e3.printStackTrace();
		}
		addView(ivClose);

		// 倒计时
		tvCountTime = new TextView(ctx);
		LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvParams.setMargins(20, 20, 20, 20);
		tvCountTime.setLayoutParams(tvParams);
		tvCountTime.setTextColor(Color.parseColor("#FF0000"));
		addView(tvCountTime);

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

		// The countdown label starts hidden and appears only in countdown mode.
		tvCountTime.setVisibility(View.GONE);

		initListener();

		if (isCountTime) {
			ivClose.setVisibility(View.GONE);
			tvCountTime.setVisibility(View.VISIBLE);
			if (countTime < 3) {
				countTime = 3;
			}
		}
	}
	
	/**
	 * 界面点击监听
	 */
	private void initListener() {
		ivPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("intent_title_name", "Insertion");
				b.putString("intent_weburl", pageUrl);
				intent.putExtra("intent_data", b);
				intent.setClass(ctx, BrowserActivity.class);
				intent.putExtra("intent_data", b);
				ctx.startActivity(intent);
			}
		});
		ivClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Slides out from rest to one own-height down, then hides the view and prefetches
				// the next ad.
				TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
				ta.setDuration(500);
				SndoInsertionADView.this.startAnimation(ta);
				SndoInsertionADView.this.setVisibility(View.GONE);
				requestData();
			}
		});
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		// No request is sent until an ad id is set, so construction alone fetches nothing.
		if (adId == null) {
			return;
		}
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
					// Set before parsing so show() can run once data arrives; the catch resets it
					// if the JSON is incomplete.
					isGetResult = true;
					ivPic.setClickable(true);

					JSONObject mainObj = new JSONObject(returnContent);

					String jsonarray = mainObj.getString("ads");
					JSONObject obj = new JSONArray(jsonarray).getJSONObject(0);

					// 加载图片
					String imageUrl = obj.getString("material");

					pageUrl = obj.getString("curl");

					imageWidth = obj.getInt("width");

					imageHeight = obj.getInt("height");

					MyImageLoaderUtil imageLoader = new MyImageLoaderUtil(ctx);
					imageLoader.getImageLoader().displayImage(imageUrl, ivPic);

					setViewSize();

					flagTime = 0;

				} catch (JSONException e) {
					isGetResult = false;
					ivPic.setClickable(false);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				
				// Each failure hides the view. Up to three retries follow, and the view stays
				// hidden whether or not a retry is sent.
				isGetResult = false;

				ivPic.setClickable(false);

				// 再次获取最多重试3次
				if (flagTime < 3) {
					flagTime++;
					setVisibility(View.GONE);
					requestData();
				}
				setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 获取显示图片大小并计算
	 */
	private void setViewSize() {
		// Same formula as the banner view: a 600×500 ad on a 720-pixel-wide screen gives a
		// multiple of 1.2 and a height of 600.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		float multiple = (float) widthPixels / imageWidth;
		int viewHeight = (int) (imageHeight * multiple);
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = viewHeight;
		setLayoutParams(layoutParams);
	}

	/**
	 * 开启倒计时
	 */
	public void startCountDownTimer(long millisInFuture, long countDownInterval) {
		// Cancels any running timer first, so two countdowns never drive the label at once.
		stopCountDownTimer();
		mCountTimer = new ShortMessageCountDownTimer(millisInFuture, countDownInterval);
		mCountTimer.start();
	}

	/**
	 * 取消倒计时
	 */
	public void stopCountDownTimer() {
		if (mCountTimer != null) {
			mCountTimer.cancel();
		}
	}

	/**
	 * 倒计时工具类
	 */
	private class ShortMessageCountDownTimer extends CountDownTimer {
		public ShortMessageCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Shows the whole seconds before the first tick, so 4000 ms shows 4.
			tvCountTime.setText(millisInFuture / 1000 + "");
		}

		@Override
		public void onFinish() {
			// 滑出隐藏并重新请求数据
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			ta.setDuration(500);
			SndoInsertionADView.this.startAnimation(ta);
			SndoInsertionADView.this.setVisibility(View.GONE);
			requestData();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 2999 ms left shows 2.
			tvCountTime.setText(millisUntilFinished / 1000 + "");
		}
	}
}
