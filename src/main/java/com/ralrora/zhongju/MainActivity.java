/*
 * Runs the app's main five-tab screen. A RadioGroup swaps fragments inside one container: each
 * switch hides every fragment created so far, then shows the chosen one, creating it on first use.
 * The shared title bar's right-hand control works as a category picker on the soon-publish tab and
 * as an edit/cancel toggle on the shop-bus tab. onCreate starts several Volley requests:
 * categories, cart count, version check and a config ID. Both category callbacks then start the
 * winnings and notice requests. Other screens can refresh the cart badge or switch tabs through a
 * registered broadcast receiver, and category picks are broadcast back out.
 */
package com.ralrora.zhongju;

import android.app.Notification;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.leiliang.corelib.util.JSONTokeners;
import com.ralrora.zhongju.activity.NoticeActivity_;
import com.ralrora.zhongju.activity.WinningActivity_;
import com.ralrora.zhongju.adapter.GoodsClassifyAdapter;
import com.ralrora.zhongju.base.BaseMainActivity;
import com.ralrora.zhongju.bean.CategoryBean;
import com.ralrora.zhongju.bean.NoticeBean;
import com.ralrora.zhongju.bean.VersionBean;
import com.ralrora.zhongju.dialog.CustomDialog;
import com.ralrora.zhongju.dialog.NoticeDialog;
import com.ralrora.zhongju.entity.GoodsPhaseEntity;
import com.ralrora.zhongju.entity.NoticeEntity;
import com.ralrora.zhongju.fragment.DiscoveryFragment;
import com.ralrora.zhongju.fragment.DiscoveryFragment_;
import com.ralrora.zhongju.fragment.HomePageFragment;
import com.ralrora.zhongju.fragment.MineFragment;
import com.ralrora.zhongju.fragment.ShopBusFragment;
import com.ralrora.zhongju.fragment.ShopBusFragment_;
import com.ralrora.zhongju.fragment.SoonPublishFragment;
import com.ralrora.zhongju.fragment.SoonPublishFragment_;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.ApplicationUtil;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app首页
 */
