/*
 * Collects a nickname, an email, an optional phone and a message, and posts them as form
 * parameters to the advice endpoint along with the stored cookie. submitViewClick validates the
 * fields in order, shows a progress dialog and queues a StringRequest whose getParams reads the
 * inputs again when Volley builds the body. A successful reply is turned into text, shown as a
 * toast, and closes the screen. A failure only shows a toast and keeps the form open.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.leiliang.corelib.util.JSONTokeners;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.StringUtils;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @Describe 意见反馈
 */
@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewById(R.id.feedback_et_nikeName)
    protected EditText nikeNameEdit;
    @ViewById(R.id.feedback_et_email)
    protected EditText emailEdit;
    @ViewById(R.id.feedback_et_phone)
    protected EditText phoneEdit;
    @ViewById(R.id.feedback_et_content)
    protected EditText contentEdit;

    /**
     * Set on each valid submit before the request is queued, so it is non-null when either
     * listener dismisses it.
     */
    ProgressDialog dialog;

    @AfterViews
    protected void init() {
        context = this;
        initViews();
    }

    /**
     * Reuses the title bar's right-hand text as the submit button, tinted blue.
     */
    @Override
    protected void initViews() {
        super.initViews();
        tv_center_title.setText("意见反馈");
        tv_right_title.setText("提交");
        tv_right_title.setTextColor(Color.parseColor("#0094fb"));
    }

    @Click(R.id.tv_right_title)
    protected void submitViewClick() {
        String nikename = nikeNameEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String content = contentEdit.getText().toString();

        // Checks stop at the first missing field, so only one toast shows; phone is never
        // required.
        if (StringUtil.isEmpty(nikename)) {
            Tool.showToast(context, "请先输入昵称");

        } else if (StringUtil.isEmpty(email)) {
            Tool.showToast(context, "请先输入邮箱");

        } else if (StringUtil.isEmpty(content)) {
            Tool.showToast(context, "请先输入反馈内容");

        } else {
            dialog = ProgressDialog.show(context, "", "正在加载请稍后...");

            String url = HttpApi.getAdviceUrl("post");
            // The value saved under "zhongju_cookie" is attached to the request below through
            // setCookie.
            String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            request = new StringRequest(context, Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // The reply is parsed by JSONTokeners, stripped of every double quote
                            // and passed through StringUtils.decodeUnicode before being shown.
                            String text = StringUtils.decodeUnicode(new JSONTokeners().JSONTokener(response).replaceAll("\"", ""));
                            Tool.showToast(context, text);
                            dialog.dismiss();
                            // Any successful reply closes the screen, whatever its message says.
                            finish();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The screen stays open with its input intact, so the user can submit again.
                    Tool.showToast(context, error.getMessage());
                    dialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    String nikename = nikeNameEdit.getText().toString();
                    String email = emailEdit.getText().toString();
                    String phone = phoneEdit.getText().toString();
                    String content = contentEdit.getText().toString();

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", nikename);
                    params.put("phone", phone);
                    params.put("email", email);
                    params.put("content", content);

                    return params;
                }
            };

            // The cookie is set before queuing, since a queued request may be dispatched at any
            // time.
            request.setCookie(cookile);
            requestQueue.add(request);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the Umeng analytics SDK records this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
