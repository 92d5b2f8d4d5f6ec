/*
 * Holds an optional data list and inflates adapter_dragview rows, reusing a recycled row and the
 * holder stored in its tag when one is passed in. getCount reports ten rows no matter what the
 * list holds, while getItem reads from the list set through setData.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrora.zhongju.R;

import java.util.List;

public class DragPageViewAdapter{

	private static final String TAG = "DragPageViewAdapter";

	private LayoutInflater inflater;
	private Context mContext;
	private List mDatas;

	public DragPageViewAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return 10;
	}

	public int getItemId(int position) {
		return position;
	}

	public Object getItem(int position) {
		// Returns null until setData supplies a list; after that the position goes straight to
		// List.get, so an index outside the list throws.
		return (mDatas == null) ? null : mDatas.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "position :" + position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_dragview, parent,
					false);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	public void setData(List datas) {
		mDatas = datas;
	}

	private class ViewHolder {
		ImageView mImageView;
	}

}
