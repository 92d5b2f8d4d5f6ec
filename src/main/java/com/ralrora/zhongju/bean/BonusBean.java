/*
 * Bonus record filled by Gson, holding a face value, a spending threshold and an expiry time. The
 * client-side checked flag marks a selection and is parceled with the other fields.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 红包：面值 price，使用条件 priceCost（消费满多少可用），过期时间（秒）
 */
public class BonusBean implements Parcelable {

    @SerializedName("_id")
    private String id;
    private double price;
    /**
     * The threshold from the class comment: the bonus can be used once spending reaches this
     * value.
     */
    @SerializedName("price_cost")
    private double priceCost;
    /**
     * Expiry time in seconds, per the class comment, held as a long.
     */
    @SerializedName("expire_time")
    private long expireTime;

    private boolean checked;// 选择红包时的选中状态

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public double getPriceCost() {
        return priceCost;
    }

    public long getExpireTime() {
        return expireTime;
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
        // The order is id, price, priceCost, expireTime, checked, and the Parcel constructor reads
        // them in the same order.
        dest.writeString(this.id);
        dest.writeDouble(this.price);
        dest.writeDouble(this.priceCost);
        dest.writeLong(this.expireTime);
        // The selection state survives parceling as a byte of 1 or 0.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    public BonusBean() {
    }

    protected BonusBean(Parcel in) {
        this.id = in.readString();
        this.price = in.readDouble();
        this.priceCost = in.readDouble();
        this.expireTime = in.readLong();
        this.checked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BonusBean> CREATOR = new Parcelable.Creator<BonusBean>() {
        @Override
        public BonusBean createFromParcel(Parcel source) {
            return new BonusBean(source);
        }

        @Override
        public BonusBean[] newArray(int size) {
            return new BonusBean[size];
        }
    };
}
