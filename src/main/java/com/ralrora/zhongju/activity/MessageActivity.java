/*
 * Shows the messages of one category as a paged list, twenty rows per request, fetched with the
 * login cookie saved under zhongju_cookie. The category arrives as a Parcelable inside the
 * intent_data bundle, and every request sends its key as the type parameter. Pull-to-refresh
 * resets pageNo to 1 and clears messageList, while load-more increments pageNo; both then call
 * getMessageList. On success that method appends the page, rebinds the adapter and sends a request
 * that marks the category as read.
 */
package com.ralrora.zhongju.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.MessageAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.MessageBean;
import com.ralrora.zhongju.bean.MessageCategoryBean;
import com.ralrora.zhongju.entity.MessageEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 消息列表
 */
@EActivity(R.layout.activity_message)
public class MessageActivity extends BaseActivity {
	
	@ViewById(R.id.message_listv)
	protected ListView listView;
	
	@ViewById(R.id.message_refresh)
	protected RefreshLayout refreshLayout;
	
	@ViewById(R.id.loadingView)
	protected View loadingView;
	
	@ViewById(R.id.nonetwork_view)
	protected View nonetworkView;
	
	private MessageAdapter messageAdapter;
	/**
	 * Holds every page received so far and is the list handed to the adapter; only pull-to-refresh
	 * clears it.
	 */
	private ArrayList<MessageBean> messageList=new ArrayList<MessageBean>();
	
	/**
	 * Assigned in init from the launching intent; getMessageList and setMessageState both read its
	 * key, so neither may run before it is set.
	 */
	private MessageCategoryBean categoryBean;
	
	/**
	 * Page number starting at 1 and sent as the page parameter; after two load-more calls it is 3,
	 * and the list can then hold up to 60 rows.
	 */
	private int pageNo=1;
	
	@AfterViews
	protected void init()
	{
		this.context=this;
		initViews();
		
		// Binds the adapter to the still-empty list so the ListView has an adapter before the
		// first page arrives.
		dataChanged();
		
		Intent intent=getIntent();
		Bundle bundle=intent.getBundleExtra("intent_data");
		categoryBean=bundle.getParcelable("categoryBean");
		
		// Runs only after categoryBean is assigned above, because the request needs its key.
		getMessageList();
	}
	
	
	@Override
	protected void initViews() {
		super.initViews();
		
		tv_center_title.setText("消息列表");
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Going back to page 1 also means dropping the rows already shown; otherwise page
				// 1 would be appended a second time.
				MessageActivity.this.pageNo=1;
				messageList.clear();
				dataChanged();
				getMessageList();
			}
		});
		
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// Advances before fetching, and the reply is appended after the rows already
				// loaded.
				MessageActivity.this.pageNo++;
				getMessageList();
			}
		});
		
	}
	
	/**
	 * 重新加载data
	 */
	@Click(R.id.nonetwork_view)
	protected void nonetwoekRefreshViewClick()
	{
		// Swaps the no-network view for the loading view, then retries with the current page and
		// category.
		nonetworkView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		getMessageList();
	}
	
	/**
	 * 刷新数据
	 */
	private void dataChanged()
	{
		// Builds the adapter on the first call only; later calls pass the same messageList
		// instance to setData.
		if (messageAdapter==null) {
			messageAdapter=new MessageAdapter(context, messageList);
			listView.setAdapter(messageAdapter);
		}else {
			messageAdapter.setData(messageList);
		}
	}
	
	/**
	 * 获取消息列表
	 */
	private void getMessageList()
	{
		String url=HttpApi.getUserMessageUrl("get");
    	
    	String cookile=ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		
		// Creates the queue lazily, so whichever request runs first builds it.
		if (requestQueue==null) requestQueue=Volley.newRequestQueue(context);
		
		HashMap<String, String> hashMap=new HashMap<String, String>();
		hashMap.put("type", categoryBean.getKey());
		hashMap.put("row", "20");
		hashMap.put("page", pageNo+"");
		
		try {
			// Puts the parameters in the query string even though the request is a POST; an
			// encoding failure sends nothing.
			url=RequestUtil.getURLBuilder(url, hashMap);
			request=new GsonRequest<MessageEntity>(context, Request.Method.POST, url, MessageEntity.class, new Response.Listener<MessageEntity>() {

				@Override
				public void onResponse(MessageEntity response) {
					
					// Appending rather than replacing is what lets load-more accumulate pages.
					messageList.addAll(response.getData());
					dataChanged();
					
					//设置消息为已读
					setMessageState();
					
					// Ends both the refresh and the load-more indicator, whichever one started the
					// fetch, and hides the first-load spinner.
					refreshLayout.setRefreshing(false);
					refreshLayout.setLoading(false);
					loadingView.setVisibility(View.GONE);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A message equal to the network-check text shows the retry view; any other
					// error appears as a toast.
					if ("请检查网络".equals(error.getMessage())) {
						nonetworkView.setVisibility(View.VISIBLE);
					} else {
						Tool.showToast(context, error.getMessage());
					}
					
					loadingView.setVisibility(View.GONE);
					refreshLayout.setRefreshing(false);
					refreshLayout.setLoading(false);
				}
			});
			request.setCookie(cookile);
			requestQueue.add(request);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 设置消息为已读
	 */
	private void setMessageState()
	{
		// Sends only the category key, with no message ids, and only prints the reply or error to
		// standard output.
		String url=HttpApi.getMessageUrl("setReaded");
    	
    	String cookile=ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		
		HashMap<String, String> hashMap=new HashMap<String, String>();
		hashMap.put("type", categoryBean.getKey());
		
		try {
			url=RequestUtil.getURLBuilder(url, hashMap);
			if (requestQueue==null) requestQueue=Volley.newRequestQueue(context);
			request=new StringRequest(context, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					System.out.println(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					System.out.println(error.getMessage());
				}
			});
			request.setCookie(cookile);
			requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	
	 public void onResume() {
		    super.onResume();
		    // Starts the Umeng analytics session for this screen; onPause below ends it.
		    MobclickAgent.onResume(this);
		}
	    public void onPause() {
	      super.onPause();
		    MobclickAgent.onPause(this);
		}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the Volley queue's dispatchers when the screen is destroyed.
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}
	
}
