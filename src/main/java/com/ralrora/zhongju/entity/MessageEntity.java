/*
 * Parcelable page of MessageBean items; each item is written with MessageBean's own writeToParcel.
 */
package com.ralrora.zhongju.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrora.zhongju.bean.MessageBean;

import java.util.ArrayList;

/**
 * 一页 MessageBean 列表
 */
public class MessageEntity implements Parcelable {
    private ArrayList<MessageBean> data;

    public ArrayList<MessageBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes no class names, so the reader has to know the element type, which
        // is given below as MessageBean.CREATOR.
        dest.writeTypedList(this.data);
    }

    public MessageEntity() {
    }

    protected MessageEntity(Parcel in) {
        // Returns null when the list was written as null, so callers of getData should expect
        // null.
        this.data = in.createTypedArrayList(MessageBean.CREATOR);
    }

    public static final Parcelable.Creator<MessageEntity> CREATOR = new Parcelable.Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel source) {
            return new MessageEntity(source);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };
}
