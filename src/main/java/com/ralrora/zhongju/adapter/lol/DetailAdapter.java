/*
 * Binds each GoodsDetailBean into a small tile with an image and the getLolType text, and serves
 * as the adapter of GoodsDetailAdapter's horizontal list. The tile whose goods id equals the
 * goodsId given at construction gets a highlight background. GoodsDetailAdapter passes the id of
 * the goods it currently shows, so rebinding after a selection moves the highlight.
 */
package com.ralrora.zhongju.adapter.lol;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.lol.GoodsDetailBean;
import com.ralrora.zhongju.utils.SystemUtil;

import java.util.ArrayList;

public class DetailAdapter extends BaseListAdapter<GoodsDetailBean> {
    /**
     * Id of the tile to highlight; it stays null with the two-argument constructor, so no tile is
     * highlighted.
     */
    private String goodsId;

    public DetailAdapter(Context context, ArrayList<GoodsDetailBean> data) {
        super(context, data);
    }

    public DetailAdapter(Context context, ArrayList<GoodsDetailBean> data, String goodsId) {
        super(context, data);
        this.goodsId = goodsId;
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapterdetail_lol_item, parent, false);
        }
        View layout = ViewHolder.get(convertView, R.id.adapterloldetail_ll_layout);
        ImageView imageView = ViewHolder.get(convertView, R.id.adapterloldetail_iv_image);
        TextView nameTxt = ViewHolder.get(convertView, R.id.adapterloldetail_tv_name);
        final GoodsDetailBean bean = data.get(position);
        // 当前选中的商品高亮显示
        if (goodsId != null && goodsId.equals(bean.getGoodsId()))
            layout.setBackgroundColor(Color.rgb(0xff, 0x0e, 0x0));
        else layout.setBackgroundColor(Color.rgb(0x13, 0x44, 0x81));
        String path;
        // Picks the second picture when there are two or more and the only one when there is
        // exactly one. It falls back to getPicture when the array is null or empty; e.g.
        // {"a","b","c"} gives "b" and {"a"} gives "a".
        if (bean.getGoodsPictures() != null && bean.getGoodsPictures().length >= 2)
            path = bean.getGoodsPictures()[1];
        else if (bean.getGoodsPictures() != null && bean.getGoodsPictures().length < 2 && bean.getGoodsPictures().length > 0)
            path = bean.getGoodsPictures()[0];
        else path = bean.getPicture();
        ZJClientApplication.getInstanse().display(path, imageView, true);
        nameTxt.setText(bean.getLolType());
        // Every tile but the last gets no right padding, so neighbours are separated by a single 5
        // dp gap and only the final tile has padding on the right.
        int d = SystemUtil.dip2px(context, 5);
        if (position < data.size() - 1) {
            convertView.setPadding(d, d, 0, d);
        } else {
            convertView.setPadding(d, d, d, d);
        }
        return convertView;
    }
}
