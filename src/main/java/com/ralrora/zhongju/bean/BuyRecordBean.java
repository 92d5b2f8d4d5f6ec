/*
 * Holds one purchase record that Gson fills from JSON, with each annotated field bound to its
 * snake_case key, and lets Android components pass it as a Parcelable. Several getters merge keys
 * that different responses use for the same fact. Price, phase, picture, type, pay time, publish
 * time and lucky number each fall back through other fields when the first is empty or zero.
 * writeToParcel and the Parcel constructor move the raw fields, not the merged getter values, in
 * one fixed order, so the fallbacks apply again after the object is rebuilt.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrora.zjsdk.utils.StringUtil;

public class BuyRecordBean implements Parcelable {
	@SerializedName("_id")
	private String id;
	@SerializedName("goods_id")
	private String goodsId;
	@SerializedName("price_join")
	private String priceJoin;
	/**
	 * utime, itime, type, state and phase carry no annotation, so under Gson's default naming they
	 * match JSON keys spelled exactly like the field names.
	 */
	private long utime;
	private long itime;
	@SerializedName("buyer_id")
	private String buyerId;
	@SerializedName("buyer_name")
	private String buyerName;
	/**
	 * Read through getType, which substitutes goodsType when this value is 0.
	 */
	private int type;
	@SerializedName("member_id")
	private String memberId;
	@SerializedName("member_name")
	private String memberName;
	@SerializedName("goods_name")
	private String goodsName;
	@SerializedName("category_id")
	private String categoryId;
	@SerializedName("ip_join")
	private String ipJoin;
	private int state;
	@SerializedName("phase_id")
	private String phaseId;
	@SerializedName("split_order_id")
	private String splitOrderId;
	@SerializedName("time_genno")
	private String timeGenno;
	/**
	 * A value of 0 counts as missing: getTimePay then reports orderTimePay instead.
	 */
	@SerializedName("time_pay")
	private long timePay;
	@SerializedName("time_calc")
	private long timeCalc;
	/**
	 * Parcel code moves this with writeStringArray and createStringArray, which carry the element
	 * count along with the array.
	 */
	@SerializedName("nos_join")
	private String[] nosJoin;
	@SerializedName("phase_num")
	private String phaseNum;
	@SerializedName("phase")
	private String phase;
	@SerializedName("addr_join")
	private String addrJoin;
	@SerializedName("goods_price_min")
	private int goodsPriceMin;
	@SerializedName("goods_pictures")
	private String[] goodsPictures;
	@SerializedName("goodsphase_picture")
	private String goodsphasePicture;
	@SerializedName("goodsphase_price")
	private int goodsphasePrice;
	@SerializedName("goodsphase_price_will")
	private int goodsphasePriceWill;
	@SerializedName("goodsphase_phase")
	private String goodsphasePhase;
	@SerializedName("goodsphase_time_pub")
	private long goodsphaseTimePub;
    @SerializedName("goodsphase_luck_member_id")
	private String goodsphaseLuckMemberId;
	@SerializedName("goodsphase_luck_member_name")
	private String goodsphaseLuckMemberName;
	@SerializedName("goodsphase_luck_no")
	private long goodsphaseLuckNo;
	@SerializedName("luck_no")
	private long luckNo;
	@SerializedName("goodsphase_luck_join_price")
	private String goodsphaseLuckJoinPrice;
	@SerializedName("luck_join_price")
	private String luckJoinPrice;
	@SerializedName("order_phase_num")
	private String orderPhaseNum;
	@SerializedName("juker_id")
	private String jukerId;
	@SerializedName("maxno_join")
	private String maxnoJoin;
	@SerializedName("is_phase_last")
	private String isPhaseLast;
	@SerializedName("goodsphase_luck_order_id")
	private String goodsphaseLuckOrderId;
	@SerializedName("order_price_join")
	private String orderPriceJoin;
	/**
	 * Filled from the JSON key addr_id, so the field name does not match the key.
	 */
	@SerializedName("addr_id")
	private String addressId;
	@SerializedName("post_info")
	private String postInfo;
	/**
	 * Filled from luck_order_id, not from a key named order_id.
	 */
	@SerializedName("luck_order_id")
	private String orderId;
	@SerializedName("goods_type")
	private int goodsType;
	@SerializedName("payid")
	private String payId;
    @SerializedName("picture")
	private String picture;
    @SerializedName("goods_picture")
	private String goodsPicture;
	/**
	 * Stored as int and widened to long when getTimePay falls back to it.
	 */
	@SerializedName("order_time_pay")
	private int orderTimePay;
	/**
	 * Stored as int and widened to long when getGoodsphaseTimePub falls back to it.
	 */
	@SerializedName("time_pub")
	private int timePub;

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

	/**
	 * Returns the first of priceJoin, orderPriceJoin and luckJoinPrice that StringUtil.isEmpty
	 * does not flag; if all three are flagged, luckJoinPrice is returned as it stands.
	 * setPriceJoin writes only the first source, so setting it to an empty value still lets the
	 * other two show through.
	 */
	public String getPriceJoin() {
		String price = priceJoin;
		if (StringUtil.isEmpty(price)) price = orderPriceJoin;
		if (StringUtil.isEmpty(price)) price = luckJoinPrice;
		return price;
	}

	public void setPriceJoin(String priceJoin) {
		this.priceJoin = priceJoin;
	}

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	public long getItime() {
		return itime;
	}

	public void setItime(long itime) {
		this.itime = itime;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	/**
	 * Falls back to goodsType only when type is 0. For example, type 0 with goodsType 2 gives 2,
	 * while type 1 gives 1 whatever goodsType holds.
	 */
	public int getType() {
		return type == 0 ? goodsType : type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getIpJoin() {
		return ipJoin;
	}

	public void setIpJoin(String ipJoin) {
		this.ipJoin = ipJoin;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPhaseId() {
		return phaseId;
	}

	public void setPhaseId(String phaseId) {
		this.phaseId = phaseId;
	}

	public String getSplitOrderId() {
		return splitOrderId;
	}

	public void setSplitOrderId(String splitOrderId) {
		this.splitOrderId = splitOrderId;
	}

	public String getTimeGenno() {
		return timeGenno;
	}

	public void setTimeGenno(String timeGenno) {
		this.timeGenno = timeGenno;
	}

	public long getTimePay() {
		// With timePay 0 and orderTimePay 1500 the result is 1500L; any nonzero timePay is
		// returned unchanged.
		return 0L == timePay ? orderTimePay : timePay;
	}

	public void setTimePay(long timePay) {
		this.timePay = timePay;
	}

	public long getTimeCalc() {
		return timeCalc;
	}

	public void setTimeCalc(long timeCalc) {
		this.timeCalc = timeCalc;
	}

	public String[] getNosJoin() {
		return nosJoin;
	}

	public void setNosJoin(String[] nosJoin) {
		this.nosJoin = nosJoin;
	}

	public String getPhaseNum() {
		return phaseNum;
	}

	public void setPhaseNum(String phaseNum) {
		this.phaseNum = phaseNum;
	}

	public String getAddrJoin() {
		return addrJoin;
	}

	public void setAddrJoin(String addrJoin) {
		this.addrJoin = addrJoin;
	}

	public int getGoodsPriceMin() {
		return goodsPriceMin;
	}

	public void setGoodsPriceMin(int goodsPriceMin) {
		this.goodsPriceMin = goodsPriceMin;
	}

	public String[] getGoodsPictures() {
		return goodsPictures;
	}

	public void setGoodsPictures(String[] goodsPictures) {
		this.goodsPictures = goodsPictures;
	}

	public String getGoodsphasePicture() {
		return goodsphasePicture;
	}

	public void setGoodsphasePicture(String goodsphasePicture) {
		this.goodsphasePicture = goodsphasePicture;
	}

	public int getGoodsphasePrice() {
		return goodsphasePrice;
	}

	public void setGoodsphasePrice(int goodsphasePrice) {
		this.goodsphasePrice = goodsphasePrice;
	}

	public int getGoodsphasePriceWill() {
		return goodsphasePriceWill;
	}

	public void setGoodsphasePriceWill(int goodsphasePriceWill) {
		this.goodsphasePriceWill = goodsphasePriceWill;
	}

	/**
	 * Tries four sources in order, goodsphasePhase, orderPhaseNum, phaseNum and the phase field,
	 * and keeps the first that StringUtil.isEmpty does not flag. The field is written as
	 * this.phase because the local variable phase shadows it.
	 */
	public String getGoodsphasePhase() {
		String phase= goodsphasePhase;
		if(StringUtil.isEmpty(phase))phase=orderPhaseNum;
		if(StringUtil.isEmpty(phase))phase=phaseNum;
		if(StringUtil.isEmpty(phase))phase=this.phase;
		return phase;
	}

	public void setGoodsphasePhase(String goodsphasePhase) {
		this.goodsphasePhase = goodsphasePhase;
	}

	public long getGoodsphaseTimePub() {
		// Same zero-means-missing rule: goodsphaseTimePub 0 with timePub 300 gives 300L.
		return 0L==goodsphaseTimePub?timePub:goodsphaseTimePub;
	}

	public void setGoodsphaseTimePub(long goodsphaseTimePub) {
		this.goodsphaseTimePub = goodsphaseTimePub;
	}

	public String getGoodsphaseLuckMemberName() {
		return goodsphaseLuckMemberName;
	}

	public void setGoodsphaseLuckMemberName(String goodsphaseLuckMemberName) {
		this.goodsphaseLuckMemberName = goodsphaseLuckMemberName;
	}

	public long getGoodsphaseLuckNo() {
		// Falls back to luckNo when goodsphaseLuckNo is 0, while getLuckNo still returns the raw
		// luckNo.
		return 0L==goodsphaseLuckNo?luckNo:goodsphaseLuckNo;
	}

	public void setGoodsphaseLuckNo(long goodsphaseLuckNo) {
		this.goodsphaseLuckNo = goodsphaseLuckNo;
	}

	public String getGoodsphaseLuckJoinPrice() {
		return goodsphaseLuckJoinPrice;
	}

	public void setGoodsphaseLuckJoinPrice(String goodsphaseLuckJoinPrice) {
		this.goodsphaseLuckJoinPrice = goodsphaseLuckJoinPrice;
	}

	public String getOrderPhaseNum() {
		return orderPhaseNum;
	}

	public void setOrderPhaseNum(String orderPhaseNum) {
		this.orderPhaseNum = orderPhaseNum;
	}

	public String getJukerId() {
		return jukerId;
	}

	public void setJukerId(String jukerId) {
		this.jukerId = jukerId;
	}

	public String getMaxnoJoin() {
		return maxnoJoin;
	}

	public void setMaxnoJoin(String maxnoJoin) {
		this.maxnoJoin = maxnoJoin;
	}

	public String getIsPhaseLast() {
		return isPhaseLast;
	}

	public void setIsPhaseLast(String isPhaseLast) {
		this.isPhaseLast = isPhaseLast;
	}

	public String getGoodsphaseLuckOrderId() {
		return goodsphaseLuckOrderId;
	}

	public void setGoodsphaseLuckOrderId(String goodsphaseLuckOrderId) {
		this.goodsphaseLuckOrderId = goodsphaseLuckOrderId;
	}

	public String getOrderPriceJoin() {
		return orderPriceJoin;
	}

	public void setOrderPriceJoin(String orderPriceJoin) {
		this.orderPriceJoin = orderPriceJoin;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getPostInfo() {
		return postInfo;
	}

	public void setPostInfo(String postInfo) {
		this.postInfo = postInfo;
	}

	public String getPicture() {
		// Prefers picture, then goodsphasePicture, then goodsPicture. The first test reads the
		// field, which still equals pic at that point. The goodsPictures array is not consulted.
		String pic=picture;
		if(StringUtil.isEmpty(picture))pic=goodsphasePicture;
		if(StringUtil.isEmpty(pic))pic=goodsPicture;
		return pic;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getGoodsPicture() {
		return goodsPicture;
	}

	public void setGoodsPicture(String goodsPicture) {
		this.goodsPicture = goodsPicture;
	}

	public int getOrderTimePay() {
		return orderTimePay;
	}

	public void setOrderTimePay(int orderTimePay) {
		this.orderTimePay = orderTimePay;
	}

	public int getTimePub() {
		return timePub;
	}

	public void setTimePub(int timePub) {
		this.timePub = timePub;
	}

	public String getLuckJoinPrice() {
		return luckJoinPrice;
	}

	public void setLuckJoinPrice(String luckJoinPrice) {
		this.luckJoinPrice = luckJoinPrice;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public long getLuckNo() {
		return luckNo;
	}

	public void setLuckNo(long luckNo) {
		this.luckNo = luckNo;
	}

	public String getGoodsphaseLuckMemberId() {
		return goodsphaseLuckMemberId;
	}

	public void setGoodsphaseLuckMemberId(String goodsphaseLuckMemberId) {
		this.goodsphaseLuckMemberId = goodsphaseLuckMemberId;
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
		dest.writeString(this.priceJoin);
		dest.writeLong(this.utime);
		dest.writeLong(this.itime);
		dest.writeString(this.buyerId);
		dest.writeString(this.buyerName);
		dest.writeInt(this.type);
		dest.writeString(this.memberId);
		dest.writeString(this.memberName);
		dest.writeString(this.goodsName);
		dest.writeString(this.categoryId);
		dest.writeString(this.ipJoin);
		dest.writeInt(this.state);
		dest.writeString(this.phaseId);
		dest.writeString(this.splitOrderId);
		dest.writeString(this.timeGenno);
		dest.writeLong(this.timePay);
		dest.writeLong(this.timeCalc);
		dest.writeStringArray(this.nosJoin);
		dest.writeString(this.phaseNum);
		dest.writeString(this.phase);
		dest.writeString(this.addrJoin);
		dest.writeInt(this.goodsPriceMin);
		dest.writeStringArray(this.goodsPictures);
		dest.writeString(this.goodsphasePicture);
		dest.writeInt(this.goodsphasePrice);
		dest.writeInt(this.goodsphasePriceWill);
		dest.writeString(this.goodsphasePhase);
		dest.writeLong(this.goodsphaseTimePub);
		dest.writeString(this.goodsphaseLuckMemberId);
		dest.writeString(this.goodsphaseLuckMemberName);
		dest.writeLong(this.goodsphaseLuckNo);
		dest.writeLong(this.luckNo);
		dest.writeString(this.goodsphaseLuckJoinPrice);
		dest.writeString(this.luckJoinPrice);
		dest.writeString(this.orderPhaseNum);
		dest.writeString(this.jukerId);
		dest.writeString(this.maxnoJoin);
		dest.writeString(this.isPhaseLast);
		dest.writeString(this.goodsphaseLuckOrderId);
		dest.writeString(this.orderPriceJoin);
		dest.writeString(this.addressId);
		dest.writeString(this.postInfo);
		dest.writeString(this.orderId);
		dest.writeInt(this.goodsType);
		dest.writeString(this.payId);
		dest.writeString(this.picture);
		dest.writeString(this.goodsPicture);
		dest.writeInt(this.orderTimePay);
		dest.writeInt(this.timePub);
	}

	/**
	 * Declaring the Parcel constructor removes Java's implicit default constructor, so this one
	 * keeps a no-argument way to create an instance.
	 */
	public BuyRecordBean() {
	}

	/**
	 * Reads values back in the same sequence writeToParcel wrote them, using readLong and readInt
	 * for the primitive fields and createStringArray for the two arrays.
	 */
	protected BuyRecordBean(Parcel in) {
		this.id = in.readString();
		this.goodsId = in.readString();
		this.priceJoin = in.readString();
		this.utime = in.readLong();
		this.itime = in.readLong();
		this.buyerId = in.readString();
		this.buyerName = in.readString();
		this.type = in.readInt();
		this.memberId = in.readString();
		this.memberName = in.readString();
		this.goodsName = in.readString();
		this.categoryId = in.readString();
		this.ipJoin = in.readString();
		this.state = in.readInt();
		this.phaseId = in.readString();
		this.splitOrderId = in.readString();
		this.timeGenno = in.readString();
		this.timePay = in.readLong();
		this.timeCalc = in.readLong();
		this.nosJoin = in.createStringArray();
		this.phaseNum = in.readString();
		this.phase = in.readString();
		this.addrJoin = in.readString();
		this.goodsPriceMin = in.readInt();
		this.goodsPictures = in.createStringArray();
		this.goodsphasePicture = in.readString();
		this.goodsphasePrice = in.readInt();
		this.goodsphasePriceWill = in.readInt();
		this.goodsphasePhase = in.readString();
		this.goodsphaseTimePub = in.readLong();
		this.goodsphaseLuckMemberId = in.readString();
		this.goodsphaseLuckMemberName = in.readString();
		this.goodsphaseLuckNo = in.readLong();
		this.luckNo = in.readLong();
		this.goodsphaseLuckJoinPrice = in.readString();
		this.luckJoinPrice = in.readString();
		this.orderPhaseNum = in.readString();
		this.jukerId = in.readString();
		this.maxnoJoin = in.readString();
		this.isPhaseLast = in.readString();
		this.goodsphaseLuckOrderId = in.readString();
		this.orderPriceJoin = in.readString();
		this.addressId = in.readString();
		this.postInfo = in.readString();
		this.orderId = in.readString();
		this.goodsType = in.readInt();
		this.payId = in.readString();
		this.picture = in.readString();
		this.goodsPicture = in.readString();
		this.orderTimePay = in.readInt();
		this.timePub = in.readInt();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel. newArray only
	 * allocates an array of nulls for the platform to fill.
	 */
	public static final Parcelable.Creator<BuyRecordBean> CREATOR = new Parcelable.Creator<BuyRecordBean>() {
		@Override
		public BuyRecordBean createFromParcel(Parcel source) {
			return new BuyRecordBean(source);
		}

		@Override
		public BuyRecordBean[] newArray(int size) {
			return new BuyRecordBean[size];
		}
	};
}
