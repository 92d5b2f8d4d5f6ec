/*
 * Shows the search category grid and keeps the purchase-list count current. onCreate sets context,
 * builds the views (which also registers the broadcast receiver), attaches the grid click handler,
 * then requests the categories and the count. Each value in the category response object becomes a
 * CategoryBean appended to dataList; dataChanged binds that list to the grid, and a tap opens
 * SearchResultActivity with the tapped category's id. The receiver either refreshes the count or
 * closes the screen.
 */
package com.ralrora.zhongju.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.SearchClaAdapter;
import com.ralrora.zhongju.bean.CategoryBean;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.Tool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

public class SearchActivity extends SearchBaseActivity {

    private GridView gvClassify;
    private SearchClaAdapter searchClaAdapter;
    /**
     * The adapter and the click handler read this same list, so a grid position is also an index
     * into it.
     */
    private ArrayList<CategoryBean> dataList = new ArrayList<CategoryBean>();

    private View loadingView;

    private ReceiveBroadCast broadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // context must be set before initView, because initBroadCast registers the receiver
        // through it.
        context = this;
        initView();

        initListener();

        getSearchClassify();
        getShopBusNumber();
    }

    @Override
    public void initView() {
        super.initView();

        gvClassify = (GridView)findViewById(R.id.search_gvClassify);
        // A transparent selector keeps the grid from drawing its default press highlight.
        gvClassify.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
        loadingView = findViewById(R.id.loadingView);
        initBroadCast();

    }

    @Override
    public void initListener() {
        super.initListener();

        gvClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes dataList directly, because the adapter was built from this same
                // list.
                CategoryBean bean = dataList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("category",bean.getId());
                skipActivity(SearchResultActivity.class,bundle);
            }
        });
    }

    private void dataChanged(){
        // The first call creates and attaches the adapter; later calls pass the same list to it
        // through setData.
        if(searchClaAdapter == null){
            searchClaAdapter = new SearchClaAdapter(context,dataList);
            gvClassify.setAdapter(searchClaAdapter);
        }else{
            searchClaAdapter.setData(dataList);
        }

        Tool.setGridViewHeightOnChildren(gvClassify, 3);
    }

    private void getSearchClassify(){
        String url = HttpApi.getCategoryUrl("get");
        // A new queue is created on each call; this method is only called from onCreate.
        requestQueue = Volley.newRequestQueue(context);
        request = new StringRequest(context, Request.Method.GET, url,new Response.Listener<String>() {

            @Override
            public void onResponse(String returnContent) {
                JsonParser parser = new JsonParser();
                // The top-level JSON must be an object, or the cast throws; {"a":{...},"b":{...}}
                // yields two beans, appended in entry iteration order after whatever dataList
                // already held.
                JsonObject obj = (JsonObject) parser.parse(returnContent);
                Gson gson = new Gson();
                int i=0;
                for(Map.Entry<String, JsonElement> entry:obj.entrySet()){
                    CategoryBean bean = gson.fromJson(entry.getValue(),CategoryBean.class);
                    dataList.add(bean);
                    i++;
                }

                dataChanged();
                showResult();
                Tool.setGridViewHeightOnChildren(gvClassify, 3);
                // The loading view is hidden on both the success and the error path.
                loadingView.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String msg = volleyError.getMessage();
                loadingView.setVisibility(View.GONE);
                // Volley's error message is shown directly as the toast text.
                Tool.showToast(context, msg);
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
        // Removes the receiver that initView registered through initBroadCast.
        context.unregisterReceiver(broadCast);
    }

    /**
     * 初始化广播
     */
    private void initBroadCast(){
        broadCast=new ReceiveBroadCast();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.ralrora.zhongju.app.broadcast.refresh_shopbus");
        //跳转至首页
        filter.addAction("com.ralrora.zhongju.app.broadcast.skip_index");
        context.registerReceiver(broadCast, filter);
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            //进货单数量修改
            if("com.ralrora.zhongju.app.broadcast.refresh_shopbus".equals(action)){
                getShopBusNumber();
            }else if("com.ralrora.zhongju.app.broadcast.skip_index".equals(action)){
                // The skip_index broadcast closes this screen.
                finish();
            }
        }

    }


}
