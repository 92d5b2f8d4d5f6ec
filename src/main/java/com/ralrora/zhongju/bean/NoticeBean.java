/*
 * Start-up notice that can be carried in Intents as a Parcelable. NoticeDialog reads picture,
 * showType, content, link and tag to decide where "view now" leads.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 启动公告：show>0 时显示，type 为 "1" 时用对话框，否则用整页
 */
public class NoticeBean implements Parcelable {

    /**
     * Kept as an int, unlike the other fields, so its Parcel slot uses writeInt and readInt.
     */
    private int show;
    private String type;
    private String picture;
    /**
     * NoticeDialog compares this with "html" to choose the in-app browser.
     */
    @SerializedName("show_type")
    private String showType;
    private String content;
    private String link;
    /**
     * NoticeDialog compares this with "lol" when showType is not "html".
     */
    private String tag;

    public int getShow() {
        return show;
    }

    public String getType() {
        return type;
    }

    public String getPicture() {
        return picture;
    }

    public String getShowType() {
        return showType;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven values in a fixed order, show first; the Parcel constructor must read the
        // same types in the same order, or every later string shifts.
        dest.writeInt(this.show);
        dest.writeString(this.type);
        dest.writeString(this.picture);
        dest.writeString(this.showType);
        dest.writeString(this.content);
        dest.writeString(this.link);
        dest.writeString(this.tag);
    }

    public NoticeBean() {
    }

    protected NoticeBean(Parcel in) {
        this.show = in.readInt();
        this.type = in.readString();
        this.picture = in.readString();
        this.showType = in.readString();
        this.content = in.readString();
        this.link = in.readString();
        this.tag = in.readString();
    }

    public static final Parcelable.Creator<NoticeBean> CREATOR = new Parcelable.Creator<NoticeBean>() {
        @Override
        public NoticeBean createFromParcel(Parcel source) {
            return new NoticeBean(source);
        }

        @Override
        public NoticeBean[] newArray(int size) {
            return new NoticeBean[size];
        }
    };
}
