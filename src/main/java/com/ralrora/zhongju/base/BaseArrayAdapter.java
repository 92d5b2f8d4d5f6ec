/*
 * Base adapter over a plain array. Subclasses build each row in convertView, while count, item and
 * id come from the array. setData swaps the array and notifies the list so it redraws.
 */
package com.ralrora.zhongju.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 数组数据适配器基类：子类只实现convertView
 */
public abstract class BaseArrayAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	/**
	 * May be null, and getCount then reports zero rows.
	 */
	protected T[] data;

	public BaseArrayAdapter(Context context, T[] data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	public void setData(T[] data) {
		this.data = data;
		// The notification makes the attached list redraw with the new array.
		notifyDataSetChanged();
	}

	public T[] getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length;
	}

	@Override
	public T getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Delegates to convertView, so subclasses implement only that method.
		return convertView(position, convertView, parent);
	}

	public abstract View convertView(int position, View convertView, ViewGroup parent);
}
