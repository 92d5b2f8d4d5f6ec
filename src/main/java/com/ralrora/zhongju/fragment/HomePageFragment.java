/*
 * Shows the home page: a paged list of goods phases that can be viewed as swipeable cards or as a
 * list, with a banner above it that cycles through recent winners. onActivityCreated binds the
 * views, registers the listeners and runs initData. initData picks the hot, new or soon loader
 * from type, and each loader asks PhaseManager for page pageNo and appends the result to listdata,
 * which the card panel and the list adapter both read. Pull-to-refresh, load-more, the retry
 * button and tab changes all work by changing pageNo and calling initData again. A failed load
 * steps pageNo back. A Handler moves the winner banner on every five seconds and fetches a new
 * batch of winners after the last one. Tapping a card or row opens a details screen, opens the buy
 * dialog or posts the goods to the cart, each through a Volley request.
 */
package com.ralrora.zhongju.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.activity.DiscloseResultActivity_;
import com.ralrora.zhongju.activity.LoginActivity;
import com.ralrora.zhongju.activity.PayDetailActivity;
import com.ralrora.zhongju.activity.PeopleActivity_;
import com.ralrora.zhongju.activity.SearchActivity;
import com.ralrora.zhongju.activity.lol.GoodsDetailsActivity_;
import com.ralrora.zhongju.adapter.HomepageItemAdapter;
import com.ralrora.zhongju.adapter.HotSearchAdapter;
import com.ralrora.zhongju.base.BaseFragment;
import com.ralrora.zhongju.bean.BonusBean;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.dialog.BuyDialog;
import com.ralrora.zhongju.entity.LastGoodsOrder;
import com.ralrora.zhongju.entity.LuckInfo;
import com.ralrora.zhongju.entity.lol.GoodsDetailEntity;
import com.ralrora.zhongju.manager.PhaseManager;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.CardSlidePanel;
import com.ralrora.zhongju.view.CircleImageView;
import com.ralrora.zhongju.view.RefreshLayout;
import com.ralrora.zhongju.view.RoundAngleImageView;
import com.ralrora.zjsdk.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the click listener for the three tab buttons, the right title icon and the winner
 * banner, and as the checked-change listener for the tab group.
 */
public class HomePageFragment extends BaseFragment implements OnClickListener, OnCheckedChangeListener {

    private RadioGroup rg;
    private RadioButton rbHot, rbSoon, rbNew;
    private ImageView ivShowWay;
    private RoundAngleImageView ivPic;
    private CircleImageView ivHead;
    private TextView tvLuckName, tvLuckTime;
    private View userView, loadingView, mainView;
    private HomepageItemAdapter htItemAdapter;
    private CardSlidePanel cardSlidePanel;
    private ListView listv;

    /**
     * Holds every page loaded for the current tab, in order; the same list object is passed to the
     * card panel and the adapter, and the card callbacks index straight into it.
     */
    private List<GoodsPhaseBean> listdata = new ArrayList<GoodsPhaseBean>();
    private BuyDialog buyDialog;

    /**
     * False while the card layout is visible and true while the list layout is; only showWay flips
     * it.
     */
    private boolean isShowList = false;
    private List<LuckInfo> listLuck = new ArrayList<LuckInfo>();
    /**
     * Position in listLuck of the winner on the banner; reset to 0 before listLuck is fetched
     * again, so it stays within the new list.
     */
    private int lastLuckIndex = 0;

    private PhaseManager phaseManager;
    private LinearLayout llCard, llList;

    private RefreshLayout refreshLayout;
    private View nonetworkView, networkRefresh;
    /**
     * One-based page of the current tab; load-more and the retry button raise it, and a failed
     * load of a page above 1 lowers it again.
     */
    private int pageNo = 1, count = 0;
    private HotSearchAdapter historySearchAdapter;

