/*
 * Holds one entry with a goods id and name, a lucky member's id and name, an avatar and a phase,
 * as Gson reads it from JSON, and lets Android components pass it as a Parcelable. All seven
 * fields are strings, written and read in one fixed order, and the getters return them unchanged.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FriendLuckBean implements Parcelable {
	@SerializedName("_id")
	private String id;
	@SerializedName("goods_id")
	private String   goodsId;
	@SerializedName("goods_name")
	private String   goodsName;
	/**
	 * Filled from luck_member_id, as luckNumberName is from luck_member_name, so these field names
	 * do not follow their JSON keys.
	 */
	@SerializedName("luck_member_id")
	private String   luckNumberId;
	@SerializedName("luck_member_name")
	private String   luckNumberName;
	@SerializedName("member_avatar")
	private String   memberAvatar;
	/**
	 * Has no annotation, so under Gson's default naming it matches a key named phase.
	 */
	private String phase;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getLuckNumberId() {
		return luckNumberId;
	}

	public void setLuckNumberId(String luckNumberId) {
		this.luckNumberId = luckNumberId;
	}

	public String getLuckNumberName() {
		return luckNumberName;
	}

	public void setLuckNumberName(String luckNumberName) {
		this.luckNumberName = luckNumberName;
	}

	public String getMemberAvatar() {
		return memberAvatar;
	}

	public void setMemberAvatar(String memberAvatar) {
		this.memberAvatar = memberAvatar;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.goodsId);
		dest.writeString(this.goodsName);
		dest.writeString(this.luckNumberId);
		dest.writeString(this.luckNumberName);
		dest.writeString(this.memberAvatar);
		dest.writeString(this.phase);
	}

	public FriendLuckBean() {
	}

	protected FriendLuckBean(Parcel in) {
		this.id = in.readString();
		this.goodsId = in.readString();
		this.goodsName = in.readString();
		this.luckNumberId = in.readString();
		this.luckNumberName = in.readString();
		this.memberAvatar = in.readString();
		this.phase = in.readString();
	}

	/**
	 * Android uses this static CREATOR to rebuild instances from a Parcel; newArray returns an
	 * array of nulls.
	 */
	public static final Parcelable.Creator<FriendLuckBean> CREATOR = new Parcelable.Creator<FriendLuckBean>() {
		@Override
		public FriendLuckBean createFromParcel(Parcel source) {
			return new FriendLuckBean(source);
		}

		@Override
		public FriendLuckBean[] newArray(int size) {
			return new FriendLuckBean[size];
		}
	};
}
