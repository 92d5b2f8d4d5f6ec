/*
 * Drives the goods detail list: row 0 holds a GoodsDetailEntity, and every later row is either a
 * String shown as a time header or an OrderBean shown as one participation record. All rows share
 * one layout, and each bind shows the main block or the record block to fit the item's type. Row 0
 * shows pictures, progress, prices and a horizontal list of related goods backed by DetailAdapter.
 * Tapping an entry there copies its fields into the entity's GoodsBean and refreshes the list, so
 * row 0 re-renders with the new goods. Buttons in row 0 read the goods from their view tags when
 * clicked and open other activities.
 */
package com.ralrora.zhongju.adapter.lol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.activity.GraphicDetailsActivity_;
import com.ralrora.zhongju.activity.LuckBaskOrderActivity_;
import com.ralrora.zhongju.activity.PeopleActivity_;
import com.ralrora.zhongju.activity.ShareGoodsActivity_;
import com.ralrora.zhongju.activity.WQPublishActivity_;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.bean.OrderBean;
import com.ralrora.zhongju.bean.lol.GoodsBean;
import com.ralrora.zhongju.bean.lol.GoodsDetailBean;
import com.ralrora.zhongju.entity.lol.GoodsDetailEntity;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.view.HorizontalListView;
import com.ralrora.zhongju.view.MyRollPicView;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

/**
 * 商品详情
 */
public class GoodsDetailAdapter extends BaseListAdapter<Object> {

    public GoodsDetailAdapter(Context context, ArrayList<Object> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        // Every row inflates the same layout, so any recycled view can serve any position once the
        // visibility switches below are applied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_goodsdetaillol, null);
        }
        RelativeLayout rlMain = ViewHolder.get(convertView, R.id.adapter_goodsdetail_rlMain);
        LinearLayout llMain = ViewHolder.get(convertView, R.id.adapter_goodsdetail_llMain);
        MyRollPicView rollPicView = ViewHolder.get(convertView, R.id.adapter_goodsdetail_myrolView);
        HorizontalListView listView = ViewHolder.get(convertView, R.id.adapter_goodsdetail_listv);
        TextView goodsSupplier = ViewHolder.get(convertView, R.id.adapter_goodsdetail_tvSupplier);
        TextView goodsName = ViewHolder.get(convertView, R.id.adapter_goodsdetail_goodsname);
        TextView goodsPhase = ViewHolder.get(convertView, R.id.adapter_goodsdetail_goodsphase);
        RelativeLayout rlPublish = ViewHolder.get(convertView, R.id.adapter_goodsdetail_rlPublish);
        RelativeLayout rlBaskOrder = ViewHolder.get(convertView, R.id.adapter_goodsdetail_rlBaskOrder);
        TextView picsView = ViewHolder.get(convertView, R.id.adapter_goodsdetail_pics);
        RelativeLayout shareView = ViewHolder.get(convertView, R.id.adapter_goodsdetail_rlShare);
        ProgressBar participationProgress = ViewHolder.get(convertView, R.id.adapter_goodsdetail_Pb);
        TextView totalPrice = ViewHolder.get(convertView, R.id.adapter_goodsdetail_tvAllPrice);
        TextView remainPrice = ViewHolder.get(convertView, R.id.adapter_goodsdetail_tvRemainPrice);
        TextView participationRecord = ViewHolder.get(convertView, R.id.adapter_goodsdetail_participationRecord);

        TextView participationTime = ViewHolder.get(convertView, R.id.adapter_goodsdetail_participationTime);
        TextView participationUser = ViewHolder.get(convertView, R.id.adapter_goodsdetail_participationUser);
        TextView participationCity = ViewHolder.get(convertView, R.id.adapter_goodsdetail_participationCity);
        TextView participationCount = ViewHolder.get(convertView, R.id.adapter_goodsdetail_participationCount);
        View orderView = ViewHolder.get(convertView, R.id.adapter_goodsdetail_participationOrder);
        View leftView1 = ViewHolder.get(convertView, R.id.adapter_goodsdetail_left1);
        View leftView2 = ViewHolder.get(convertView, R.id.adapter_goodsdetail_left2);
        View leftView3 = ViewHolder.get(convertView, R.id.adapter_goodsdetail_left3);
        // Row 0 shows only the goods block and the other branch shows only the record block. Both
        // must be set on every bind because a recycled view may come from the other kind of row.
        if (position == 0) {
            rlMain.setVisibility(View.GONE);
            llMain.setVisibility(View.VISIBLE);

            GoodsDetailEntity entity = (GoodsDetailEntity) data.get(position);
            final GoodsBean mygoods = entity.getGoods();

            // With no skins or heroes the horizontal list is hidden. Otherwise a new DetailAdapter
            // is built on every bind of row 0, given the current goods id so the shown goods is
            // highlighted.
            if (!entity.getSkinsAndHeros().isEmpty()) {
                DetailAdapter adapter = new DetailAdapter(context,
                        entity.getSkinsAndHeros(), mygoods.getGoodsId());
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);

            }
            rollPicView.setZoomable(false);
            // isAutoPlay is set through the class name, so it is a class-level flag and turns
            // auto-play off for every MyRollPicView, not only this one.
            MyRollPicView.isAutoPlay = false;
            rollPicView.startInit(mygoods.getDetail());

