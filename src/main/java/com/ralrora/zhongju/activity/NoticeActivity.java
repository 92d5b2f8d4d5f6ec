/*
 * Shows a notice image passed in as a NoticeBean inside the intent_data bundle, with a close
 * button and a view-details button. init stretches the window to the display size, pins it to the
 * top, and loads the picture through the application's image display helper. The details button
 * opens a browser screen for html notices or the index screen for lol-tagged ones. It then
 * broadcasts the skip-discovery action and finishes.
 */
package com.ralrora.zhongju.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.activity.lol.IndexActivity_;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.NoticeBean;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

/**
 * app打开自定义通知界面
 */
@Fullscreen
@EActivity(R.layout.activity_notice)
public class NoticeActivity extends BaseActivity {

	@ViewById(R.id.notice_iv_image)
	protected ImageView imageView;
	
	private NoticeBean noticeBean;
	
	@AfterViews
	protected void init(){
		this.context=this;
		
		//设置Dialog样式
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 1.0); //高度设置为屏幕的1.0
		p.width = (int) (d.getWidth() * 1.0); //宽度设置为屏幕的1.0
		getWindow().setAttributes(p); 
		// Anchors the window to the top edge of the screen.
		getWindow().setGravity(Gravity.TOP);
		
		Intent intent=getIntent();
		Bundle bundle=intent.getBundleExtra("intent_data");
		
		// Must be set before either button is tapped, since skipNoticeViewClick reads its show
		// type, tag, content and link.
		noticeBean=bundle.getParcelable("noticeBean");
		
		ZJClientApplication.getInstanse().display(noticeBean.getPicture(), imageView, false);
	}
	
	/**
	 * 关闭按钮
	 */
	@Click(R.id.notice_btn_close)
	protected void closeViewClick(){
		finish();
	}
	
	/**
	 * 立即查看点击
	 */
	@Click(R.id.notice_btn_detail)
	protected void skipNoticeViewClick(){
		
		// An html notice opens the in-app browser with its content as the title and its link as
		// the URL. Otherwise only the lol tag opens a screen; other tags just close.
		if ("html".equals(noticeBean.getShowType())) {
			Bundle bundle=new Bundle();
			bundle.putString("intent_title_name", noticeBean.getContent());
			bundle.putString("intent_weburl", noticeBean.getLink());
			bundle.putBoolean("title_isshow", true);
			skipActivity(BrowserActivity_.class,bundle);
		}else {
			if ("lol".equals(noticeBean.getTag())) {
				skipActivity(IndexActivity_.class);
			}
		}
		
		// The broadcast and finish run on every branch, so the notice closes even when no screen
		// was opened.
		sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.skip_discovery"));
		finish();
	}
	
	
	public void onResume() {
	    super.onResume();
	    // Pairs with onPause to time this screen in Umeng analytics.
	    MobclickAgent.onResume(this);
	}
    public void onPause() {
      super.onPause();
	    MobclickAgent.onPause(this);
	}
	
}
