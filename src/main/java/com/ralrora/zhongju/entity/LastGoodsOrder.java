/*
 * Models one order record whose fields mirror JSON keys, with plain getters and setters.
 * @SerializedName maps snake_case keys onto camelCase fields, and no value is checked or derived.
 * The class is Parcelable so an order can pass between Android components: writeToParcel writes
 * every field as a flat sequence, the protected Parcel constructor reads them back in that
 * identical sequence, and CREATOR links the framework to that constructor.
 */
package com.ralrora.zhongju.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A Parcelable needs writeToParcel, a way to rebuild from a Parcel, and a public static field
 * named exactly CREATOR, which the framework looks up by that name.
 */
public class LastGoodsOrder implements Parcelable {

    /**
     * The server key is _id; the annotation lets the Java field drop the underscore while still
     * binding to it.
     */
    @SerializedName("_id")
    private String id;

    @SerializedName("buyer_name")
    private String buyerName;

    @SerializedName("buyer_id")
    private String buyerId;

    @SerializedName("category_english")
    private String categoryEnglish;

    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("goods_id")
    private String goodsId;

    @SerializedName("goods_name")
    private String goodsName;

    @SerializedName("ip_join")
    private String ipJoin;

    @SerializedName("member_avatar")
    private String memberAvatar;

    @SerializedName("member_id")
    private String memberId;

    /**
     * itime, state, type and utime carry no annotation, so Gson matches them to JSON keys of the
     * same name; renaming one of these fields changes the key it reads.
     */
    private long itime;

    @SerializedName("member_mobile")
    private String memberMobile;

    @SerializedName("member_name")
    private String memberName;

    @SerializedName("member_nickname")
    private String memberNickname;

    @SerializedName("phase_id")
    private String phaseId;

    /**
     * priceJoin and phaseNum are ints and parceled with writeInt/readInt. Widening either to long
     * means switching both calls to writeLong/readLong at the same position.
     */
    @SerializedName("price_join")
    private int priceJoin;

    @SerializedName("split_order_id")
    private String splitOrderId;

    private int state;

    /**
     * The time fields are longs. When a key is missing from the JSON or never set, the field keeps
     * its default of 0.
     */
    @SerializedName("time_genno")
    private long timeGenno;

    @SerializedName("time_pay")
    private long timePay;

    @SerializedName("time_calc")
    private long timeCalc;

    private int type;

    private long utime;

    @SerializedName("phase_num")
    private int phaseNum;

    /**
     * nos_join is a JSON array bound to a String array, and it is parceled with its length so it
     * can be rebuilt.
     */
    @SerializedName("nos_join")
    private String[] nosJoin;

    @SerializedName("addr_join")
    private String addrJoin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getCategoryEnglish() {
        return categoryEnglish;
    }

    public void setCategoryEnglish(String categoryEnglish) {
        this.categoryEnglish = categoryEnglish;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getIpJoin() {
        return ipJoin;
    }

    public void setIpJoin(String ipJoin) {
        this.ipJoin = ipJoin;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public long getItime() {
        return itime;
    }

    public void setItime(long itime) {
        this.itime = itime;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }

    public String getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
    }

    public int getPriceJoin() {
        return priceJoin;
    }

    public void setPriceJoin(int priceJoin) {
        this.priceJoin = priceJoin;
    }

    public String getSplitOrderId() {
        return splitOrderId;
    }

    public void setSplitOrderId(String splitOrderId) {
        this.splitOrderId = splitOrderId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTimeGenno() {
        return timeGenno;
    }

    public void setTimeGenno(long timeGenno) {
        this.timeGenno = timeGenno;
    }

    public long getTimePay() {
        return timePay;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public int getPhaseNum() {
        return phaseNum;
    }

    public void setPhaseNum(int phaseNum) {
        this.phaseNum = phaseNum;
    }

    /**
     * Returns the stored array itself, not a copy, so element changes made by a caller show up in
     * this object.
     */
    public String[] getNosJoin() {
        return nosJoin;
    }

    public void setNosJoin(String[] nosJoin) {
        this.nosJoin = nosJoin;
    }

    public String getAddrJoin() {
        return addrJoin;
    }

    public void setAddrJoin(String addrJoin) {
        this.addrJoin = addrJoin;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and primitives are interleaved here exactly as the constructor reads them.
        // Swapping two writes, such as itime and memberMobile, would make readLong consume string
        // data and shift every later field.
        dest.writeString(this.id);
        dest.writeString(this.buyerName);
        dest.writeString(this.buyerId);
        dest.writeString(this.categoryEnglish);
        dest.writeString(this.categoryId);
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeString(this.ipJoin);
        dest.writeString(this.memberAvatar);
        dest.writeString(this.memberId);
        dest.writeLong(this.itime);
        dest.writeString(this.memberMobile);
        dest.writeString(this.memberName);
        dest.writeString(this.memberNickname);
        dest.writeString(this.phaseId);
        dest.writeInt(this.priceJoin);
        dest.writeString(this.splitOrderId);
        dest.writeInt(this.state);
        dest.writeLong(this.timeGenno);
        dest.writeLong(this.timePay);
        dest.writeLong(this.timeCalc);
        dest.writeInt(this.type);
        dest.writeLong(this.utime);
        dest.writeInt(this.phaseNum);
        // writeStringArray writes the length before the elements, so createStringArray knows how
        // many to read. A null array comes back as null.
        dest.writeStringArray(this.nosJoin);
        dest.writeString(this.addrJoin);
    }

    /**
     * Leaves strings and the array null and numeric fields 0; Gson uses this constructor before
     * filling fields from JSON.
     */
    public LastGoodsOrder() {
    }

    /**
     * Reached through CREATOR.createFromParcel. Each read must use the same type and position as
     * the matching write in writeToParcel.
     */
    protected LastGoodsOrder(Parcel in) {
        this.id = in.readString();
        this.buyerName = in.readString();
        this.buyerId = in.readString();
        this.categoryEnglish = in.readString();
        this.categoryId = in.readString();
        this.goodsId = in.readString();
        this.goodsName = in.readString();
        this.ipJoin = in.readString();
        this.memberAvatar = in.readString();
        this.memberId = in.readString();
        this.itime = in.readLong();
        this.memberMobile = in.readString();
        this.memberName = in.readString();
        this.memberNickname = in.readString();
        this.phaseId = in.readString();
        this.priceJoin = in.readInt();
        this.splitOrderId = in.readString();
        this.state = in.readInt();
        this.timeGenno = in.readLong();
        this.timePay = in.readLong();
        this.timeCalc = in.readLong();
        this.type = in.readInt();
        this.utime = in.readLong();
        this.phaseNum = in.readInt();
        this.nosJoin = in.createStringArray();
        this.addrJoin = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor. newArray allocates a typed array of
     * nulls of the requested size for bulk unparceling.
     */
    public static final Parcelable.Creator<LastGoodsOrder> CREATOR = new Parcelable.Creator<LastGoodsOrder>() {
        @Override
        public LastGoodsOrder createFromParcel(Parcel source) {
            return new LastGoodsOrder(source);
        }

        @Override
        public LastGoodsOrder[] newArray(int size) {
            return new LastGoodsOrder[size];
        }
    };
}
