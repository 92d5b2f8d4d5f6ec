/*
 * Lists TypeBean categories, each row showing the name and an icon loaded from the bean's picture
 * through the application's display helper.
 */
package com.ralrora.zhongju.adapter.lol;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.lol.TypeBean;

import java.util.ArrayList;

public class SearchClaAdapter extends BaseListAdapter<TypeBean> {

    public SearchClaAdapter(Context context, ArrayList<TypeBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        // Rows share one layout, so a recycled view is reused and only its text and image are
        // replaced for each position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_searchclassifylol, null);
        }

        TextView tvName = ViewHolder.get(convertView, R.id.searchclassify_tv);
        ImageView ivIcon = ViewHolder.get(convertView, R.id.searchclassify_iv);
        TypeBean typeBean = data.get(position);
        tvName.setText(typeBean.getName());
        ZJClientApplication.getInstanse().display(typeBean.getPicture(), ivIcon, true);
        return convertView;
    }

}
