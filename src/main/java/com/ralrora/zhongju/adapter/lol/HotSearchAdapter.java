/*
 * Shows each hot search string as plain text in one row, with no click handling of its own.
 */
package com.ralrora.zhongju.adapter.lol;

import android.content.Context;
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
            convertView = inflater.inflate(R.layout.adapter_hotsearchlol, null);
        }
        // A recycled row keeps its view and only the text is replaced, so nothing from the
        // previous item remains.
        TextView tv = ViewHolder.get(convertView, R.id.adapter_historys_tv);
        String s = data.get(position);
        tv.setText(s);
        return convertView;
    }
}
