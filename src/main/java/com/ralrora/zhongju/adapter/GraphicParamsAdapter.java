/*
 * Lists parameter rows, each built from a HashMap whose key becomes the name text and whose value
 * becomes the value text, in adapter_graphicparams rows padded by 10 dp on every side.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.utils.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class GraphicParamsAdapter extends BaseListAdapter<HashMap<String, String>>
{

	public GraphicParamsAdapter(Context context,
			ArrayList<HashMap<String, String>> data) {
		super(context, data);
	}

	@Override
	public View convertView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.adapter_graphicparams, parent, false);
		}
		
		TextView nameTxt = ViewHolder.get(convertView, R.id.adapter_graphicparams_name);
		TextView valueTxt = ViewHolder.get(convertView, R.id.adapter_graphicparams_value);
		HashMap<String, String> paramsMap = data.get(position);
		Set<String> set = paramsMap.keySet();
		// With several entries the last one iterated wins, in the unspecified HashMap order. An
		// empty map leaves both texts empty.
		nameTxt.setText("");
		valueTxt.setText("");
		for (String s : set) {
			nameTxt.setText(s);
			valueTxt.setText(paramsMap.get(s));
		}
		
		// dip2px converts 10 dp to pixels for this screen's density; the padding is applied on
		// every bind, so recycled rows get the same value.
		int padding = SystemUtil.dip2px(context, 10.0F);
		convertView.setPadding(padding, padding, padding, padding);
		
		return convertView;
	}

}
