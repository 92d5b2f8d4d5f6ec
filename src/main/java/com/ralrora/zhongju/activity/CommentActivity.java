/*
 * Shows the comments of the shared order passed in the intent as "orderBean", and lets the user
 * post a new comment or reply to an existing one. init builds a CommentAdapter whose reply hook
 * stores the chosen CommentBean in commentBean, and addComment later sends that bean's id as
 * comment_id. getCommentList fetches the list with a GET and appends the result to listdata.
 * addComment posts with the saved cookie; on success it clears listdata and calls getCommentList
 * again, so the reloaded list replaces the old one instead of being added to it. Both methods
 * share requestQueue, request and the progress dialog.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.CommentAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.CommentBean;
import com.ralrora.zhongju.bean.LuckOrderBean;
import com.ralrora.zhongju.entity.CommentEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_comment)
public class CommentActivity extends BaseActivity {

    @ViewById(R.id.comment_lv_listview)
    protected ListView listView;

    @ViewById(R.id.comment_rl_refresh)
    protected RefreshLayout refreshLayout;

    @ViewById(R.id.comment_et_content)
    protected EditText contentEdit;

    @ViewById(R.id.comment_tv_send)
    protected TextView sendView;

    @ViewById(R.id.loadingView)
    protected View loadingView;

    @ViewById(R.id.null_comment_view)
    protected View nulldataView;

    @ViewById(R.id.nonetwork_view)
    protected View nonetworkView;

    private CommentAdapter adapter;

    /**
     * Backing list shared with the adapter; getCommentList only appends to it, so any reload must
     * clear it first.
     */
    private ArrayList<CommentBean> listdata = new ArrayList<CommentBean>();

    private LuckOrderBean orderBean;

    private ProgressDialog dialog;

    /**
     * Reply target chosen in the list; null means a top-level comment, and it is reset to null
     * after a successful post.
     */
    private CommentBean commentBean;

    @AfterViews
    protected void init() {
        context = this;
        initViews();
        // orderBean must be present: its id keys both the list request and the post, and its
        // comment count fills the title until the server returns a fresh count.
        orderBean = (LuckOrderBean) getIntent().getParcelableExtra("orderBean");
        tv_center_title.setText("评论(" + orderBean.getCommentCount() + ")");
        // Tapping reply on a row only records the target and changes the hint; nothing is sent
        // until the user submits from the input box.
        adapter = new CommentAdapter(context, listdata) {
            @Override
            protected void replyViewClick(CommentBean bean) {
                commentBean = bean;
                contentEdit.setHint("回复 " + commentBean.getMemberNickName());
                Tool.showSoftKeyboard(context, contentEdit);
            }
        };
        listView.setAdapter(adapter);
        contentViewListener();
        getCommentList();
    }

    /**
     * Retry from the no-network view; listdata is not cleared because a failed load appended
     * nothing.
     */
    @Click({R.id.nonetwork_tvRefresh})
    protected void viewClick(View v) {
        switch (v.getId()) {
            case R.id.nonetwork_tvRefresh:
                loadingView.setVisibility(View.VISIBLE);
                getCommentList();
                break;
        }
    }

    protected void contentViewListener() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = contentEdit.getText().toString();
                // The tag (1 or 0) records whether the send button is active; sendViewClick reads
                // it back through toString, so the Integer 1 matches "1".
                if (content.length() > 0) {
                    sendView.setBackgroundResource(R.drawable.shape_rezj);
                    sendView.setTag(1);

                } else {
                    sendView.setBackgroundResource(R.drawable.shape_gray);
                    sendView.setTag(0);
                }
            }
        });
        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acting only on ACTION_UP submits once per Enter press instead of on both the
                // down and up events.
                if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == keyEvent.getAction()) {
                    String content = contentEdit.getText().toString();
                    if (StringUtil.isEmpty(content)) {
                        Tool.showToast(context, "请先输入评论内容");
                    } else {
                        Tool.hiddenSoftKeyboard(context);
                        addComment();
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // default handling.
                return false;
            }
        });
    }

    @Click({R.id.comment_tv_send})
    protected void sendViewClick() {
        String tag = sendView.getTag().toString();
        // Taps on the gray button (tag 0) do nothing; the emptiness check also rejects text that
        // StringUtil.isEmpty treats as empty.
        if ("1".equals(tag)) {
            String content = contentEdit.getText().toString();
            if (StringUtil.isEmpty(content)) {
                Tool.showToast(context, "请先输入评论内容");
            } else {
                Tool.hiddenSoftKeyboard(context);
                addComment();
            }
        }
    }

    private void addComment() {
        String url = HttpApi.getCommentUrl("post");
        String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        // This dialog is dismissed by the error listener below, or on success by getCommentList's
        // listeners once the list reload has ended.
        dialog = ProgressDialog.show(context, "", "正在加载,请稍后...");
        // The queue is created on first use and reused by later posts and list loads.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        request = new StringRequest(context, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Clearing before the reload is needed because getCommentList appends; without it
                // every comment would show twice after posting.
                listdata.clear();
                adapter.notifyDataSetChanged();
                getCommentList();
                // Tells receivers registered for this action that the order list should be
                // refreshed.
                sendBroadcast(new Intent("com.ralrora.zhongju.app.broadcast.baskorder_list_refresh"));
                Tool.showToast(context, "评论成功");
                // Resets the input to a fresh top-level comment so the next post is not sent as a
                // reply.
                contentEdit.setText("");
                commentBean = null;
                contentEdit.setHint("想要说点什么");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Tool.showToast(context, volleyError.getMessage());
                // On failure the list is not reloaded, so this is the only place the dialog closes
                // in that case.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                String content = contentEdit.getText().toString();
                params.put("share_id", orderBean.getId());
                params.put("comment", content);
                if (commentBean != null) {
                    params.put("comment_id", commentBean.getId());
                }
                return params;
            }
        };
        // The cookie stored under "zhongju_cookie" travels with the post; it is read when the
        // request is built.
        request.setCookie(cookie);
        requestQueue.add(request);

    }

    private void getCommentList() {
        String url = HttpApi.getCommentUrl("shareComments");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", orderBean.getId());
        try {
            // The id is built into the query string; if encoding throws, no request is sent and
            // the loading view is never hidden by a listener.
            url = RequestUtil.getURLBuilder(url, params);
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
            request = new GsonRequest<>(context, Request.Method.GET, url, CommentEntity.class, new Response.Listener<CommentEntity>() {
                @Override
                public void onResponse(CommentEntity entity) {
                    if (entity != null && entity.getData() != null) {
                        // The server's count replaces the one taken from the intent, so the title
                        // reflects comments just posted.
                        tv_center_title.setText("评论(" + entity.getCount() + ")");
                        listdata.addAll(entity.getData());
                    }
                    // An empty result, including a null entity or null data, shows the
                    // empty-comments view.
                    if (listdata != null && listdata.size() != 0) {
                        adapter.setData(listdata);
                        nulldataView.setVisibility(View.GONE);
                    } else {
                        nulldataView.setVisibility(View.VISIBLE);

                    }
                    // Every refresh and loading indicator is stopped on success so the layout can
                    // accept the next gesture.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    loadingView.setVisibility(View.GONE);
                    nonetworkView.setVisibility(View.GONE);
                    // dialog is null when the load came from init or a retry and no post has run
                    // yet.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // This exact message marks a missing connection and shows the view with the
                    // retry button; any other failure is only toasted.
                    if ("请检查网络".equals(volleyError.getMessage())) {
                        nonetworkView.setVisibility(View.VISIBLE);
                    } else {
                        Tool.showToast(context, volleyError.getMessage());
                    }
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers so pending requests are not processed after
            // the screen is closed.
            requestQueue.stop();
        }
    }

}
