/*
 * Shows a filterable, sortable, paged list of goods under a swipeable banner, and handles buying
 * and adding items to the cart. Startup chains three requests: category types label the three
 * title buttons, recommendations fill the banner, and only then is the first page of goods loaded.
 * Filter, sort, refresh and load-more actions all change the shared query fields (loadId,
 * loadType, loadSort, pageNo) and call getDataById, which appends each page to goodsList. The cart
 * badge is fetched with the stored cookie and fetched again whenever a refresh_shopbus broadcast
 * arrives.
 */
package com.ralrora.zhongju.activity.lol;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.leiliang.corelib.util.JSONTokeners;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.activity.LoginActivity;
import com.ralrora.zhongju.activity.PayDetailActivity;
import com.ralrora.zhongju.activity.ShopbusActivity_;
import com.ralrora.zhongju.adapter.lol.IndexAdapter;
import com.ralrora.zhongju.adapter.lol.SingleArrayAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.BonusBean;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.bean.lol.GoodsBean;
import com.ralrora.zhongju.bean.lol.RecomBean;
import com.ralrora.zhongju.bean.lol.TypeBean;
import com.ralrora.zhongju.dialog.BuyDialog;
import com.ralrora.zhongju.entity.lol.GoodsEntity;
import com.ralrora.zhongju.entity.lol.RecomEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.SystemUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_lol)
public class IndexActivity extends BaseActivity {
    @ViewById(R.id.loadingView)
    protected View loadingView;
    @ViewById(R.id.lol_refresh)
    protected RefreshLayout refreshLayout;
    @ViewById(R.id.lol_listv)
    protected ListView listView;
    @ViewById(R.id.lol_llHide)
    protected View llHide;
    @ViewById(R.id.lol_listvHide)
    protected ListView hideListView;
    @ViewById(R.id.lol_sort1)
    protected View shrt1;
    @ViewById(R.id.lol_sort2)
    protected View shrt2;
    @ViewById(R.id.lol_sorttype1)
    protected ImageView shrtType1;
    @ViewById(R.id.lol_sorttype2)
    protected ImageView shrtType2;
    @ViewById(R.id.lol_shopbus_number)
    protected TextView shopbusNumber;

    /**
     * The three title buttons in display order, so getTypeData can label and tag them by index.
     */
    private RadioButton[] titleType;
    /**
     * One banner image per recommendation; ImageAdapter serves these views and the dots in
     * indexLayout share their indices.
     */
    private ArrayList<ImageView> imageList = new ArrayList<ImageView>();
    private IndexAdapter adapter;
    private SingleArrayAdapter arrayAdapter;
    private BuyDialog buyDialog;
    /**
     * Holds every page loaded since the last reset; each caller clears it before asking for page 1
     * because getDataById only appends.
     */
    private ArrayList<GoodsBean> goodsList = new ArrayList<GoodsBean>();

    private LinearLayout indexLayout;
    private ViewPager imageView;
    private View bannerView;
    /**
     * Value of the "sort" query parameter; sort2 sets it to "1"–"4" depending on which sort button
     * was clicked and its direction.
     */
    private String loadSort = "1";
    /**
     * Value of the "tag" query parameter; an empty string is used for the first (all) drop-down
     * entry, and it stays null until a tag is picked.
     */
    private String loadType;
    /**
     * Value of the "id" query parameter; set to the first named type when types load and to
     * assortmentId when a tag is chosen.
     */
    private String loadId;
    /**
     * Category of the title button that last opened the drop-down, applied to loadId only once a
     * tag is picked.
     */
    private String assortmentId;
    /**
     * One-based page index sent as "page"; load-more increments it and a failed load steps it
     * back.
     */
    private int pageNo = 1;
    private ReceiveBroadCast broadCast;

    /**
     * Drop-down entries per title button; index 0 is mapped to an empty tag and every other entry
     * is sent as the tag text itself.
     */
    private String[] skinTag = new String[]{"全部", "史诗", "王者", "勇士", "传说",};
    private String[] heroTag = new String[]{"全部", "坦克", "法师", "辅助", "打野", "战士", "新手",};
    private String[] propTag = new String[]{"全部", "道具", "道具包", "召唤师头像", "守卫眼",};

    @ViewById(R.id.lol_title_rb_type1)
    protected RadioButton titleType1;
    @ViewById(R.id.lol_title_rb_type2)
    protected RadioButton titleType2;
    @ViewById(R.id.lol_title_rb_type3)
    protected RadioButton titleType3;


