/*
 * One saved address, filled by Gson and parceled between screens. The type number says which group
 * of fields applies. typeName and checked are set by the client, and they are parceled too, so
 * they survive passing to another screen. writeToParcel and the Parcel constructor walk the same
 * nineteen fields in the same order.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 收货地址，type：1 实物地址，2 游戏账号，3 手机充值号码，4 QQ号
 */
public class AddressListBean implements Parcelable {

    @SerializedName("_id")
    private String id;
    /**
     * Chooses the field group, following the class comment: 1 uses receiver to detailAddress, 2
     * uses gamename to mobile, 3 uses phone and carrieroperator, and 4 uses qq and qqPhoneNumber.
     */
    private int type;
    /**
     * 是否默认地址，1 为默认
     */
    @SerializedName("default")
    private int isDefault;
    // 实物地址
    private String receiver;
    @SerializedName("cell_phone")
    private String cellPhone;
    private String region;// 省/市/区
    @SerializedName("detail_address")
    private String detailAddress;
    // 游戏账号
    private String gamename;
    private String serve;
    private String area;
    private String account;
    private String role;
    private String mobile;
    // 手机充值
    private String phone;
    private String carrieroperator;
    // QQ
    private String qq;
    @SerializedName("qq_phone_number")
    private String qqPhoneNumber;

    /**
     * Not read from JSON, only set through setTypeName.
     */
    private String typeName;// 列表分组标题，客户端使用
    /**
     * Has no getter. It is set through setChecked and carried through the parcel.
     */
    private boolean checked;// 选择地址时的选中状态

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the int flag, not a boolean, so callers compare it with 1.
     */
    public int isDefault() {
        return isDefault;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getRegion() {
        return region;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getGamename() {
        return gamename;
    }

    public String getServe() {
        return serve;
    }

    public String getArea() {
        return area;
    }

    public String getAccount() {
        return account;
    }

    public String getRole() {
        return role;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getCarrieroperator() {
        return carrieroperator;
    }

    public String getQq() {
        return qq;
    }

    public String getQqPhoneNumber() {
        return qqPhoneNumber;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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
        // Ints and a byte sit among the strings, so reading must use the matching type at each
        // step.
        dest.writeInt(this.type);
        dest.writeInt(this.isDefault);
        dest.writeString(this.receiver);
        dest.writeString(this.cellPhone);
        dest.writeString(this.region);
        dest.writeString(this.detailAddress);
        dest.writeString(this.gamename);
        dest.writeString(this.serve);
        dest.writeString(this.area);
        dest.writeString(this.account);
        dest.writeString(this.role);
        dest.writeString(this.mobile);
        dest.writeString(this.phone);
        dest.writeString(this.carrieroperator);
        dest.writeString(this.qq);
        dest.writeString(this.qqPhoneNumber);
        dest.writeString(this.typeName);
        // The boolean is written as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    public AddressListBean() {
    }

    /**
     * Must stay in step with writeToParcel, so a new field has to go into the same place in both.
     */
    protected AddressListBean(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.isDefault = in.readInt();
        this.receiver = in.readString();
        this.cellPhone = in.readString();
        this.region = in.readString();
        this.detailAddress = in.readString();
        this.gamename = in.readString();
        this.serve = in.readString();
        this.area = in.readString();
        this.account = in.readString();
        this.role = in.readString();
        this.mobile = in.readString();
        this.phone = in.readString();
        this.carrieroperator = in.readString();
        this.qq = in.readString();
        this.qqPhoneNumber = in.readString();
        this.typeName = in.readString();
        this.checked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AddressListBean> CREATOR = new Parcelable.Creator<AddressListBean>() {
        @Override
        public AddressListBean createFromParcel(Parcel source) {
            return new AddressListBean(source);
        }

        @Override
        public AddressListBean[] newArray(int size) {
            return new AddressListBean[size];
        }
    };
}
