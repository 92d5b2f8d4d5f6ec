/*
 * Renders PeopleGoodsBean entries as rows with a picture, a state icon beside the goods name, the
 * phase, the winner, a luck code, the publish time and the pay time. The state picks one of two
 * drawables, which is embedded as an inline image through Html.fromHtml and the adapter's image
 * getter. Row taps are passed to itemClick, which is empty here, so a subclass decides the action.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.PeopleGoodsBean;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

public class PeopleGoodsAdapter extends BaseListAdapter<PeopleGoodsBean> {

    public PeopleGoodsAdapter(Context context, ArrayList<PeopleGoodsBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_peoplegoods, null);
        }
        ImageView goodsImage = ViewHolder.get(convertView, R.id.adapter_peoplegoods_goodsimage);
        TextView goodsName = ViewHolder.get(convertView, R.id.adapter_peoplegoods_goodsname);
        TextView goodsPhase = ViewHolder.get(convertView, R.id.adapter_peoplegoods_goodsphase);
        TextView goodsMember = ViewHolder.get(convertView, R.id.adapter_peoplegoods_goodsmember);
        TextView goodsLuck = ViewHolder.get(convertView, R.id.adapter_peoplegoods_goodsluck);
        TextView goodsTime = ViewHolder.get(convertView, R.id.adapter_peoplegoods_goodstime);
        TextView goodsDate = ViewHolder.get(convertView, R.id.adapter_peoplegoods_goodsdate);


        final PeopleGoodsBean bean = data.get(position);

        ZJClientApplication.getInstanse().display(bean.getPicture(), goodsImage, true);

        int state = bean.getState();
        int resId;

        // States 0 and 1 use buy_jinxingzhong_goodsdetail. Every other value, including a negative
        // one, falls through to buy_yijiexiao_goodsdetail.
        switch (state) {
            case 0:
            case 1:
                resId = R.drawable.buy_jinxingzhong_goodsdetail;
                break;
            default:
                resId = R.drawable.buy_yijiexiao_goodsdetail;
                break;
        }

        // The img src is the drawable's resource id as decimal text. Html.fromHtml hands that
        // string to the ImageGetter that getImageGetterInstance returns, built with the
        // goodsdetail_goods_name_size dimension id.
        String nameString = "<img src='" + resId + "'/> " + bean.getGoodsName();
        goodsName.setText(Html.fromHtml(nameString, getImageGetterInstance(R.dimen.goodsdetail_goods_name_size), null));

        goodsPhase.setText("期号：" + bean.getPhase());

        // An empty winner name clears the field, so a recycled row does not show a stale winner.
        if (!StringUtil.isEmpty(bean.getLuckMemberName())) {
            goodsMember.setText(Html.fromHtml("获得者：" + bean.getLuckMemberName()));
        } else {
            goodsMember.setText("");
        }

        // The shown code is luckNo plus 80000000, computed as a long. For example, a luckNo of 123
        // displays 80000123.
        goodsLuck.setText("幸运众聚码：" + (80000000L + bean.getLuckNo()));
        // Both timestamps are in seconds and are multiplied by 1000L to give DateUtil.formatDate
        // milliseconds.
        goodsTime.setText("揭晓时间：" + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getTimePub() * 1000L));
        goodsDate.setText("众聚时间：" + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getTimePay() * 1000L));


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
    protected void itemClick(PeopleGoodsBean bean) {

    }
}
