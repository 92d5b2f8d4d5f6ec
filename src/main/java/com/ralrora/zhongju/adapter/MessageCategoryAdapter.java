/*
 * Lists message categories. Each row shows the category's icon, its type name, and the time and
 * text of its attached message. Rows are recycled, and every field is rewritten on each bind so no
 * earlier row's values remain.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.MessageBean;
import com.ralrora.zhongju.bean.MessageCategoryBean;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

public class MessageCategoryAdapter extends BaseListAdapter<MessageCategoryBean> {

	public MessageCategoryAdapter(Context context, ArrayList<MessageCategoryBean> data) {
		super(context, data);
	}

	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.adapter_messagecategory,null);
		ImageView iconView = ViewHolder.get(convertView, R.id.adapter_messagecategory_iv_icon);
		TextView nameTxt = ViewHolder.get(convertView,R.id.adapter_messagecategory_tv_name);
		TextView timeTxt = ViewHolder.get(convertView,R.id.adapter_messagecategory_tv_time);
		TextView messageTxt = ViewHolder.get(convertView,R.id.adapter_messagecategory_tv_message);
		final MessageCategoryBean bean = data.get(position);
		ZJClientApplication.getInstanse().display(bean.getPic(), iconView,false);
		nameTxt.setText(bean.getType());
		// The attached message is used without a null check, so every category bean must carry
		// one, even one with empty content.
		MessageBean messageBean = bean.getMessage();
		// Time and text are shown only when the content is non-empty. Otherwise both are cleared,
		// so a category with a blank message shows no timestamp.
		if (!StringUtil.isEmpty(messageBean.getContent())) {
			timeTxt.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss",messageBean.getItime() * 1000));
			messageTxt.setText(Html.fromHtml(messageBean.getContent()));
		} else {
			timeTxt.setText("");
			messageTxt.setText("");
		}
		return convertView;
	}
}
