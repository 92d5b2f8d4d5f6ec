/*
 * Holds one record received from the server as JSON and carries it between Android components as a
 * Parcelable. Gson fills the fields using the @SerializedName keys, and the getters and setters
 * expose each field without checking or converting it. writeToParcel flattens the fields into a
 * Parcel in a fixed order. The protected Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so those two methods have to be changed together.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A mutable holder with no rules linking its fields. A new instance has null strings and zero
 * numbers until Gson or the setters fill it.
 */
public class PublishBean implements Parcelable {

    private long itime;
    private long utime;
    /**
     * The annotation ties this field to the server key _id. Renaming the Java field does not
     * affect parsing, but changing the string does.
     */
    @SerializedName("_id")
    private String id;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("goods_name")
    private String goodsName;
    @SerializedName("goods_no")
    private int goodsNo;
    private String picture;
    private long phase;
    /**
     * The price fields are int, so Gson rejects a JSON value with a fractional part instead of
     * rounding it. A key missing from the JSON leaves the field at 0, because Gson builds the
     * object with the no-argument constructor.
     */
    private int price;
    @SerializedName("price_cost")
    private int priceCost;
    @SerializedName("price_min")
    private int priceMin;
    @SerializedName("price_yet")
    private int priceYet;
    @SerializedName("price_will")
    private int priceWill;
    private int state;
    @SerializedName("luck_no")
    private long luckNo;
    @SerializedName("luck_member_id")
    private String luckMemberId;
    @SerializedName("luck_member_name")
    private String luckMemberName;
    @SerializedName("luck_order_id")
    private String luckOrderId;
    @SerializedName("luck_calc_order_id")
    private String luckCalcOrderid;
    @SerializedName("luck_join_price")
    private int luckjoinPrice;
    /**
     * Kept as an int rather than a boolean, so the server's numeric value is stored as sent.
     * Readers must compare it as a number.
     */
    @SerializedName("is_last_phase")
    private int isLastPhase;
    @SerializedName("next_phase_id")
    private String nextPhaseId;
    @SerializedName("post_company")
    private long postCompany;
    @SerializedName("post_number")
    private String postNumber;
    @SerializedName("addr_id")
    private String addrId;
    @SerializedName("post_receiver")
    private String postReceiver;
    @SerializedName("post_phone")
    private String postPhone;
    @SerializedName("post_region")
    private String postRegion;
    @SerializedName("post_addr")
    private String postAddr;
    @SerializedName("recharge_pass")
    private String rechargePass;
    @SerializedName("time_genno")
    private long timeGenno;
    @SerializedName("time_pub")
    private long timePub;
    @SerializedName("time_post")
    private long timePost;
    @SerializedName("time_sign")
    private long timeSign;
    @SerializedName("post_cost")
    private long postCost;
    /**
     * Unannotated like itime and utime, so it is read from the JSON key of the same name.
     */
    private String padding;



    /**
     * This second block is also written to the Parcel after the first block. The Parcel layout is
     * set by the order of calls in writeToParcel, not by the order of declarations here.
     */
    @SerializedName("member_avatar")
    private String memberAvatar;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("category_english")
    private String categoryEnglish;
    @SerializedName("category_pinyin")
    private String categoryPpinyin;
    @SerializedName("goods_caption")
    private String goodsCaption;
    @SerializedName("goods_title")
    private String goodsTitle;
    @SerializedName("goods_supplier_name")
    private String goodsSupplierName;
    /**
     * A long like the other time fields. It is the last value written to and read from the Parcel.
     */
    @SerializedName("order_time_pay")
    private long orderTimePay;





    /**
     * The accessors from here down store and return raw field values with no copying or
     * validation. A null string from JSON reaches callers as null.
     */
    public long getItime() {
        return itime;
    }

