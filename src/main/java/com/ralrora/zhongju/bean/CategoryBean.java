/*
 * Goods category filled by Gson, plus a client-side checked flag used by the category dropdown. It
 * is parceled as three strings followed by a byte.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 商品分类
 */
public class CategoryBean implements Parcelable {

    @SerializedName("_id")
    private String id;
    private String name;
    private String picture;

    /**
     * Not read from JSON; the UI toggles it.
     */
    private boolean checked;// 分类下拉框的选中状态

    public CategoryBean() {
    }

    /**
     * Builds an entry on the client with no id and no picture, and both stay null.
     */
    public CategoryBean(boolean checked, String name) {
        this.checked = checked;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.picture);
        // The order id, name, picture, checked must match the Parcel constructor below.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected CategoryBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.picture = in.readString();
        this.checked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CategoryBean> CREATOR = new Parcelable.Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel source) {
            return new CategoryBean(source);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
}
