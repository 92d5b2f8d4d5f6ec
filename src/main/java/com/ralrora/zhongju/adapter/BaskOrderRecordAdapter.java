/*
 * Renders one row per LuckOrderBean: goods name, a formatted publish time, a comment count,
 * description text and a horizontal strip of pictures built from a comma-separated string. Taps on
 * the row or on any picture go to itemClick, taps on the comment count go to replyViewClick, and
 * tvNext goes to nextPhase. Each of these methods does nothing here and is meant to be overridden.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.LuckOrderBean;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.view.HorizontalListView;

import java.util.ArrayList;

public class BaskOrderRecordAdapter extends BaseListAdapter<LuckOrderBean> {

    public BaskOrderRecordAdapter(Context context, ArrayList<LuckOrderBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_baskorderrecord, null);
        }
        HorizontalListView hListView = ViewHolder.get(convertView, R.id.adapter_baskorderrecord_listv);
        TextView tvName = ViewHolder.get(convertView, R.id.adapter_baskorderrecord_tvName);
        TextView tvPhase = ViewHolder.get(convertView, R.id.adapter_baskorderrecord_tvPhase);
        TextView tvDesc = ViewHolder.get(convertView, R.id.adapter_baskorderrecord_tvDesc);
        TextView tvNext = ViewHolder.get(convertView, R.id.adapter_baskorderrecord_tvNext);
        TextView tvTime = ViewHolder.get(convertView, R.id.adapter_baskorderrecord_tvTime);

        final LuckOrderBean bean = data.get(position);

        tvName.setText(bean.getGoodsName());
        // Despite its name, tvPhase shows the publish time, converted from seconds to milliseconds
        // and formatted as yyyy-MM-dd HH:mm:ss.
        tvPhase.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getTimePub() * 1000L));
        tvTime.setText("评论" + bean.getCommentCount());
        tvDesc.setText(bean.getDescrinfo());

        // The picture field is split on commas, so "a.jpg,b.jpg" yields two entries and an empty
        // string yields one empty entry. A new item adapter is built on every bind of the row.
        String[] pictures = bean.getPicture().split(",");
        final LuckBaskOrderItemAdapter lboiAdapter = new LuckBaskOrderItemAdapter(context, pictures);
        hListView.setAdapter(lboiAdapter);

        // These listeners capture the final local bean instead of using view tags. Each bind
        // replaces them, so a recycled row always reports the entry it currently shows.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPhase(bean);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick(bean);
            }
        });

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replyViewClick(bean);

            }
        });

        // A tap on any picture in the strip reports the whole entry, the same as tapping the row
        // itself.
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                itemClick(bean);
            }
        });

        return convertView;
    }


    /**
     * Public, unlike the other hooks; it does nothing here and is meant to be overridden to handle
     * the tvNext button.
     */
    public void nextPhase(LuckOrderBean bean) {

    }

    protected void itemClick(LuckOrderBean bean) {

    }


    protected void replyViewClick(LuckOrderBean bean) {

    }
}
