/*
 * Renders PublishBean results as rows with the winner's avatar, id, name, region, luck number,
 * join count, phase and publish time. The first position is highlighted as the newest entry with a
 * visible badge and an orange phase background, and later rows get grey. Tapping the avatar opens
 * PeopleActivity_ and passes luckMemberId under the memberId extra.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.activity.PeopleActivity_;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.PublishBean;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.view.CircleImageView;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

public class PublishAdapter extends BaseListAdapter<PublishBean> {

    public PublishAdapter(Context context, ArrayList<PublishBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_wqpublish, null);
        }
        CircleImageView head = ViewHolder.get(convertView, R.id.adapter_publish_ivHead);
        TextView tvNew = ViewHolder.get(convertView, R.id.adapter_publish_ivNew);
        TextView tvId = ViewHolder.get(convertView, R.id.adapter_publish_tvId);
        TextView tvName = ViewHolder.get(convertView, R.id.adapter_publish_tvName);
        TextView tvCity = ViewHolder.get(convertView, R.id.adapter_publish_tvCity);
        TextView tvLockNum = ViewHolder.get(convertView, R.id.adapter_publish_tvLuckNum);
        TextView tvCount = ViewHolder.get(convertView, R.id.adapter_publish_tvPeopleCount);
        TextView tvPhase = ViewHolder.get(convertView, R.id.adapter_publish_tvPhase);
        TextView tvTime = ViewHolder.get(convertView, R.id.adapter_publish_tvTime);

        // Both branches set the badge and the colour. Otherwise a row recycled from position 0
        // would keep its highlight at another position.
        if (position == 0) {
            tvNew.setVisibility(View.VISIBLE);
            tvPhase.setBackgroundColor(Color.rgb(255, 161, 121));
        } else {
            tvNew.setVisibility(View.GONE);
            tvPhase.setBackgroundColor(Color.rgb(186, 186, 186));
        }

        final PublishBean bean = data.get(position);
        tvPhase.setText("第" + bean.getPhase() + "期");
        tvId.setText("用户ID：" + bean.getLuckMemberId());

        // The winner name is rendered as HTML and cleared when empty, so a reused row never shows
        // a previous name.
        if (!StringUtil.isEmpty(bean.getLuckMemberName())) {
            tvName.setText(Html.fromHtml(bean.getLuckMemberName()));
        } else {
            tvName.setText("");
        }

        tvCity.setText(bean.getPostRegion());
        // The luck number is luckNo plus 80000000 as a long. It is wrapped in a font tag so only
        // the digits turn orange; for example, a luckNo of 42 shows 80000042.
        tvLockNum.setText(Html.fromHtml("幸运号码：" + "<font color='#ff6729'>" + (bean.getLuckNo() + 80000000L) + "</font>"));
        tvCount.setText("本期参与：" + bean.getLuckjoinPrice() + "人次");
        // timePub is in seconds, and the 1000L factor gives DateUtil milliseconds.
        tvTime.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getTimePub() * 1000L));

        ZJClientApplication.getInstanse().display(bean.getMemberAvatar(), head, false);

        // The listener captures this row's bean, so the id sent is the one bound now, not one from
        // an earlier use of the recycled row.
        head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PeopleActivity_.class);
                intent.putExtra("memberId", bean.getLuckMemberId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

}
