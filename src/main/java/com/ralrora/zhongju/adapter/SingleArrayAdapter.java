/*
 * Fills the shared view_single_item row with one string per element of a String array. The layout
 * is inflated only when no recycled row is passed in.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseArrayAdapter;

/**
 * @describe [单一text数组的适配器]
 */
public class SingleArrayAdapter extends BaseArrayAdapter<String> {

    public SingleArrayAdapter(Context context, String[] data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.view_single_item, null);
        }
        TextView tvText = ViewHolder.get(convertView, R.id.single_tv_item);
        // The text is overwritten on every bind, so a recycled row never keeps the string of its
        // previous position.
        tvText.setText(data[position]);
        return convertView;
    }
}
