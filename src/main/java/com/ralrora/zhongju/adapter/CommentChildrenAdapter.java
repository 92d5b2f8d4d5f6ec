/*
 * Binds one reply per row of adapter_commentchildren, showing the avatar, nickname, posting time
 * and text, with no click handling. CommentAdapter creates one of these for each top-level
 * comment's reply list.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.CommentBean;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.view.CircleImageView;

import java.util.ArrayList;

public class CommentChildrenAdapter extends BaseListAdapter<CommentBean> {

	public CommentChildrenAdapter(Context context, ArrayList<CommentBean> data) {
		super(context, data);
	}

	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_commentchildren, null);
		}
		CircleImageView civHead=ViewHolder.get(convertView, R.id.adaptercommentchilsren_civ_userhead);
		TextView tvName=ViewHolder.get(convertView, R.id.adaptercommentchilsren_tv_name);
		TextView tvTime=ViewHolder.get(convertView, R.id.adaptercommentchilsren_tv_time);
		TextView tvContent=ViewHolder.get(convertView, R.id.adaptercommentchilsren_tv_content);
		
		CommentBean bean=data.get(position);
		// Passes false as the display flag, where CommentAdapter passes true for top-level
		// avatars.
		ZJClientApplication.getInstanse().display(bean.getMemberAvatar(), civHead,false);
		tvName.setText(bean.getMemberNickName());
		// itime is in seconds, so it is multiplied by 1000L before being formatted down to the
		// second.
		tvTime.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getItime()*1000L));
		tvContent.setText(bean.getContent());
		
		return convertView;
	}

}
