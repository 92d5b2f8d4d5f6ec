/*
 * Shows the user's orders in state 4 as a swipeable pager of cards, and lets each card open a
 * detail screen. getBaskOrder requests pages of 20 records and inflates one view per record into
 * viewList. It keeps requesting the next page for as long as a full page comes back, and
 * ViewPagerAdapter serves those views as they are. A refresh broadcast resets pageNo and viewList
 * and starts the chain again, and onDestroy unregisters the receiver that onCreate registered. The
 * title bar's right button opens the record list.
 */
package com.ralrora.zhongju.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.BuyRecordBean;
import com.ralrora.zhongju.entity.BuyRecordEntity;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StartBaskorderActivity extends BaseActivity {

	private ViewPager vp;
	private TextView tvCurrentpage;
	/**
	 * Pre-inflated pages, one per record, in load order. The adapter hands these exact views to
	 * the pager, so its count and positions follow this list.
	 */
	private List<View> viewList = new ArrayList<View>();
	private ViewPagerAdapter adapter;
	private View loadingView;
	private ReceiveBroadCast broadCast;
	/**
	 * Next page number to request. It starts at 1, goes up after each full page and is reset by
	 * the refresh broadcast.
	 */
	private int pageNo=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startbaskorder);
		context = this;
		initViews();
		// The response only arrives later through the request queue, so the adapter created below
		// exists by the time the handler calls notifyDataSetChanged.
		getBaskOrder();
		initListeners();
		initBroadCast();
		adapter = new ViewPagerAdapter();
		vp.setAdapter(adapter);
	}

	protected void initViews() {
		super.initViews();
		tv_center_title.setText("晒单");
		tv_right_title.setText("晒单记录");
		tv_right_title_layout.setOnClickListener(this);
		tvCurrentpage = (TextView) findViewById(R.id.startbaskorder_tvCurrentpage);
		vp = (ViewPager) findViewById(R.id.startbaskorder_viewp);
		loadingView = findViewById(R.id.loadingView);
	}

	protected void initListeners() {
		super.initListeners();
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The total here is the number of pages inflated so far, while the response
				// handler shows the count derived from the server.
				tvCurrentpage.setText((arg0 + 1) + "/" + viewList.size());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right_title_layout:
			skipActivity(BaskOrderRecordActivity_.class);
			break;
		default:
			break;
		}
	}

	private void getBaskOrder() {
		String url = HttpApi.getUserOrderurl("all");
		String cookile = ShareProUtil.getInstance(context).getStringValue(
				"zhongju_cookie");
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// Asks for records in state 4, 20 per page. The 20 must match the page size used in the
		// count formula and in the continue check below.
		params.put("state", "4");
		params.put("row", "20");
		params.put("page", ""+pageNo);
		try {
			url = RequestUtil.getURLBuilder(url, params);
			request = new GsonRequest<BuyRecordEntity>(context, Request.Method.GET,
					url, BuyRecordEntity.class,
					new Response.Listener<BuyRecordEntity>() {

						@Override
						public void onResponse(BuyRecordEntity arg0) {
							// A null response, null data or an empty list ends loading; when no
							// records were loaded before, it also shows "0/0" and empties the pager.
							if(arg0==null||arg0.getData()==null||arg0.getData().size()==0){
								if (viewList.isEmpty()) {
									tvCurrentpage.setText("0/0");
									vp.removeAllViews();
								}
								loadingView.setVisibility(View.GONE);
								return;
							}
							
							// Records on earlier pages plus this page's count. For example, pageNo
							// 3 with a count of 5 gives 2*20+5 = 45.
							int count=(pageNo-1)*20+arg0.getCount();
							tvCurrentpage.setText((vp.getCurrentItem() + 1) + "/" + count);
							for (int i = 0; i < arg0.getData().size(); i++) {
								View v = LayoutInflater.from(context).inflate(
										R.layout.viewpager_baskorder, null);
								TextView tvName = (TextView) v
										.findViewById(R.id.adapter_dragview_tvGoodsName);
								TextView tvNumber = (TextView) v
										.findViewById(R.id.adapter_dragview_tvNumber);
								TextView tvCount = (TextView) v
										.findViewById(R.id.adapter_dragview_tvCount);
								TextView tvTime = (TextView) v
										.findViewById(R.id.adapter_dragview_tvTime);
								ImageView ivPic = (ImageView) v
										.findViewById(R.id.adapter_dragview_ivPic);
								ImageView iv = (ImageView) v
										.findViewById(R.id.viewpage_baskorder_iv);
								BuyRecordBean bean = arg0.getData().get(i);
								tvName.setText(bean.getGoodsName());
								tvNumber.setText(bean.getGoodsphasePhase());
								tvCount.setText(bean.getPriceJoin() + "次");
								tvTime.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getGoodsphaseTimePub()*1000L));
								ZJClientApplication.getInstanse().display(bean.getPicture(), ivPic, true);
								// The record rides on the image as its tag, so the click listener
								// set in instantiateItem can pass it to the detail screen.
								iv.setTag(bean);
								viewList.add(v);
							}
							adapter.notifyDataSetChanged();
							// A full page means more records may follow, so the next page is
							// requested at once. The chain stops at the first page with fewer than
							// 20; for example, 45 records load as 20, 20 and 5 over three
							// requests.
							if(arg0.getCount()>=20){
								pageNo++;
								getBaskOrder();
								Tool.showToast(context, "正在持续加载数据中");
							}
							loadingView.setVisibility(View.GONE);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Tool.showToast(context, arg0.getMessage());
							loadingView.setVisibility(View.GONE);
						}
					});
			request.setCookie(cookile);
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
		// Pairs with the registration in initBroadCast, which onCreate always runs.
		context.unregisterReceiver(broadCast);
	}

	private void initBroadCast() {
		// 注册
		broadCast = new ReceiveBroadCast();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.ralrora.zhongju.app.broadcast.baskorder_refresh");
		context.registerReceiver(broadCast, myIntentFilter);
	}

	// 接受广播
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ralrora.zhongju.app.broadcast.baskorder_refresh".equals(action)) {
				// Dropping all pages and notifying before the reload empties the pager, so the new
				// chain's records are not appended after the old ones.
				loadingView.setVisibility(View.VISIBLE);
				pageNo = 1;
				viewList.clear();
				adapter.notifyDataSetChanged();
				getBaskOrder();
			}
		}
	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			// After a refresh clears viewList, the pager may destroy positions that no longer
			// exist, so the page object itself is removed.
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Pages are not built here: position indexes the pre-inflated list, and the same view
			// is added back each time it is instantiated.
			View view = viewList.get(position);
			ImageView iv = (ImageView) view.findViewById(R.id.viewpage_baskorder_iv);
			// A new listener replaces the old one on each instantiation. It reads the record from
			// the tag set when the page was inflated.
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					BuyRecordBean bean=(BuyRecordBean) arg0.getTag();
					Bundle bundle=new Bundle();
					bundle.putParcelable("orderBean",bean);
					skipActivity(MainBaskOrderActivity.class,bundle);
				}
			});
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key object, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every item as gone makes notifyDataSetChanged destroy and re-create all
			// pages, which is how a cleared or grown viewList reaches the pager.
			return PagerAdapter.POSITION_NONE;
		}

	}
}