    public void setItime(long itime) {
        this.itime = itime;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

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

    public long getPhase() {
        return phase;
    }

    public void setPhase(long phase) {
        this.phase = phase;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceCost() {
        return priceCost;
    }

    public void setPriceCost(int priceCost) {
        this.priceCost = priceCost;
    }

    public int getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(int priceMin) {
        this.priceMin = priceMin;
    }

    public int getPriceYet() {
        return priceYet;
    }

    public void setPriceYet(int priceYet) {
        this.priceYet = priceYet;
    }

    public int getPriceWill() {
        return priceWill;
    }

    public void setPriceWill(int priceWill) {
        this.priceWill = priceWill;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getLuckNo() {
        return luckNo;
    }

    public void setLuckNo(long luckNo) {
        this.luckNo = luckNo;
    }

    public String getLuckMemberId() {
        return luckMemberId;
    }

    public void setLuckMemberId(String luckMemberId) {
        this.luckMemberId = luckMemberId;
    }

    public String getLuckMemberName() {
        return luckMemberName;
    }

    public void setLuckMemberName(String luckMemberName) {
        this.luckMemberName = luckMemberName;
    }

    public String getLuckOrderId() {
        return luckOrderId;
    }

    public void setLuckOrderId(String luckOrderId) {
        this.luckOrderId = luckOrderId;
    }

    public String getLuckCalcOrderid() {
        return luckCalcOrderid;
    }

    public void setLuckCalcOrderid(String luckCalcOrderid) {
        this.luckCalcOrderid = luckCalcOrderid;
    }

    public int getLuckjoinPrice() {
        return luckjoinPrice;
    }

    public void setLuckjoinPrice(int luckjoinPrice) {
        this.luckjoinPrice = luckjoinPrice;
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

    public long getPostCompany() {
        return postCompany;
    }

    public void setPostCompany(long postCompany) {
        this.postCompany = postCompany;
    }

    public String getPostNumber() {
        return postNumber;
    }

    public void setPostNumber(String postNumber) {
        this.postNumber = postNumber;
    }

    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public String getPostReceiver() {
        return postReceiver;
    }

    public void setPostReceiver(String postReceiver) {
        this.postReceiver = postReceiver;
    }

    public String getPostPhone() {
        return postPhone;
    }

    public void setPostPhone(String postPhone) {
        this.postPhone = postPhone;
    }

    public String getPostRegion() {
        return postRegion;
    }

    public void setPostRegion(String postRegion) {
        this.postRegion = postRegion;
    }

    public String getPostAddr() {
        return postAddr;
    }

    public void setPostAddr(String postAddr) {
        this.postAddr = postAddr;
    }

    public String getRechargePass() {
        return rechargePass;
    }

    public void setRechargePass(String rechargePass) {
        this.rechargePass = rechargePass;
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

    public long getTimePost() {
        return timePost;
    }

    public void setTimePost(long timePost) {
        this.timePost = timePost;
    }

    public long getTimeSign() {
        return timeSign;
    }

    public void setTimeSign(long timeSign) {
        this.timeSign = timeSign;
    }

    public long getPostCost() {
        return postCost;
    }

    public void setPostCost(long postCost) {
        this.postCost = postCost;
    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public long getOrderTimePay() {
        return orderTimePay;
    }

    public void setOrderTimePay(long orderTimePay) {
        this.orderTimePay = orderTimePay;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryEnglish() {
        return categoryEnglish;
    }

    public void setCategoryEnglish(String categoryEnglish) {
        this.categoryEnglish = categoryEnglish;
    }

    public String getCategoryPpinyin() {
        return categoryPpinyin;
    }

    public void setCategoryPpinyin(String categoryPpinyin) {
        this.categoryPpinyin = categoryPpinyin;
    }

    public String getGoodsCaption() {
        return goodsCaption;
    }

    public void setGoodsCaption(String goodsCaption) {
        this.goodsCaption = goodsCaption;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsSupplierName() {
        return goodsSupplierName;
    }

    public void setGoodsSupplierName(String goodsSupplierName) {
        this.goodsSupplierName = goodsSupplierName;
    }

    /**
     * Zero declares that the flattened form holds no file descriptors, which fits writeToParcel
     * writing only strings and numbers.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores values without names, so each write here has a read at the same position in
     * PublishBean(Parcel). Adding, removing or reordering one call without the same change in the
     * constructor shifts every later value onto the wrong field. For example, a readLong would
     * then consume bytes written by writeString. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.itime);
        dest.writeLong(this.utime);
        dest.writeString(this.id);
        dest.writeString(this.goodsId);
        dest.writeString(this.categoryId);
        dest.writeString(this.goodsName);
        dest.writeInt(this.goodsNo);
        dest.writeString(this.picture);
        dest.writeLong(this.phase);
        dest.writeInt(this.price);
        dest.writeInt(this.priceCost);
        dest.writeInt(this.priceMin);
        dest.writeInt(this.priceYet);
        dest.writeInt(this.priceWill);
        dest.writeInt(this.state);
        dest.writeLong(this.luckNo);
        dest.writeString(this.luckMemberId);
        dest.writeString(this.luckMemberName);
        dest.writeString(this.luckOrderId);
        dest.writeString(this.luckCalcOrderid);
        dest.writeInt(this.luckjoinPrice);
        dest.writeInt(this.isLastPhase);
        dest.writeString(this.nextPhaseId);
        dest.writeLong(this.postCompany);
        dest.writeString(this.postNumber);
        dest.writeString(this.addrId);
        dest.writeString(this.postReceiver);
        dest.writeString(this.postPhone);
        dest.writeString(this.postRegion);
        dest.writeString(this.postAddr);
        dest.writeString(this.rechargePass);
        dest.writeLong(this.timeGenno);
        dest.writeLong(this.timePub);
        dest.writeLong(this.timePost);
        dest.writeLong(this.timeSign);
        dest.writeLong(this.postCost);
        dest.writeString(this.padding);
        // memberAvatar is written here and written again at the end of the second block. The
        // constructor reads it at both matching positions, so the two writes have to stay or go
        // together with their reads.
        dest.writeString(this.memberAvatar);

        // The second block must keep this order: categoryName, categoryEnglish, categoryPpinyin,
        // goodsCaption, goodsTitle, goodsSupplierName, memberAvatar, orderTimePay. The constructor
        // reads them back in exactly this order.
        dest.writeString(categoryName);
        dest.writeString(categoryEnglish);
        dest.writeString(categoryPpinyin);
        dest.writeString(goodsCaption);
        dest.writeString(goodsTitle);
        dest.writeString(goodsSupplierName);
        dest.writeString(memberAvatar);
        dest.writeLong(orderTimePay);
    }

    /**
     * Gson builds instances through this no-argument constructor, so every field keeps its Java
     * default until a JSON key or a setter assigns it.
     */
    public PublishBean() {
    }

    /**
     * Rebuilds an instance by reading values strictly in the order writeToParcel wrote them, with
     * the same type at each position.
     */
    protected PublishBean(Parcel in) {
        this.itime = in.readLong();
        this.utime = in.readLong();
        this.id = in.readString();
        this.goodsId = in.readString();
        this.categoryId = in.readString();
        this.goodsName = in.readString();
        this.goodsNo = in.readInt();
        this.picture = in.readString();
        this.phase = in.readLong();
        this.price = in.readInt();
        this.priceCost = in.readInt();
        this.priceMin = in.readInt();
        this.priceYet = in.readInt();
        this.priceWill = in.readInt();
        this.state = in.readInt();
        this.luckNo = in.readLong();
        this.luckMemberId = in.readString();
        this.luckMemberName = in.readString();
        this.luckOrderId = in.readString();
        this.luckCalcOrderid = in.readString();
        this.luckjoinPrice = in.readInt();
        this.isLastPhase = in.readInt();
        this.nextPhaseId = in.readString();
        this.postCompany = in.readLong();
        this.postNumber = in.readString();
        this.addrId = in.readString();
        this.postReceiver = in.readString();
        this.postPhone = in.readString();
        this.postRegion = in.readString();
        this.postAddr = in.readString();
        this.rechargePass = in.readString();
        this.timeGenno = in.readLong();
        this.timePub = in.readLong();
        this.timePost = in.readLong();
        this.timeSign = in.readLong();
        this.postCost = in.readLong();
        this.padding = in.readString();
        // This is the first of two reads into memberAvatar, matching the first write. The later
        // read takes the second written copy of the same field, so the final value equals the
        // sender's.
        this.memberAvatar = in.readString();

        // The start of the second block, read in the same order writeToParcel wrote it.
        this.categoryName = in.readString();
        this.categoryEnglish = in.readString();
        this.categoryPpinyin = in.readString();
        this.goodsCaption = in.readString();
        this.goodsTitle = in.readString();
        this.goodsSupplierName = in.readString();
        // Consumes the second memberAvatar write so that orderTimePay is read from the right
        // position.
        this.memberAvatar = in.readString();
        this.orderTimePay = in.readLong();
    }

    /**
     * Android finds this public static field by the name CREATOR when unmarshalling, so its name
     * and modifiers must stay as they are. createFromParcel simply delegates to the Parcel
     * constructor.
     */
    public static final Creator<PublishBean> CREATOR = new Creator<PublishBean>() {
        @Override
        public PublishBean createFromParcel(Parcel source) {
            return new PublishBean(source);
        }

        @Override
        public PublishBean[] newArray(int size) {
            return new PublishBean[size];
        }
    };
}
