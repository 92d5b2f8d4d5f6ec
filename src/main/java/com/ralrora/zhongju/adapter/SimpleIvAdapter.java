package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.MyBaseAdapter;
import com.ralrora.zhongju.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe [图片适配器]
 */
public class SimpleIvAdapter extends MyBaseAdapter {
	private LayoutInflater inflater;
	private List<String> listPath = new ArrayList<>();
	private Context ctx;

	public SimpleIvAdapter(Context ctx, List<String> listPath) {
		super();
		this.ctx = ctx;
		this.listPath = listPath;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return listPath.size();
	}

	@Override
	public Object getItem(int position) {
		return listPath.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.simple_imageview_nopadding, null);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.simple_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The size is recomputed and applied on every bind. A recycled row always gets the 60 dp
		// square, whatever size the layout declares.
		int dip = SystemUtil.dip2px(ctx, 60.0F);
		viewHolder.iv.setLayoutParams(new ViewGroup.LayoutParams(dip, dip));
		ZJClientApplication.getInstanse().display("file://"+listPath.get(position), viewHolder.iv, false);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
	}
}
