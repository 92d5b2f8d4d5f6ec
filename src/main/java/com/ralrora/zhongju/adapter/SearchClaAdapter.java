/*
 * Binds each CategoryBean in the list to a row that shows the category name and loads its picture
 * into an icon. The inflater, the data list and the image loading come from BaseListAdapter and
 * the application singleton.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.CategoryBean;

import java.util.ArrayList;

/**
 * @describe [搜索分类]
 */
public class SearchClaAdapter extends BaseListAdapter<CategoryBean> {

    public SearchClaAdapter(Context context, ArrayList<CategoryBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a fresh layout is inflated.
        // Otherwise the old row is rebound with new content.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_searchclassify, null);
        }
        ImageView ivIcon = ViewHolder.get(convertView, R.id.searchclassify_iv);
        TextView tvName = ViewHolder.get(convertView, R.id.searchclassify_tv);
        CategoryBean bean = data.get(position);
        tvName.setText(bean.getName());
        ZJClientApplication.getInstanse().display(bean.getPicture(), ivIcon, false);
        return convertView;
    }

}
