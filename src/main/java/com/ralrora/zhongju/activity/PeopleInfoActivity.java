/*
 * Shows and edits the signed-in user's profile: on start it loads the user record with a
 * cookie-bearing GET and fills the rows, and the user can then change nickname, sex or avatar.
 * Text changes are sent only when the title-bar submit is pressed, as a POST of nickname and sex
 * code. An avatar goes from the gallery or camera to a square crop in the head cache folder, then
 * a multipart upload, then a second POST that sets the uploaded path. Both chains need an
 * AccountConfigBean for the base URL and client id; it is fetched once and cached, and submitType
 * records which chain resumes when it arrives.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.leiliang.corelib.util.JSONTokeners;
import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseAccountActivity;
import com.ralrora.zhongju.bean.AccountConfigBean;
import com.ralrora.zhongju.bean.UserBean;
import com.ralrora.zhongju.dialog.ChooseSingle;
import com.ralrora.zhongju.dialog.XgHeadDialogUtil;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.PathUtils;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.CircleImageView;
import com.ralrora.zhongju.view.MenuItem1;
import com.ralrora.zjsdk.utils.StreamUtil;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Description :个人资料
 */
@EActivity(R.layout.activity_peopleinfo)
public class PeopleInfoActivity extends BaseAccountActivity {
    /* 跳转进入修改昵称页面返回的状态码 */
    public static final int UPDATE_NIKE_NAME_CODE = 200;
    /* 提交类型：更新用户信息 */
    protected static final int UPDATE_USERINFO = 0;
    /* 提交类型：更新用户头像 */
    protected static final int UPDATE_USERHEAD = 1;
    /**
     * Sex codes the server uses in UserBean and in the submit form; any other value shows as 保密
     * and is left out when submitting.
     */
    protected static final String SEX_MAN = "1";
    protected static final String SEX_WOMAN = "2";
    @ViewById(R.id.loadingView)
    protected View loadingView;
    // 用户ID
    @ViewById(R.id.peopleinfo_userid)
    protected MenuItem1 userId;
    // 用户帐号
    @ViewById(R.id.peopleinfo_account)
    protected MenuItem1 userAccount;
    // 用户头像
    @ViewById(R.id.peopleinfo_ivHead)
    protected CircleImageView userHead;
    // 用户昵称
    @ViewById(R.id.peopleinfo_nickname)
    protected MenuItem1 nickName;
    // 用户性别
    @ViewById(R.id.peopleinfo_sex)
    protected MenuItem1 userSex;
    // 用户手机号码
    @ViewById(R.id.peopleinfo_phone)
    protected MenuItem1 userPhone;
    // 用户信息bean
    private UserBean userBean;
    /* 更换头像弹窗 */
    private XgHeadDialogUtil xgHeadDialog;
    /* 拍照照片的Uri */
    private Uri photoUri;
    /* 缓存地址 */
    String cachePath;
    /**
     * Absolute path of the cropped avatar inside cachePath, set by saveCropAvator; once non-empty,
     * getCookile shows this local file after a successful server update.
     */
    private String userHeadImagePath;
    /**
     * Bottom sheet listing the user_sex strings; its chosen text is copied into the sex row, which
     * submit maps back to a code.
     */
    private ChooseSingle chooseSingle;
    /**
     * Read by configResult to decide whether a config that arrives late continues submit or the
     * avatar upload.
     */
    private int submitType;//当前提交的类型
    /**
     * Null until configResult stores it; the submit, upload and reavatar URLs and the cid
     * parameter are built from it, so callers fetch it first when it is null.
     */
    private AccountConfigBean configBean;

