/*
 * Parcelable wrapper for one page of BonusBean items, passed whole between components.
 */
package com.ralrora.zhongju.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrora.zhongju.bean.BonusBean;

import java.util.ArrayList;

/**
 * 一页 BonusBean 列表
 */
public class BonusEntity implements Parcelable {
    private ArrayList<BonusBean> data;

    public ArrayList<BonusBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list length and then each bonus; the constructor below must read it back with
        // the matching CREATOR.
        dest.writeTypedList(this.data);
    }

    public BonusEntity() {
    }

    protected BonusEntity(Parcel in) {
        // Null in gives null out, because createTypedArrayList returns null for a list that was
        // written as null.
        this.data = in.createTypedArrayList(BonusBean.CREATOR);
    }

    public static final Parcelable.Creator<BonusEntity> CREATOR = new Parcelable.Creator<BonusEntity>() {
        @Override
        public BonusEntity createFromParcel(Parcel source) {
            return new BonusEntity(source);
        }

        @Override
        public BonusEntity[] newArray(int size) {
            return new BonusEntity[size];
        }
    };
}
