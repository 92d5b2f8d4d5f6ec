/*
 * Binds PublishBean entries to rows that show the goods picture, phase, joined count and publish
 * time, along with the lucky member's avatar, name and number. Tapping the avatar opens
 * PeopleActivity_ with that member's id. When the data list is empty, the nullData hook (empty
 * here) is called instead of binding, and the inflated row is still returned.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.activity.PeopleActivity_;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.PublishBean;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

/**
 * @describe [即将揭晓的适配器]
 */
public class SoonPublishAdapter extends BaseListAdapter<PublishBean> {

    public SoonPublishAdapter(Context context, ArrayList<PublishBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_soonpublish, null);
        }
        // The empty check keeps data.get(position) from being reached on an empty list, where it
        // would throw.
        if (data.isEmpty()) {
            nullData();
        } else {
            ImageView ivPic = ViewHolder.get(convertView, R.id.adaptersoonpublish_iv_image);
            TextView goodsName = ViewHolder.get(convertView, R.id.adaptersoonpublish_tv_goodsname);
            TextView tvNumber = ViewHolder.get(convertView, R.id.adaptersoonpublish_tv_number);
            TextView tvCount = ViewHolder.get(convertView, R.id.adaptersoonpublish_tv_count);
            TextView tvTime = ViewHolder.get(convertView, R.id.adaptersoonpublish_tv_time);
            ImageView ivHead = ViewHolder.get(convertView, R.id.adaptersoonpublish_iv_head);
            TextView tvName = ViewHolder.get(convertView, R.id.adaptersoonpublish_tv_name);
            TextView tvLuck = ViewHolder.get(convertView, R.id.adaptersoonpublish_tv_luck);

            final PublishBean bean = data.get(position);

            ZJClientApplication.getInstanse().display(bean.getPicture(), ivPic, true);
            tvNumber.setText("" + bean.getPhase());
            tvCount.setText(bean.getLuckjoinPrice() + "次");
            if (!StringUtil.isEmpty(bean.getGoodsName())) {
                // Names may hold HTML markup, so they go through Html.fromHtml. Empty names clear
                // the text view.
                goodsName.setText(Html.fromHtml(bean.getGoodsName()));
            } else {
                goodsName.setText("");
            }
            // The 1000L literal makes the product a long, so a large timePub can't overflow int
            // arithmetic before formatDate receives it.
            tvTime.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", (bean.getTimePub() * 1000L)));
            ZJClientApplication.getInstanse().display(bean.getMemberAvatar(), ivHead, false);
            if (!StringUtil.isEmpty(bean.getLuckMemberName())) {
                tvName.setText(Html.fromHtml(bean.getLuckMemberName()));
            } else {
                tvName.setText("");
            }
            // The lucky number is shown as an offset from 80000000, so a luckNo of 123 displays
            // 80000123.
            tvLuck.setText((80000000L + bean.getLuckNo()) + "");
            // 点击头像查看获奖用户
            ivHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The bean is captured as final, so the intent carries the member id of the
                    // row bound when this listener was created.
                    Intent intent = new Intent(context, PeopleActivity_.class);
                    intent.putExtra("memberId",bean.getLuckMemberId());
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    protected void nullData() {
    }
}
