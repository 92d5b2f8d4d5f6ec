/*
 * Feeds the photo strip of a showcase row. Each cell is the recycled or newly inflated ImageView,
 * sized to a 70dp square converted to pixels and loaded from the address at that index of the
 * array.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseArrayAdapter;
import com.ralrora.zhongju.utils.SystemUtil;

public class LuckBaskOrderItemAdapter extends BaseArrayAdapter<String> {

	public LuckBaskOrderItemAdapter(Context context, String[] data) {
		super(context, data);
	}

	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.simple_imageview, null);
		}
		// The inflated layout's root is cast directly, so simple_imageview must have an ImageView
		// as its root.
		ImageView iv = (ImageView) convertView;
		int px = SystemUtil.dip2px(context, 70);
		// The size is set on every bind, replacing whatever layout params the inflated view
		// carried.
		iv.setLayoutParams(new ViewGroup.LayoutParams(px, px));
		ZJClientApplication.getInstanse().display(data[position], iv,false);
		return convertView;
	}
}
