/*
 * Groups a count, a list of phase beans and a pids string, and moves them through an Android
 * Parcel. The Parcel constructor reads back exactly what writeToParcel wrote, in the same order,
 * and CREATOR is the hook the framework calls to run that constructor.
 */
package com.ralrora.zhongju.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrora.zhongju.bean.GoodsPhaseBean;

import java.util.ArrayList;

public class GoodsPhaseEntity implements Parcelable{
    /**
     * count is set on its own and never derived from data.size(), so the two can disagree.
     */
    private int count;
    private ArrayList<GoodsPhaseBean> data;

    private String pids;


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<GoodsPhaseBean> getData() {
        return data;
    }

    public void setData(ArrayList<GoodsPhaseBean> data) {
        this.data = data;
    }

    public String getPids() {
        return pids;
    }

    public void setPids(String pids) {
        this.pids = pids;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is int, typed list, string, and the constructor reads in that order. A
        // Parcel stores no field names, so any new field goes at the same position in both
        // methods.
        dest.writeInt(this.count);
        dest.writeTypedList(this.data);
        dest.writeString(this.pids);
    }

    public GoodsPhaseEntity() {
    }

    protected GoodsPhaseEntity(Parcel in) {
        this.count = in.readInt();
        this.data = in.createTypedArrayList(GoodsPhaseBean.CREATOR);
        this.pids = in.readString();
    }

    public static final Parcelable.Creator<GoodsPhaseEntity> CREATOR = new Parcelable.Creator<GoodsPhaseEntity>() {
        @Override
        public GoodsPhaseEntity createFromParcel(Parcel source) {
            return new GoodsPhaseEntity(source);
        }

        @Override
        public GoodsPhaseEntity[] newArray(int size) {
            return new GoodsPhaseEntity[size];
        }
    };
}
