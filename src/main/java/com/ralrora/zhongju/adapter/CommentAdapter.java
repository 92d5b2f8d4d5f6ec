/*
 * Shows top-level comments, each row carrying the author's avatar, nickname, time and text, plus a
 * nested ListView of replies. Every bind creates a new CommentChildrenAdapter over that comment's
 * reply list and then calls Tool.setListViewHeightOnChildren on the nested list. Tapping the reply
 * view passes the comment to replyViewClick, which is empty here.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.CommentBean;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.view.CircleImageView;

import java.util.ArrayList;

public class CommentAdapter extends BaseListAdapter<CommentBean>{

	public CommentAdapter(Context context, ArrayList<CommentBean> data) {
		super(context, data);
	}

	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_comment, null);
		}
		CircleImageView civHead=ViewHolder.get(convertView, R.id.adaptercomment_civ_userhead);
		TextView tvName=ViewHolder.get(convertView, R.id.adaptercomment_tv_name);
		TextView tvTime=ViewHolder.get(convertView, R.id.adaptercomment_tv_time);
		TextView tvContent=ViewHolder.get(convertView, R.id.adaptercomment_tv_content);
		TextView tvReply=ViewHolder.get(convertView, R.id.adaptercomment_tv_reply);
		ListView lvList=ViewHolder.get(convertView, R.id.adaptercomment_lv_listview);
		final CommentBean bean=data.get(position);
		ZJClientApplication.getInstanse().display(bean.getMemberAvatar(), civHead, true);
		tvName.setText(bean.getMemberNickName());
		// itime is in seconds, and 1000L converts it to milliseconds for formatting.
		tvTime.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getItime()*1000L));
		tvContent.setText(bean.getContent());
		
		ArrayList<CommentBean> listdata=bean.getResComments();
		// A fresh child adapter is built on every bind because a recycled row's nested list still
		// holds the previous comment's replies.
		CommentChildrenAdapter adapter=new CommentChildrenAdapter(context, listdata);
		lvList.setAdapter(adapter);
		// Runs after setAdapter so it works on this comment's replies.
		Tool.setListViewHeightOnChildren(lvList);
		tvReply.setTag(bean);
		tvReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentBean bean=(CommentBean)v.getTag();
				replyViewClick(bean);
			}
		});
		return convertView;
	}
	/**
	 * Empty hook; a reply tap has no effect unless a subclass overrides it.
	 */
	protected void replyViewClick(CommentBean bean) {
		
	}

}
