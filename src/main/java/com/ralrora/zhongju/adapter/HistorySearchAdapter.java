/*
 * Lists search history strings, each in an adapter_histsearch row with a delete icon. Taps on the
 * icon and on the row pass the item's string to itemDeleteClick and itemClick, which are empty
 * here so a subclass decides what happens.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseListAdapter;

import java.util.ArrayList;

public class HistorySearchAdapter extends BaseListAdapter<String>{

	public HistorySearchAdapter(Context context, ArrayList<String> data)
	{
		super(context, data);
	}

	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_histsearch, null);
		}

		TextView itemTxt = ViewHolder.get(convertView, R.id.adapter_histsearch_item_text);
		ImageView itemDelete = ViewHolder.get(convertView, R.id.adapter_histsearch_item_delete);
		
		final String value = data.get(position);
		itemTxt.setText(value);
		// Listeners are attached again on every bind so a recycled row reports its current string
		// rather than the one it held before.
		itemDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				itemDeleteClick(value);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				itemClick(value);
			}
		});
		
		return convertView;
	}

	protected void itemDeleteClick(String value) {
		
	}

	protected void itemClick(String value) {
		
	}

}
