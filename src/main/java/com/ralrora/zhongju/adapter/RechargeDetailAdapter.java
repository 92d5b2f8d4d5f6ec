/*
 * Lists RechargeBean entries as rows of time, payment label and amount. getPayType turns the raw
 * descr code into a readable payment name.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.RechargeBean;
import com.ralrora.zhongju.utils.DateUtil;

import java.util.ArrayList;

/**
 * 充值明细
 *
 */
public class RechargeDetailAdapter extends BaseListAdapter<RechargeBean> {

    public RechargeDetailAdapter(Context context, ArrayList<RechargeBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_rechargedetail, null);
        }
        TextView tvTime = ViewHolder.get(convertView, R.id.adapter_rechargedetl_tvTime);
        TextView tvDesc = ViewHolder.get(convertView, R.id.adapter_rechargedetl_tvDesc);
        TextView tvPrice = ViewHolder.get(convertView, R.id.adapter_rechargedetl_tvPrice);

        final RechargeBean bean = data.get(position);
        // itime is in seconds and is scaled by 1000L to the milliseconds that DateUtil.formatDate
        // takes.
        tvTime.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getItime() * 1000L));
        tvDesc.setText(getPayType(bean.getDescr()));
        tvPrice.setText(bean.getAmountPay());
        return convertView;
    }


    /**
     * First matches wechat or buuy, then alipay, ignoring case in both, then any text that
     * contains iapppay, with case kept. For example, "ALIPAY" gives 支付宝支付 and "pay_iapppay_x"
     * gives 爱贝支付. Unknown codes are returned unchanged. payType must be non-null: a null fails
     * both equalsIgnoreCase checks and then reaches matches.
     */
    private String getPayType(String payType) {
        if ("wechat".equalsIgnoreCase(payType) ||
                "buuy".equalsIgnoreCase(payType)) {//微信
            payType = "微信支付";
        } else if ("alipay".equalsIgnoreCase(payType)) {//支付宝
            payType = "支付宝支付";
        } else if (payType.matches(".*iapppay.*")) {//爱贝
            payType = "爱贝支付";
        }
        return payType;
    }
}
