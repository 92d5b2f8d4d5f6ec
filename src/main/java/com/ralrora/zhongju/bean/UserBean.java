/*
 * Holds a user's basic account data parsed from JSON by Gson and lets Android pass it between
 * components as a Parcelable. Gson maps a JSON key onto a differently named field only where
 * @SerializedName says so, and the accessors read and write fields without checks. writeToParcel
 * and the Parcel constructor move all fifteen fields in one shared order.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户基本信息
 */
public class UserBean implements Parcelable {

    @SerializedName("_id")
    private String id;
    private String username;
    private long itime;
    private String status;
    private String nickname;
    private String mobile;
    private long loginnum;
    private long prevlogin;
    private String loginip;
    private long utime;
    private String avatar;
    /**
     * The field name uses camel case while the key stays lastlogin, so the annotation is needed
     * for Gson to fill it.
     */
    @SerializedName("lastlogin")
    private long lastLogin;
    /**
     * Held as a double, so decimal amounts carry binary rounding: for example, 0.1 + 0.2 is not
     * exactly 0.3.
     */
    @SerializedName("amount_jubao")
    private double amountJubao;
    /**
     * The JSON key amount_jubao_can_use fills a field named remainder. Anyone searching by that
     * key has to find this annotation rather than a matching field name.
     */
    @SerializedName("amount_jubao_can_use")
    private double remainder;
    private String sex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getItime() {
        return itime;
    }

    public void setItime(long itime) {
        this.itime = itime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getLoginnum() {
        return loginnum;
    }

    public void setLoginnum(long loginnum) {
        this.loginnum = loginnum;
    }

    public long getPrevlogin() {
        return prevlogin;
    }

    public void setPrevlogin(long prevlogin) {
        this.prevlogin = prevlogin;
    }

    public String getLoginip() {
        return loginip;
    }

    public void setLoginip(String loginip) {
        this.loginip = loginip;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
    }

    public double getAmountJubao() {
        return amountJubao;
    }

    public void setAmountJubao(double amountJubao) {
        this.amountJubao = amountJubao;
    }

    public double getRemainder() {
        return remainder;
    }

    public void setRemainder(double remainder) {
        this.remainder = remainder;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Zero declares that no file descriptors are written, which fits the strings, longs and
     * doubles below.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in declaration order, and the Parcel constructor must read the same types in
     * the same order. For example, swapping the two writeDouble calls would exchange amountJubao
     * and remainder on the receiving side without any error, because both are doubles.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.username);
        dest.writeLong(this.itime);
        dest.writeString(this.status);
        dest.writeString(this.nickname);
        dest.writeString(this.mobile);
        dest.writeLong(this.loginnum);
        dest.writeLong(this.prevlogin);
        dest.writeString(this.loginip);
        dest.writeLong(this.utime);
        dest.writeString(this.avatar);
        dest.writeLong(this.lastLogin);
        dest.writeDouble(this.amountJubao);
        dest.writeDouble(this.remainder);
        dest.writeString(sex);
    }

    /**
     * Gson builds instances through this no-argument constructor, so missing keys leave null
     * strings and zero numbers.
     */
    public UserBean() {
    }

    /**
     * Reads the values back in the exact order they were written. sex comes last because it was
     * written last.
     */
    protected UserBean(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
        this.itime = in.readLong();
        this.status = in.readString();
        this.nickname = in.readString();
        this.mobile = in.readString();
        this.loginnum = in.readLong();
        this.prevlogin = in.readLong();
        this.loginip = in.readString();
        this.utime = in.readLong();
        this.avatar = in.readString();
        this.lastLogin = in.readLong();
        this.amountJubao = in.readDouble();
        this.remainder = in.readDouble();
        sex = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when rebuilding a UserBean
     * from a Parcel, so its name must not change.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