    /**
     * The order matters: titleType must exist before the type response fills it, and the banner
     * views must be inflated before initListeners attaches the page listener to the ViewPager.
     */
    @AfterViews
    protected void init() {
        context = IndexActivity.this;
        initViews();
        tv_center_title.setText("夺取LOL皮肤");
        titleType = new RadioButton[]{titleType1, titleType2, titleType3};

        // Inflated without a parent; getRecomData later adds it to the list as a header.
        bannerView = getLayoutInflater().inflate(R.layout.view_lol_banner, null);
        imageView = (ViewPager) bannerView.findViewById(R.id.lolbanner_vp_banner);
        indexLayout = (LinearLayout) bannerView.findViewById(R.id.lolbanner_ll_index);
        // The banner is fixed at 160dp, converted to pixels for the current screen density.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.dip2px(context, 160.0F)));

        // The drop-down starts with the first tag set; showHideListView swaps in the set matching
        // the button clicked.
        arrayAdapter = new SingleArrayAdapter(context, skinTag);
        hideListView.setAdapter(arrayAdapter);
        initListeners();
        getTypeData();
        getShopBusNumber();
        initBroadCast();
    }

    /**
     * A single handler for all clickable views; each sort case passes the clicked button and the
     * other button, so only one of them shows a direction.
     */
    @Click({R.id.lol_title_rb_type1, R.id.lol_title_rb_type2,
            R.id.lol_title_rb_type3, R.id.lol_sort1, R.id.lol_sort2,
            R.id.lol_shopbus, R.id.lol_llHide,R.id.tv_right_title_layout})
    protected void viewClick(View view) {
        switch (view.getId()) {
            case R.id.lol_title_rb_type1:
                showHideListView(view, skinTag);
                break;
            case R.id.lol_title_rb_type2:
                showHideListView(view, heroTag);
                break;
            case R.id.lol_title_rb_type3:
                showHideListView(view, propTag);
                break;
            case R.id.lol_sort1:
                // For the first sort button the second button's view and icon are the ones reset
                // to neutral, and the clicked pair gets the arrow.
                sort2(view, shrt2, shrt1, shrtType2, shrtType1, 1);
                break;
            case R.id.lol_sort2:
                sort2(view, shrt1, shrt2, shrtType1, shrtType2, 2);
                break;
            case R.id.lol_shopbus:
                skipShopbus();
                break;
            case R.id.lol_llHide:
                llHide.setVisibility(View.GONE);
                break;
            case R.id.tv_right_title_layout:
                skipActivity(SearchActivity.class);
                break;
        }
    }

    @ItemClick(R.id.lol_listvHide)
    protected void hineListViewItemClick(int index) {
        loadingView.setVisibility(View.VISIBLE);
        llHide.setVisibility(View.GONE);
        // The first row stands for all tags, so an empty tag is sent rather than the row text.
        if (index == 0) {
            loadType = "";
        } else {
            String[] data = arrayAdapter.getData();
            loadType = data[index];
        }
        // Cleared before the request because the response appends to this list.
        goodsList.clear();
        pageNo = 1;
        loadId = assortmentId;
        getDataById();
    }

    private void showHideListView(View view, String[] data) {
        // The tag is the TypeBean stored by getTypeData; until types have loaded it is null and
        // the click does nothing.
        TypeBean typeBean = (TypeBean) view.getTag();
        if (typeBean == null) {
            return;
        }
        assortmentId = typeBean.getAssortmentId();
        // Passes the current loadType along with the new entries.
        arrayAdapter.setData(data, loadType);
        llHide.setVisibility(View.VISIBLE);
    }

    private void skipShopbus() {
        String snquCookile = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
        String zhongjuCookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        // Both cookies must be non-empty; otherwise the user is sent to login instead of the cart.
        if (StringUtil.isEmpty(snquCookile) || StringUtil.isEmpty(zhongjuCookile)) {
            //需要登录
            skipActivity(LoginActivity.class);
            return;
        }
        skipActivity(ShopbusActivity_.class);
    }

