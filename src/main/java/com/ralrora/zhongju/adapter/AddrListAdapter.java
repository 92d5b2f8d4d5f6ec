/*
 * Renders one address-book row whose getType value picks one of four layouts: 1 is a shipping
 * receiver with phone and address, 2 is a game account with name, server, zone, account, role and
 * mobile, 3 is a phone number with its carrier, and 4 is a QQ number with a phone number.
 * convertView inflates the row layout once, reuses it afterwards, and reads the entry from the
 * inherited data list at the given position. The delete and edit buttons carry the entry as their
 * view tag and hand it to delAddress and editAddress. Those two methods do nothing here and are
 * meant to be overridden to act on the click.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.AddressListBean;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

public class AddrListAdapter extends BaseListAdapter<AddressListBean> {

    public AddrListAdapter(Context context, ArrayList<AddressListBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        // A recycled row arrives non-null and skips inflation, so every field below must be set or
        // hidden again on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_addrlist, null);
        }
        TextView tvText1 = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText1);
        TextView tvText2 = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText2);
        TextView tvText3 = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText3);
        TextView tvText4 = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText4);
        TextView tvText5 = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText5);
        TextView tvText6 = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText6);
        TextView tvDelete = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText7);
        TextView tvEdit = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText8);
        TextView tvText9 = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText9);
        TextView typeName = ViewHolder.get(convertView, R.id.adapter_addrlist_tvTypeName);
        View tvLine = ViewHolder.get(convertView, R.id.adapter_addrlist_tvLine);

        final AddressListBean bean = data.get(position);

        // StringUtil.isEmpty decides whether the type header and its divider appear, so an empty
        // type name hides both together.
        if (StringUtil.isEmpty(bean.getTypeName())) {
            typeName.setVisibility(View.GONE);
            tvLine.setVisibility(View.GONE);
        } else {
            typeName.setVisibility(View.VISIBLE);
            tvLine.setVisibility(View.VISIBLE);
            typeName.setText(bean.getTypeName());
        }

        // Each branch sets the visibility of all five optional text views, so a row recycled from
        // another type does not keep stale fields. For a type other than 1 to 4 no branch runs,
        // and the row keeps whatever text and visibility the recycled view last had.
        if (1 == bean.getType()) {
            tvText1.setText("收货人：" + bean.getReceiver());
            tvText2.setText(bean.getCellPhone());
            // Region and detail address are joined with no separator between them.
            tvText3.setText("收货地址：" + bean.getRegion() + bean.getDetailAddress());

            tvText2.setVisibility(View.VISIBLE);
            tvText4.setVisibility(View.GONE);
            tvText5.setVisibility(View.GONE);
            tvText6.setVisibility(View.GONE);
            tvText9.setVisibility(View.GONE);
        } else if (2 == bean.getType()) {
            tvText1.setText("游戏名：" + bean.getGamename());
            tvText3.setText("所在服：" + bean.getServe());
            tvText4.setText("所在区：" + bean.getArea());
            tvText5.setText("帐号：" + bean.getAccount());
            tvText6.setText("角色名：" + bean.getRole());
            tvText9.setText("手机号：" + bean.getMobile());

            tvText2.setVisibility(View.GONE);
            tvText4.setVisibility(View.VISIBLE);
            tvText5.setVisibility(View.VISIBLE);
            tvText6.setVisibility(View.VISIBLE);
            tvText9.setVisibility(View.VISIBLE);
        } else if (3 == bean.getType()) {
            // Type 3 puts the unlabelled phone number in the first line and the carrier in the
            // third.
            tvText1.setText(bean.getPhone());
            tvText3.setText("运营商：" + bean.getCarrieroperator());

            tvText4.setVisibility(View.GONE);
            tvText5.setVisibility(View.GONE);
            tvText6.setVisibility(View.GONE);
            tvText2.setVisibility(View.GONE);
            tvText9.setVisibility(View.GONE);
        } else if (4 == bean.getType()) {
            tvText1.setText("QQ号码：" + bean.getQq());
            tvText3.setText("手机号码：" + bean.getQqPhoneNumber());

            tvText4.setVisibility(View.GONE);
            tvText5.setVisibility(View.GONE);
            tvText6.setVisibility(View.GONE);
            tvText2.setVisibility(View.GONE);
            tvText9.setVisibility(View.GONE);
        }

        // The listener reads the entry back from the clicked view's tag rather than from the
        // local, so the callback receives the entry this row was last bound to.
        tvDelete.setTag(bean);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AddressListBean bean = (AddressListBean) view.getTag();
                delAddress(bean);
            }
        });
        tvEdit.setTag(bean);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AddressListBean bean = (AddressListBean) view.getTag();
                editAddress(bean);
            }
        });

        return convertView;
    }

    /**
     * Does nothing here; override it to act on the entry passed from the delete button.
     */
    protected void delAddress(AddressListBean bean) {

    }

    /**
     * Does nothing here; override it to act on the entry passed from the edit button.
     */
    protected void editAddress(AddressListBean bean) {

    }
}
