/*
 * Password-reset screen: the phone extra is read at creation, the confirm button is wired to this
 * activity, and a tap validates the two password fields, showing a toast for the first rule that
 * fails (empty new password, empty confirmation, or mismatch).
 */
package com.ralrora.zhongju.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class ResetPwdActivity extends BaseActivity {

    private String pwd;
    private String pwdConfirm;
    private String phone;
    private EditText edtPwd;
    private EditText edtPwdConfirm;
    private TextView tvConfirm;

    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);
        // getExtras runs before initViews and needs the launching intent to carry extras;
        // otherwise getExtras() returns null and reading "phone" throws.
        getExtras();

        initViews();

    }

    private void getExtras()
    {
        phone = getIntent().getExtras().getString("phone");
    }

    @Override
    protected void initViews() {
        super.initViews();
        ctx = this;
        tv_center_title.setText("重置密码");
        edtPwd = (EditText) findViewById(R.id.resetpwd_edtNewpwd);
        edtPwdConfirm = (EditText) findViewById(R.id.resetpwd_edtConfrimNewpwd);
        tvConfirm = (TextView) findViewById(R.id.resetpwd_tvConfirm);
        // Clicks go to this activity's onClick, which sends the confirm id to reset.
        tvConfirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // The base class handles its own views first, and only the confirm id is matched here.
        super.onClick(view);
       switch (view.getId())
       {
           case  R.id.resetpwd_tvConfirm:
           {
               reset();
               break;
           }

           default:
               break;
       }
    }


    private void reset()
    {
        pwd = edtPwd.getText().toString();
        pwdConfirm = edtPwdConfirm.getText().toString();

        // Equality is checked only after both fields are non-empty, so "abc" and "abd" produce the
        // mismatch toast, while an empty confirmation produces its own toast.
        if(StringUtil.isEmpty(pwd))
        {
            Tool.showToast(this, "密码不能为空");

        } else if(StringUtil.isEmpty(pwdConfirm))
        {
            Tool.showToast(this, "确认密码不能为空");

        } else if(!pwd.equals(pwdConfirm))
        {
            Tool.showToast(this, "2次密码输入不一致");
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
