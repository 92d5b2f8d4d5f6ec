/*
 * Renders LuckOrderBean entries as rows with the member name, phase, description, publish time and
 * a horizontal strip of pictures. Each bind builds a new LuckBaskOrderItemAdapter from the bean's
 * comma-separated picture list. A tap on the row or on any picture goes to itemClick, and a tap on
 * the next view goes to nextPhase. Both hooks are empty here, so an overriding subclass supplies
 * the action.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.text.Html;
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
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

public class PeopleBaskOrderAdapter extends BaseListAdapter<LuckOrderBean> {

    public PeopleBaskOrderAdapter(Context context, ArrayList<LuckOrderBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_peoplebaskorder, null);
        }
        final HorizontalListView listView = ViewHolder.get(convertView, R.id.adapter_peoplebaskorder_listv);
        TextView nameTxt = ViewHolder.get(convertView, R.id.adapter_peoplebaskorder_tvName);
        TextView phaseTxt = ViewHolder.get(convertView, R.id.adapter_peoplebaskorder_tvPhase);
        TextView descTxt = ViewHolder.get(convertView, R.id.adapter_peoplebaskorder_tvDesc);
        TextView next = ViewHolder.get(convertView, R.id.adapter_peoplebaskorder_tvNext);
        TextView tvTime = ViewHolder.get(convertView, R.id.adapter_peoplebaskorder_tvTime);

        final LuckOrderBean bean = data.get(position);

        // The name is parsed as HTML. When it is empty the field is cleared, so a recycled row
        // does not keep the previous member's name.
        if (!StringUtil.isEmpty(bean.getMemberName())) {
            nameTxt.setText(Html.fromHtml(bean.getMemberName()));
        } else {
            nameTxt.setText("");
        }
        phaseTxt.setText("第" + bean.getPhase() + "期");
        descTxt.setText(bean.getDescrinfo());
        // timePub is in seconds. The 1000L literal makes the product a long in milliseconds, so a
        // value such as 2,000,000,000 seconds does not wrap an int.
        tvTime.setText("揭晓时间：" + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getTimePub() * 1000L));
        // Splitting on commas gives one strip item per entry. For example, "a.jpg,b.jpg" yields
        // two items.
        String pics[] = bean.getPicture().split(",");
        LuckBaskOrderItemAdapter lboiAdapter = new LuckBaskOrderItemAdapter(context, pics);
        listView.setAdapter(lboiAdapter);

        // Listeners are set again on every bind because rows are recycled. Capturing the final
        // bean ties each listener to the item at this position.
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextPhase(bean);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClick(bean);
            }
        });

        // A tap on a picture is handled the same as a tap on the whole row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(bean);
            }});
        return convertView;
    }

    /**
     * 继续参与
     */
    public void nextPhase(LuckOrderBean bean) {

    }

    protected void itemClick(LuckOrderBean bean) {

    }
}
