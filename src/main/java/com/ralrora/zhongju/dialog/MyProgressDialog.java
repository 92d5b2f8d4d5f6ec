/*
 * Loading dialog that only applies its style and layout; showing and dismissing are left to the
 * caller.
 */
package com.ralrora.zhongju.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ralrora.zhongju.R;

/**
 * 加载等待框：转圈 + “加载中...”
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context, R.style.iphone_progress_dialog);
		setContentView(R.layout.dialog_myprogress);
	}
}
