/*
 * Renders a purchase-record row in two steps. First, the record's state code picks the status text
 * and which action buttons are visible: states 2 and 6 show 待发货, 3 shows 待签收, 4 shows 待晒单 and 5
 * shows 已结束. Then, for every record, it fills the shared fields: phase, picture, goods name, join
 * count, pay and publish times, a progress bar of taken versus total, the winner's name and the
 * lucky number. Buttons store the record as their view tag, and their listeners pass it to
 * protected hooks. Those hooks do nothing here and are meant to be overridden.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.BuyRecordBean;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

public class AwardRecordAdapter extends BaseListAdapter<BuyRecordBean> {

    public AwardRecordAdapter(Context context, ArrayList<BuyRecordBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each state case resets the visibility of every action button
        // itself. A state outside 2 to 6 matches no case and leaves the status text and buttons as
        // the recycled view had them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_buyrecord, null);
        }
        LinearLayout llDiscloseTime = ViewHolder.get(convertView, R.id.adapter_buyrecord_llDiscloseTime);
        LinearLayout llDisclose = ViewHolder.get(convertView, R.id.adapter_buyrecord_llDisclose);
        LinearLayout llLuckNo = ViewHolder.get(convertView, R.id.adapter_buyrecord_llLuckNo);
        RelativeLayout rlJindu = ViewHolder.get(convertView, R.id.adapter_buyrecord_rlJindu);
        TextView tvPhase = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvPhase);
        TextView tvState = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvState);
        ImageView ivPic = ViewHolder.get(convertView, R.id.adapter_buyrecord_ivPic);
        TextView tvName = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvName);
        TextView tvNubmer = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvNumber);
        TextView tvTime = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvTime);
        TextView tvTimepub = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvTimepub);
        ProgressBar pbProgress = ViewHolder.get(convertView, R.id.adapter_buyrecord_Pb);
        TextView tvAllPrice = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvAllPrice);
        TextView tvRemainPrice = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvRemainPrice);
        TextView tvUserName = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvUserName);
        TextView tvJoinNamber = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvJoinNamber);
        TextView tvluckNamber = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvluckNamber);
        TextView tvLuckNo = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvLuckNo);
        TextView tvDelete = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvDelete);
        TextView tvPay = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvPay);
        TextView tvRezj = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvRezj);
        TextView tvLogistics = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvLogistics);
        TextView tvConfirm = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvConfirm);
        TextView tvBaskOrder = ViewHolder.get(convertView, R.id.adapter_buyrecord_tvBaskOrder);

        final BuyRecordBean bean = data.get(position);
        // Cases 2 and 6 fall through to one branch, so both get the same pending-shipment layout
        // and buttons.
        switch (bean.getState()) {
            case 2:
            case 6:
                tvPhase.setVisibility(View.VISIBLE);
                llLuckNo.setVisibility(View.VISIBLE);
                tvState.setText("待发货");
                tvState.setTextColor(context.getResources().getColor(R.color.textcolor66));
                tvDelete.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvRezj.setVisibility(View.VISIBLE);
                tvLogistics.setVisibility(View.GONE);
                tvBaskOrder.setVisibility(View.GONE);
                // The address button reads 设置收货地址 only when both the address id and the post info
                // are empty; if either is set it reads 查看收货地址. Both versions call addAddress.
                if (StringUtil.isEmpty(bean.getAddressId()) && StringUtil.isEmpty(bean.getPostInfo())) {
                    tvConfirm.setText("设置收货地址");
                } else {
                    tvConfirm.setText("查看收货地址");
                }
                // Goods type 4 hides the address button whatever its text, so such records offer
                // only the tvRezj action in this state.
                if (4 == bean.getGoodsType()) {
                    tvConfirm.setVisibility(View.GONE);
                } else {
                    tvConfirm.setVisibility(View.VISIBLE);
                }

                // The record rides on the view tag and is read back from the clicked view, so the
                // hook gets the record this row was last bound to, not one from an earlier bind of
                // the recycled view.
                tvRezj.setTag(bean);
                tvRezj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyRecordBean recordBean = (BuyRecordBean) view.getTag();
                        buyViewClick(recordBean);
                    }
                });
                tvConfirm.setTag(bean);
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyRecordBean recordBean = (BuyRecordBean) view.getTag();
                        addAddress(recordBean);
                    }
                });

                llDiscloseTime.setVisibility(View.VISIBLE);
                llDisclose.setVisibility(View.GONE);
                rlJindu.setVisibility(View.GONE);
                break;
            case 3:
                tvPhase.setVisibility(View.VISIBLE);
                llLuckNo.setVisibility(View.VISIBLE);
                tvState.setText("待签收");
                tvState.setTextColor(context.getResources().getColor(R.color.textcolor66));
                tvDelete.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvRezj.setVisibility(View.VISIBLE);
                tvLogistics.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                tvBaskOrder.setVisibility(View.GONE);
                tvRezj.setTag(bean);
                tvRezj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyRecordBean recordBean = (BuyRecordBean) view.getTag();
                        buyViewClick(recordBean);
                    }
                });
                tvLogistics.setTag(bean);
                tvLogistics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyRecordBean recordBean = (BuyRecordBean) view.getTag();
                        viewLogistics(recordBean);
                    }
                });

                // For goods type 3 the confirm button reads 确认收货 and its click goes to
                // viewLogistics rather than to a separate confirm hook. Any other goods type hides
                // it and shows the bask-order button wired to baskOrder instead.
                if (3 == bean.getGoodsType()) {
                    tvConfirm.setVisibility(View.VISIBLE);
                    tvConfirm.setText("确认收货");
                    tvConfirm.setTag(bean);
                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BuyRecordBean recordBean = (BuyRecordBean) view.getTag();
                            viewLogistics(recordBean);
                        }
                    });
                } else {
                    tvConfirm.setVisibility(View.GONE);
                    tvBaskOrder.setVisibility(View.VISIBLE);
                    tvBaskOrder.setTag(bean);
                    tvBaskOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BuyRecordBean recordBean = (BuyRecordBean) view.getTag();
                            baskOrder(recordBean);
                        }
                    });
                }
                llDiscloseTime.setVisibility(View.VISIBLE);
                llDisclose.setVisibility(View.GONE);
                rlJindu.setVisibility(View.GONE);
                break;
            case 4:
                tvPhase.setVisibility(View.VISIBLE);
                llLuckNo.setVisibility(View.VISIBLE);
                // State 4 always shows the bask-order button and wires it to baskOrder before the
                // goods-type check below.
                tvState.setText("待晒单");
                tvState.setTextColor(context.getResources().getColor(R.color.textcolor66));
                tvDelete.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvRezj.setVisibility(View.VISIBLE);
                tvLogistics.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                tvBaskOrder.setVisibility(View.VISIBLE);
                tvRezj.setTag(bean);
                tvRezj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyRecordBean recordBean = (BuyRecordBean) view.getTag();
                        buyViewClick(recordBean);
                    }
                });
                tvBaskOrder.setTag(bean);
                tvBaskOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyRecordBean recordBean = (BuyRecordBean) view.getTag();
                        baskOrder(recordBean);
                    }
                });

                if (3 == bean.getGoodsType()) {
                    if (3 == bean.getState()) {
                        tvConfirm.setVisibility(View.VISIBLE);
                        tvConfirm.setText("确认收货");
                    } else {
                        tvConfirm.setVisibility(View.GONE);
                        tvBaskOrder.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvConfirm.setVisibility(View.GONE);
                    tvBaskOrder.setVisibility(View.VISIBLE);
                }
                tvConfirm.setTag(bean);
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyRecordBean recordBean = (BuyRecordBean) view.getTag();
                        viewLogistics(recordBean);
                    }
                });
                llDiscloseTime.setVisibility(View.VISIBLE);
                llDisclose.setVisibility(View.GONE);
                rlJindu.setVisibility(View.GONE);
                break;
            // State 5 is the only case that shows both the disclose-time block and the disclose
            // details. Of the six action buttons, only tvRezj stays visible.
            case 5:
                llLuckNo.setVisibility(View.VISIBLE);
                tvPhase.setVisibility(View.VISIBLE);
                tvState.setText("已结束");
                tvState.setTextColor(context.getResources().getColor(R.color.textcolor66));
                tvDelete.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvRezj.setVisibility(View.VISIBLE);
                tvLogistics.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                tvBaskOrder.setVisibility(View.GONE);
                tvRezj.setTag(bean);
                tvRezj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyRecordBean recordBean = (BuyRecordBean) view.getTag();
                        buyViewClick(recordBean);
                    }
                });
                llDiscloseTime.setVisibility(View.VISIBLE);
                llDisclose.setVisibility(View.VISIBLE);
                rlJindu.setVisibility(View.GONE);
                break;
        }
        // Only state 5 (ended) shows the disclose block; states outside the switch hide it too.
        if (5 != bean.getState()) {
            llDisclose.setVisibility(View.GONE);
        }

        // The fields from here on are set for every record, including state codes the switch does
        // not match.
        tvPhase.setText("期号：" + bean.getGoodsphasePhase());
        ZJClientApplication.getInstanse().display(bean.getPicture(), ivPic, true);
        tvName.setText(bean.getGoodsName());
        tvNubmer.setText(bean.getPriceJoin() + "次");
        // Times arrive in seconds, and the long literal forces long multiplication. If the getter
        // returns an int, 1,700,000,000 seconds still becomes 1,700,000,000,000 milliseconds
        // instead of overflowing int range.
        tvTime.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getTimePay() * 1000L));
        tvTimepub.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getGoodsphaseTimePub() * 1000L));

        // The bar's maximum is the total count and its progress is the amount already taken. For
        // example, a total of 100 with 30 remaining fills 70 of 100.
        pbProgress.setMax(bean.getGoodsphasePrice());
        pbProgress.setProgress(bean.getGoodsphasePrice() - bean.getGoodsphasePriceWill());
        tvAllPrice.setText("总需：" + bean.getGoodsphasePrice() + "人次");
        tvRemainPrice.setText("剩余：" + bean.getGoodsphasePriceWill() + "人次");

        // The winner name may contain HTML markup and is rendered through Html.fromHtml. When it
        // is empty the text is cleared.
        if (!StringUtil.isEmpty(bean.getGoodsphaseLuckMemberName())) {
            tvUserName.setText(Html.fromHtml(bean.getGoodsphaseLuckMemberName()));
        } else {
            tvUserName.setText("");
        }

        tvJoinNamber.setText(bean.getGoodsphaseLuckJoinPrice());
        // The lucky number is shown offset by 80000000, so a stored 15 displays as 80000015. The
        // same string fills both lucky-number text views.
        tvluckNamber.setText((80000000L + bean.getGoodsphaseLuckNo()) + "");
        tvLuckNo.setText((80000000L + bean.getGoodsphaseLuckNo()) + "");
        
        // Tapping the lucky-number block passes the record to lookZonejuNo in any state, since
        // this listener is set outside the switch.
        llLuckNo.setTag(bean);
        llLuckNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuyRecordBean recordBean = (BuyRecordBean) view.getTag();
                lookZonejuNo(recordBean);
            }
        });

        return convertView;
    }


    /**
     * Does nothing here; override it to handle the tvRezj button, which every matched state shows.
     */
    protected void buyViewClick(BuyRecordBean recordBean) {

    }

    /**
     * Does nothing here; override it to handle clicks routed from the logistics and 确认收货 buttons.
     */
    protected void viewLogistics(BuyRecordBean recordBean) {

    }

    /**
     * Does nothing here; override it to handle the address button shown in states 2 and 6.
     */
    protected void addAddress(BuyRecordBean recordBean) {

    }

    /**
     * Does nothing here; override it to handle the bask-order button shown in states 3 and 4.
     */
    protected void baskOrder(BuyRecordBean recordBean) {

    }

    /**
     * Does nothing here; override it to react to taps on the lucky-number block.
     */
    protected void lookZonejuNo(BuyRecordBean recordBean) {

    }
}
