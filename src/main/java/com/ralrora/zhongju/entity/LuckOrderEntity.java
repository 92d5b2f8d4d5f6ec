/*
 * Parcelable page of LuckOrderBean items for handing a loaded list to another component.
 */
package com.ralrora.zhongju.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrora.zhongju.bean.LuckOrderBean;

import java.util.ArrayList;

/**
 * 一页 LuckOrderBean 列表
 */
public class LuckOrderEntity implements Parcelable {
    private ArrayList<LuckOrderBean> data;

    public ArrayList<LuckOrderBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the length and then the elements; a null list is marked by -1.
        dest.writeTypedList(this.data);
    }

    public LuckOrderEntity() {
    }

    protected LuckOrderEntity(Parcel in) {
        // Must mirror writeToParcel: the same list is read back through LuckOrderBean.CREATOR, or
        // null if -1 was written.
        this.data = in.createTypedArrayList(LuckOrderBean.CREATOR);
    }

    public static final Parcelable.Creator<LuckOrderEntity> CREATOR = new Parcelable.Creator<LuckOrderEntity>() {
        @Override
        public LuckOrderEntity createFromParcel(Parcel source) {
            // Android calls this when unmarshalling, for example when an Intent extra is read.
            return new LuckOrderEntity(source);
        }

        @Override
        public LuckOrderEntity[] newArray(int size) {
            return new LuckOrderEntity[size];
        }
    };
}
