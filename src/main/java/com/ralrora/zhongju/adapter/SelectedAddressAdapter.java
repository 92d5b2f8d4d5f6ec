/*
 * Renders AddressListBean entries in one row layout whose slots are filled differently by entry
 * type: a delivery address, a game account, a phone number or a QQ account. Slots that a type
 * doesn't use are hidden. An optional group header appears above any entry that carries a type
 * name. Each row's delete, edit and select controls pass the row's bean to three protected hooks
 * that do nothing here, so a subclass decides what those actions do.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.AddressListBean;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

/**
 * @describe [个人地址管理适配器，还可以作为选择收货地址适配器公用]
 */
public class SelectedAddressAdapter extends BaseListAdapter<AddressListBean> {

    public SelectedAddressAdapter(Context context, ArrayList<AddressListBean> data) {
        super(context, data);
    }

    @Override
    public View convertView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_selectedaddress, null);
        }
        TextView text1 = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText1);
        TextView text2 = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText2);
        TextView text3 = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText3);
        TextView text4 = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText4);
        TextView text5 = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText5);
        TextView text6 = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText6);
        TextView text7 = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText7);
        TextView text8 = ViewHolder.get(convertView, R.id.adapter_addrlist_tvText8);

        TextView tvTypeName = ViewHolder.get(convertView, R.id.adapter_addrlist_tvTypeName);
        View llLine = ViewHolder.get(convertView, R.id.adapter_addrlist_tvLine);
        ImageView ivCheck = ViewHolder.get(convertView, R.id.adapter_addrlist_ivCheck);

        // Each of the four type branches below sets text1 and text3 and sets the visibility of
        // text2, text4, text5 and text6. This is needed because a recycled row may still carry the
        // visibility chosen for an entry of another type.
        AddressListBean bean = data.get(position);

        // 显示从外部传过来的是虚拟还是地址的标题
        if (StringUtil.isEmpty(bean.getTypeName())) {
            tvTypeName.setVisibility(View.GONE);
            llLine.setVisibility(View.GONE);
        } else {
            tvTypeName.setVisibility(View.VISIBLE);
            llLine.setVisibility(View.VISIBLE);
            tvTypeName.setText(bean.getTypeName());
        }

        // 1: 收货地址, 2: 游戏, 3: 话费, 4: QQ
        if (1 == bean.getType()) {

            // Type 1 is the only branch that shows text2, which holds the phone number next to the
            // receiver.
            text1.setText("收货人：" + bean.getReceiver());
            text2.setText(bean.getCellPhone());
            text3.setText("收货地址：" + bean.getRegion() + bean.getDetailAddress());

            text2.setVisibility(View.VISIBLE);
            text4.setVisibility(View.GONE);
            text5.setVisibility(View.GONE);
            text6.setVisibility(View.GONE);
        } else if (2 == bean.getType()) {
            // Game entries need five lines. text3 holds the server, and text4 to text6 hold the
            // area, account and role, while text2 is hidden.
            text1.setText("游戏名：" + bean.getGamename());
            text3.setText("所在服：" + bean.getServe());
            text4.setText("所在区：" + bean.getArea());
            text5.setText("帐号：" + bean.getAccount());
            text6.setText("角色名：" + bean.getRole());

            text4.setVisibility(View.VISIBLE);
            text5.setVisibility(View.VISIBLE);
            text6.setVisibility(View.VISIBLE);

            text2.setVisibility(View.GONE);
        } else if (3 == bean.getType()) {
            // Phone entries show the bare number without a label prefix, and only text1 and text3
            // stay visible.
            text1.setText(bean.getPhone());
            text3.setText("运营商：" + bean.getCarrieroperator());

            text4.setVisibility(View.GONE);
            text5.setVisibility(View.GONE);
            text6.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
        } else if (4 == bean.getType()) {
            text1.setText("QQ号码：" + bean.getQq());
            text3.setText("手机号码：" + bean.getQqPhoneNumber());

            text4.setVisibility(View.GONE);
            text5.setVisibility(View.GONE);
            text6.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
        }

        // The bean is stored as the view's tag and read back in the listener. A click therefore
        // acts on the bean from the latest bind, even after the row view has been recycled for
        // another position.
        text7.setTag(bean);
        text7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressListBean bean = (AddressListBean) v.getTag();
                delAddress(bean);
            }
        });

        text8.setTag(bean);
        text8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressListBean bean = (AddressListBean) v.getTag();
                editAddress(bean);
            }
        });

        // The tapped ImageView is passed to selectedAddress along with the bean, so a subclass can
        // change the check icon directly.
        ivCheck.setTag(bean);
        ivCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddressListBean bean = (AddressListBean) v.getTag();
                selectedAddress((ImageView) v, bean);
            }
        });
        return convertView;
    }

    /**
     * This empty hook runs when a row's check icon is tapped, and subclasses supply its behaviour.
     */
    protected void selectedAddress(ImageView ivCheck, AddressListBean data) {

    }

    /**
     * @describe [修改地址]
     */
    protected void editAddress(AddressListBean data) {

    }

    /**
     * @describe [删除地址]
     */
    protected void delAddress(AddressListBean data) {

    }
}
