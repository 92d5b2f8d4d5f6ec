/*
 * Holds bonus values parsed by Gson from JSON, where snake_case keys are mapped onto camelCase
 * fields, and lets the object travel between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the eight string fields in the same order, and CREATOR is
 * what the platform calls to rebuild an instance.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ActivitiesBonusBean implements Parcelable {
	/**
	 * All values are kept as strings exactly as received; nothing here parses them into numbers.
	 */
	private String register;          //注册赠送
	private String invite;            //邀请返点
	private String pay;               //支付返点
	private String share;             //分享返点
	@SerializedName("bind_email")
	private String bindEmail;         //绑定邮箱
	@SerializedName("bind_mobile")
	private String bindMobile;        //绑定手机
	@SerializedName("modify_nickname")
	private String modifyNickName;    //修改昵称
	@SerializedName("modify_avatar")
	private String modifyAvatar;      //修改头像


	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}

	public String getInvite() {
		return invite;
	}

	public void setInvite(String invite) {
		this.invite = invite;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getModifyNickName() {
		return modifyNickName;
	}

	public void setModifyNickName(String modifyNickName) {
		this.modifyNickName = modifyNickName;
	}

	public String getBindEmail() {
		return bindEmail;
	}

	public void setBindEmail(String bindEmail) {
		this.bindEmail = bindEmail;
	}

	public String getBindMobile() {
		return bindMobile;
	}

	public void setBindMobile(String bindMobile) {
		this.bindMobile = bindMobile;
	}

	public String getModifyAvatar() {
		return modifyAvatar;
	}

	public void setModifyAvatar(String modifyAvatar) {
		this.modifyAvatar = modifyAvatar;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.register);
		dest.writeString(this.invite);
		dest.writeString(this.pay);
		dest.writeString(this.share);
		// The order here puts modifyNickName before bindEmail, unlike the field declarations. The
		// Parcel constructor reads in this same order, so reordering only one side would shift
		// every later value into the wrong field.
		dest.writeString(this.modifyNickName);
		dest.writeString(this.bindEmail);
		dest.writeString(this.bindMobile);
		dest.writeString(this.modifyAvatar);
	}

	/**
	 * Gson can use this no-argument constructor when building instances from JSON. Every field
	 * stays null until it is set.
	 */
	public ActivitiesBonusBean() {
	}

	protected ActivitiesBonusBean(Parcel in) {
		this.register = in.readString();
		this.invite = in.readString();
		this.pay = in.readString();
		this.share = in.readString();
		this.modifyNickName = in.readString();
		this.bindEmail = in.readString();
		this.bindMobile = in.readString();
		this.modifyAvatar = in.readString();
	}

	/**
	 * The platform looks up this static CREATOR by name to unmarshal instances. newArray only
	 * allocates an array of nulls.
	 */
	public static final Parcelable.Creator<ActivitiesBonusBean> CREATOR = new Parcelable.Creator<ActivitiesBonusBean>() {
		@Override
		public ActivitiesBonusBean createFromParcel(Parcel source) {
			return new ActivitiesBonusBean(source);
		}

		@Override
		public ActivitiesBonusBean[] newArray(int size) {
			return new ActivitiesBonusBean[size];
		}
	};
}