    /**
     * Toggles the direction of the clicked sort button, using its tag as the state: 0 gives a down
     * arrow and sort "1" (first button) or "3" (second), then sets the tag to 1; 1 gives an up
     * arrow and "2" or "4", then sets it back to 0. Example: two clicks on the second button send
     * "3" and then "4". The other button is reset to tag 0 and a neutral icon, so its next click
     * starts again at the down direction.
     */
    private void sort2(View view, View sort1, View sort2, ImageView sortType1, ImageView sortType2, int type) {
        // The tag must hold a value that parses as an int; a value other than 0 or 1 leaves the
        // sort unchanged but still reloads page 1.
        int tag = Integer.parseInt(view.getTag().toString());
        sortType1.setImageResource(R.drawable.find_sort);
        sort1.setTag(0);
        switch (tag) {
            case 0:
                sortType2.setImageResource(R.drawable.find_sort_down);
                if (1 == type) {
                    loadSort = "1";
                } else {
                    loadSort = "3";
                }
                sort2.setTag(1);
                break;
            case 1:
                sortType2.setImageResource(R.drawable.find_sort_up);
                if (1 == type) {
                    loadSort = "2";
                } else {
                    loadSort = "4";
                }
                sort2.setTag(0);
                break;
        }
        loadingView.setVisibility(View.VISIBLE);
        goodsList.clear();
        pageNo = 1;
        getDataById();
    }

