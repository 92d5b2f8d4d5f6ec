/*
 * Binds each CategoryBean from the inherited data list to an adapter_goodsclassify row showing its
 * name, with checked categories drawn in red text plus a visible check icon and the rest in grey
 * with the icon hidden.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.CategoryBean;

import java.util.ArrayList;

public class GoodsClassifyAdapter extends BaseListAdapter<CategoryBean>{

	public GoodsClassifyAdapter(Context context, ArrayList<CategoryBean> data)
	{
		super(context, data);
	}

	@Override
	public View convertView(final int position, View convertView, final ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_goodsclassify, null);
		}

		ImageView ivChecked = ViewHolder.get(convertView, R.id.adapter_goodsc_ivChecked);
		TextView tvName = ViewHolder.get(convertView, R.id.adapter_goodsc_tvName);

		CategoryBean categoryBean = data.get(position);
		
		// Both branches set colour and visibility because a recycled row may still carry the other
		// state from its previous item.
		if (categoryBean.isChecked()) {
			tvName.setTextColor(Color.parseColor("#ef2538"));
			ivChecked.setVisibility(View.VISIBLE);
		} else {
			tvName.setTextColor(Color.parseColor("#868686"));
			ivChecked.setVisibility(View.INVISIBLE);
		}
		
		tvName.setText(categoryBean.getName());
		
		return convertView;
	}

}
