/*
 * Holds one order record that Gson fills from JSON and that Android components pass to each other
 * as a Parcelable. Each of the thirty-four fields names its JSON key explicitly, even where the
 * key equals the field name, and callers reach the values through plain getters and setters that
 * neither check nor convert anything. writeToParcel writes every field to a Parcel in declaration
 * order. The Parcel constructor, called through CREATOR, reads them back in exactly that order, so
 * those two methods must change together. The order also carries a set of goodsphase-prefixed
 * values that sit alongside its own fields.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Objects of this class move through Intents or Bundles as Parcelables, and Gson fills them
 * directly by reflection on the annotated fields.
 */
public class PeopleOrderBean implements Parcelable {
    @SerializedName("_id")
    private String id;
    @SerializedName("goods_id")
    private String goodsId;
    /**
     * priceJoin is kept as text, while the goodsphase price values further down are ints.
     */
    @SerializedName("price_join")
    private String priceJoin;
    /**
     * Primitive long and int fields arrive as 0 when their key is missing, so 0 and "absent" look
     * the same to callers.
     */
    @SerializedName("utime")
    private long utime;
    @SerializedName("itime")
    private long itime;
    @SerializedName("buyer_id")
    private String buyerId;
    @SerializedName("buyer_name")
    private String buyerName;
    @SerializedName("type")
    private String type;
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
    /**
     * state is an int here, so whatever it encodes must be compared as a number, not as text.
     */
    @SerializedName("state")
    private int state;
    @SerializedName("phase_id")
    private String phaseId;
    @SerializedName("split_order_id")
    private String splitOrderId;
    @SerializedName("time_genno")
    private long timeGenno;
    @SerializedName("juker_id")
    private String jukerId;
    @SerializedName("time_pay")
    private long timePay;
    @SerializedName("time_calc")
    private long timeCalc;
    /**
     * A String array that stays null when the key is absent. The accessors pass the same array
     * reference in and out.
     */
    @SerializedName("nos_join")
    private String[] nosJoin;
    /**
     * maxnoJoin is text even though it sits next to the list of joined numbers, so any comparison
     * with them is up to the caller.
     */
    @SerializedName("maxno_join")
    private String maxnoJoin;
    @SerializedName("phase_num")
    private String phaseNum;
    @SerializedName("addr_join")
    private String addrJoin;
    @SerializedName("goodsphase_category_id")
    private String goodsphaseCategoryId;
    @SerializedName("goodsphase_picture")
    private String goodsphasePicture;
    /**
     * The three goodsphase price fields are Java ints, so Gson only accepts whole numbers, or
     * strings holding whole numbers, for these keys. A fractional value such as 12.5 makes parsing
     * fail.
     */
    @SerializedName("goodsphase_price")
    private int goodsphasePrice;
    @SerializedName("goodsphase_price_will")
    private int goodsphasePriceWill;
    @SerializedName("goodsphase_price_yet")
    private int goodsphasePriceYet;
    /**
     * A long, like the other time fields, so it defaults to 0 when the key is missing.
     */
    @SerializedName("goodsphase_time_pub")
    private long goodsphaseTimePub;
    @SerializedName("category_english")
    private String categoryEnglish;
    /**
     * The luck member id and name are declared, written and read in id-then-name order, even
     * though their getters appear name-first. The parcel order follows the fields, not the
     * accessors.
     */
    @SerializedName("goodsphase_luck_member_id")
    private String goodsphaseLuckMemberId;
    @SerializedName("goodsphase_luck_member_name")
    private String goodsphaseLuckMemberName;
    /**
     * The last field read from a Parcel, so a new field added after it must also be appended at
     * the end of both parcel methods.
     */
    @SerializedName("goodsphase_luck_no")
    private long goodsphaseLuckNo;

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

