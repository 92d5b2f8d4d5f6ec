/*
 * Holds a smaller purchase record of ten fields that Gson fills from JSON keys such as member_id
 * and time_pay, and lets Android components pass it as a Parcelable. Its getters return the fields
 * unchanged, with no fallbacks between keys. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CountBuyRecordBean implements Parcelable {
	@SerializedName("_id")
	private String id;
	@SerializedName("goods_id")
	private String goodsId;
	@SerializedName("member_id")
	private String memberId;
	@SerializedName("member_name")
	private String memberName;
	@SerializedName("goods_name")
	private String goodsName;
	@SerializedName("category_id")
	private String categoryId;
	@SerializedName("time_pay")
	private long timePay;
	/**
	 * Declared as a String here, while timePay is a long, so the Parcel code must keep moving it
	 * with writeString and readString.
	 */
	@SerializedName("time_calc")
	private String timeCalc;
	@SerializedName("price_join")
	private String priceJoin;
	@SerializedName("phase_num")
	private String phaseNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public long getTimePay() {
		return timePay;
	}

	public void setTimePay(long timePay) {
		this.timePay = timePay;
	}

	public String getTimeCalc() {
		return timeCalc;
	}

	public void setTimeCalc(String timeCalc) {
		this.timeCalc = timeCalc;
	}

	public String getPriceJoin() {
		return priceJoin;
	}

	public void setPriceJoin(String priceJoin) {
		this.priceJoin = priceJoin;
	}

	public String getPhaseNum() {
		return phaseNum;
	}

	public void setPhaseNum(String phaseNum) {
		this.phaseNum = phaseNum;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.goodsId);
		dest.writeString(this.memberId);
		dest.writeString(this.memberName);
		dest.writeString(this.goodsName);
		dest.writeString(this.categoryId);
		dest.writeLong(this.timePay);
		dest.writeString(this.timeCalc);
		dest.writeString(this.priceJoin);
		dest.writeString(this.phaseNum);
	}

	/**
	 * Kept because declaring the Parcel constructor removes the implicit no-argument one.
	 */
	public CountBuyRecordBean() {
	}

	protected CountBuyRecordBean(Parcel in) {
		this.id = in.readString();
		this.goodsId = in.readString();
		this.memberId = in.readString();
		this.memberName = in.readString();
		this.goodsName = in.readString();
		this.categoryId = in.readString();
		this.timePay = in.readLong();
		this.timeCalc = in.readString();
		this.priceJoin = in.readString();
		this.phaseNum = in.readString();
	}

	/**
	 * Android uses this static CREATOR to rebuild instances from a Parcel; newArray returns an
	 * array of nulls.
	 */
	public static final Parcelable.Creator<CountBuyRecordBean> CREATOR = new Parcelable.Creator<CountBuyRecordBean>() {
		@Override
		public CountBuyRecordBean createFromParcel(Parcel source) {
			return new CountBuyRecordBean(source);
		}

		@Override
		public CountBuyRecordBean[] newArray(int size) {
			return new CountBuyRecordBean[size];
		}
	};
}
