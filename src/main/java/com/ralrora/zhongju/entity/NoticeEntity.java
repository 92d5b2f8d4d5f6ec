/*
 * Parcelable page of NoticeBean items; each item writes its seven fields in a fixed order.
 */
package com.ralrora.zhongju.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrora.zhongju.bean.NoticeBean;

import java.util.ArrayList;

/**
 * 一页 NoticeBean 列表
 */
public class NoticeEntity implements Parcelable {
    private ArrayList<NoticeBean> data;

    public ArrayList<NoticeBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size first, then each NoticeBean through its writeToParcel; null is written
        // as -1.
        dest.writeTypedList(this.data);
    }

    public NoticeEntity() {
    }

    protected NoticeEntity(Parcel in) {
        // Read with NoticeBean.CREATOR to match the typed write above; a size of -1 yields null.
        this.data = in.createTypedArrayList(NoticeBean.CREATOR);
    }

    public static final Parcelable.Creator<NoticeEntity> CREATOR = new Parcelable.Creator<NoticeEntity>() {
        @Override
        public NoticeEntity createFromParcel(Parcel source) {
            return new NoticeEntity(source);
        }

        @Override
        public NoticeEntity[] newArray(int size) {
            return new NoticeEntity[size];
        }
    };
}
