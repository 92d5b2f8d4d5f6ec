/*
 * Binds each GoodsPhaseBean to a row of adapter_paydetail that shows the goods name and a styled
 * count. A row is inflated only when no recycled view is passed in, and it is then filled from
 * data at the given position.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.GoodsPhaseBean;

import java.util.ArrayList;

public class PayDetailAdapter extends BaseListAdapter<GoodsPhaseBean> {

    public PayDetailAdapter(Context context, ArrayList<GoodsPhaseBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_paydetail, null);
        }
        TextView tvCount = ViewHolder.get(convertView, R.id.adapter_paydetail_tvCount);
        TextView tvGoods = ViewHolder.get(convertView, R.id.adapter_paydetail_tvGoods);

        GoodsPhaseBean bean = data.get(position);
        tvGoods.setText(bean.getGoodsName());
        // Two font tags make Html.fromHtml draw the number in red and the 人次 suffix in grey. For
        // example, a count of 3 shows a red 3 followed by grey 人次.
        tvCount.setText(Html.fromHtml("<font color=\"#FF0000\">" + bean.getCheckNumber() + "</font>"
                + "<font color=\"#858576\">人次"));
        return convertView;
    }
}
