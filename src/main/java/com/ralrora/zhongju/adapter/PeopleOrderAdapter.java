/*
 * Renders PeopleOrderBean entries as order rows whose layout switches on the phase state. States 0
 * and 1 show the joined count, a progress bar and the total and remaining figures, and they hide
 * the winner, luck code and publish time. Any other state does the reverse. Every text is filled
 * on each bind whether or not it is visible. Row taps go to itemClick, which is empty here, so a
 * subclass decides the action.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.PeopleOrderBean;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

public class PeopleOrderAdapter extends BaseListAdapter<PeopleOrderBean> {

    public PeopleOrderAdapter(Context context, ArrayList<PeopleOrderBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_peopleorder, null);
        }
        // The ids reuse the adapter_peoplegoods prefix, so the adapter_peopleorder layout has to
        // declare views with these exact ids.
        ImageView goodsImage = ViewHolder.get(convertView, R.id.adapter_peoplegoods_goodsimage);
        TextView goodsName = ViewHolder.get(convertView, R.id.adapter_peoplegoods_goodsname);
        TextView goodsPhase = ViewHolder.get(convertView, R.id.adapter_peoplegoods_goodsphase);
        TextView goodsCount = ViewHolder.get(convertView, R.id.adapter_peoplegoods_goodscount);
        TextView goodsMember = ViewHolder.get(convertView, R.id.adapter_peoplegoods_goodsmember);
        TextView goodsLuck = ViewHolder.get(convertView, R.id.adapter_peoplegoods_goodsluck);
        TextView goodsTime = ViewHolder.get(convertView, R.id.adapter_peoplegoods_goodstime);
        TextView goodsDate = ViewHolder.get(convertView, R.id.adapter_peoplegoods_goodsdate);

        ProgressBar progressBar = ViewHolder.get(convertView, R.id.adapter_peoplegoods_pb);
        TextView allPrice = ViewHolder.get(convertView, R.id.adapter_peoplegoods_tvAllPrice);
        TextView remainPrice = ViewHolder.get(convertView, R.id.adapter_peoplegoods_tvRemainPrice);
        View layout = ViewHolder.get(convertView, R.id.adapter_peoplegoods_layout);

        final PeopleOrderBean bean = data.get(position);

        ZJClientApplication.getInstanse().display(bean.getGoodsphasePicture(), goodsImage, true);

        int state = bean.getState();
        int resId;

        // Both branches set the visibility of every toggled view, and recycled rows depend on
        // this. A row first bound in state 0 or 1 must have its progress views hidden again when
        // it is reused for a finished phase.
        switch (state) {
            case 0:
            case 1:
                resId = R.drawable.buy_jinxingzhong_goodsdetail;
                goodsCount.setVisibility(View.VISIBLE);
                goodsMember.setVisibility(View.GONE);
                goodsLuck.setVisibility(View.GONE);
                goodsTime.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
                break;
            default:
                resId = R.drawable.buy_yijiexiao_goodsdetail;
                goodsCount.setVisibility(View.GONE);
                goodsMember.setVisibility(View.VISIBLE);
                goodsLuck.setVisibility(View.VISIBLE);
                goodsTime.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
                break;
        }

        // The state icon is inlined as an img whose src is the drawable id as text. The image
        // getter from getImageGetterInstance resolves that src.
        String nameString = "<img src='" + resId + "'/> " + bean.getGoodsName();
        goodsName.setText(Html.fromHtml(nameString, getImageGetterInstance(R.dimen.goodsdetail_goods_name_size), null));

        goodsPhase.setText("期号：" + bean.getPhaseNum());
        goodsCount.setText("已参与：" + bean.getPriceJoin() + "人次");

        if (!StringUtil.isEmpty(bean.getGoodsphaseLuckMemberName())) {
            goodsMember.setText(Html.fromHtml("获得者：" + bean.getGoodsphaseLuckMemberName()));
        } else {
            goodsMember.setText("");
        }

        // The luck code is goodsphaseLuckNo offset by 80000000 as a long; for example, 7 shows
        // 80000007. Both times are seconds converted to milliseconds.
        goodsLuck.setText("幸运众聚码：" + (80000000L + bean.getGoodsphaseLuckNo()));
        goodsTime.setText("揭晓时间：" + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getGoodsphaseTimePub() * 1000L));
        goodsDate.setText("众聚时间：" + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getTimePay() * 1000L));


        // The max is the phase total and the progress is the amount already taken. For example, a
        // price of 100 with a priceYet of 30 fills 30% of the bar. The max is set first so that
        // ProgressBar does not clamp the progress to the previous max.
        progressBar.setMax(bean.getGoodsphasePrice());
        progressBar.setProgress(bean.getGoodsphasePriceYet());

        allPrice.setText("总需：" + bean.getGoodsphasePrice() + "人次");
        // The remaining figure is read from goodsphasePriceWill rather than computed as price
        // minus priceYet. The text and the bar therefore agree only when the bean's fields agree.
        remainPrice.setText("剩余：" + bean.getGoodsphasePriceWill() + "人次");


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(bean);
            }
        });
        return convertView;
    }

    /**
     * item点击事件
     */
    protected void itemClick(PeopleOrderBean bean) {

    }
}
