/*
 * Parcelable page of PeopleGoodsBean items, so a loaded list can be passed in an Intent or Bundle.
 */
package com.ralrora.zhongju.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrora.zhongju.bean.PeopleGoodsBean;

import java.util.ArrayList;

/**
 * 一页 PeopleGoodsBean 列表
 */
public class PeopleGoodsEntity implements Parcelable {
    private ArrayList<PeopleGoodsBean> data;

    public ArrayList<PeopleGoodsBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size and then the elements; null becomes -1 and comes back as null.
        dest.writeTypedList(this.data);
    }

    public PeopleGoodsEntity() {
    }

    protected PeopleGoodsEntity(Parcel in) {
        // The element type comes from PeopleGoodsBean.CREATOR, because writeTypedList stores no
        // class names.
        this.data = in.createTypedArrayList(PeopleGoodsBean.CREATOR);
    }

    public static final Parcelable.Creator<PeopleGoodsEntity> CREATOR = new Parcelable.Creator<PeopleGoodsEntity>() {
        @Override
        public PeopleGoodsEntity createFromParcel(Parcel source) {
            // Android calls this to unmarshal, passing a Parcel positioned at this object's data.
            return new PeopleGoodsEntity(source);
        }

        @Override
        public PeopleGoodsEntity[] newArray(int size) {
            return new PeopleGoodsEntity[size];
        }
    };
}