    private void getTypeData() {
        String url = HttpApi.getLolUrl("lolAssortIDs");
        requestQueue = Volley.newRequestQueue(context);
        // The response is a bare JSON array of TypeBean, so it is parsed with a TypeToken instead
        // of an entity class.
        request = new StringRequest(context, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                ArrayList<TypeBean> list = gson.fromJson(response, new TypeToken<ArrayList<TypeBean>>() {
                }.getType());
                // Counts only entries with a name, so title buttons fill in order with no gaps.
                // Example: for [unnamed, A, B], A goes on button 0 and becomes the default loadId,
                // and B goes on button 1.
                int count = 0;
                for (int i = 0; i < list.size(); i++) {
                    TypeBean typeBean = list.get(i);
                    String name = typeBean.getName();
                    if (StringUtil.isEmpty(name)) {
                        continue;
                    }
                    if (count == 0) {
                        loadId = typeBean.getAssortmentId();
                    }
                    titleType[count].setText(name);
                    titleType[count].setTag(typeBean);
                    count++;
                }

                // The recommendations are requested only after types arrive, so loadId is already
                // set when the first goods page is loaded.
                getRecomData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Tool.showToast(context, "加载数据失败");
                loadingView.setVisibility(View.GONE);
            }
        });
        requestQueue.add(request);
    }

    private void getRecomData() {
        String url = HttpApi.getLolUrl("recom");
        requestQueue = Volley.newRequestQueue(context);
        request = new GsonRequest<RecomEntity>(context, Request.Method.GET, url, RecomEntity.class, new Response.Listener<RecomEntity>() {
            @Override
            public void onResponse(RecomEntity response) {
                // With no data the banner stays empty, but the header is still attached and goods
                // still load below.
                if (response == null || response.getData() == null) {
                } else {
                    ArrayList<RecomBean> recomList = response.getData();
                    for (int i = 0; i < recomList.size(); i++) {
                        ImageView imageView = new ImageView(context);
                        RecomBean recomBean = recomList.get(i);
                        String path = recomBean.getGoodsFocuspic();
                        ZJClientApplication.getInstanse().display(path, imageView, true);
                        // The later setTag call replaces this path with the RecomBean, which the
                        // click listener reads.
                        imageView.setTag(path);

                        ImageView indexView = new ImageView(context);
                        indexView.setPadding(10, 0, 0, 20);
                        // The first dot starts selected, matching the ViewPager's initial page 0.
                        if (i == 0) {
                            indexView.setImageResource(R.drawable.find_dot_sel);
                        } else {
                            indexView.setImageResource(R.drawable.find_dot_nor);
                        }
                        imageView.setTag(recomBean);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RecomBean bean = (RecomBean) v.getTag();
                                Bundle bundle = new Bundle();
                                bundle.putString("goodsId", bean.getGoodsId());
                                skipActivity(GoodsDetailsActivity_.class, bundle);
                            }
                        });
                        indexLayout.addView(indexView);
                        imageList.add(imageView);
                    }
                }
                imageView.setAdapter(new ImageAdapter());
                // The header is added before dataChanged first sets the list adapter, which older
                // ListView versions require.
                listView.addHeaderView(bannerView);
                pageNo = 1;
                getDataById();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Tool.showToast(context, "加载数据失败");
                loadingView.setVisibility(View.GONE);
            }
        });
        requestQueue.add(request);
    }

    /**
     * Builds the goods query from the shared fields with a fixed page size of 20. Example: pageNo
     * 3 gives page=3, meaning items 41–60 in the chosen order.
     */
    private void getDataById() {
        String url = HttpApi.getLolUrl("SearchAndSort");
        HashMap<String, String> params = new HashMap<>();
        params.put("id", loadId);
        params.put("tag", loadType);
        params.put("sort", loadSort);
        params.put("row", "20");
        params.put("page", "" + pageNo);
        try {
            url = RequestUtil.getURLBuilder(url, params);
            // Reuses the queue made by the startup requests and creates one only if none exists
            // yet.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            request = new GsonRequest<GoodsEntity>(context, Request.Method.GET, url, GoodsEntity.class, new Response.Listener<GoodsEntity>() {
                @Override
                public void onResponse(GoodsEntity response) {
                    if (response == null || response.getData() == null) {
                    } else {
                        // Each page is appended, so a reset must clear goodsList first; an empty
                        // response still refreshes the adapter and stops every loading indicator.
                        goodsList.addAll(response.getData());
                    }
                    dataChanged();
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Tool.showToast(context, "加载数据失败");
                    // Stepping back lets the next load-more request the same page again; page 1 is
                    // never lowered.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                }
            });
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            loadingView.setVisibility(View.GONE);
            refreshLayout.setLoading(false);
            refreshLayout.setRefreshing(false);
        }
    }

    private void getShopBusNumber() {
        String url = HttpApi.getShopcartUrl("count");
        String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        // Without the cart cookie no request is made and the badge is hidden.
        if (StringUtil.isEmpty(cookie)) {
            shopbusNumber.setVisibility(View.GONE);
        } else {
            requestQueue = Volley.newRequestQueue(context);
            request = new StringRequest(context, Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONTokeners tokeners = new JSONTokeners();
                    // The response is reduced to a single string before being shown; an empty
                    // result or "0" hides the badge.
                    String s = tokeners.JSONTokener(response);
                    if (StringUtil.isEmpty(s) || "0".equals(s)) {
                        shopbusNumber.setVisibility(View.GONE);
                        shopbusNumber.setText(s);
                    } else {
                        shopbusNumber.setVisibility(View.VISIBLE);
                        shopbusNumber.setText(s);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    shopbusNumber.setVisibility(View.GONE);
                }
            });
            // The stored cookie is attached before queuing so the server can identify the cart.
            request.setCookie(cookie);
            requestQueue.add(request);
        }
    }

    /**
     * Adds one item to the cart by POST, using the item's minimum price as the joining price.
     */
    private void addShopbusList(final GoodsBean bean) {
        String url = HttpApi.getShopcartUrl("post");
        final String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        requestQueue = Volley.newRequestQueue(context);
        request = new StringRequest(context, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The broadcast reaches every receiver registered for this action, including this
                // activity's own ReceiveBroadCast.
                Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.refresh_shopbus");
                context.sendBroadcast(intent);
                getShopBusNumber();
                Tool.showToast(context, "添加成功");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // These two server messages mean the session is missing or expired, so the user is
                // sent to login instead of seeing a toast.
                if ("请登录".equals(error.getMessage()) || "请重新登录".equals(error.getMessage())) {
                    skipActivity(LoginActivity.class);
                } else {
                    Tool.showToast(context, error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("goods_id", bean.getGoodsId());
                params.put("price_join", "" + bean.getPriceMin());
                return params;
            }
        };
        request.setCookie(cookie);
        requestQueue.add(request);
    }

    /**
     * Opens the purchase dialog for one item: it copies the item into a GoodsPhaseBean, shows a
     * progress dialog, fetches the bonus list, then shows BuyDialog with both.
     */
    private void buyClick(final GoodsBean bean) {
        String url = HttpApi.getPayBonusUrl("all");
        final String cookie = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
        final ProgressDialog dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
        final GoodsPhaseBean phaseBean = new GoodsPhaseBean();
        phaseBean.setGoodsId(bean.getGoodsId());
        phaseBean.setGoodsName(bean.getGoodsName());
        phaseBean.setPicture(bean.getPicture());
        phaseBean.setPriceMin(bean.getPriceMin());

        requestQueue = Volley.newRequestQueue(context);
        request = new StringRequest(context, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Type type = new TypeToken<ArrayList<BonusBean>>() {
                }.getType();
                Gson gson = new Gson();
                // The bonus list is parsed from a bare JSON array and passed to the dialog with
                // the phase bean; the dialog's choices are read back from that same bean when pay
                // is clicked.
                ArrayList<BonusBean> bonusList = gson.fromJson(response, type);
                buyDialog = new BuyDialog(context, phaseBean, bonusList);
                buyDialog.setOnPayClickListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String snquCookile = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
                        String zhongjuCookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
                        // Login is checked again at pay time, since the cookies may have changed
                        // while the dialog was open.
                        if (StringUtil.isEmpty(snquCookile) || StringUtil.isEmpty(zhongjuCookile)) {
                            //需要登录
                            skipActivity(LoginActivity.class);
                            return;
                        }
                        // The chosen count must be a multiple of the minimum price. Example: with
                        // a minimum of 5, a count of 12 leaves 2 and is refused, while 10 passes;
                        // a count of 0 passes this check and is caught by the next one.
                        if (phaseBean.getCheckNumber() % phaseBean.getPriceMin() != 0) {
                            Tool.showToast(context, "该商品的购买人次必须为" + phaseBean.getPriceMin() + "的倍数");
                            return;
                        }
                        if (phaseBean.getCheckNumber() > 0) {
                            ArrayList<GoodsPhaseBean> arrayList = new ArrayList<GoodsPhaseBean>();
                            arrayList.add(phaseBean);
                            Bundle bundle = new Bundle();
                            // The single item is sent as a parcelable list under "buyList" for the
                            // payment screen.
                            bundle.putParcelableArrayList("buyList", arrayList);
                            skipActivity(PayDetailActivity.class, bundle);
                            buyDialog.dismiss();
                        } else {
                            Tool.showToast(context, "请选择购买次数");
                        }
                    }
                });
                buyDialog.show();
                // The progress dialog is closed on both success and error so it never stays on
                // screen.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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

    private void dataChanged() {
        // The adapter is built once, and its row callbacks route buy, add-to-cart and item clicks
        // back to this activity; later calls hand it the same goodsList again.
        if (adapter == null) {
            adapter = new IndexAdapter(context, goodsList) {
                @Override
                protected void buyViewClick(GoodsBean bean) {
                    buyClick(bean);
                }

                @Override
                protected void addShopbusClick(GoodsBean bean) {
                    addShopbusList(bean);
                }

                @Override
                protected void itemViewClick(GoodsBean bean) {
                    Bundle bundle = new Bundle();
                    bundle.putString("goodsId", bean.getGoodsId());
                    skipActivity(GoodsDetailsActivity_.class, bundle);
                }
            };
            listView.setAdapter(adapter);
        } else {
            adapter.setData(goodsList);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Banner pages and dots are built in the same loop, so page position equals dot index.
        imageView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // All dots are cleared first so exactly one shows as selected.
                for (int i = 0; i < indexLayout.getChildCount(); i++) {
                    ((ImageView) indexLayout.getChildAt(i)).setImageResource(R.drawable.find_dot_nor);
                }
                ((ImageView) indexLayout.getChildAt(position)).setImageResource(R.drawable.find_dot_sel);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Pull-to-refresh keeps the current filter and sort and reloads from page 1.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                goodsList.clear();
                pageNo = 1;
                getDataById();
            }
        });

        // Load-more moves to the next page; the response appends it to the rows already shown.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                ++pageNo;
                getDataById();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each analytics resume call here is paired with the pause call in onPause.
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
        // Unregisters the receiver registered in initBroadCast, which init calls at startup.
        context.unregisterReceiver(broadCast);
    }

    /**
     * Listens for the cart-refresh action so the badge updates when the cart changes.
     */
    private void initBroadCast() {
        broadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrora.zhongju.app.broadcast.refresh_shopbus");
        context.registerReceiver(broadCast, filter);
    }

    /**
     * Re-fetches the cart badge count when the refresh_shopbus action arrives.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ralrora.zhongju.app.broadcast.refresh_shopbus".equals(action)) {
                getShopBusNumber();
            }
        }
    }

    /**
     * Serves the prebuilt banner views as pages; each page object is the view itself, so identity
     * comparison matches a view to its page.
     */
    class ImageAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {
            // Guards the removal in case the position is past the end of imageList.
            if (position < imageList.size())
                ((ViewPager) container).removeView(imageList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageList.get(position));
            return imageList.get(position);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
