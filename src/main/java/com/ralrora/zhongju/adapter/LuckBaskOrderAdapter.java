/*
 * Lists winners' order-showcase posts. Each row shows the poster's avatar, name, update time,
 * phase number, description and comment count, plus a horizontal strip of photos. convertView
 * fills every field from the bean at that position and builds a new photo adapter for the strip.
 * Taps on the avatar and the comment count start PeopleActivity_ and CommentActivity_ directly.
 * Taps on the "next" label, the row and any photo in the strip go to the public hooks nextPhase
 * and itemClick, whose bodies are empty here.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.activity.CommentActivity_;
import com.ralrora.zhongju.activity.PeopleActivity_;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.LuckOrderBean;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.view.CircleImageView;
import com.ralrora.zhongju.view.HorizontalListView;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

public class LuckBaskOrderAdapter extends BaseListAdapter<LuckOrderBean> {


	public LuckBaskOrderAdapter(Context context, ArrayList<LuckOrderBean> data) {
		super(context, data);
	}

	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.adapter_luckbaskorder, null);
		HorizontalListView listView = ViewHolder.get(convertView, R.id.adapter_luckbaskorder_listv);
		CircleImageView headView = ViewHolder.get(convertView, R.id.adapter_luckbaskorder_ivHead);
		TextView timeTxt = ViewHolder.get(convertView, R.id.adapter_luckbaskorder_tvTime);
		TextView nameTxt = ViewHolder.get(convertView, R.id.adapter_luckbaskorder_tvName);
		TextView phaseTxt = ViewHolder.get(convertView, R.id.adapter_luckbaskorder_tvPhase);
		TextView descTxt = ViewHolder.get(convertView, R.id.adapter_luckbaskorder_tvDesc);
		TextView nextTxt = ViewHolder.get(convertView, R.id.adapter_luckbaskorder_tvNext);
		TextView commentTxt = ViewHolder.get(convertView, R.id.adapter_luckbaskorder_tvComment);
		final LuckOrderBean bean = data.get(position);

		// The update time is multiplied by 1000, from seconds to the milliseconds the formatter
		// takes.
		timeTxt.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getUtime() * 1000));

		// The name is cleared when empty so that a recycled row does not keep an earlier poster's
		// name.
		if (!StringUtil.isEmpty(bean.getMemberName()))
			nameTxt.setText(Html.fromHtml(bean.getMemberName()));
		else
			nameTxt.setText("");
		phaseTxt.setText("第" + bean.getPhase() + "期");

		if (!StringUtil.isEmpty(bean.getDescrinfo()))
			descTxt.setText(Html.fromHtml(bean.getDescrinfo()));
		else
			descTxt.setText("");

		commentTxt.setText("评论" + bean.getCommentCount());
		ZJClientApplication.getInstanse().display(bean.getMemberAvatar(), headView,false);
		// The picture field holds comma-separated image addresses. A value with no comma gives a
		// single entry, and an empty string gives one empty entry.
		String[] pics = bean.getPicture().split(",");
		// A new adapter is built on each bind, so the strip always shows this row's photos even in
		// a recycled view.
		LuckBaskOrderItemAdapter lboiAdapter = new LuckBaskOrderItemAdapter(context, pics);
		listView.setAdapter(lboiAdapter);

		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, PeopleActivity_.class);
				intent.putExtra("memberId", bean.getMemberId());
				context.startActivity(intent);
			}
		});

		commentTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CommentActivity_.class);
				// The whole bean travels as an extra, which this putExtra overload accepts only if
				// the bean is Serializable or Parcelable.
				intent.putExtra("orderBean", bean);
				context.startActivity(intent);
			}
		});
		nextTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nextPhase(bean);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				itemClick(bean);
			}
		});
		// A tap on a photo in the strip leads to the same itemClick as a tap on the row.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				itemClick(bean);
			}
		});
		return convertView;
	}

	/**
	 * 进入下一期
	 */
	public void nextPhase(LuckOrderBean bean) {
	}
	/**
	 * 条目点击事件
	 */
	public void itemClick(LuckOrderBean bean){}
}
