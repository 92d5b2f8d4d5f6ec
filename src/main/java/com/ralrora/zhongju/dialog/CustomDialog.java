/*
 * Shows a centered message dialog with confirm and cancel texts, 70% of the screen wide on a
 * transparent window background, and it does not close on an outside touch. The caller fills the
 * texts through the setters and attaches its own click handlers; neither button closes the dialog
 * by itself, so a handler has to call dismiss.
 */
package com.ralrora.zhongju.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrora.zhongju.R;

public class CustomDialog extends Dialog {
	private Activity context;
	private TextView messageTxt, confirmTxt, cancelTxt;

	public CustomDialog(Activity context) {
		super(context, R.style.CustomDialog);
		this.context = context;

		setContentView(R.layout.dialog_custom);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		setCanceledOnTouchOutside(false);
		WindowManager wm = context.getWindowManager();
		Display display = wm.getDefaultDisplay(); // 获取屏幕分辨率对象
		// Width is taken from the default display at construction, e.g. 1080 px gives 756, and is
		// not recomputed afterwards.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) (display.getWidth() * 0.7);
		getWindow().setAttributes(params);

		initViews();
	}

	private final void initViews() {
		messageTxt = (TextView) findViewById(R.id.dialog_message);
		confirmTxt = (TextView) findViewById(R.id.dialog_confirm);
		cancelTxt = (TextView) findViewById(R.id.dialog_cancel);
	}

	public void setOnConfirmClickListeners(android.view.View.OnClickListener mListener) {
		confirmTxt.setOnClickListener(mListener);
	}

	public void setOnCancelClickListener(android.view.View.OnClickListener mListener) {
		cancelTxt.setOnClickListener(mListener);
	}

	public void setMessageTxet(String message) {
		messageTxt.setText(message);
	}

	/**
	 * This overload keeps styling, such as the output of Html.fromHtml.
	 */
	public void setMessageTxet(Spanned message) {
		messageTxt.setText(message);
	}

	public void setConfirmTxet(String confirm) {
		confirmTxt.setText(confirm);
	}

	public void setCancelTxet(String cancel) {
		cancelTxt.setText(cancel);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public boolean isShowing() {
		return super.isShowing();
	}
}
