/*
 * Lists friends' activity. Row 0 shows only the header block. Every other row shows a friend's
 * avatar, name, latest purchased goods and, when present, a winning record. The bean for a row is
 * read at the row's own position, so the entry at index 0 is never drawn and only holds the
 * header's place. Each clickable view carries its bean in its tag, and its listener reads the bean
 * back and passes it to one of three public hooks with empty bodies.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.FriendBean;
import com.ralrora.zhongju.bean.FriendLuckBean;
import com.ralrora.zhongju.bean.FriendOrderBean;
import com.ralrora.zhongju.view.CircleImageView;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

public class MyfriendsAdapter extends BaseListAdapter<FriendBean> {

	public MyfriendsAdapter(Context context, ArrayList<FriendBean> data) {
		super(context, data);
	}

	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.adapter_myfriends, null);
		LinearLayout llContent = ViewHolder.get(convertView, R.id.adapter_friends_llContent);
		RelativeLayout llHead = ViewHolder.get(convertView, R.id.adapter_friends_llHead);
		CircleImageView photoView = ViewHolder.get(convertView, R.id.adapter_friends_civPhoto);
		TextView nameTxt = ViewHolder.get(convertView, R.id.adapter_friends_tvName);
		TextView newTxt = ViewHolder.get(convertView, R.id.adapter_friends_tvNew);
		TextView winningTxt = ViewHolder.get(convertView, R.id.adapter_friends_tvWinning);
		ImageView stateView=ViewHolder.get(convertView,R.id.adapter_friends_ivState);
		View winningView = ViewHolder.get(convertView, R.id.adapter_friends_llWinning);
		View newView = ViewHolder.get(convertView, R.id.adapter_friends_llNew);

		// Both layouts are toggled on each bind, because a recycled view may have served the other
		// kind of row.
		if (position == 0) {
			llContent.setVisibility(View.GONE);
			llHead.setVisibility(View.VISIBLE);
		} else {
			llContent.setVisibility(View.VISIBLE);
			llHead.setVisibility(View.GONE);
			FriendBean bean = data.get(position);
			final FriendLuckBean luckBean = bean.getLuckBean();
			final FriendOrderBean orderBean = bean.getOrderBean();
			// The order bean is used without a null check, so every non-header entry must have
			// one.
			ZJClientApplication.getInstanse().display(orderBean.getMemberAvatar(), photoView,false);
			nameTxt.setText(orderBean.getMemberName());
			newTxt.setText(orderBean.getGoodsName());
			// Checked case by case, the condition holds only when luckBean is non-null and its
			// goods name is non-empty. In that case the winning block and the state icon are shown
			// with that name.
			if(luckBean!=null&&(luckBean==null||!StringUtil.isEmpty(luckBean.getGoodsName()))){
				winningTxt.setText(StringUtil.isEmpty(luckBean.getGoodsName())?"无":luckBean.getGoodsName());
				winningView.setVisibility(View.VISIBLE);
				stateView.setVisibility(View.VISIBLE);
			}else{
				winningView.setVisibility(View.GONE);
				stateView.setVisibility(View.GONE);
			}
			// The tag is set even when the block is hidden, so it can hold null.
			winningView.setTag(luckBean);
			winningView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The bean is read back from the tag rather than captured, so the listener
					// acts on whatever this view was last bound to.
					FriendLuckBean luckBean=(FriendLuckBean) view.getTag();
					winningViewClick(luckBean);
				}
			});
			newView.setTag(orderBean);
			newView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FriendOrderBean orderBean=(FriendOrderBean) view.getTag();
					newViewClick(orderBean);
				}
			});
			photoView.setTag(orderBean);
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FriendOrderBean orderBean=(FriendOrderBean) view.getTag();
					headViewClick(orderBean);
				}
			});
		}
		return convertView;
	}
	/**
	 * 获奖记录点击事件
	 */
	public void winningViewClick(FriendLuckBean luckBean){}
	/**
	 * 最新成交点击事件
	 */
	public void newViewClick(FriendOrderBean orderBean){}
	/**
	 * 好友头像点击事件
	 */
	public void headViewClick(FriendOrderBean orderBean){}
}
