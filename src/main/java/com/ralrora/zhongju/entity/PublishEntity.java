/*
 * Parcelable page of PublishBean items that travels whole in an Intent or Bundle.
 */
package com.ralrora.zhongju.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrora.zhongju.bean.PublishBean;

import java.util.ArrayList;

/**
 * 一页 PublishBean 列表
 */
public class PublishEntity implements Parcelable {
    private ArrayList<PublishBean> data;

    public ArrayList<PublishBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size and then each PublishBean; the read side below has to use the matching
        // CREATOR.
        dest.writeTypedList(this.data);
    }

    public PublishEntity() {
    }

    protected PublishEntity(Parcel in) {
        // createTypedArrayList returns a new ArrayList, or null for a list that was written as -1.
        this.data = in.createTypedArrayList(PublishBean.CREATOR);
    }

    public static final Parcelable.Creator<PublishEntity> CREATOR = new Parcelable.Creator<PublishEntity>() {
        @Override
        public PublishEntity createFromParcel(Parcel source) {
            return new PublishEntity(source);
        }

        @Override
        public PublishEntity[] newArray(int size) {
            return new PublishEntity[size];
        }
    };
}
