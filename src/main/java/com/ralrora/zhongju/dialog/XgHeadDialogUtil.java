/*
 * Bottom dialog for changing the avatar. It spans the full width at the foot of the screen, closes
 * itself on cancel, and hands the two picture rows to a listener the caller supplies.
 */
package com.ralrora.zhongju.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralrora.zhongju.R;

/**
 * 修改头像弹窗（底部）：拍照 / 从相册选择 / 取消。
 * 拍照和相册两行的点击交给调用方处理。
 */
public class XgHeadDialogUtil extends Dialog {

	public XgHeadDialogUtil(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.dialog_xghead);
		setCanceledOnTouchOutside(true);
		// Bottom gravity together with MATCH_PARENT width makes the dialog sit across the foot of
		// the screen.
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		findViewById(R.id.xghead_tvCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Both rows share one listener, so it must tell them apart by view id; the dialog does not
	 * dismiss itself on these clicks.
	 */
	public void setOnClickListeners(View.OnClickListener listener) {
		findViewById(R.id.take_pics_layout).setOnClickListener(listener);
		findViewById(R.id.select_pics_layout).setOnClickListener(listener);
	}
}