    /**
     * 0 is hot, 1 is new and 2 is soon, as dispatched in initData; the default 0 makes the hot
     * list load first.
     */
    private int type;
    /**
     * Sent as the first argument of PhaseManager.getHotList.
     */
    private static  final  String HOT_TYPE = "hotrecome";
    /**
     * Shared by itemClick and buyClick; each call replaces it with a new progress dialog, which
     * that request's listeners later dismiss.
     */
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation; it is detached from its old parent
        // first, because Android refuses to add a view that already has a parent.
        if (mainView != null) {
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null) {
                parent.removeView(mainView);
            }
        } else {
            mainView = inflater.inflate(R.layout.fragment_homepage, container, false);
        }
        context = this.getActivity();
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before initData runs, because all three list loaders call this phaseManager.
        phaseManager = new PhaseManager();
        initViews();
        initListener();
        initData();
        //读取幸运儿
        getLuckInfo();
    }

    /**
     * Page 1 clears listdata first; a load-more page is appended to it. Type 0 loads hot, 1 new and
     * 2 soon. Any other value sends no request and leaves loadingView visible.
     */
    private void initData() {
        if (pageNo == 1) listdata.clear();
        // Each loader's callbacks hide this again, as does getLuckInfo, so whichever request
        // finishes first removes the spinner.
        loadingView.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                getHotlist();
                break;
            case 1:
                getNewList();
                break;
            case 2:
                getSoonList();
                break;
        }
    }

    /**
     * tv_center_title, ivRight, ivLeft1 and iv_left_title are used below but are not declared
     * here; they come from BaseFragment.
     */
    public void initViews() {
        super.initViews(mainView);
        rbHot = (RadioButton) mainView.findViewById(R.id.homepage_rbHot);
        rbSoon = (RadioButton) mainView.findViewById(R.id.homepage_rbSoon);
        rbNew = (RadioButton) mainView.findViewById(R.id.homepage_rbNew);
        ivShowWay = (ImageView) mainView.findViewById(R.id.homepage_ivShowWay);
        ivHead = (CircleImageView) mainView.findViewById(R.id.homepage_ivHead);
        ivPic = (RoundAngleImageView) mainView.findViewById(R.id.homepage_ivPic);

        tvLuckName = (TextView) mainView.findViewById(R.id.homepage_tvPrizeName);
        tvLuckTime = (TextView) mainView.findViewById(R.id.homepage_tvPrizeTime);

        rg = (RadioGroup) mainView.findViewById(R.id.homepage_rg);
        loadingView = mainView.findViewById(R.id.loadingView);
        userView = mainView.findViewById(R.id.homepage_rlPrize);

        cardSlidePanel = (CardSlidePanel) mainView.findViewById(R.id.homepageitem_cardSlidpanel);
        listv = (ListView) mainView.findViewById(R.id.homepageitem_listv);
        llCard = (LinearLayout) mainView.findViewById(R.id.homepageitem_llCard);
        llList = (LinearLayout) mainView.findViewById(R.id.homepageitem_llList);

        refreshLayout = (RefreshLayout) mainView.findViewById(R.id.homepageitem_refresh);

        loadingView = mainView.findViewById(R.id.loadingView);
        nonetworkView = mainView.findViewById(R.id.nonetwork_view);
        networkRefresh = mainView.findViewById(R.id.nonetwork_tvRefresh);

        // The title bar hides its center text and left image and shows ivRight, whose click opens
        // the search screen in onClick.
        tv_center_title.setVisibility(View.GONE);
        ivRight.setVisibility(View.VISIBLE);
        ivLeft1.setVisibility(View.VISIBLE);
        iv_left_title.setVisibility(View.GONE);
    }

    private void initListener() {
        rbHot.setOnClickListener(this);
        rbNew.setOnClickListener(this);
        rbSoon.setOnClickListener(this);
        rg.setOnCheckedChangeListener(this);

        ivRight.setOnClickListener(this);
        userView.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current tab from page 1; initData also clears
                // listdata when pageNo is 1.
                pageNo = 1;
                listdata.clear();
                initData();
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // Load-more requests the next page; the failure callbacks lower pageNo again, so a
                // failed page is asked for once more on the next load.
                pageNo = pageNo + 1;
                initData();
            }
        });

        networkRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With data on screen, the failed request was a later page and its failure already
                // lowered pageNo, so this raises it back; for example, a failed page 2 leaves
                // pageNo at 1 and the retry asks for 2 again. With an empty list, the retry asks
                // for the same page.
                if (!listdata.isEmpty()) pageNo = pageNo + 1;
                nonetworkView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                initData();
            }
        });

        cardSlidePanel.setCardSwitchListener(new CardSlidePanel.CardSwitchListener() {
            @Override
            public void onShow(int index) {
                // When the last card comes up, the panel is filled again with the whole listdata,
                // which by then may hold pages added by load-more.
                if (index == (listdata.size()-1)){
                    cardSlidePanel.fillData(listdata);
                }
            }

            @Override
            public void onItemClick(View cardImageView, int index) {
                // The index comes from the card panel, so the empty check stops get(index) on a
                // list that a refresh has just cleared.
                if (listdata == null || listdata.size() == 0) {
                    return;
                }
                GoodsPhaseBean bean = listdata.get(index);
                itemClick(bean);
            }

            @Override
            public void onCardVanish(int index, int type) {

            }

            @Override
            public void shopbusViewClick(int index) {
                if (listdata == null || listdata.size() == 0) {
                    return;
                }
                GoodsPhaseBean bean = listdata.get( index);
                addShopbusList(bean);
            }

            @Override
            public void userViewClick(int index) {
                if (listdata == null || listdata.size() == 0) {
                    return;
                }
                GoodsPhaseBean bean = listdata.get( index);
                // A phase with no last order opens nothing; otherwise the buyer's memberId goes to
                // the people screen.
                LastGoodsOrder order = bean.getOrder();
                if (order != null) {
                    Intent intent = new Intent(context, PeopleActivity_.class);
                    intent.putExtra("memberId", order.getMemberId());
                    context.startActivity(intent);
                }
            }

            @Override
            public void buyViewClick(int index) {
                if (listdata == null || listdata.size() == 0) {
                    return;
                }
                GoodsPhaseBean bean = listdata.get(index);
                buyClick(bean);
            }
        });

        ivShowWay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showWay();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getLuckInfo() {
        // Asks for 10 winners with a separate PhaseManager from the one the list loaders use.
        PhaseManager manager = new PhaseManager();
        manager.getluckMemberInfo(10, new ManagerCallBack<List<LuckInfo>>() {
            @Override
            public void onSuccess(List<LuckInfo> returnContent) {
                super.onSuccess(returnContent);
                // A null result keeps the old listLuck, and showLuckInfo still runs, so the banner
                // goes on cycling the previous batch.
                if (returnContent != null) {
                    listLuck.clear();
                    listLuck.addAll(returnContent);
                    loadingView.setVisibility(View.GONE);
                }
                showLuckInfo();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 刷新幸运儿展示
     */
    private void showLuckInfo() {
        // Returning here schedules no further message, so the rotation stops while there are no
        // winners or no view.
        if (listLuck.size() == 0 || getView() == null) {
            return;
        }

        LuckInfo li = listLuck.get(lastLuckIndex);
        ZJClientApplication.getInstanse().display(li.getPicture(), ivPic, true);
        ZJClientApplication.getInstanse().display(li.getMember_avatar(), ivHead, false);
        // The tag holds the winner's id; onClick sends it as phaseId when the banner is tapped.
        userView.setTag(li.get_id());

        tvLuckName.setText(Html.fromHtml("<font color=\"#8b8b8b\">恭喜</font><font color=\"#ffae13\"> " + li.getLuck_member_name() + " </font><font color=\"#8b8b8b\">获得" + li.getGoods_name()));
        // The l suffix makes the product a long; the stored time is multiplied by 1000 to give
        // milliseconds, so 1 second becomes 1000 ms.
        tvLuckTime.setText("揭晓时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(li.getUtime() * 1000l));

        // Clearing any queued message before posting keeps a single rotation pending, five seconds
        // ahead.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * For message 1 with 10 winners, indexes 0 to 8 step to the next winner; at index 9 the index
     * goes back to 0 and a fresh batch is fetched, and the next message is posted when it is
     * shown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (lastLuckIndex == listLuck.size() - 1) {
                        lastLuckIndex = 0;
                        getLuckInfo();
                    } else {
                        lastLuckIndex = lastLuckIndex + 1;
                        showLuckInfo();
                    }
                    break;
            }
        }

    };

    /**
     * The tab buttons also call here, but none of their ids are handled; tab switching goes
     * through onCheckedChanged.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right_title:
                startActivity(new Intent(context, SearchActivity.class));
                break;
            case R.id.homepage_rlPrize://当前幸运儿
                // The tag is null until showLuckInfo has shown a winner, so a tap before then does
                // nothing.
                if (view.getTag() == null) {
                    break;
                }
                String phaseId = view.getTag().toString();
                // The phase id is put in a Bundle, and that Bundle is stored under "intent_data",
                // not directly in the Intent.
                Intent intent = new Intent(context, DiscloseResultActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putString("phaseId", phaseId);
                intent.putExtra("intent_data", bundle);
                startActivity(intent);
                break;

        }
    }

    /**
     * 切换展示方式
     */
    private void showWay() {
        // Each call swaps the visible layout and the icon, so two calls put the page back as it
        // was.
        if (isShowList) {
            ivShowWay.setImageResource(R.drawable.index_one_btn);
            isShowList = false;
            llCard.setVisibility(View.VISIBLE);
            llList.setVisibility(View.GONE);
        } else {
            ivShowWay.setImageResource(R.drawable.index_list_btn);
            isShowList = true;
            llCard.setVisibility(View.GONE);
            llList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取热门商品列表
     */
    private void getHotlist() {
        // The hot list goes through getHotList with HOT_TYPE; getNewList and getSoonList below
        // follow the same pattern with the page number only.
        phaseManager.getHotList(HOT_TYPE, pageNo, new ManagerCallBack<List<GoodsPhaseBean>>() {
            @Override
            public void onSuccess(List<GoodsPhaseBean> returnContent) {
                super.onSuccess(returnContent);
                // A null result changes neither the list nor the indicators, so the spinner and
                // the refresh or load state stay as they were.
                if (returnContent != null) {
                    listdata.addAll(returnContent);
                    // Only the first page is pushed into the card panel here; later pages reach it
                    // through the onShow refill at the last card.
                    if (1 == pageNo) {
                        cardSlidePanel.fillData(listdata);
                    }
                    dataChanged();
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }

            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Rolls back the page that failed, for example 3 back to 2, so the next load-more
                // or retry asks for 3 again; page 1 stays at 1.
                if (pageNo > 1) pageNo = pageNo - 1;
                // The network-error message opens the retry view instead of a toast.
                if ("请检查网络".equals(msg)) {
                    nonetworkView.setVisibility(View.VISIBLE);
                } else {
                    Tool.showToast(context, msg);
                }
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        });
    }

    /**
     * 获取即将开奖列表
     */
    private void getSoonList() {
        // Same flow as getHotlist for the soon tab, including the page-1-only card fill and the
        // page rollback on failure.
        phaseManager.getSoonList(pageNo, new ManagerCallBack<List<GoodsPhaseBean>>() {
            @Override
            public void onSuccess(List<GoodsPhaseBean> returnContent) {
                super.onSuccess(returnContent);
                if (returnContent != null) {
                    listdata.addAll(returnContent);
                    if (1 == pageNo) {
                        cardSlidePanel.fillData(listdata);
                    }
                    dataChanged();
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                if (pageNo > 1) pageNo = pageNo - 1;
                if ("请检查网络".equals(msg)) {
                    nonetworkView.setVisibility(View.VISIBLE);
                } else {
                    Tool.showToast(context, msg);
                }
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        });
    }

    /**
     * 获取最新商品列表
     */
    private void getNewList() {
        // Same flow as getHotlist for the new tab.
        phaseManager.getNewList(pageNo, new ManagerCallBack<List<GoodsPhaseBean>>() {
            @Override
            public void onSuccess(List<GoodsPhaseBean> returnContent) {
                super.onSuccess(returnContent);
                if (returnContent != null) {
                    listdata.addAll(returnContent);
                    if (1 == pageNo) {
                        cardSlidePanel.fillData(listdata);
                    }
                    dataChanged();
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                if (pageNo > 1) pageNo = pageNo - 1;
                if ("请检查网络".equals(msg)) {
                    nonetworkView.setVisibility(View.VISIBLE);
                } else {
                    Tool.showToast(context, msg);
                }
                loadingView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        });
    }


    /**
     * 刷新数据
     */
    private void dataChanged() {
        // The adapter is built on the first successful load and bound to the ListView; later loads
        // only notify it, because it was given the same listdata object. Its callbacks call the
        // same helpers as the card panel.
        if (htItemAdapter == null) {
            htItemAdapter = new HomepageItemAdapter(this.context, listdata) {
                @Override
                protected void itemViewClick(GoodsPhaseBean bean) {
                    itemClick(bean);
                }

                @Override
                protected void buyViewClick(GoodsPhaseBean bean) {
                    buyClick(bean);
                }

                @Override
                protected void addShopbus(GoodsPhaseBean bean) {
                    addShopbusList(bean);
                }

                @Override
                protected void userViewClick(GoodsPhaseBean bean) {
                    LastGoodsOrder order = bean.getOrder();
                    if (order != null) {
                        Intent intent = new Intent(context, PeopleActivity_.class);
                        intent.putExtra("memberId", order.getMemberId());
                        context.startActivity(intent);
                    }
                }
            };
            listv.setAdapter(htItemAdapter);
        } else {
            htItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending rotation message once the view is gone; showLuckInfo also checks
        // getView for a message that is already being handled.
        handler.removeMessages(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void itemClick(GoodsPhaseBean bean) {
        dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
        // requestQueue is created on first use and then reused by the other requests in this
        // fragment.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", bean.getGoodsId());
        try {
            // Builds a GET to lastPhaseInfoForApp with the goods id as the id parameter.
            String url = RequestUtil.getURLBuilder(HttpApi.getPhaseUrl("lastPhaseInfoForApp"), params);
            request = new StringRequest(context, Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        Gson gson = new Gson();
                        try {
                            // Any exception here, whether from parsing or from getGoods returning
                            // null, moves to the fallback, which reads the same response as a
                            // GoodsPhaseBean and opens the other details activity with it as a
                            // Parcelable.
                            GoodsDetailEntity entity = gson.fromJson(response, GoodsDetailEntity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("goodsId", entity.getGoods().getGoodsId());
                            skipActivity(GoodsDetailsActivity_.class, bundle);
                        } catch (Exception e) {
                            GoodsPhaseBean phaseBean = gson.fromJson(response, GoodsPhaseBean.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("goodsInfo", phaseBean);
                            skipActivity(com.ralrora.zhongju.activity.GoodsDetailsActivity_.class, bundle);
                        }
                    } else{
                        Tool.showToast(context, "没有获取到数据");
                    }
                    // Dismissed on both the success and the null-response path, and in the error
                    // listener below.
                    dialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Tool.showToast(context, error.getMessage());
                    dialog.dismiss();
                }
            });
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Tool.showToast(context, e.getMessage());
        }
    }

    /**
     * 点击购买
     */
    private void buyClick(final GoodsPhaseBean bean) {
        // Fetches the full bonus list with the stored zhongju cookie before the buy dialog opens,
        // so the dialog is built with the bean and its bonuses.
        String url = HttpApi.getPayBonusUrl("all");
        String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        request = new StringRequest(context, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Type type = new TypeToken<ArrayList<BonusBean>>() {
                }.getType();
                Gson gson = new Gson();

                ArrayList<BonusBean> bonusList = gson.fromJson(response, type);
                buyDialog = new BuyDialog(context, bean, bonusList);
                buyDialog.setOnPayClickListeners(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String snquCookile = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
                        String zhongjuCookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");

                        // Paying needs both stored cookies; if either is empty the user is sent to
                        // the login screen and the dialog stays open.
                        if (StringUtil.isEmpty(snquCookile) || StringUtil.isEmpty(zhongjuCookile)) {
                            skipActivity(LoginActivity.class);
                            return;
                        }
                        // The count must be a multiple of priceMin: with priceMin 5, a count of 12
                        // gives remainder 2 and a toast, while 10 passes. A count of 0 passes this
                        // check and is caught by the next one.
                        if ((bean.getCheckNumber() % bean.getPriceMin()) != 0) {
                            Tool.showToast(context, "该商品的购买人次必须为" + bean.getPriceMin() + "的倍数");
                            return;
                        }
                        // A valid positive count opens PayDetailActivity with a one-item buyList
                        // and then closes the dialog.
                        if (bean.getCheckNumber() > 0 ) {
                            ArrayList<GoodsPhaseBean> arrayList = new ArrayList<>();
                            arrayList.add(bean);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("buyList", arrayList);
                            skipActivity(PayDetailActivity.class, bundle);
                            buyDialog.dismiss();
                        } else {
                            Tool.showToast(context, "请选择购买次数");
                        }
                    }
                });
                buyDialog.show();
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The two login-required error messages send the user to the login screen; any
                // other error is shown as a toast.
                if ("请登录".equals(error.getMessage()) || "请重新登录".equals(error.getMessage())) {
                    skipActivity(LoginActivity.class);
                } else {
                    Tool.showToast(context, error.getMessage());
                }
                dialog.dismiss();
            }
        });
        request.setCookie(cookie);
        requestQueue.add(request);
    }

    /***
     * 加入购物车
     */
    private void addShopbusList(final GoodsPhaseBean bean) {
        // Posts the goods to the cart with the stored zhongju cookie; unlike the other requests,
        // no progress dialog is shown.
        String url = HttpApi.getShopcartUrl("post");
        String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        request = new StringRequest(context, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On success, the refresh_shopbus broadcast lets any receiver of that action
                // reload the cart.
                Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.refresh_shopbus");
                context.sendBroadcast(intent);
                Tool.showToast(context, "添加成功");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if ("请登录".equals(error.getMessage()) || "请重新登录".equals(error.getMessage())) {
                    skipActivity(LoginActivity.class);
                } else {
                    Tool.showToast(context, error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("goods_id", bean.getGoodsId());
                // The minimum price is sent as a string, so priceMin 5 becomes "5".
                params.put("price_join", bean.getPriceMin() + "");
                return params;
            }
        };
        request.setCookie(cookie);
        requestQueue.add(request);
    }

    /**
     * Runs when the checked tab changes; it sets type and reloads that tab from page 1.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // The ids do not follow the radio order: soon maps to 2 and new to 1, matching the switch
        // in initData. A tab change starts again at page 1.
        switch (id) {
            case R.id.homepage_rbHot:
                type = 0;
                break;
            case R.id.homepage_rbSoon:
                type = 2;
                break;
            case R.id.homepage_rbNew:
                type = 1;
                break;
        }
        pageNo = 1;
        initData();
    }
}
