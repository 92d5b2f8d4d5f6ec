/*
 * Binds a string array to list rows, and each row shows the item text, a selection marker and a
 * divider line. The marker goes on the row whose text equals the selected tag, or on the first row
 * when no tag is set. The divider is hidden under the last row. setSelectedTag redraws the list at
 * once, while setData swaps the data and the tag together.
 */
package com.ralrora.zhongju.adapter.lol;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseArrayAdapter;
import com.ralrora.zjsdk.utils.StringUtil;

public class SingleArrayAdapter extends BaseArrayAdapter<String> {
	private String selectedTag;

	public SingleArrayAdapter(Context context, String[] data,String selectedTag) {
		super(context, data);
		this.selectedTag=selectedTag;
	}


	public SingleArrayAdapter(Context context, String[] data) {
		super(context, data);
	}


	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_single_itemlol, null);
		}
		TextView textView = ViewHolder.get(convertView, R.id.single_tv_item);
		ImageView imageView  = ViewHolder.get(convertView, R.id.single_iv_sel);
		TextView tv_line  = ViewHolder.get(convertView, R.id.single_tv_line);
		textView.setText(data[position]);
		// With data {"A","B"} and an empty tag, only row 0 is marked. With tag "B", only row 1 is
		// marked, and a tag that is not in the data marks no row.
		if((StringUtil.isEmpty(selectedTag)&&position==0)||data[position].equals(selectedTag)){
			imageView.setVisibility(View.VISIBLE);
		}else{
			imageView.setVisibility(View.INVISIBLE);
		}

		// Leaving out the divider under the last row means no line is drawn below the list's final
		// entry.
		if(position==data.length-1){
			tv_line.setVisibility(View.GONE);
		}else{
			tv_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
public void setData(String[]data,String selectedTag){
	this.selectedTag=selectedTag;
	super.setData(data);
}
	public void setSelectedTag(String selectedTag) {
		this.selectedTag = selectedTag;
		notifyDataSetChanged();
	}
	
}
