/*
 * Base for the app's FragmentActivity screens, with the same title-bar bindings, bundle-based
 * navigation, progress dialog and HTML icon getter as BaseActivity. Registration with
 * ActivityUtil, the application and AppContext happens in onCreate, so a subclass gets it by
 * calling super.onCreate. initViews only looks views up and sets no listeners, and onClick is
 * empty, so subclasses wire any back behaviour themselves. Pausing sets the paused flag and
 * dismisses the dialog. It also carries location name and zip fields and a request id for
 * subclasses.
 */
package com.ralrora.zhongju.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.dialog.MyProgressDialog;
import com.ralrora.zhongju.utils.ActivityUtil;
import com.ralrora.zjsdk.app.AppContext;
import com.ralrora.zjsdk.utils.LogUtil;

public abstract class BaseMainActivity extends FragmentActivity implements
		View.OnClickListener {

	protected final static String TAG = BaseMainActivity.class.getName();
	protected Activity context;
	protected final static String INTENT_DATA = "intent_data";

	protected RelativeLayout tv_center_title_layout;
	protected LinearLayout tv_left_title_layout;
	protected LinearLayout tv_right_title_layout;
	protected TextView tv_center_title;
	protected TextView tv_right_title;
	protected TextView state_layout;
	protected ImageView load_more_img;
	/**
	 * City and province start null, while district and zip start as empty strings.
	 */
	protected String mCurrentCityName;
	protected String mCurrentProviceName;
	protected String mCurrentDistrictName = "";// 当前区域名
	protected String mCurrentZipCode = "";// 当前郵編
	private boolean isPause;
	protected ImageView iv_left_title;

	protected ImageView iv_right_title;

	protected ImageView ivLeft1;

	protected ImageView ivRight;

	private MyProgressDialog mProgressDialog;
	protected RequestQueue requestQueue;
	protected Request request;

	/**
	 * Only subclasses assign this, since nothing here sets it.
	 */
	protected String requestID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.addActivity(this);
		AppContext.mCurrentContext = this;
		ZJClientApplication.getInstanse().addActivity(this);
		// Logs the concrete class name each time a screen is created.
		LogUtil.d(TAG, "当前显示类：" + this.getClass().getSimpleName());
	}

	/**
	 * Empty hook for subclasses, and nothing in this class calls it.
	 */
	protected void dealIntent() {

	}

	/**********************************************
	 * 设置布局
	 ***********************************************/
	protected void initViews() {
		// Ids are looked up in the current content view, so this must run after setContentView.
		// Ids missing from the layout leave their fields null.
		tv_left_title_layout = (LinearLayout) findViewById(R.id.tv_left_title_layout);
		tv_center_title_layout = (RelativeLayout) findViewById(R.id.tv_center_title_layout);
		tv_right_title_layout = (LinearLayout) findViewById(R.id.tv_right_title_layout);
		iv_left_title = (ImageView) findViewById(R.id.tv_left_title);
		tv_center_title = (TextView) findViewById(R.id.tv_center_title);
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
		state_layout = (TextView) findViewById(R.id.state_layout);
		ivLeft1 = (ImageView) findViewById(R.id.tv_left_title1);
		ivRight = (ImageView) findViewById(R.id.iv_right_title);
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
		// The bundle is stored under the single INTENT_DATA key, and with cls alone it is null.
		intent.putExtra(INTENT_DATA, bundle);
		intent.setClass(context, cls);
		startActivity(intent);
	}

	protected void initParams() {
	}

	protected void initListeners() {
	}

	@Override
	public void onClick(View v) {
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
		// The dialog is dismissed when the screen pauses, so it has to be shown again after resume
		// if work is still running.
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
	 * 展示加载等待框
	 * 
	 * @param mCancel
	 */
	public final void showProgressDialog(DialogInterface.OnCancelListener mCancel) {
		// Created once and reused, so each call only replaces the cancel listener.
		if (mProgressDialog == null) {
			mProgressDialog = new MyProgressDialog(this);
		}

		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(mCancel);

		// Not shown once the activity is finishing.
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
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// A dimension of 15px gives a height of 18.
				int fontH = (int) (context.getResources().getDimension(resId) * 1.2);
				Drawable d;
				int height;
				int width;
				// The img source must be a numeric drawable resource id, and any other text throws
				// NumberFormatException.
				int id = Integer.parseInt(source);
				d = context.getResources().getDrawable(id);
				height = fontH;

				// Width keeps the drawable's aspect ratio at the new height. A result of 0
				// falls back to the intrinsic width.
				width = (int) ((float) d.getIntrinsicWidth() / (float) d
						.getIntrinsicHeight()
						* height);

				if (width == 0) {
					width = d.getIntrinsicWidth();
				}
				d.setBounds(0, 0, width, height);
				return d;
			}
		};
		return imgGetter;
	}
}
