/*
 * Parcelable page of RecomBean items from the lol package, passed whole through Intents or
 * Bundles.
 */
package com.ralrora.zhongju.entity.lol;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrora.zhongju.bean.lol.RecomBean;

import java.util.ArrayList;

/**
 * 一页 RecomBean 列表
 */
public class RecomEntity implements Parcelable {
    private ArrayList<RecomBean> data;

    public ArrayList<RecomBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list size and then each RecomBean, or -1 for null.
        dest.writeTypedList(this.data);
    }

    public RecomEntity() {
    }

    protected RecomEntity(Parcel in) {
        // Mirrors the write: RecomBean.CREATOR rebuilds each item, and a size of -1 leaves data
        // null.
        this.data = in.createTypedArrayList(RecomBean.CREATOR);
    }

    public static final Parcelable.Creator<RecomEntity> CREATOR = new Parcelable.Creator<RecomEntity>() {
        @Override
        public RecomEntity createFromParcel(Parcel source) {
            return new RecomEntity(source);
        }

        @Override
        public RecomEntity[] newArray(int size) {
            return new RecomEntity[size];
        }
    };
}
