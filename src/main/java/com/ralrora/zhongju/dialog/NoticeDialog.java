/*
 * Dialog shown for a start-up notice. It loads the notice picture, and on "view now" it opens a
 * page chosen from the notice fields, sends the skip_discovery broadcast, and closes.
 */
package com.ralrora.zhongju.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.activity.BrowserActivity_;
import com.ralrora.zhongju.activity.lol.IndexActivity_;
import com.ralrora.zhongju.bean.NoticeBean;

/**
 * app打开自定义通知弹窗（与 NoticeActivity 同样的图片、关闭和立即查看）
 */
public class NoticeDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private NoticeBean noticeBean;

	public NoticeDialog(Context context, NoticeBean noticeBean) {
		super(context, R.style.CustomDialog);
		this.context = context;
		this.noticeBean = noticeBean;
		setContentView(R.layout.dialog_notice);
		// Touching outside does not close it, so the close button or the back key is the way out.
		setCanceledOnTouchOutside(false);

		ImageView imageView = (ImageView) findViewById(R.id.notice_iv_image);
		ZJClientApplication.getInstanse().display(noticeBean.getPicture(), imageView, false);
		findViewById(R.id.notice_btn_close).setOnClickListener(this);
		findViewById(R.id.notice_btn_detail).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.notice_btn_close:// 关闭按钮
				dismiss();
				break;
			case R.id.notice_btn_detail:// 立即查看
				// "html" opens BrowserActivity_ with the notice content as title and link as the
				// page address, passed in a Bundle under the "intent_data" extra.
				if ("html".equals(noticeBean.getShowType())) {
					Bundle bundle = new Bundle();
					bundle.putString("intent_title_name", noticeBean.getContent());
					bundle.putString("intent_weburl", noticeBean.getLink());
					bundle.putBoolean("title_isshow", true);
					Intent intent = new Intent(context, BrowserActivity_.class);
					intent.putExtra("intent_data", bundle);
					context.startActivity(intent);
				} else {
					// For any other showType, only tag "lol" opens the LOL index; other tags start
					// no activity but still broadcast and close.
					if ("lol".equals(noticeBean.getTag())) {
						context.startActivity(new Intent(context, IndexActivity_.class));
					}
				}
				// Sent after either branch and before dismissing, so listeners are told even when
				// no page was opened.
				context.sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.skip_discovery"));
				dismiss();
				break;
		}
	}
}
