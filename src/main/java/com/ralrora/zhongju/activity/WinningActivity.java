/*
 * Win notice screen, generated through AndroidAnnotations. init runs after views are bound: it
 * reads the won goods and their pids from the intent Bundle under INTENT_DATA, shows the goods
 * through the inner WinningAdapter, and at once posts the pids to mark the wins as seen. The
 * record button opens the award record screen and closes this one. goodsList is shared by init and
 * the adapter, so it must be set before the adapter is attached.
 */
package com.ralrora.zhongju.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 中奖提醒：列出新中奖的商品，并告诉服务器这些中奖已查看
 */
@EActivity(R.layout.activity_winning)
public class WinningActivity extends BaseActivity {

	/**
	 * Injected by the generated subclass before init runs.
	 */
	@ViewById(R.id.winning_lv)
	protected ListView listView;

	/**
	 * Filled once in init, then read directly by the adapter for count, items and rows.
	 */
	private ArrayList<GoodsPhaseBean> goodsList;
	/**
	 * Sent unchanged to the server by setLuckChecked.
	 */
	private String pids;

	@AfterViews
	protected void init() {
		context = this;
		initViews();
		Bundle bundle = getIntent().getBundleExtra(INTENT_DATA);
		// The caller must put both "goodsList" and "pids" into the Bundle stored under
		// INTENT_DATA.
		goodsList = bundle.getParcelableArrayList("goodsList");
		pids = bundle.getString("pids");
		listView.setAdapter(new WinningAdapter());
		// Posted as soon as the screen opens, without waiting for any user action.
		setLuckChecked();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText("恭喜您中奖了");
	}

	@Click(R.id.winning_btnRecord)
	protected void recordClick() {
		skipActivity(AwardRecordActivity_.class);
		// Finishing here means going back from the record screen does not return to this notice.
		finish();
	}

	/**
	 * 标记中奖已查看，下次启动不再提醒
	 */
	private void setLuckChecked() {
		String url = HttpApi.getUserOrderurl("SetLuckChecked");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params = new RequestParams();
		params.addBodyParameter("pids", pids);
		params.addHeader("Cookie", cookile);
		// A bare callback, so the result of marking the wins is never shown to the user.
		MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>());
	}

	/**
	 * Inner class so it can read the outer goodsList and context without copies.
	 */
	class WinningAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused, and a new row is inflated only when none is given.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_winning, null);
			}
			GoodsPhaseBean bean = goodsList.get(position);
			ImageView iv = (ImageView) convertView.findViewById(R.id.item_winning_iv);
			TextView tvName = (TextView) convertView.findViewById(R.id.item_winning_tvName);
			TextView tvPhase = (TextView) convertView.findViewById(R.id.item_winning_tvPhase);
			tvName.setText(bean.getGoodsName());
			// Wraps the phase number, so phase 12 shows as "第12期".
			tvPhase.setText("第" + bean.getPhase() + "期");
			ZJClientApplication.getInstanse().display(bean.getPicture(), iv, true);
			return convertView;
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
}
