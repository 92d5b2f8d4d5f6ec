/*
 * Lists BonusBean entries with a checkbox and keeps the current choice in bonusBean. bonusBean
 * starts as the bonus passed to the constructor and is read back through getBonusBean. Binding a
 * row whose id equals the preset swaps in the list's own instance. Clicks on the checkbox or the
 * row go through setItemState, which clears the old choice, records the new one and refreshes the
 * list.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.BonusBean;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.utils.StringUtils;

import java.util.ArrayList;

/**
 * 红包
 *
 */
public class RedPurseAdapter extends BaseListAdapter<BonusBean> {

    /**
     * Holds the current selection, or null when there is none. The preset is matched to list items
     * by id, not by identity.
     */
    private BonusBean bonusBean;

    public RedPurseAdapter(Context context, ArrayList<BonusBean> data, BonusBean redPurseBean) {
        super(context, data);
        this.bonusBean = redPurseBean;
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_redpurse, null);
        }
        TextView tvValidity = ViewHolder.get(convertView, R.id.adapter_bonus_tvValidity);
        TextView tvDescription = ViewHolder.get(convertView, R.id.adapter_bonus_tvDescription);
        TextView tvMoney = ViewHolder.get(convertView, R.id.adapter_bonus_tvMoney);

        final CheckBox checkBox = ViewHolder.get(convertView, R.id.adapter_bonus_cbChecked);

        final BonusBean bonus = data.get(position);

        tvValidity.setText("有效期至" + DateUtil.formatDate("yyyy-MM-dd", bonus.getExpireTime() * 1000L));
        tvDescription.setText("每次消费满" + StringUtils.getDecimalFormat(bonus.getPriceCost()) + "元可以使用一张");
        tvMoney.setText(StringUtils.getDecimalFormat(bonus.getPrice()));

        // Replacing the preset with the list's instance lets setItemState later uncheck the object
        // that the rows read. The preset's getId() must be non-null here.
        if (bonusBean != null && bonusBean.getId().equals(bonus.getId())) {
            bonus.setChecked(true);
            bonusBean = bonus;
        }


        if (bonus.isChecked()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        checkBox.setTag(bonus);
        // The CheckBox has already toggled itself by the time onClick runs, so setItemState sees
        // the new state.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemState(checkBox);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A row tap flips the box by hand so that it behaves like a direct checkbox tap
                // before the state is applied.
                boolean isChecked = checkBox.isChecked();
                if (isChecked) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }

                setItemState(checkBox);
            }
        });

        return convertView;
    }

    /**
     * Checking clears the previous selection and marks the bean stored in the tag as checked.
     * Unchecking clears it and sets bonusBean to null. notifyDataSetChanged then rebinds every
     * row, so the other boxes show the cleared state.
     */
    private void setItemState(CheckBox checkBox) {
        boolean isChecked = checkBox.isChecked();

        if (isChecked) {
            if (bonusBean != null) {
                bonusBean.setChecked(false);
            }

            BonusBean bonus = (BonusBean) checkBox.getTag();
            bonus.setChecked(true);
            bonusBean = bonus;
        } else {

            if (bonusBean != null) {
                bonusBean.setChecked(false);
            }
            bonusBean = null;
        }

        notifyDataSetChanged();
    }

    public BonusBean getBonusBean() {
        return bonusBean;
    }

}
