/*
 * Parcelable page of PeopleOrderBean items for passing a loaded list between components.
 */
package com.ralrora.zhongju.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrora.zhongju.bean.PeopleOrderBean;

import java.util.ArrayList;

/**
 * 一页 PeopleOrderBean 列表
 */
public class PeopleOrderEntity implements Parcelable {
    private ArrayList<PeopleOrderBean> data;

    public ArrayList<PeopleOrderBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list is written: its length and then each element, or -1 when it is null.
        dest.writeTypedList(this.data);
    }

    public PeopleOrderEntity() {
    }

    protected PeopleOrderEntity(Parcel in) {
        // Reads exactly what writeToParcel wrote, using PeopleOrderBean.CREATOR; a length of -1
        // leaves data null.
        this.data = in.createTypedArrayList(PeopleOrderBean.CREATOR);
    }

    public static final Parcelable.Creator<PeopleOrderEntity> CREATOR = new Parcelable.Creator<PeopleOrderEntity>() {
        @Override
        public PeopleOrderEntity createFromParcel(Parcel source) {
            return new PeopleOrderEntity(source);
        }

        @Override
        public PeopleOrderEntity[] newArray(int size) {
            // Used when Android needs an array of this type; it returns size null slots.
            return new PeopleOrderEntity[size];
        }
    };
}
