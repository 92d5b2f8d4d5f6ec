/*
 * Shows a read-only profile for a UserBean that the caller passes inside the "intent_data" bundle
 * under "userBean". When the views are ready, it loads the avatar through the application object
 * and fills the account, user id and nickname rows. The resume and pause overrides pair up Umeng
 * analytics session tracking.
 */
package com.ralrora.zhongju.activity;

import android.os.Bundle;
import android.text.Html;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.UserBean;
import com.ralrora.zhongju.view.CircleImageView;
import com.ralrora.zhongju.view.MenuItem1;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_userinfo)
public class UserInfoActivity extends BaseActivity{

	@ViewById(R.id.userinfo_iv_head)
	protected CircleImageView headView;
	
	@ViewById(R.id.userinfo_account)
	protected MenuItem1 accountTxt;
	
	@ViewById(R.id.userinfo_userid)
	protected MenuItem1 userIdTxt;
	
	@ViewById(R.id.userinfo_nickname)
	protected MenuItem1 nameTxt;
	
	@AfterViews
	protected void init() {
		context = this;
		initViews();
		tv_center_title.setText("查看用户资料");
		// The caller must supply both the bundle and the parcelable; if either is missing,
		// getParcelable or the getters below throw a NullPointerException.
		Bundle bData = getIntent().getBundleExtra("intent_data");
		UserBean userBean = bData.getParcelable("userBean");
		ZJClientApplication.getInstanse().display(userBean.getAvatar(), headView, false);
		userIdTxt.setRightText(userBean.getId());
		accountTxt.setRightText(userBean.getUsername());
		// The nickname row is filled only when the nickname is non-empty, otherwise it keeps its
		// layout text; Html.fromHtml means any markup in the nickname is rendered rather than
		// shown literally.
		if (!(StringUtil.isEmpty(userBean.getNickname()))) {
			nameTxt.setRightText(Html.fromHtml(userBean.getNickname()));
		}
	}
	
	/**
	 * MobclickAgent.onResume here and onPause below must stay paired so Umeng records the time
	 * spent on this screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
