/*
 * Renders one bonus row from a BonusBean: its expiry date, the spend each use requires and its
 * amount. Both money values are formatted through StringUtils.getDecimalFormat.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.BonusBean;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.utils.StringUtils;

import java.util.ArrayList;

public class BonusAdapter extends BaseListAdapter<BonusBean> {

    public BonusAdapter(Context context, ArrayList<BonusBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_bonus, null);
        }
        TextView tvValidity = ViewHolder.get(convertView, R.id.adapter_bonus_tvValidity);
        TextView tvDescription = ViewHolder.get(convertView, R.id.adapter_bonus_tvDescription);
        TextView tvMoney = ViewHolder.get(convertView, R.id.adapter_bonus_tvMoney);

        BonusBean bean = data.get(position);

        // The expiry time is in seconds and is converted to milliseconds before formatting with a
        // date-only pattern, so the time of day is dropped.
        tvValidity.setText("有效期至" + DateUtil.formatDate("yyyy-MM-dd", bean.getExpireTime() * 1000L));
        // The text reads 每次消费满X元可以使用一张, with X being the formatted cost threshold taken from
        // getPriceCost.
        tvDescription.setText("每次消费满" + StringUtils.getDecimalFormat(bean.getPriceCost()) + "元可以使用一张");
        tvMoney.setText(StringUtils.getDecimalFormat(bean.getPrice()));
        return convertView;
    }
}
