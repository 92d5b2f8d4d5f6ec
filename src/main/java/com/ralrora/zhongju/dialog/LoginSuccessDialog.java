/*
 * Uses the CustomDialog style and the login success layout, and closes on back press or a touch
 * outside it.
 */
package com.ralrora.zhongju.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ralrora.zhongju.R;

/**
 * 登录成功弹窗
 */
public class LoginSuccessDialog extends Dialog {
	
	public LoginSuccessDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.dialog_loginsuccess);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
	}
}
