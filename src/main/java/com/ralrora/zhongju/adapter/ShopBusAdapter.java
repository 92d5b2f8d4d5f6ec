/*
 * Binds shopping-cart entries (GoodsPhaseBean) to rows where the user sets a count for each item.
 * The count can be typed, or changed with plus and minus buttons that step by the item's
 * getPriceMin. Every change is written straight into the bean and followed by refreshPrice.
 * Ticking a row's check box stores the checked flag in the bean and calls refreshSelectedCount.
 * Both hooks are empty here for a subclass to fill. Check boxes are shown only while
 * setDeleteMode(true) is in effect.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

/**
 * @describe [购物车适配器]
 */
public class ShopBusAdapter extends BaseListAdapter<GoodsPhaseBean> {

    /**
     * This flag is read on each bind, so a mode change shows only on rows bound after the call.
     */
    private boolean isDeleteed;

    /**
     * @describe [设置是否能删除]
     */
    public void setDeleteMode(boolean isDele) {
        isDeleteed = isDele;
    }

    public ShopBusAdapter(Context context, ArrayList<GoodsPhaseBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. Each row therefore gets
        // its own listeners, and the TextWatcher added below never stacks on a reused EditText.
        convertView = inflater.inflate(R.layout.adapter_shopbus, null);
        ImageView ivPic = ViewHolder.get(convertView, R.id.adapter_iv_goodsImage);
        ImageView ivAdd = ViewHolder.get(convertView, R.id.adapter_shopbus_ivAdd);
        ImageView ivJian = ViewHolder.get(convertView, R.id.adapter_shopbus_ivJian);
        final EditText etCount = ViewHolder.get(convertView, R.id.adapter_shopbus_tvCount);
        TextView tvName = ViewHolder.get(convertView, R.id.adapter_tv_goodsName);
        TextView tvAllPrice = ViewHolder.get(convertView, R.id.adapter_tv_tvAllPrice);
        TextView tvRemain = ViewHolder.get(convertView, R.id.adapter_tv_tvRemainPrice);
        CheckBox cb = ViewHolder.get(convertView, R.id.adapter_shopbus_cb);

        final GoodsPhaseBean bean = data.get(position);

        if (!isDeleteed) {
            cb.setVisibility(View.GONE);
        } else {
            cb.setVisibility(View.VISIBLE);
        }

        // The checked state is applied before the change listener is attached, so binding a row
        // never calls refreshSelectedCount.
        if (bean.isChecked()) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }

        ZJClientApplication.getInstanse().display(bean.getPicture(), ivPic, true);
        tvName.setText(bean.getGoodsName());
        tvAllPrice.setText("总需：" + bean.getPrice() + "人次");
        tvRemain.setText("剩余：" + bean.getPriceWill() + "人次");
        // The count text is set before the TextWatcher is added, so filling the field during
        // binding does not trigger refreshPrice.
        etCount.setText(bean.getCheckNumber() + "");
        etCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String countStr = etCount.getText().toString();
                int countNo;
                // A typed value that isn't a multiple of getPriceMin only raises a toast and is
                // still stored. With a minimum of 5, typing 12 shows the prompt and sets the count
                // to 12. Text that doesn't parse as an int returns early and leaves the bean
                // unchanged. getPriceMin must not be 0 here, or the modulo throws.
                if (!StringUtil.isEmpty(countStr)) {
                    try {
                        countNo = Integer.parseInt(countStr);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // 判断最低参与
                    if (countNo % bean.getPriceMin() != 0) {
                        Tool.showToast(context, "请输入" + bean.getPriceMin() + "的倍数");
                    }
                    bean.setCheckNumber(countNo);
                } else {
                    // 输入为空时按0处理
                    bean.setCheckNumber(0);
                }
                refreshPrice();
            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int count = bean.getCheckNumber();
                count += bean.getPriceMin();
                bean.setCheckNumber(count);
                // Setting the text also fires the TextWatcher, which parses the same count and
                // calls refreshPrice. The hook therefore runs twice per click.
                etCount.setText(count + "");
                refreshPrice();
            }
        });
        ivJian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int count = bean.getCheckNumber();
                count -= bean.getPriceMin();
                // Decrementing stops at 0. A count of 3 with a minimum of 5 becomes 0, not -2.
                if (count < 0) {
                    count = 0;
                }
                bean.setCheckNumber(count);
                etCount.setText(count + "");
                refreshPrice();
            }
        });
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bean.setChecked(isChecked);
                refreshSelectedCount();
            }
        });
        return convertView;
    }

    protected void refreshPrice() {

    }

    protected void refreshSelectedCount() {

    }
}
