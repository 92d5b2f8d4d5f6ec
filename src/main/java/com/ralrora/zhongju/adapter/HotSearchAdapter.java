/*
 * Shows hot search terms as tag-styled text rows, inflating a row only when none is recycled. The
 * term at position 0 is drawn in the red style, and every other term in the white style with grey
 * text.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseListAdapter;

import java.util.ArrayList;

public class HotSearchAdapter extends BaseListAdapter<String> {

	public HotSearchAdapter(Context context, ArrayList<String> data) {
		super(context, data);
	}

	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_hotsearch, null);
		}
		TextView tv = ViewHolder.get(convertView, R.id.adapter_historys_tv);
		String value = data.get(position);
		// Both branches set the background and the colour, since a recycled view that once held
		// position 0 would otherwise stay red.
		if (position == 0) {
			tv.setBackgroundResource(R.drawable.shape_historysearch_tvred);
			tv.setTextColor(Color.parseColor("#ef2538"));
		} else {
			tv.setBackgroundResource(R.drawable.shape_historysearch_tvwhite);
			tv.setTextColor(Color.parseColor("#6d6d6d"));
		}
		tv.setText(value);
		return convertView;
	}

}
