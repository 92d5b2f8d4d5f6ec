/*
 * Lists search history strings, each row with a delete icon, and forwards taps to two hooks. The
 * row and its delete icon call itemClick and itemDeleteClick with that row's string. Both hooks
 * are empty here, so subclasses override them to act.
 */
package com.ralrora.zhongju.adapter.lol;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseListAdapter;

import java.util.ArrayList;

public class HistorySearchAdapter extends BaseListAdapter<String> {

    public HistorySearchAdapter(Context context, ArrayList<String> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_histsearchlol, null);
        }

        TextView itemTxt = ViewHolder.get(convertView, R.id.adapter_histsearch_item_text);
        ImageView itemDelete = ViewHolder.get(convertView, R.id.adapter_histsearch_item_delete);

        final String value = data.get(position);
        itemTxt.setText(value);
        // Listeners are reattached on every bind with the current value, so a recycled row reports
        // the string it now shows, not an earlier one.
        itemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemDeleteClick(value);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
