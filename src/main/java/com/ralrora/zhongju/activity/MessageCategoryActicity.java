/*
 * Loads the logged-in user's message categories in one request and shows them in a list; tapping a
 * row opens MessageActivity for that category. The id saved under user_id is sent as the id
 * parameter. The JSON array reply is parsed with Gson into MessageCategoryBean objects that back a
 * new adapter. itemClick reads the chosen bean back from that adapter and passes it on as the
 * categoryBean Parcelable.
 */
package com.ralrora.zhongju.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.MessageCategoryAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.MessageCategoryBean;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 消息目录列表
 */
@EActivity(R.layout.activity_messagecategory)
public class MessageCategoryActicity extends BaseActivity {

	@ViewById(R.id.messagecategory_listv)
	protected ListView listView;
	
	@ViewById(R.id.loadingView)
	protected View loadingView;
	
	@ViewById(R.id.nonetwork_view)
	protected View nonetworkView;
	
	/**
	 * Created only when a reply parses; itemClick reads its beans.
	 */
	private MessageCategoryAdapter adapter;
	
	@AfterViews
	protected void init()
	{
		this.context=this;
		initViews();
		
		tv_center_title.setText("消息中心");
		
		getMessageCategory();
	}
	
	/**
	 * 加载消息目录数据
	 */
	private void getMessageCategory()
	{
		
		String url=HttpApi.getMessageUrl("getbymid");
		String user_id=ShareProUtil.getInstance(context).getStringValue("user_id");
		
		HashMap<String, String> hashMap=new HashMap<String, String>();
		hashMap.put("id", user_id);
		
		try {
			url=RequestUtil.getURLBuilder(url, hashMap);
			
			// Builds a new queue on each call instead of reusing one.
			requestQueue=Volley.newRequestQueue(context);
			request=new StringRequest(context, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					
					try {
						
						Gson gson=new Gson();
						// The TypeToken keeps the generic ArrayList type so Gson can build typed
						// beans from a JSON array.
						Type typeOfT = new TypeToken<ArrayList<MessageCategoryBean>>(){}.getType();
						ArrayList<MessageCategoryBean> list=gson.fromJson(response, typeOfT);
						
						adapter=new MessageCategoryAdapter(context, list);
						listView.setAdapter(adapter);
						
					} catch (Exception e) {
						// Any parse failure leaves the list unbound and shows a load-failed toast;
						// the loading view is hidden afterwards either way.
						e.printStackTrace();
						Tool.showToast(context, "数据加载失败");
					}
					
					loadingView.setVisibility(View.GONE);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// The network-check message reveals the no-network view; other errors become
					// toasts.
					if ("请检查网络".equals(error.getMessage())) {
						nonetworkView.setVisibility(View.VISIBLE);
					} else {
						Tool.showToast(context, error.getMessage());
					}
					loadingView.setVisibility(View.GONE);
				}
			});
			
			requestQueue.add(request);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Hides the spinner here because no request was queued, so no callback will do it.
			loadingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 列表项点击
	 * @param position
	 */
	@ItemClick(R.id.messagecategory_listv)
	protected void itemClick(int position)
	{
		// Position indexes straight into the adapter's data, so row 0 is the first category.
		MessageCategoryBean bean=(MessageCategoryBean) adapter.getData().get(position);
		Bundle bundle=new Bundle();
		bundle.putParcelable("categoryBean", bean);
		
		// MessageActivity expects the bean under the categoryBean key of the bundle it is given.
		skipActivity(MessageActivity_.class, bundle);
	}

	
	 public void onResume() {
		    super.onResume();
		    // Pairs with onPause to time this screen in Umeng analytics.
		    MobclickAgent.onResume(this);
		}
	    public void onPause() {
	      super.onPause();
		    MobclickAgent.onPause(this);
		}
		
}
