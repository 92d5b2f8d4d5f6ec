/*
 * Parcelable page of BuyRecordBean items plus a count from the response, which is stored apart
 * from the list and need not equal data.size().
 */
package com.ralrora.zhongju.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrora.zhongju.bean.BuyRecordBean;

import java.util.ArrayList;

/**
 * 一页 BuyRecordBean 列表
 */
public class BuyRecordEntity implements Parcelable {
    private int count;
    private ArrayList<BuyRecordBean> data;

    public int getCount() {
        return count;
    }

    public ArrayList<BuyRecordBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // count goes first and the list second; the constructor calls readInt before reading the
        // list, and reversing either side would misread both.
        dest.writeInt(this.count);
        dest.writeTypedList(this.data);
    }

    public BuyRecordEntity() {
    }

    protected BuyRecordEntity(Parcel in) {
        this.count = in.readInt();
        // Rebuilt with BuyRecordBean.CREATOR; a list written as null comes back null.
        this.data = in.createTypedArrayList(BuyRecordBean.CREATOR);
    }

    public static final Parcelable.Creator<BuyRecordEntity> CREATOR = new Parcelable.Creator<BuyRecordEntity>() {
        @Override
        public BuyRecordEntity createFromParcel(Parcel source) {
            return new BuyRecordEntity(source);
        }

        @Override
        public BuyRecordEntity[] newArray(int size) {
            return new BuyRecordEntity[size];
        }
    };
}