    /**
     * context must be set before initViews builds ChooseSingle and before getUserInfo reads
     * preferences with it.
     */
    @AfterViews
    protected void init() {
        context = this;
        // Folder for crop output under external storage, the app_cache_catalog string and
        // headCache; it is emptied before each avatar change so it holds only the newest crop.
        cachePath = Environment.getExternalStorageDirectory().toString() + File.separator + getString(R.string.app_cache_catalog)
                + "/headCache/";
        initViews();
        getUserInfo();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_center_title.setText("个人资料");
        tv_right_title.setText("提交");
        String[] usersex = getResources().getStringArray(R.array.user_sex);
        // The dialog is built once here and reused by every sex selection.
        chooseSingle = new ChooseSingle(context, usersex);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Click({R.id.peopleinfo_layout_head, R.id.peopleinfo_ivHead, R.id.peopleinfo_nickname, R.id.peopleinfo_sex,
            R.id.peopleinfo_address, R.id.tv_right_title_layout})
    protected void viewClick(View v) {
        switch (v.getId()) {
            case R.id.peopleinfo_layout_head:
            case R.id.peopleinfo_ivHead:// 更改头像
                // Clearing the cache folder first matters because saveCropAvator later takes
                // whatever file is listed first in it as the cropped avatar.
                deleteFile();
                xgHeadDialog = new XgHeadDialogUtil(this);
                xgHeadDialog.setOnClickListeners(this);
                xgHeadDialog.show();
                break;
            case R.id.peopleinfo_nickname:// 更改昵称
                Intent intent = new Intent(context, UpdateUserinfoActivity_.class);
                // Passes null when the profile has not loaded yet; the reply comes back in
                // onActivityResult under the same code.
                intent.putExtra("nickName", userBean == null ? null : userBean.getNickname());
                startActivityForResult(intent, UPDATE_NIKE_NAME_CODE);
                break;
            case R.id.peopleinfo_sex:// 更改性别
                selectedUserSex();
                break;
            case R.id.peopleinfo_address:// 收货地址
                skipActivity(AddressListActivity.class);
                break;
            case R.id.tv_right_title_layout://提交保存
                // The dialog is closed by the last callback of the chain, either getCookile or one
                // of the error listeners.
                dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
                submitType = UPDATE_USERINFO;
                // Without a config the action is deferred; configResult then resumes it through
                // the submitType just set.
                if (configBean == null) {
                    getConfig();
                } else {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.take_pics_layout:
                // dialog消失
                xgHeadDialog.dismiss();
                // 跳入拍照
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // An empty MediaStore row is inserted to obtain a content Uri for the camera
                    // to write into; onActivityResult later reads that row's file path back
                    // through photoUri.
                    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues();
                    photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // Request codes in this screen: 101 camera, 100 gallery, 102 crop, all handled
                    // in onActivityResult.
                    startActivityForResult(intent1, 101);
                } else {
                    Tool.showToast(context, "内存卡不可用，请检测内存卡");
                }
                break;
            case R.id.select_pics_layout:
                // dialog消失
                xgHeadDialog.dismiss();
                // 跳入相册
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The gallery pick returns a content Uri in data, which is resolved under code
                    // 100.
                    Intent photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photo, 100);
                } else {
                    Tool.showToast(context, "内存卡不可用，请检测内存卡");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The nickname screen is expected to reply with resultCode 200, the same value as the
        // request code; any other reply leaves the row unchanged.
        if (UPDATE_NIKE_NAME_CODE == requestCode && requestCode == resultCode) {
            String nikeName = data.getStringExtra("nikeName");
            nickName.setRightText(nikeName);
        } else if ((requestCode == 101 || requestCode == 100) && -1 == resultCode) {// 回传相册 相机
            if (xgHeadDialog != null) {
                xgHeadDialog.dismiss();
            }
            File f = new File(cachePath);
            if (!f.exists()) {
                f.mkdirs();
            }
            // Each crop gets a new timestamped name, so the folder never needs an existing file to
            // be overwritten.
            File file = new File(cachePath, "img" + String.valueOf(System.currentTimeMillis()) + ".png");
            // 通过uri 获取path
            String mPath = null;
            if (requestCode == 101) {
                String[] projection = {MediaStore.Images.Media.DATA};
                // For the camera, the path comes from the DATA column of the row inserted before
                // capture; if the query returns no cursor, mPath stays null and no crop is
                // started.
                Cursor cursor = context.getContentResolver().query(photoUri, projection, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(projection[0]);
                    cursor.moveToFirst();
                    mPath = cursor.getString(column_index);
                    cursor.close();
                }
            } else if (requestCode == 100 && data != null) {
                // For the gallery, PathUtils turns the picked content Uri into a file path.
                mPath = PathUtils.getPath(context, data.getData());
            }
            if (mPath != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Asks a crop activity for a 1:1 selection scaled to 128x128 and written into the
                // new cache file, so the folder then holds this single image.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(Uri.fromFile(new File(mPath)), "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                intent.putExtra("crop", "true");
                intent.putExtra("scale", true);
                intent.putExtra("scaleUpIfNeeded", true);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 128);
                intent.putExtra("outputY", 128);
                startActivityForResult(intent, 102);
            }
        } else if (requestCode == 102 && -1 == resultCode) {// 回传裁剪图片
            // Only a confirmed crop triggers saving and upload.
            saveCropAvator();
        }

    }

