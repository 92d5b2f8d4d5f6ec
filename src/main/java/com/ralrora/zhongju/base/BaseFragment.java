/*
 * Fragment version of the activity base. It holds title-bar view references bound from the
 * fragment's root view, starts activities with a bundle under one extra key, and manages one
 * reusable progress dialog. The fragment is itself the dialog's cancel listener, so cancelling
 * only dismisses the dialog. Unlike the activity bases, initViews attaches no click listener and
 * does no app-wide registration.
 */
package com.ralrora.zhongju.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.dialog.MyProgressDialog;

public class BaseFragment extends Fragment implements DialogInterface.OnCancelListener {

	/**
	 * Unless a subclass sets it, this is filled from getActivity() on the first skipActivity call.
	 */
	protected Activity context;
	protected final static String INTENT_DATA = "intent_data";

	protected RelativeLayout tv_center_title_layout;
	protected LinearLayout tv_left_title_layout;
	protected LinearLayout tv_right_title_layout;
	protected TextView tv_center_title;
	protected TextView tv_right_title;
	protected TextView state_layout;
	protected ImageView load_more_img;

	protected ImageView iv_left_title;

	protected ImageView iv_right_title;

	protected ImageView ivLeft1;

	protected ImageView ivRight;

	protected RequestQueue requestQueue;
	protected Request request;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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
			context = getActivity();
		Intent intent = new Intent();
		intent.putExtra(INTENT_DATA, bundle);
		intent.setClass(context, cls);
		startActivity(intent);
	}

	/**
	 * Created from the host activity on first show, then reused with its settings kept.
	 */
	public MyProgressDialog mProgressDialog;

	/**
	 * 展示加载等待框
	 */
	public final synchronized void showProgressDialog() {
		if (mProgressDialog == null && getActivity() != null) {
			mProgressDialog = new MyProgressDialog(getActivity());
		}

		mProgressDialog.setCanceledOnTouchOutside(false);
		// The fragment's own onCancel becomes the handler, and it just dismisses the dialog.
		mProgressDialog.setOnCancelListener(this);

		// The dialog is shown only while the fragment is attached and its host is not finishing.
		// Otherwise it is configured but stays hidden.
		if (getActivity() != null && !this.getActivity().isFinishing()) {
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

	@Override
	public void onCancel(DialogInterface dialog) {
		removeProgressDialog();
	}

	/**
	 * mainView should be the fragment's inflated root. findViewById returns null for any id the
	 * layout lacks, which leaves that field null.
	 */
	protected void initViews(View mainView) {
		tv_left_title_layout = (LinearLayout) mainView
				.findViewById(R.id.tv_left_title_layout);
		tv_center_title_layout = (RelativeLayout) mainView
				.findViewById(R.id.tv_center_title_layout);
		tv_right_title_layout = (LinearLayout) mainView
				.findViewById(R.id.tv_right_title_layout);
		iv_left_title = (ImageView) mainView.findViewById(R.id.tv_left_title);
		tv_center_title = (TextView) mainView
				.findViewById(R.id.tv_center_title);
		tv_right_title = (TextView) mainView
				.findViewById(R.id.tv_right_title);
		state_layout = (TextView) mainView.findViewById(R.id.state_layout);
		ivLeft1 = (ImageView) mainView.findViewById(R.id.tv_left_title1);
		ivRight = (ImageView) mainView.findViewById(R.id.iv_right_title);
	}

	public void initListeners() {

	}
}
