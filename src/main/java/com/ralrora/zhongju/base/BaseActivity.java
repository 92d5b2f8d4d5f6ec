/*
 * Base for the app's plain activities. It registers the activity with app-wide trackers, binds the
 * shared title-bar views, starts other activities with an optional bundle under one extra key, and
 * manages one reusable progress dialog. initViews must run after the subclass sets its layout,
 * because it looks views up by id and makes this class the back-button click listener, and onClick
 * then finishes the activity. Pausing marks the activity paused and dismisses the dialog. Helpers
 * scale inline HTML icons and bitmaps, build a request queue, and ask a server for a newer app
 * version, offering an update dialog whose confirm button opens the download link.
 */
package com.ralrora.zhongju.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.bean.VersionBean;
import com.ralrora.zhongju.dialog.CustomDialog;
import com.ralrora.zhongju.dialog.MyProgressDialog;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.utils.ActivityUtil;
import com.ralrora.zhongju.utils.ApplicationUtil;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.app.AppContext;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected final static String TAG = BaseActivity.class.getName();
	/**
	 * Set by subclasses. skipActivity falls back to this when it is null, but the image getter,
	 * getZoomBitmap and getNewVersion read it as it stands.
	 */
	protected Activity context;
	/**
	 * skipActivity stores the whole Bundle under this one key, so the values it passes travel
	 * inside that Bundle rather than as separate extras.
	 */
	protected final static String INTENT_DATA = "intent_data";

	protected RelativeLayout tv_center_title_layout;
	protected LinearLayout tv_left_title_layout;
	protected LinearLayout tv_right_title_layout;
	protected TextView tv_center_title;
	protected TextView tv_right_title;
	protected RelativeLayout rl_right_shopbus;
	protected TextView tv_right_shopBus;
	protected TextView state_layout;
	protected ImageView load_more_img;

	protected ImageView iv_left_title;

	protected ImageView iv_right_title;

	protected ImageView ivLeft1;

	protected ImageView ivRight;

	/**
	 * True from onPause until the next onResume, and false before the first pause.
	 */
	private boolean isPause;

	protected RequestQueue requestQueue;
	/**
	 * Holds only the most recently built request, whether from getNewVersion or from a subclass.
	 */
	protected Request request;
	

	/***
	 * 初始化View
	 */
	protected void initViews() {
		// Registration happens here, not in onCreate. An activity that never calls initViews is
		// therefore not added to ActivityUtil or the application's list, and does not become
		// AppContext.mCurrentContext.
		ActivityUtil.addActivity(this);
		AppContext.mCurrentContext = this;
		ZJClientApplication.getInstanse().addActivity(this);
		tv_left_title_layout = (LinearLayout) findViewById(R.id.tv_left_title_layout);
		tv_center_title_layout = (RelativeLayout) findViewById(R.id.tv_center_title_layout);
		tv_right_title_layout = (LinearLayout) findViewById(R.id.tv_right_title_layout);
		rl_right_shopbus = (RelativeLayout) findViewById(R.id.rl_right_shopbus);
		iv_left_title = (ImageView) findViewById(R.id.tv_left_title);
		tv_center_title = (TextView) findViewById(R.id.tv_center_title);
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
		state_layout = (TextView) findViewById(R.id.state_layout);
		tv_right_shopBus = (TextView) findViewById(R.id.tv_right_shopBus);
		ivLeft1 = (ImageView) findViewById(R.id.tv_left_title1);
		ivRight = (ImageView) findViewById(R.id.iv_right_title);
		// Only the left title layout gets a listener, and onClick below finishes the activity for
		// that id.
		tv_left_title_layout.setOnClickListener(this);

	}

	/**
	 * 无参跳转
	 * 
	 * @param cls
	 */
	protected void skipActivity(Class cls) {
		skipActivity(cls, null);
	}

	/**
	 * 跳转方法
	 * 
	 * @param cls
	 * @param bundle
	 */
	protected void skipActivity(Class cls, Bundle bundle) {
		if (context == null)
			context = this;
		Intent intent = new Intent();
		// When called with cls alone the bundle is null, and the key is still stored as an extra
		// with a null value.
		intent.putExtra(INTENT_DATA, bundle);
		intent.setClass(context, cls);
		startActivity(intent);
	}

	/**
	 * 带返回结果的跳转方法
	 * 
	 * @param cls
	 * @param bundle
	 * @param code
	 */
	protected void skipActivity(Class cls, Bundle bundle, int code) {
		if (context == null)
			context = this;
		Intent intent = new Intent();
		intent.putExtra(INTENT_DATA, bundle);
		intent.setClass(context, cls);
		// Same as the two-argument form, except the started activity's result comes back to
		// onActivityResult with this request code.
		startActivityForResult(intent, code);
	}

	protected void initParams() {
	}

	protected void initListeners() {
	}

	@Override
	public void onClick(View v) {
		// This handles only the back layout. A subclass that overrides onClick without calling
		// super loses the finish-on-back behaviour.
		switch (v.getId()) {
		case R.id.tv_left_title_layout:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
		// The dialog is never left showing while the activity is paused. Work still pending after
		// resume has to show it again.
		removeProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected boolean isPause() {
		return isPause;
	}

	/**
	 * Created on the first showProgressDialog and reused after that, so later calls only replace
	 * its cancel listener.
	 */
	private MyProgressDialog mProgressDialog;

	/**
	 * 展示加载等待框
	 * 
	 * @param mCancel
	 */
	public final void showProgressDialog(
			DialogInterface.OnCancelListener mCancel) {
		if (mProgressDialog == null) {
			mProgressDialog = new MyProgressDialog(this);
		}

		mProgressDialog.setCanceledOnTouchOutside(false);
		// The listener passed here replaces any earlier one, and null is accepted as passed.
		mProgressDialog.setOnCancelListener(mCancel);
		

		// Skipped while the activity is finishing, so no dialog is opened on a screen that is
		// closing.
		if (!isFinishing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 判断加载等待是否正在加载
	 * 
	 * @return
	 */
	public final boolean isProgressShowing() {
		return mProgressDialog != null ? mProgressDialog.isShowing() : false;
	}

	/**
	 * 移除等待加载框
	 */
	public final void removeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 获取动态要显示图标
	 */
	public Html.ImageGetter getImageGetterInstance(final int resId) {
		// The returned getter is for Html.fromHtml. Each img source must be a numeric drawable
		// resource id, and the icon is scaled to 1.2 times the given dimension resource.
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// A dimension of 20px gives a height of 24.
				int fontH = (int) (context.getResources().getDimension(resId) * 1.2);
				Drawable d;
				int height;
				int width;
				// A source that is not a number throws NumberFormatException out of getDrawable.
				int id = Integer.parseInt(source);
				d = context.getResources().getDrawable(id);
				height = fontH;

				// The ratio stays a float while multiplying. A 64x32 drawable gives width 48 at
				// height 24, and a 30x40 drawable gives width 18.
				width = (int) ((float) d.getIntrinsicWidth() / (float) d
						.getIntrinsicHeight()
						* height);

				// A very narrow drawable can truncate to width 0 after scaling, and in that case
				// the unscaled intrinsic width is used.
				if (width == 0) {
					width = d.getIntrinsicWidth();
				}
				d.setBounds(0, 0, width, height);
				return d;
			}
		};
		return imgGetter;
	}

	/**
	 * 创建请求队列
	 * 
	 * @return
	 */
	protected RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Built on the application context here, whereas the other methods use the activity
			// field.
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		File cacheDir = new File(getCacheDir(), "volley");
		DiskBasedCache cache = new DiskBasedCache(cacheDir);
		requestQueue.start();
		// Volley.newRequestQueue keeps its disk cache in a "volley" folder under the cache
		// directory. Queuing a ClearCacheRequest over that same folder means each call schedules
		// that cache to be emptied, and start() runs every time.
		requestQueue.add(new ClearCacheRequest(cache, null));
		return requestQueue;
	}

	/**
	 * 设置图片大小
	 * 
	 * @param bitmap
	 * @return
	 */
	protected Bitmap getZoomBitmap(Bitmap bitmap) {
		Bitmap resizeBmp;
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		float realWidth = dm.widthPixels * 1.0f;
		// The scale makes the bitmap fill the screen width, and the height keeps the same ratio. A
		// 540x300 bitmap on a 1080px-wide screen gets ratio 2.0 and becomes 1080x600.
		float zoonRatio = realWidth / bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(zoonRatio, zoonRatio);
		resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		return resizeBmp;
	}

	/***
	 * 请求新版本号
	 */
	protected void getNewVersion() {
		Tool.showToast(context, "正在检测新版本");
		String url = HttpApi.getVersionUrl("get");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		try {
			// The platform parameter goes into the URL query even though the request is sent as
			// POST.
			url = RequestUtil.getURLBuilder(url, params);
			if (requestQueue == null)
				requestQueue = Volley.newRequestQueue(context);
			request = new GsonRequest<VersionBean>(context,
					Request.Method.POST, url, VersionBean.class, new Response.Listener<VersionBean>() {
						@Override
						public void onResponse(VersionBean response) {
							// A null response ends the check with no message.
							if (response != null) {
								int code = ApplicationUtil
										.getVersionCode(BaseActivity.this);
								// Only a strictly higher server versionCode opens the dialog. An
								// equal or lower one shows the up-to-date toast.
								if (code < response.getVersionCode()) {
									final Uri uri = Uri.parse(response.getLink());
									final CustomDialog updateDialog = new CustomDialog(
											BaseActivity.this);
									Spanned spanned;
										// The string resource is filled with the version name and
										// description and then read as HTML, so markup in the
										// description is rendered.
										spanned = Html
												.fromHtml(BaseActivity.this.getString(
														R.string.setting_update_version,
														response.getVersionName(),
														response.getDesc()));
								
									updateDialog.setMessageTxet(spanned);
									updateDialog.setConfirmTxet("更新");
									updateDialog.setCancelTxet("取消");

									updateDialog.setOnCancelClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											updateDialog.dismiss();
										}
									});
									updateDialog.setOnConfirmClickListeners(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// ACTION_VIEW hands the link to whatever app on the
											// device handles that URI.
											Intent it = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(it);
											updateDialog.dismiss();
										}
									});
									updateDialog.show();
								} else {
									Tool.showToast(context, "已是最新版本");
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Tool.showToast(context, error.getMessage());
						}
					});
			requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			// A URL-building failure here only prints the stack trace and shows no toast.
			e.printStackTrace();
		}
	}
}
