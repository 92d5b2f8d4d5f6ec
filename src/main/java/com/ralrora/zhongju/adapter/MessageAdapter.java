/*
 * Binds messages to rows that show a send time and an HTML-rendered body. A row is inflated only
 * when no recycled view is passed in.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.MessageBean;
import com.ralrora.zhongju.utils.DateUtil;

import java.util.ArrayList;

public class MessageAdapter extends BaseListAdapter<MessageBean> {

	public MessageAdapter(Context context, ArrayList<MessageBean> data) {
		super(context, data);
	}

	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.adapter_message, null);
		TextView timeTxt = ViewHolder.get(convertView, R.id.adaptermsg_tv_time);
		TextView contentTxt = ViewHolder.get(convertView,
				R.id.adaptermsg_tv_content);
		MessageBean bean = data.get(position);
		// The item time is multiplied by 1000, from seconds to the milliseconds the formatter
		// takes.
		timeTxt.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss",
				bean.getItime() * 1000));
		// The content is parsed as HTML, so markup in a message renders as formatting instead of
		// appearing as literal text.
		contentTxt.setText(Html.fromHtml(bean.getContent()));
		return convertView;
	}
}
