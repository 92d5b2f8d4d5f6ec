/*
 * Binds each GoodsBean into a goods card with an image, a name, an optional hero name, a progress
 * bar, counts, and cart and buy buttons. Taps on the cart icon, the buy text and the whole card go
 * to three protected hooks that are empty here, so a subclass supplies the behaviour. Each bind
 * reattaches the listeners with the row's current bean.
 */
package com.ralrora.zhongju.adapter.lol;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.lol.GoodsBean;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

public class IndexAdapter extends BaseListAdapter<GoodsBean> {

    public IndexAdapter(Context context, ArrayList<GoodsBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_lol_item, parent, false);
        }

        // 条目图片
        ImageView imageView = ViewHolder.get(convertView, R.id.adapterlol_iv_image);
        // 名称
        TextView nameTxt = ViewHolder.get(convertView, R.id.adapterlol_tv_name);
        TextView nameTxt1 = ViewHolder.get(convertView, R.id.adapterlol_tv_name2);
        // 需要进度
        SeekBar seekBar = ViewHolder.get(convertView, R.id.adapterlol_sb_progress);
        // 一共
        TextView totleTxt = ViewHolder.get(convertView, R.id.adapterlol_tv_totle);
        // 还需
        TextView needTxt = ViewHolder.get(convertView, R.id.adapterlol_tv_need);
        // 添加到购物车
        ImageView addShopbueView = ViewHolder.get(convertView, R.id.adapterlol_iv_addshopbus);
        // 购买
        TextView buyTxt = ViewHolder.get(convertView, R.id.adapterlol_tv_buy);
        final GoodsBean bean = data.get(position);
        String[] goodsPictures = bean.getGoodsPictures();
        // Uses the second picture when there are at least two. Unlike DetailAdapter, a
        // single-entry or empty array falls back to getPicture rather than to its only entry.
        String path = bean.getPicture();
        if (goodsPictures != null && goodsPictures.length > 1) {
            path = goodsPictures[1];
        }
        ZJClientApplication.getInstanse().display(path, imageView, true);
        // Names are rendered through Html.fromHtml, and an empty name clears the text so a
        // recycled card doesn't keep the old one.
        if (!StringUtil.isEmpty(bean.getGoodsName())) {
            nameTxt.setText(Html.fromHtml(bean.getGoodsName()));
        } else {
            nameTxt.setText("");
        }
        // The hero line is GONE when the hero name is empty, so it takes no space on cards without
        // one.
        if (!StringUtil.isEmpty(bean.getHeroName())) {
            nameTxt1.setText(Html.fromHtml(bean.getHeroName()));
            nameTxt1.setVisibility(View.VISIBLE);
        }else{
            nameTxt1.setVisibility(View.GONE);
        }
        // Progress is priceYet out of price, e.g. 30 of 120 fills a quarter; the total and
        // remaining counts are shown as given.
        seekBar.setMax(bean.getPrice());
        seekBar.setProgress(bean.getPriceYet());
        totleTxt.setText(bean.getPrice() + "");
        needTxt.setText(bean.getPriceWill() + "");
        // The bar is disabled and non-focusable, so it only displays progress and can't be
        // dragged.
        seekBar.setEnabled(false);
        seekBar.setClickable(false);
        seekBar.setSelected(false);
        seekBar.setFocusable(false);
        // The label is the minimum price followed by 元众聚, e.g. priceMin 1 gives 1元众聚.
        buyTxt.setText(bean.getPriceMin() + "元众聚");
        addShopbueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addShopbusClick(bean);
            }
        });
        buyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyViewClick(bean);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemViewClick(bean);
            }
        });
        return convertView;
    }


    protected void addShopbusClick(GoodsBean bean) {

    }

    protected void buyViewClick(GoodsBean bean) {

    }

    protected void itemViewClick(GoodsBean bean) {

    }
}
