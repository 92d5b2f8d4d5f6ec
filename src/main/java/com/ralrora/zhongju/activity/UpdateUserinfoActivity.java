/*
 * Lets the user edit a nickname passed in as the "nickName" extra and hands the edited text back
 * to the calling screen. The nickname is filled into the edit box when the views are ready. The
 * right-hand title button submits it: empty input gets a toast and the screen stays open,
 * otherwise the text goes back under the "nikeName" key.
 */
package com.ralrora.zhongju.activity;

import android.content.Intent;
import android.widget.EditText;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_updateuserinfo)
public class UpdateUserinfoActivity extends BaseActivity{

	@ViewById(R.id.updateuserinfo_edt)
	protected EditText nickNameEdit;
	
	@AfterViews
	protected void init() {
		context = this;
		initViews();
		tv_center_title.setText("修改昵称");
		String nickName = getIntent().getStringExtra("nickName");
		nickNameEdit.setText(nickName);
		// Puts the cursor after the existing text; the caller must supply the "nickName" extra,
		// since a null value would fail on length().
		nickNameEdit.setSelection(nickName.length());
	}
	
	@Click(R.id.btnRight)
	protected void submitViewClick(){
		String nikeName = nickNameEdit.getText().toString();
		// Blank input is refused here, so the caller never receives an empty nickname.
		if (StringUtil.isEmpty(nikeName)) {
			Tool.showToast(context, "昵称不能为空");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("nikeName", nikeName);
		// Result code 200 is used instead of RESULT_OK, so the caller must check for 200 and read
		// the "nikeName" extra, not "nickName".
		setResult(200, intent);
		finish();
	}
	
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