    // 保存裁剪的头像
    private void getDiskBitmap(String pathString) throws Exception {
        // Called with userHeadImagePath, so it decodes the crop, deletes that file and writes the
        // decoded bitmap back to the same path through StreamUtil at quality 100; the re-encoded
        // file is what UploadTask sends.
        Bitmap bitmap = null;
        File file = new File(pathString);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(pathString);
        }
        File oldHeadFile = new File(userHeadImagePath);
        oldHeadFile.delete();
        StreamUtil.saveBitmap(userHeadImagePath, bitmap, 100);
    }

    // 保存裁剪的图片并上传
    private void saveCropAvator() {
        try {
            File file = new File(cachePath);
            // Takes the first file listed, relying on deleteFile having emptied the folder before
            // the crop; if the folder is empty, userHeadImagePath keeps its previous value.
            File[] files = file.listFiles();
            if (files != null && files.length>0) {
                userHeadImagePath = files[0].getAbsolutePath();
            }
            getDiskBitmap(userHeadImagePath);
            // Marks the pending action so configResult starts the upload if the config must be
            // fetched first.
            submitType = UPDATE_USERHEAD;
            // 执行图片上传 开启loading
            dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
            if (configBean == null) {
                getConfig();
            } else {
                // The upload endpoint is the config base URL plus
                // /avatar.json?callback=upComplete; UploadTask receives the file path and this URL
                // in that order.
                String url = configBean.getApiUrlBase() + "/avatar.json?callback=upComplete";
                uploadTask = new UploadTask();
                uploadTask.execute(userHeadImagePath, url);
            }
        } catch (Exception e) {
            // Any failure in this method is only logged, so no toast appears for it.
            e.printStackTrace();
        }
    }

    // 更新用户头像
    private void updateUserHead(final String headPath) {
        // Second step of the avatar change: posts the server-side path returned by the upload to
        // the reavatar endpoint, authenticated with snqu_cookie.
        final String cookie = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
        String zhongjuCookileHead = configBean.getApiUrlBase() + HttpApi.getUpdateUserurl("reavatar");
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        request = new StringRequest(context, Request.Method.POST, zhongjuCookileHead, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONTokeners jtk = new JSONTokeners();
                String s = new String(jtk.JSONTokener(response));
                s = s.replaceAll("\"", "");
                s = s.replaceAll("\\\\/", "/");
                getCookile(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed first because this error ends the avatar chain.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Either login message counts as an expired session: both cookies, the user name
                // and the id are cleared, a user_refresh broadcast with isLogout=true is sent and
                // the login screen opens.
                if ("请登录".equals(error.getMessage()) || "请重新登录".equals(error.getMessage())) {
                    ShareProUtil.getInstance(context).putValue("snqu_cookie", "");
                    ShareProUtil.getInstance(context).putValue("zhongju_cookie", "");
                    ShareProUtil.getInstance(context).putValue("user_name", "");
                    ShareProUtil.getInstance(context).putValue("user_id", "");
                    Intent i = new Intent("com.ralrora.zhongju.app.broadcast.user_refresh");
                    i.putExtra("isLogout", true);
                    sendBroadcast(i);
                    skipActivity(LoginActivity.class);
                    Tool.showToast(context, "当前登录状态已超时，请重新登录");
                } else {
                    Tool.showToast(context, error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Fixed ratio, left and top values go with the uploaded path; cid comes from the
                // cached config, so configBean must be set before this request runs.
                params.put("avatar", headPath);
                params.put("ratio", "1");
                params.put("left", "1");
                params.put("top", "1");
                params.put("cid", configBean.getClientId());
                return params;
            }
        };
        request.setCookie(cookie);
        requestQueue.add(request);
    }

    /**
     * 选择用户性别
     */
    private void selectedUserSex() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = chooseSingle.getWindow().getAttributes();
        // The window width is set to the screen width before showing, so the sheet spans the
        // display.
        lp.width = display.getWidth();
        chooseSingle.show();
        // 弹窗显示在底部
        chooseSingle.getWindow().setGravity(Gravity.BOTTOM);
        // The listener only updates the displayed row; the choice reaches the server only when
        // submit runs.
        chooseSingle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userSex.setRightText(chooseSingle.getValue());
                chooseSingle.cancel();
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The loading view covers the form until either callback hides it.
        loadingView.setVisibility(View.VISIBLE);
        String zhongjuCookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        RequestParams params = new RequestParams();
        // This GET authenticates with zhongju_cookie, unlike the POSTs, which use snqu_cookie.
        params.addHeader("Cookie", zhongjuCookile);
        String url = HttpApi.getUserurl("get");
        MyHttpRequest.sendGet(params, url, new ManagerCallBack<String>() {
            @Override
            public void onSuccess(String returnContent) {
                super.onSuccess(returnContent);
                if (!StringUtil.isEmpty(returnContent)) {
                    try {
                        Gson gson = new Gson();
                        userBean = gson.fromJson(returnContent, UserBean.class);
                        // The avatar URL goes to the application's image display helper, which
                        // loads it into userHead.
                        ZJClientApplication.getInstanse().display(userBean.getAvatar(), userHead, false);
                        userId.setRightText(userBean.getId());
                        // The username is parsed with Html.fromHtml before display.
                        userAccount.setRightText(Html.fromHtml(userBean.getUsername()));
                        nickName.setRightText(userBean.getNickname());
                        // "1" shows 男, "2" shows 女, and null or any other value shows 保密.
                        if (SEX_MAN.equals(userBean.getSex())) {
                            userSex.setRightText("男");
                        } else if (SEX_WOMAN.equals(userBean.getSex())) {
                            userSex.setRightText("女");
                        } else {
                            userSex.setRightText("保密");
                        }
                        userPhone.setRightText(userBean.getMobile());
                    } catch (Exception e) {
                        // If the body does not parse into a UserBean, or a view update fails, the
                        // raw response is shown as the toast text.
                        Tool.showToast(context, returnContent);
                    }
                } else {
                    Tool.showToast(context, "没有获取到数据");
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                Tool.showToast(context, msg);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 提交
     */
    private void submit() {

        // The URL is the config base plus the reset path from HttpApi, so configBean must be
        // non-null here.
        String url = configBean.getApiUrlBase() + HttpApi.getUpdateUserurl("reset");
        final String cookile = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        request = new StringRequest(context, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONTokeners jtk = new JSONTokeners();
                String s = jtk.JSONTokener(response);
                // Unlike the avatar reply, every backslash is stripped, not only those before
                // slashes; the remaining string is the URL passed to getCookile.
                s = s.replaceAll("\"", "");
                s = s.replaceAll("\\\\", "");
                getCookile(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if ("请登录".equals(error.getMessage()) || "请重新登录".equals(error.getMessage())) {
                    ShareProUtil.getInstance(context).putValue("snqu_cookie", "");
                    ShareProUtil.getInstance(context).putValue("zhongju_cookie", "");
                    ShareProUtil.getInstance(context).putValue("user_name", "");
                    ShareProUtil.getInstance(context).putValue("user_id", "");
                    Intent i = new Intent("com.ralrora.zhongju.app.broadcast.user_refresh");
                    i.putExtra("isLogout", true);
                    sendBroadcast(i);
                    skipActivity(LoginActivity.class);
                    Tool.showToast(context, "当前登录状态已超时，请重新登录");
                } else {
                    Tool.showToast(context, error.getMessage());
                }
                // The dialog is dismissed after the toast in both branches.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The params are read from the rows when the request body is built, so they
                // reflect the text shown at that moment.
                String name = nickName.getRightText();
                String sex = userSex.getRightText();
                Map<String, String> params = new HashMap<String, String>();
                params.put("nickname", name);
                // 保密 or any other text sends no sex field at all, only nickname and cid.
                if ("男".equals(sex)) {
                    params.put("sex", SEX_MAN);
                } else if ("女".equals(sex)) {
                    params.put("sex", SEX_WOMAN);
                }
                params.put("cid", configBean.getClientId());
                return params;
            }
        };
        request.setCookie(cookile);
        requestQueue.add(request);
    }

    /**
     * 获取cookile
     */
    private void getCookile(String url) {
        // Final step of both chains: it GETs the URL the server returned, using zhongju_cookie and
        // with setIsGetCookie(true) set on the request.
        String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        request = new StringRequest(context, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On success it broadcasts user_refresh without the isLogout extra.
                Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.user_refresh");
                sendBroadcast(intent);
                // A non-empty userHeadImagePath means an avatar was cropped in this screen, so the
                // local file is shown only once the server has accepted it.
                if (!StringUtil.isEmpty(userHeadImagePath)) {
                    // 放在上传成功之后加载图片
                    ZJClientApplication.getInstanse().display("file:///" + userHeadImagePath, userHead, false);
                }
                Tool.showToast(context, "修改成功");
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Tool.showToast(context, error.getMessage());
            }
        });
        request.setCookie(cookile);
        request.setIsGetCookie(true);
        requestQueue.add(request);
    }

    /**
     * Description :删除缓存文件
     */
    protected void deleteFile() {
        // Removes each file directly inside cachePath; finish and onBackPressed call it too, so
        // crops do not outlive the screen.
        File file = new File(cachePath);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        deleteFile();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        deleteFile();
    }

    private UploadTask uploadTask;

    /**
     * Receives the fetched config, caches it so later actions skip the fetch, and resumes the
     * action recorded in submitType.
     */
    @Override
    protected void configResult(AccountConfigBean bean) {
        configBean = bean;
        switch (submitType) {
            //提交
            case UPDATE_USERINFO:
                submit();
                break;
            //上传图片
            case UPDATE_USERHEAD:
                String url = configBean.getApiUrlBase() + "/avatar.json?callback=upComplete";
                uploadTask = new UploadTask();
                uploadTask.execute(userHeadImagePath, url);
                break;
        }
    }

    /**
     * Runs the multipart avatar upload off the main thread; its params are the file path, then the
     * upload URL, and it returns an empty string on success or a message for onPostExecute.
     */
    private class UploadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String filePath = params[0];
            String uploadUrl = params[1];
            String end = "\r\n";
            String twoHyphens = "--";
            // Body layout: a --****** line, a Content-Disposition line naming field upfile and the
            // file's base name, a blank line, the file bytes, then CRLF and the closing --******--
            // line.
            String boundary = "******";
            HttpURLConnection httpURLConnection = null;
            DataOutputStream dos = null;
            FileInputStream fis = null;
            try {
                URL url = new URL(uploadUrl);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setConnectTimeout(6000);         //设置连接超时时间
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
                String cookie = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
                // The upload authenticates with snqu_cookie, like the other POSTs.
                httpURLConnection.setRequestProperty("Cookie", cookie);
                httpURLConnection.connect();

                dos = new DataOutputStream(httpURLConnection.getOutputStream());

                dos.writeBytes(twoHyphens + boundary + end);
                dos.writeBytes("Content-Disposition: form-data; name=\"upfile\"; filename=\""
                        + filePath.substring(filePath.lastIndexOf("/") + 1)
                        + "\"" + end);
                dos.writeBytes(end);
                fis = new FileInputStream(filePath);

                // available() is taken as the file size for the progress percentage.
                long total = fis.available();
                String totalstr = String.valueOf(total);
                Log.d("文件大小", totalstr);

                byte[] buffer = new byte[100000];
                int count;
                int length = 0;
                while ((count = fis.read(buffer)) != -1) {
                    dos.write(buffer, 0, count);
                    length += count;
                    // Percentage of bytes sent: with a 250000-byte file and this 100000-byte
                    // buffer, the reads report 40, 80 and 100; onProgressUpdate ignores these
                    // values.
                    publishProgress((int) ((length / (float) total) * 100));
                }
                fis.close();
                dos.writeBytes(end);
                dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
                dos.flush();

                // Reading the response code completes the request; 200 continues, 403 maps to the
                // login-expired message and any other code to a generic failure.
                int res = httpURLConnection.getResponseCode();
                if (res == 200) {//成功
                    InputStream is = httpURLConnection.getInputStream();
                    InputStreamReader isr = new InputStreamReader(is, "utf-8");
                    BufferedReader br = new BufferedReader(isr);
                    String result = br.readLine();
                    dos.close();
                    is.close();
                    JSONTokeners jtk = new JSONTokeners();
                    // The reply is unwrapped the same way as in updateUserHead, yielding the
                    // server-side avatar path posted next; that call is made here on the worker
                    // thread, and the empty return tells onPostExecute there is nothing to report.
                    String s = new String(jtk.JSONTokener(result));
                    s = s.replaceAll("\"", "");
                    result = s.replaceAll("\\\\/", "/");
                    updateUserHead(result);
                    return "";
                } else if (res == 403) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return "请重新登录";
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return "上传头像失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (dialog != null) {
                    dialog.dismiss();
                }
                return "上传头像失败";
            } finally {
                // This finally block closes the streams and disconnects on every path, including
                // after the explicit closes above.
                Tool.closeQuietly(fis);
                Tool.closeQuietly(dos);
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result means success, and the dialog then stays open until the reavatar and
            // getCookile requests finish.
            if (!StringUtil.isEmpty(result)) {
                // A 403 arrives here as 请重新登录 and triggers the same logout handling as the Volley
                // error listeners.
                if ("请登录".equals(result) || "请重新登录".equals(result)) {
                    ShareProUtil.getInstance(context).putValue("snqu_cookie", "");
                    ShareProUtil.getInstance(context).putValue("zhongju_cookie", "");
                    ShareProUtil.getInstance(context).putValue("user_name", "");
                    ShareProUtil.getInstance(context).putValue("user_id", "");
                    Intent i = new Intent("com.ralrora.zhongju.app.broadcast.user_refresh");
                    i.putExtra("isLogout", true);
                    sendBroadcast(i);
                    skipActivity(LoginActivity.class);
                    Tool.showToast(context, "当前登录状态已超时，请重新登录");
                } else {
                    Tool.showToast(context, result);
                }
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause to report this screen's sessions to the analytics library.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
