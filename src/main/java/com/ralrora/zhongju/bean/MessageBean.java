/*
 * Message with a time and a body that can be passed between Android components as a Parcelable;
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息，content 为HTML，itime 为秒
 */
public class MessageBean implements Parcelable {

    private long itime;
    private String content;

    public long getItime() {
        return itime;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes itime before content; the Parcel constructor reads them back in exactly this
        // order, and swapping either side would scramble the fields.
        dest.writeLong(this.itime);
        dest.writeString(this.content);
    }

    public MessageBean() {
    }

    protected MessageBean(Parcel in) {
        this.itime = in.readLong();
        this.content = in.readString();
    }

    /**
     * Android uses this to rebuild messages, including inside typed lists read with
     * createTypedArrayList.
     */
    public static final Parcelable.Creator<MessageBean> CREATOR = new Parcelable.Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            return new MessageBean(source);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
}
