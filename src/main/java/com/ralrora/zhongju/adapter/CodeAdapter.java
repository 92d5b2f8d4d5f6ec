/*
 * Lists numeric codes as text rows, shows each with an 80000000 offset and gives the code equal to
 * the given lucky number its own colour.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseArrayAdapter;

public class CodeAdapter extends BaseArrayAdapter<String> {
	private long luckNo;

	public CodeAdapter(Context context, String[] data ,long luckNo) {
		super(context, data);
		this.luckNo = luckNo;
	}

	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_code, null);
		}
		TextView tvItem = ViewHolder.get(convertView, R.id.single_tv_item);
		// Long.parseLong throws NumberFormatException for a non-numeric entry.
		long code = Long.parseLong(data[position]);
		if (code == luckNo) {
			tvItem.setTextColor(Color.rgb(239, 37, 56));
		} else {
			tvItem.setTextColor(Color.rgb(136, 136, 136));
		}
		// The int and the long are added first and the sum is then concatenated, so code 12 shows
		// as 80000012.
		tvItem.setText(80000000 + code + "");
		return convertView;
	}
	
}
