/*
 * Parcelable page of OrderBean items that can be passed whole between components.
 */
package com.ralrora.zhongju.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrora.zhongju.bean.OrderBean;

import java.util.ArrayList;

/**
 * 一页 OrderBean 列表
 */
public class OrderEntity implements Parcelable {
    private ArrayList<OrderBean> data;

    public ArrayList<OrderBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is the only field, so the Parcel holds just its size and elements, or -1 for
        // null.
        dest.writeTypedList(this.data);
    }

    public OrderEntity() {
    }

    protected OrderEntity(Parcel in) {
        // Rebuilt through OrderBean.CREATOR, which has to read each item the same way OrderBean
        // writes it.
        this.data = in.createTypedArrayList(OrderBean.CREATOR);
    }

    public static final Parcelable.Creator<OrderEntity> CREATOR = new Parcelable.Creator<OrderEntity>() {
        @Override
        public OrderEntity createFromParcel(Parcel source) {
            return new OrderEntity(source);
        }

        @Override
        public OrderEntity[] newArray(int size) {
            return new OrderEntity[size];
        }
    };
}
