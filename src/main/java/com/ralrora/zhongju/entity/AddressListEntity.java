/*
 * Parcelable wrapper for one page of AddressListBean items, so a whole list can travel in an
 * Intent or Bundle.
 */
package com.ralrora.zhongju.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrora.zhongju.bean.AddressListBean;

import java.util.ArrayList;

/**
 * 一页 AddressListBean 列表
 */
public class AddressListEntity implements Parcelable {
    private ArrayList<AddressListBean> data;

    public ArrayList<AddressListBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the size and then each item; a null list is written as -1.
        dest.writeTypedList(this.data);
    }

    public AddressListEntity() {
    }

    protected AddressListEntity(Parcel in) {
        // createTypedArrayList rebuilds the items with AddressListBean.CREATOR and returns null
        // when -1 was written, so a null list stays null.
        this.data = in.createTypedArrayList(AddressListBean.CREATOR);
    }

    public static final Parcelable.Creator<AddressListEntity> CREATOR = new Parcelable.Creator<AddressListEntity>() {
        @Override
        public AddressListEntity createFromParcel(Parcel source) {
            return new AddressListEntity(source);
        }

        @Override
        public AddressListEntity[] newArray(int size) {
            return new AddressListEntity[size];
        }
    };
}