    public String getPriceJoin() {
        return priceJoin;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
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

    public long getTimeGenno() {
        return timeGenno;
    }

    public void setTimeGenno(long timeGenno) {
        this.timeGenno = timeGenno;
    }

    public String getJukerId() {
        return jukerId;
    }

    public void setJukerId(String jukerId) {
        this.jukerId = jukerId;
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

    public String[] getNosJoin() {
        return nosJoin;
    }

    public void setNosJoin(String[] nosJoin) {
        this.nosJoin = nosJoin;
    }

    public String getMaxnoJoin() {
        return maxnoJoin;
    }

    public void setMaxnoJoin(String maxnoJoin) {
        this.maxnoJoin = maxnoJoin;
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

    public String getGoodsphaseCategoryId() {
        return goodsphaseCategoryId;
    }

    public void setGoodsphaseCategoryId(String goodsphaseCategoryId) {
        this.goodsphaseCategoryId = goodsphaseCategoryId;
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

    public int getGoodsphasePriceYet() {
        return goodsphasePriceYet;
    }

    public void setGoodsphasePriceYet(int goodsphasePriceYet) {
        this.goodsphasePriceYet = goodsphasePriceYet;
    }

    public long getGoodsphaseTimePub() {
        return goodsphaseTimePub;
    }

    public void setGoodsphaseTimePub(long goodsphaseTimePub) {
        this.goodsphaseTimePub = goodsphaseTimePub;
    }

    public String getCategoryEnglish() {
        return categoryEnglish;
    }

    public void setCategoryEnglish(String categoryEnglish) {
        this.categoryEnglish = categoryEnglish;
    }

    public String getGoodsphaseLuckMemberName() {
        return goodsphaseLuckMemberName;
    }

    public void setGoodsphaseLuckMemberName(String goodsphaseLuckMemberName) {
        this.goodsphaseLuckMemberName = goodsphaseLuckMemberName;
    }

    public String getGoodsphaseLuckMemberId() {
        return goodsphaseLuckMemberId;
    }

    public void setGoodsphaseLuckMemberId(String goodsphaseLuckMemberId) {
        this.goodsphaseLuckMemberId = goodsphaseLuckMemberId;
    }

    public long getGoodsphaseLuckNo() {
        return goodsphaseLuckNo;
    }

    public void setGoodsphaseLuckNo(long goodsphaseLuckNo) {
        this.goodsphaseLuckNo = goodsphaseLuckNo;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Values go out in declaration order, and the Parcel constructor must pull them in the same
     * order with matching types. Each readString, readInt or readLong consumes exactly what the
     * matching write produced, so a single mismatch corrupts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.goodsId);
        dest.writeString(this.priceJoin);
        dest.writeLong(this.utime);
        dest.writeLong(this.itime);
        dest.writeString(this.buyerId);
        dest.writeString(this.buyerName);
        dest.writeString(this.type);
        dest.writeString(this.memberId);
        dest.writeString(this.memberName);
        dest.writeString(this.goodsName);
        dest.writeString(this.categoryId);
        dest.writeString(this.ipJoin);
        // One of four int writes in the sequence. Together with the three goodsphase prices, each
        // must meet readInt at the same position on the reading side.
        dest.writeInt(this.state);
        dest.writeString(this.phaseId);
        dest.writeString(this.splitOrderId);
        dest.writeLong(this.timeGenno);
        dest.writeString(this.jukerId);
        dest.writeLong(this.timePay);
        dest.writeLong(this.timeCalc);
        // A null nosJoin is written as length -1 and comes back as null through createStringArray,
        // so the array's null-or-present state survives.
        dest.writeStringArray(this.nosJoin);
        dest.writeString(this.maxnoJoin);
        dest.writeString(this.phaseNum);
        dest.writeString(this.addrJoin);
        dest.writeString(this.goodsphaseCategoryId);
        dest.writeString(this.goodsphasePicture);
        // The three goodsphase prices are written as ints to match their field type. Turning any
        // of them into a String would need writeString here and readString in the constructor at
        // the same slot.
        dest.writeInt(this.goodsphasePrice);
        dest.writeInt(this.goodsphasePriceWill);
        dest.writeInt(this.goodsphasePriceYet);
        dest.writeLong(this.goodsphaseTimePub);
        dest.writeString(this.categoryEnglish);
        dest.writeString(this.goodsphaseLuckMemberId);
        dest.writeString(this.goodsphaseLuckMemberName);
        dest.writeLong(this.goodsphaseLuckNo);
    }

    /**
     * Gson uses this no-argument constructor when it creates instances, so fields not present in
     * the JSON keep their defaults of null or 0.
     */
    public PeopleOrderBean() {
    }

    /**
     * Reads the thirty-four values in the same order writeToParcel wrote them; the two lists must
     * stay in lockstep. For example, if phaseId and splitOrderId were swapped on only one side,
     * each would end up holding the other's value.
     */
    protected PeopleOrderBean(Parcel in) {
        this.id = in.readString();
        this.goodsId = in.readString();
        this.priceJoin = in.readString();
        this.utime = in.readLong();
        this.itime = in.readLong();
        this.buyerId = in.readString();
        this.buyerName = in.readString();
        this.type = in.readString();
        this.memberId = in.readString();
        this.memberName = in.readString();
        this.goodsName = in.readString();
        this.categoryId = in.readString();
        this.ipJoin = in.readString();
        this.state = in.readInt();
        this.phaseId = in.readString();
        this.splitOrderId = in.readString();
        this.timeGenno = in.readLong();
        this.jukerId = in.readString();
        this.timePay = in.readLong();
        this.timeCalc = in.readLong();
        // Builds a new array from the parcel, or null when the writer recorded a null array.
        this.nosJoin = in.createStringArray();
        this.maxnoJoin = in.readString();
        this.phaseNum = in.readString();
        this.addrJoin = in.readString();
        this.goodsphaseCategoryId = in.readString();
        this.goodsphasePicture = in.readString();
        this.goodsphasePrice = in.readInt();
        this.goodsphasePriceWill = in.readInt();
        this.goodsphasePriceYet = in.readInt();
        this.goodsphaseTimePub = in.readLong();
        this.categoryEnglish = in.readString();
        this.goodsphaseLuckMemberId = in.readString();
        this.goodsphaseLuckMemberName = in.readString();
        this.goodsphaseLuckNo = in.readLong();
    }

    /**
     * Android locates this field by the exact name CREATOR when it rebuilds a parceled
     * PeopleOrderBean, so its name and its public static final modifiers must stay as they are.
     */
    public static final Parcelable.Creator<PeopleOrderBean> CREATOR = new Parcelable.Creator<PeopleOrderBean>() {
        @Override
        public PeopleOrderBean createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which is the only place that knows
            // the field order.
            return new PeopleOrderBean(source);
        }

        @Override
        public PeopleOrderBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return new PeopleOrderBean[size];
        }
    };
}