public class MainActivity extends BaseMainActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    private FragmentManager fragmentManager;
    /**
     * Reassigned on every tab switch because a FragmentTransaction can be committed only once.
     */
    private FragmentTransaction ft;
    private HomePageFragment hpFragment;
    private ShopBusFragment shopBusFragment;
    private MineFragment mineFragment;
    private SoonPublishFragment sPublishFragment;
    private DiscoveryFragment searchFragment;
    private RadioGroup rg;
    private TextView tvHide, shopbusNumber;
    private ListView listvHide;
    private LinearLayout llHidden;
    private View viewTitle, loadingView;
    /**
     * True while the cart fragment is in delete mode; it picks the right-title text, "取消" when
     * true and "编辑" when false.
     */
    private boolean isShowDelete = false;
    /**
     * The category last picked in the dropdown, or null before any pick. It is handed to the
     * soon-publish fragment only when that fragment is first created, and it is shown as the right
     * title.
     */
    private CategoryBean categoryBean;
    private boolean isHide = true;
    /**
     * Index 0 holds the "全部分类" placeholder added in onCreate, and server categories are appended
     * after it. ListView positions index straight into this list.
     */
    private ArrayList<CategoryBean> categoryList = new ArrayList<CategoryBean>();
    private GoodsClassifyAdapter gcAdapter;
    /**
     * 0 while the soon-publish tab is active and 4 while the cart tab is active; the other tabs
     * leave it unchanged. isShowRight and onClick read it to choose between the category dropdown
     * and the edit toggle.
     */
    private int currentpage;
    /**
     * Time of the last back press that showed the exit toast; it drives the double-press-to-exit
     * check.
     */
    private long exitTime;
    private ProgressDialog dialog;
    private ReceiveBroadCast broadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        initViews();
        initListener();
        // Added before getCategory runs so the placeholder stays ahead of the server categories
        // that the callback appends.
        categoryList.add(new CategoryBean(true, "全部分类"));
        // Its success and error callbacks both go on to start getWinningGoods and getNotice, so
        // those two are not called here directly.
        getCategory();
        getShopBusNumber();
        // Registered here and unregistered in onDestroy.
        initBroadCast();
        initPush();
        getNewVersion();
        getLolId();
    }

    @Override
    protected void initViews() {
        super.initViews();
        iv_left_title.setVisibility(View.GONE);
        rg = (RadioGroup) findViewById(R.id.main_rp);
        viewTitle = findViewById(R.id.main_include);
        // Homepage mode hides the whole title bar and the right title. The "全部" text is never used
        // because setTitle is skipped when isHomepage is true.
        isShowRight(true, "全部", false);
        hpFragment = null;
        shopBusFragment = null;
        mineFragment = null;
        sPublishFragment = null;
        searchFragment = null;
        fragmentManager = getSupportFragmentManager();
        // The home fragment is added and shown directly, because rg.check below runs before
        // initListener attaches the change listener and so does not reach onCheckedChanged.
        ft = fragmentManager.beginTransaction();
        hpFragment = new HomePageFragment();
        ft.add(R.id.main_flPage, hpFragment);
        ft.show(hpFragment);
        // commitAllowingStateLoss lets the commit go through even if the activity state has
        // already been saved.
        ft.commitAllowingStateLoss();
        setTitle(getString(R.string.homepage));
        tvHide = (TextView) findViewById(R.id.main_tvHide);
        listvHide = (ListView) findViewById(R.id.main_listvHide);
        llHidden = (LinearLayout) findViewById(R.id.main_llHide);
        loadingView = findViewById(R.id.loadingView);
        shopbusNumber = (TextView) findViewById(R.id.main_tvShopBus);
        rg.check(R.id.main_rbHomepage);
    }

    private void initListener() {
        rg.setOnCheckedChangeListener(this);
        tv_right_title_layout.setOnClickListener(this);
        listvHide.setOnItemClickListener(this);
        tvHide.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // exitTime starts at 0, so the first press always shows the toast. Example: presses at
            // t=10000 and t=11500 exit, because the gap of 1500 is at most 2000; a second press at
            // t=12500 only shows the toast again and resets exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Tool.showToast(context, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // Sets Umeng's session continuation interval to zero before the process is killed.
                MobclickAgent.setSessionContinueMillis(0);
                finish();
                System.exit(0);
            }
            // Consumes the back press, so the default finish-on-back never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ft = fragmentManager.beginTransaction();
        // All existing fragments are hidden rather than removed, so each tab keeps its state
        // across switches.
        if (hpFragment != null) {
            ft.hide(hpFragment);
        }
        if (searchFragment != null) {
            ft.hide(searchFragment);
        }
        if (sPublishFragment != null) {
            ft.hide(sPublishFragment);
        }
        if (shopBusFragment != null) {
            ft.hide(shopBusFragment);
        }
        if (mineFragment != null) {
            ft.hide(mineFragment);
        }
        // Reset to visible on every switch; only the search tab hides it again below.
        tv_right_title_layout.setVisibility(View.VISIBLE);
        switch (checkedId) {
            case R.id.main_rbHomepage:
                if (hpFragment == null) {
                    hpFragment = new HomePageFragment();
                    ft.add(R.id.main_flPage, hpFragment);
                }
                ft.show(hpFragment);
                isShowRight(true, getString(R.string.homepage), false);
                break;
            case R.id.main_rbSoonPublish:
                // Set before isShowRight because that method reads currentpage to pick the
                // dropdown styling.
                currentpage = 0;
                if (sPublishFragment == null) {
                    sPublishFragment = new SoonPublishFragment_();
                    Bundle bundle = new Bundle();
                    // The selection is passed only at first creation. Later picks reach the
                    // fragment through the publish_category broadcast sent in onItemClick.
                    bundle.putParcelable("categoryBean", categoryBean);
                    sPublishFragment.setArguments(bundle);
                    ft.add(R.id.main_flPage, sPublishFragment);
                }
                ft.show(sPublishFragment);
                isShowRight(false, getString(R.string.soon_publish), true);
                break;
            case R.id.main_rbShopBus:
                // Once currentpage is 4 the cart fragment exists, which onClick relies on when it
                // calls ShowDelete.
                currentpage = 4;
                if (shopBusFragment == null) {
                    shopBusFragment = new ShopBusFragment_();
                    ft.add(R.id.main_flPage, shopBusFragment);
                }
                ft.show(shopBusFragment);
                isShowRight(false, getString(R.string.shopbus), true);
                break;
            case R.id.main_rbSearch:
                if (searchFragment == null) {
                    searchFragment = new DiscoveryFragment_();
                    ft.add(R.id.main_flPage, searchFragment);
                }
                ft.show(searchFragment);
                isShowRight(false, getString(R.string.search), false);
                // Hidden after isShowRight because isShowRight leaves the right layout untouched.
                tv_right_title_layout.setVisibility(View.GONE);
                break;
            case R.id.main_rbMine:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    ft.add(R.id.main_flPage, mineFragment);
                }
                ft.show(mineFragment);
                isShowRight(false, getString(R.string.mine), false);
                // isShowRight(false, ...) has just made the title bar visible; the mine tab hides
                // it again here.
                viewTitle.setVisibility(View.GONE);
                break;
        }
        ft.commitAllowingStateLoss();
    }


    private void setTitle(String title) {
        tv_center_title.setText(title);
    }

    /**
     * 设置ActionBar右侧部分显示或隐藏
     */
    private void isShowRight(boolean isHomepage, String title, boolean isShowRight) {
        // Homepage mode hides the bar and leaves the title text as it was.
        if (isHomepage) {
            viewTitle.setVisibility(View.GONE);
        } else {
            setTitle(title);
            viewTitle.setVisibility(View.VISIBLE);
        }
        if (isShowRight) {
            tv_right_title.setVisibility(View.VISIBLE);
            // currentpage 0 means the soon-publish tab, so the right title becomes a category
            // dropdown.
            if (currentpage == 0) {
                Drawable drawable = getResources().getDrawable(R.drawable.top_btn);
                // setCompoundDrawables draws using the drawable's own bounds, so they must be set
                // first or the arrow has zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (categoryBean != null) {
                    tv_right_title.setText(categoryBean.getName());
                } else {
                    tv_right_title.setText("选择分类");
                }
                tv_right_title.setCompoundDrawables(null, null, drawable, null);
            } else {
                // Any other page shows the cart edit toggle, labelled from isShowDelete, and
                // clears the arrow.
                tv_right_title.setText(isShowDelete ? "取消" : "编辑");
                tv_right_title.setCompoundDrawables(null, null, null, null);
            }
        } else {
            tv_right_title.setVisibility(View.GONE);
        }
    }

    private void dataChanged() {
        // The adapter is created on the first call; later calls only hand it the same list again.
        if (gcAdapter == null) {
            gcAdapter = new GoodsClassifyAdapter(context, categoryList);
            listvHide.setAdapter(gcAdapter);
        } else {
            gcAdapter.setData(categoryList);
        }
        Tool.setListViewHeightOnChildren(listvHide);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.main_tvHide:
                hideListv();
                break;
            case R.id.tv_right_title_layout:
                // On the soon-publish tab the right title toggles the category panel open or
                // closed.
                if (currentpage == 0) {
                    if (llHidden.getVisibility() == View.VISIBLE) {
                        llHidden.setVisibility(View.GONE);
                    } else {
                        llHidden.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isShowDelete) {
                        // Reaching this branch needs currentpage 4, which is set only where
                        // shopBusFragment is created, so it is non-null here.
                        shopBusFragment.ShowDelete(false);
                        isShowDelete = false;
                        tv_right_title.setText("编辑");
                    } else {
                        shopBusFragment.ShowDelete(true);
                        isShowDelete = true;
                        tv_right_title.setText("取消");
                    }
                }
                break;
        }
    }

    /**
     * 隐藏list视图
     */
    private void hideListv() {
        isHide = true;
        llHidden.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Clears only the first checked entry. Selection is kept single: at most one bean is
        // checked at a time.
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).isChecked()) {
                categoryList.get(i).setChecked(false);
                break;
            }
        }
        // Position 0 picks the "全部分类" placeholder.
        categoryBean = categoryList.get(position);
        categoryList.get(position).setChecked(true);
        tv_right_title.setText(categoryList.get(position).getName());
        dataChanged();
        hideListv();
        // Tells listeners such as the soon-publish fragment which category was chosen.
        Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.publish_category");
        intent.putExtra("categoryBean", categoryBean);
        sendBroadcast(intent);
    }

    /**
     * 获取分类
     */
    private void getCategory() {
        String url = HttpApi.getCategoryUrl("all");
        // A new queue is made for each request here, and the inherited request field is
        // overwritten.
        requestQueue = Volley.newRequestQueue(context);
        request = new StringRequest(context, Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JsonParser parser = new JsonParser();
                // The response must be a JSON object. Each value is read as a CategoryBean and
                // appended in entry order; the keys are ignored.
                JsonObject obj = (JsonObject) parser.parse(response);
                int i = 0;
                Gson gson = new Gson();
                for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                    CategoryBean bean = gson.fromJson(entry.getValue(), CategoryBean.class);
                    categoryList.add(bean);
                    i++;
                }
                // The winnings and notice requests are chained here, so they start only after the
                // category request settles.
                dataChanged();
                getWinningGoods();
                getNotice();
                loadingView.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingView.setVisibility(View.GONE);
                getWinningGoods();
                getNotice();
            }
        });
        requestQueue.add(request);
    }

    /**
     * 获取购物车数量
     */
    private void getShopBusNumber() {
        String url = HttpApi.getShopcartUrl("count");
        String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");

        // With no stored cookie the badge is hidden and no request is sent.
        if (StringUtil.isEmpty(cookie)) {
            shopbusNumber.setVisibility(View.GONE);
        } else {
            // Reuses an existing queue if one has already been created.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            request = new StringRequest(context, Method.GET, url, new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONTokeners tokeners = new JSONTokeners();
                    String s = tokeners.JSONTokener(response);
                    // An empty count or "0" hides the badge and drops delete mode.
                    if (StringUtil.isEmpty(s) || "0".equals(s)) {
                        shopbusNumber.setVisibility(View.GONE);
                        shopbusNumber.setText(s);
                        isShowDelete = false;
                    } else {
                        shopbusNumber.setVisibility(View.VISIBLE);
                        shopbusNumber.setText(s);
                    }

                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    shopbusNumber.setVisibility(View.GONE);
                }
            });
            // The stored cookie is attached so the server can tell whose cart to count.
            request.setCookie(cookie);
            requestQueue.add(request);
        }
    }

    /**
     * 获取用户中奖详情
     */
    private void getWinningGoods() {
        String url = HttpApi.getPhaseUrl("memberLucks");
        String userId = ShareProUtil.getInstance(context).getStringValue("user_id");
        // Does nothing unless a user id is stored.
        if (!StringUtil.isEmpty(userId)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", userId);
            try {
                // Adds the id as a query parameter; an encoding failure skips the request and only
                // prints the stack trace.
                url = RequestUtil.getURLBuilder(url, map);
                requestQueue = Volley.newRequestQueue(context);
                request = new GsonRequest<GoodsPhaseEntity>(context, Method.GET, url, GoodsPhaseEntity.class, new Listener<GoodsPhaseEntity>() {
                    @Override
                    public void onResponse(GoodsPhaseEntity response) {
                        // WinningActivity opens only when the list is non-empty, and it receives
                        // the goods list and the pids string.
                        if (response != null && response.getData() != null && response.getData().size() != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("goodsList", response.getData());
                            bundle.putString("pids", response.getPids());
                            skipActivity(WinningActivity_.class, bundle);
                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                requestQueue.add(request);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化推送
     */
    private void initPush() {
        JPushInterface.init(context);
        String userId = ShareProUtil.getInstance(context).getStringValue("user_id");
        if (!StringUtil.isEmpty(userId)) {
            // Registers the stored user id as the push alias with no tags. Without a stored id the
            // device stays unaliased.
            JPushInterface.setAliasAndTags(context, userId, null, mAliasCallback);
        }

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.drawable.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        // Installs this builder under builder id 1.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }


    /**
     * Receives the alias registration result; every code, success or not, is ignored.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;
                default:
            }
        }
    };


    /**
     * 获取最新版本信息
     */
    protected void getNewVersion() {
        String url = HttpApi.getVersionUrl("get");
        HashMap<String, String> map = new HashMap<>();
        map.put("platform", "android");
        try {
            url = RequestUtil.getURLBuilder(url, map);
            requestQueue = Volley.newRequestQueue(context);
            request = new GsonRequest<VersionBean>(context, Method.POST, url, VersionBean.class, new Listener<VersionBean>() {

                @Override
                public void onResponse(VersionBean response) {
                    if (response != null) {
                        // Only a strictly higher server version code prompts. Example: installed 5
                        // against server 6 shows the dialog; 5 against 5 does not.
                        int versionCode = ApplicationUtil.getVersionCode(MainActivity.this);
                        if (versionCode < response.getVersionCode()) {
                            // The link is parsed up front so the confirm button can open it
                            // through ACTION_VIEW.
                            final Uri uri = Uri.parse(response.getLink());
                            final CustomDialog updateDialog = new CustomDialog(MainActivity.this);
                            // Fills the version name and description into the format string and
                            // renders the result as HTML.
                            updateDialog.setMessageTxet(Html.fromHtml(getString(R.string.setting_update_version, response.getVersionName(), response.getDesc())));
                            updateDialog.setConfirmTxet("更新");
                            updateDialog.setCancelTxet("取消");
                            updateDialog.setOnCancelClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    updateDialog.dismiss();
                                }
                            });
                            updateDialog.setOnConfirmClickListeners(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(it);
                                    updateDialog.dismiss();
                                }
                            });
                            updateDialog.show();
                        }
                    }
                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取公告信息
     */
    public void getNotice() {
        String url = HttpApi.getNoticeUrl("get");
        requestQueue = Volley.newRequestQueue(context);
        request = new GsonRequest<NoticeEntity>(context, Method.GET, url, NoticeEntity.class, new Listener<NoticeEntity>() {

            @Override
            public void onResponse(NoticeEntity response) {
                NoticeBean noticeBean = null;
                if (response != null && response.getData() != null) {
                    ArrayList<NoticeBean> nb = response.getData();
                    // Keeps the last entry whose show value is positive. Example: show values [1,
                    // 0, 2] pick the third entry.
                    for (int i = 0; i < nb.size(); i++) {
                        NoticeBean bean = nb.get(i);
                        if (bean.getShow() > 0) {
                            noticeBean = bean;
                        }
                    }
                }
                if (noticeBean != null) {
                    // Type "1" is shown in a dialog; any other type opens NoticeActivity.
                    if ("1".equals(noticeBean.getType())) {
                        NoticeDialog noticeDialog = new NoticeDialog(context, noticeBean);
                        noticeDialog.show();
                    } else {
                        // 页面跳转
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("noticeBean", noticeBean);
                        skipActivity(NoticeActivity_.class, bundle);
                    }
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(request);
    }

    /**
     * 获取lol分类ID并保存
     */
    private void getLolId() {
        String url = HttpApi.getAddressConfigUrl("app.assortment_id");
        requestQueue = Volley.newRequestQueue(context);
        request = new StringRequest(context, Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONTokeners tokeners = new JSONTokeners();
                String s = tokeners.JSONTokener(response);
                try {
                    JSONObject cloudData = new JSONObject(s);
                    // If the "lol" key is missing, an empty string is stored, replacing any
                    // earlier value. A JSON parse failure leaves the stored value untouched.
                    String lolId = "";
                    if (cloudData.has("lol")) {
                        lolId = cloudData.getString("lol");
                    }
                    ShareProUtil.getInstance(context).putValue("goods_lol_id", lolId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(request);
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
        // Pairs with the registration in initBroadCast.
        context.unregisterReceiver(broadCast);
    }

    private void initBroadCast() {
        broadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrora.zhongju.app.broadcast.refresh_shopbus");
        filter.addAction("com.ralrora.zhongju.app.broadcast.skip_discovery");
        filter.addAction("com.ralrora.zhongju.app.broadcast.skip_index");
        context.registerReceiver(broadCast, filter);
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Re-fetches the badge count and takes the cart fragment out of delete mode if it
            // exists.
            if ("com.ralrora.zhongju.app.broadcast.refresh_shopbus".equals(action)) {
                getShopBusNumber();
                if (shopBusFragment != null) {
                    shopBusFragment.ShowDelete(false);
                    isShowDelete = false;
                    tv_right_title.setText("编辑");
                }
            } else if ("com.ralrora.zhongju.app.broadcast.skip_discovery".equals(action)) {
                // rg.check fires onCheckedChanged, which performs the fragment switch.
                rg.check(R.id.main_rbSearch);
            } else if ("com.ralrora.zhongju.app.broadcast.skip_index".equals(action)){
                rg.check(R.id.main_rbHomepage);
            }
        }

    }
}
