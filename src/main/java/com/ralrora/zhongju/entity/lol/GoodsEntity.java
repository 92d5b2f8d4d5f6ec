/*
 * Parcelable page of the LOL GoodsBean, not the GoodsBean in the bean package, carried whole
 * between components.
 */
package com.ralrora.zhongju.entity.lol;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrora.zhongju.bean.lol.GoodsBean;

import java.util.ArrayList;

/**
 * 一页 GoodsBean 列表
 */
public class GoodsEntity implements Parcelable {
    private ArrayList<GoodsBean> data;

    public ArrayList<GoodsBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size and then each element; a null list is written as -1.
        dest.writeTypedList(this.data);
    }

    public GoodsEntity() {
    }

    protected GoodsEntity(Parcel in) {
        // Uses the imported lol GoodsBean.CREATOR; a size of -1 gives null.
        this.data = in.createTypedArrayList(GoodsBean.CREATOR);
    }

    public static final Parcelable.Creator<GoodsEntity> CREATOR = new Parcelable.Creator<GoodsEntity>() {
        @Override
        public GoodsEntity createFromParcel(Parcel source) {
            // Android calls this when it reads the object out of a Parcel.
            return new GoodsEntity(source);
        }

        @Override
        public GoodsEntity[] newArray(int size) {
            return new GoodsEntity[size];
        }
    };
}
