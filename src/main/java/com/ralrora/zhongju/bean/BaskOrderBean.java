/*
 * Carries the data of one goods period, including its prices, times and winning-order fields, as
 * parsed by Gson from snake_case JSON keys, and passes it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor walk all twenty-seven fields in one fixed
 * sequence with matching types: strings, ints, longs and one string array. Adding a field means
 * inserting a write and a read at the same position in both. A mismatch in position or type shifts
 * every later value.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaskOrderBean implements Parcelable {
	@SerializedName("_id")
	private String id;                    //唯一编号
	@SerializedName("goods_id")
	private String goodsId;               //商品唯一编号（用来统计商品是否上线）
	/**
	 * The time fields are longs. When a JSON key is missing, Gson leaves the Java default, so a 0
	 * can mean the value is absent as well as a real zero.
	 */
	private long utime;                //更新时间
	private long itime;                //添加时间
	@SerializedName("category_id")
	private String categoryId;            //分类唯一编号
	@SerializedName("goods_name")
	private String goodsName;             //商品名称
	@SerializedName("goods_no")
	private int goodsNo;                 //本期的期号
	@SerializedName("picture")
	private String picture;               //商品图片
	/**
	 * Price values stay as strings exactly as received, so any arithmetic needs parsing where they
	 * are used.
	 */
	@SerializedName("price")
	private String price;                 //商品售价
	@SerializedName("price_min")
	private String priceMin;              //商品插件出价最小值
	@SerializedName("price_will")
	private String priceWill;             //指定次数出价
	private String phase;                 //期数
	/**
	 * state is a plain int, so a missing key reads as 0, which matches neither documented value 1
	 * nor 2. The same default applies to isLastPhase.
	 */
	private int state;                    //商品状态，1上线  2下线
	@SerializedName("price_yet")
	private String priceYet;              //当前用户已出价
	@SerializedName("time_genno")
	private long timeGenno;            //下一期预计开始时间
	@SerializedName("time_pub")
	private long timePub;
	@SerializedName("is_last_phase")
	private int isLastPhase;             //是否是最后一期
	@SerializedName("next_phase_id")
	private String nextPhaseId;           //下一期编号
	@SerializedName("luck_order_id")
	private String luckOrderId;           //幸运订单编号
	@SerializedName("luck_member_id")
	private String luckMemberId;          //幸运用户ID
	@SerializedName("luck_member_name")
	private String luckMemberNname;       //幸运用户昵称
	@SerializedName("luck_no")
	private long luckNo;               //幸运用户编号
	/**
	 * Callers should take the length from the array itself rather than assume a fixed size. The
	 * field is null when the key is absent.
	 */
	@SerializedName("luck_calc_order_ids")
	private String[] luckCalcOrderIds;    //最后一个订单前面的20个订单号，注意有可能没有20个
	@SerializedName("luck_join_price")
	private String luckJoinPrice;         //幸运用户参与金额
	@SerializedName("offline_comment")
	private String offlineComment;        //垮期或非插件结束时的说明
	@SerializedName("category_english")
	private String categoryEnglish;       //筛选条件
	@SerializedName("category_pinyin")
	private String categoryPinyin;        //筛选条件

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

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getGoodsNo() {
		return goodsNo;
	}

	public void setGoodsNo(int goodsNo) {
		this.goodsNo = goodsNo;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceMin() {
		return priceMin;
	}

	public void setPriceMin(String priceMin) {
		this.priceMin = priceMin;
	}

	public String getPriceWill() {
		return priceWill;
	}

	public void setPriceWill(String priceWill) {
		this.priceWill = priceWill;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPriceYet() {
		return priceYet;
	}

	public void setPriceYet(String priceYet) {
		this.priceYet = priceYet;
	}

	public long getTimeGenno() {
		return timeGenno;
	}

	public void setTimeGenno(long timeGenno) {
		this.timeGenno = timeGenno;
	}

	public long getTimePub() {
		return timePub;
	}

	public void setTimePub(long timePub) {
		this.timePub = timePub;
	}

	public int getIsLastPhase() {
		return isLastPhase;
	}

	public void setIsLastPhase(int isLastPhase) {
		this.isLastPhase = isLastPhase;
	}

	public String getNextPhaseId() {
		return nextPhaseId;
	}

	public void setNextPhaseId(String nextPhaseId) {
		this.nextPhaseId = nextPhaseId;
	}

	public String getLuckOrderId() {
		return luckOrderId;
	}

	public void setLuckOrderId(String luckOrderId) {
		this.luckOrderId = luckOrderId;
	}

	public String getLuckMemberId() {
		return luckMemberId;
	}

	public void setLuckMemberId(String luckMemberId) {
		this.luckMemberId = luckMemberId;
	}

	public String getLuckMemberNname() {
		return luckMemberNname;
	}

	public void setLuckMemberNname(String luckMemberNname) {
		this.luckMemberNname = luckMemberNname;
	}

	public long getLuckNo() {
		return luckNo;
	}

	public void setLuckNo(long luckNo) {
		this.luckNo = luckNo;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its elements changes this bean.
	 */
	public String[] getLuckCalcOrderIds() {
		return luckCalcOrderIds;
	}

	public void setLuckCalcOrderIds(String[] luckCalcOrderIds) {
		this.luckCalcOrderIds = luckCalcOrderIds;
	}

	public String getLuckJoinPrice() {
		return luckJoinPrice;
	}

	public void setLuckJoinPrice(String luckJoinPrice) {
		this.luckJoinPrice = luckJoinPrice;
	}

	public String getOfflineComment() {
		return offlineComment;
	}

	public void setOfflineComment(String offlineComment) {
		this.offlineComment = offlineComment;
	}

	public String getCategoryEnglish() {
		return categoryEnglish;
	}

	public void setCategoryEnglish(String categoryEnglish) {
		this.categoryEnglish = categoryEnglish;
	}

	public String getCategoryPinyin() {
		return categoryPinyin;
	}

	public void setCategoryPinyin(String categoryPinyin) {
		this.categoryPinyin = categoryPinyin;
	}

	/**
	 * Returns 0 because no field is a file descriptor, which is the only content flag the
	 * Parcelable contract defines.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.goodsId);
		// The longs and ints are written with writeLong and writeInt. They must be read back with
		// readLong and readInt at the same spot, since a Parcel carries no field names or types.
		dest.writeLong(this.utime);
		dest.writeLong(this.itime);
		dest.writeString(this.categoryId);
		dest.writeString(this.goodsName);
		dest.writeInt(this.goodsNo);
		dest.writeString(this.picture);
		dest.writeString(this.price);
		dest.writeString(this.priceMin);
		dest.writeString(this.priceWill);
		dest.writeString(this.phase);
		dest.writeInt(this.state);
		dest.writeString(this.priceYet);
		dest.writeLong(this.timeGenno);
		dest.writeLong(this.timePub);
		dest.writeInt(this.isLastPhase);
		dest.writeString(this.nextPhaseId);
		dest.writeString(this.luckOrderId);
		dest.writeString(this.luckMemberId);
		dest.writeString(this.luckMemberNname);
		dest.writeLong(this.luckNo);
		// writeStringArray stores the length first, or -1 for null. That lets createStringArray in
		// the constructor restore null as null and an empty array as empty.
		dest.writeStringArray(this.luckCalcOrderIds);
		dest.writeString(this.luckJoinPrice);
		dest.writeString(this.offlineComment);
		dest.writeString(this.categoryEnglish);
		dest.writeString(this.categoryPinyin);
	}

	/**
	 * Gson can use this no-argument constructor. Primitives start at 0 and references at null.
	 */
	public BaskOrderBean() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. For example, goodsNo is the
	 * seventh value and the first int, coming after two strings, two longs and two more strings.
	 */
	protected BaskOrderBean(Parcel in) {
		this.id = in.readString();
		this.goodsId = in.readString();
		this.utime = in.readLong();
		this.itime = in.readLong();
		this.categoryId = in.readString();
		this.goodsName = in.readString();
		this.goodsNo = in.readInt();
		this.picture = in.readString();
		this.price = in.readString();
		this.priceMin = in.readString();
		this.priceWill = in.readString();
		this.phase = in.readString();
		this.state = in.readInt();
		this.priceYet = in.readString();
		this.timeGenno = in.readLong();
		this.timePub = in.readLong();
		this.isLastPhase = in.readInt();
		this.nextPhaseId = in.readString();
		this.luckOrderId = in.readString();
		this.luckMemberId = in.readString();
		this.luckMemberNname = in.readString();
		this.luckNo = in.readLong();
		this.luckCalcOrderIds = in.createStringArray();
		this.luckJoinPrice = in.readString();
		this.offlineComment = in.readString();
		this.categoryEnglish = in.readString();
		this.categoryPinyin = in.readString();
	}

	/**
	 * The platform finds this static field by name to rebuild instances from a Parcel. newArray
	 * returns an array of nulls for typed array reads.
	 */
	public static final Creator<BaskOrderBean> CREATOR = new Creator<BaskOrderBean>() {
		@Override
		public BaskOrderBean createFromParcel(Parcel source) {
			return new BaskOrderBean(source);
		}

		@Override
		public BaskOrderBean[] newArray(int size) {
			return new BaskOrderBean[size];
		}
	};
}