            // 发起众聚按钮
            rlPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(context, WQPublishActivity_.class);
                    GoodsBean goods = (GoodsBean) arg0.getTag();
                    // Only the goods id is carried into the publish screen, wrapped in a
                    // GoodsPhaseBean under the extra key goodsInfo.
                    GoodsPhaseBean goodsInfo = new GoodsPhaseBean();
                    goodsInfo.setGoodsId(goods.getGoodsId());
                    i.putExtra("goodsInfo", goodsInfo);
                    context.startActivity(i);
                }
            });

            // 晒单
            rlBaskOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(context, LuckBaskOrderActivity_.class);
                    i.putExtra("goodsId", ((GoodsBean) arg0.getTag()).getGoodsId());
                    context.startActivity(i);
                }
            });

            // 图文详情
            picsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, GraphicDetailsActivity_.class);
                    intent.putExtra("goodsId", ((GoodsBean) view.getTag()).getGoodsId());
                    context.startActivity(intent);
                }
            });
            // 分享
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsBean goodsBean = (GoodsBean) view.getTag();
                    // The share screen gets id, picture, name and English category in a
                    // GoodsPhaseBean, put as a Parcelable into a Bundle stored under intent_data.
                    GoodsPhaseBean goods = new GoodsPhaseBean();
                    goods.setGoodsId(goodsBean.getGoodsId());
                    goods.setPicture(goodsBean.getPicture());
                    goods.setGoodsName(goodsBean.getGoodsName());
                    goods.setCategoryEnglish(goodsBean.getCategoryEnglish());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("goodsBean", goods);
                    Intent mIntent = new Intent();
                    mIntent.putExtra("intent_data", bundle);
                    mIntent.setClass(context, ShareGoodsActivity_.class);
                    context.startActivity(mIntent);
                }
            });

            // 子栏目点击事件类
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                    // position here is the tapped index in the horizontal list, not this adapter's
                    // row, and it is looked up in the DetailAdapter's own data.
                    ArrayList<GoodsDetailBean> list = ((DetailAdapter) arg0.getAdapter()).getData();
                    GoodsDetailBean bean = list.get(position);
                    // Tapping the goods already shown does nothing. Otherwise the fields are
                    // copied into mygoods, the same object held by row 0's entity, instead of
                    // replacing it.
                    if (!mygoods.getGoodsId().equals(bean.getGoodsId())) {
                        mygoods.setGoodsId(bean.getGoodsId());
                        mygoods.setCategoryEnglish(bean.getCategoryEnglish());
                        mygoods.setGoodsName(bean.getGoodsName());
                        mygoods.setPicture(bean.getPicture());
                        mygoods.setGoodsPriceCost(bean.getPriceCost());
                        mygoods.setGoodsPictures(bean.getGoodsPictures());
                        mygoods.setPhase(bean.getPhase());
                        mygoods.setPrice(bean.getPrice());
                        mygoods.setPriceMin(bean.getPriceMin());
                        mygoods.setPriceCost(bean.getPriceCost());
                        mygoods.setPriceWill(bean.getPriceWill());
                        mygoods.setPriceYet(bean.getPriceYet());
                        mygoods.setGoodsCaption(bean.getGoodsCaption());
                        mygoods.setGoodsTitle(bean.getGoodsTitle());
                        // Detail pictures come from getDetail, else from getGoodsdetailDetail;
                        // when both are null the previous goods' detail stays in place.
                        if (bean.getDetail() != null) {
                            mygoods.setDetail(bean.getDetail());
                        } else if (bean.getGoodsdetailDetail() != null) {
                            mygoods.setDetail(bean.getGoodsdetailDetail());
                        }
                        // Rebinding row 0 rebuilds the DetailAdapter with the new goods id, which
                        // moves the highlight, and restarts the picture view with the copied
                        // detail.
                        notifyDataSetChanged();
                    }
                }
            });
            // The tags are set after the listeners are attached, which works because each tag is
            // read only at click time.
            rlPublish.setTag(mygoods);
            rlBaskOrder.setTag(mygoods);
            picsView.setTag(mygoods);
            shareView.setTag(mygoods);
            // 期号
            goodsPhase.setText("期号：第" + mygoods.getPhase() + "期");

            // 设置进度条
            participationProgress.setMax(mygoods.getPrice());
            participationProgress.setProgress(mygoods.getPriceYet());

            // 总需人次
            totalPrice.setText("总需：" + mygoods.getPrice() + "人次");
            // 剩余人次
            remainPrice.setText("剩余：" + mygoods.getPriceWill() + "人次");

            // Visibility follows whether a supplier name exists, but the text is formatted and set
            // either way.
            if (StringUtil.isEmpty(mygoods.getSupplierName())) {
                goodsSupplier.setVisibility(View.GONE);
            } else {
                goodsSupplier.setVisibility(View.VISIBLE);
            }
            goodsSupplier.setText(Html.fromHtml(context.getString(R.string.goods_supplier, mygoods.getSupplierName())));

            int resId;
            // State 0 picks one badge drawable; state 1 and every other value share the second
            // one.
            switch (mygoods.getState()) {
                case 0:
                    resId = R.drawable.buy_yijiexiao_goodsdetail;
                    break;
                case 1:
                    resId = R.drawable.buy_jinxingzhong_goodsdetail;
                    break;
                default:    // 其他状态默认设置为“进行中”状态
                    resId = R.drawable.buy_jinxingzhong_goodsdetail;
                    break;
            }
            String goodsCaption;
            // A non-empty title is appended in full-width parentheses after the caption, e.g.
            // caption X and title Y give X（Y）.
            if (!StringUtil.isEmpty(mygoods.getGoodsTitle())) {
                goodsCaption = mygoods.getGoodsCaption() + "（" + mygoods.getGoodsTitle() + "）";
            } else {
                goodsCaption = mygoods.getGoodsCaption();
            }
            // The badge's drawable resource id goes into the img src, so the image getter built
            // with the name-size dimension receives that id as its source string.
            String nameString = "<img src='" + resId + "'/>" + " " + goodsCaption;
            goodsName.setText(Html.fromHtml(nameString, getImageGetterInstance(
                    R.dimen.goodsdetail_goods_name_size), null));

        } else {
            rlMain.setVisibility(View.VISIBLE);
            llMain.setVisibility(View.GONE);
            OrderBean bean1;
            String time;
            // A String item is a time header and an OrderBean is a record. The String cast throws
            // ClassCastException for an OrderBean, and that exception routes the bind into the
            // record branch.
            try {
                time = (String) data.get(position);
                // 记录
                participationTime.setText(time);
                participationTime.setVisibility(View.VISIBLE);
                leftView1.setVisibility(View.VISIBLE);
                leftView2.setVisibility(View.VISIBLE);
                leftView3.setVisibility(View.GONE);
                orderView.setVisibility(View.GONE);
                // Header rows clear the click listener and tag, since a recycled record view would
                // otherwise still open the previous buyer's page.
                rlMain.setOnClickListener(null);
                rlMain.setTag(null);
            } catch (Exception e) {
                participationTime.setVisibility(View.GONE);
                leftView1.setVisibility(View.GONE);
                leftView2.setVisibility(View.GONE);
                leftView3.setVisibility(View.VISIBLE);
                orderView.setVisibility(View.VISIBLE);
                bean1 = (OrderBean) data.get(position);
                // An empty buyer name clears the text so a recycled view doesn't keep the previous
                // record's name.
                if (!StringUtil.isEmpty(bean1.getBuyerName())) {
                    // 参与记录用户名
                    participationUser.setText(Html.fromHtml(bean1.getBuyerName()));
                } else {
                    participationUser.setText("");
                }
                // Without a join address the whole city line is blank, IP included; otherwise it
                // shows the address followed by the IP.
                if (bean1.getAddrJoin() == null) {
                    participationCity.setText("");
                } else {
                    participationCity.setText(bean1.getAddrJoin() + " IP：" + bean1.getIpJoin());
                }
                // 参与次数+参与时间
                participationCount.setText(Html.fromHtml(context.getString(R.string.
                        goods_participation_count, bean1.getPriceJoin())) + ("   " +
                        DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean1.getTimePay() * 1000L)));
                // The record is kept as the row's tag, so the listener reads the OrderBean the row
                // currently shows and opens that member's page by memberId.
                rlMain.setTag(bean1);
                rlMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderBean tag = (OrderBean) v.getTag();
                        Intent intent = new Intent(context, PeopleActivity_.class);
                        intent.putExtra("memberId", tag.getMemberId());
                        context.startActivity(intent);
                    }
                });
            }

        }

        return convertView;
    }
}
