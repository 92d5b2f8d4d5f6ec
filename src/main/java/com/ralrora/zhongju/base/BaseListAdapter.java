/*
 * Base adapter over an ArrayList, working like the array version: subclasses build rows in
 * convertView, and setData swaps the list and redraws. It also offers an Html.ImageGetter that
 * turns an img tag whose src is a drawable resource id into a drawable sized from a dimension
 * resource.
 */
package com.ralrora.zhongju.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表数据适配器基类：子类只实现convertView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	/**
	 * May be null, and getCount then reports zero rows.
	 */
	protected ArrayList<T> data;

	public BaseListAdapter(Context context, ArrayList<T> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public ArrayList<T> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView(position, convertView, parent);
	}

	public abstract View convertView(int position, View convertView, ViewGroup parent);

	/**
	 * Html中的<img src='资源id'/>，高度为resId尺寸的1.2倍（同BaseActivity）
	 */
	public Html.ImageGetter getImageGetterInstance(final int resId) {
		// Each call returns a new getter that captures resId and reads resources through context
		// when an image is drawn.
		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// The height is 1.2 times the dimension, so a 20px dimension gives 24.
				int height = (int) (context.getResources().getDimension(resId) * 1.2);
				// src must be a resource id written as decimal text, because it is parsed with
				// parseInt.
				Drawable d = context.getResources().getDrawable(Integer.parseInt(source));
				// Keeps the aspect ratio: an intrinsic size of 40x20 with height 24 gives width
				// 48.
				int width = (int) ((float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight() * height);
				// When the scaled width truncates to zero, the intrinsic width is used instead.
				if (width == 0) {
					width = d.getIntrinsicWidth();
				}
				d.setBounds(0, 0, width, height);
				return d;
			}
		};
	}
}
