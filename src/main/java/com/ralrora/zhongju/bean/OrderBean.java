/*
 * Holds one order record from the server. Gson binds it from snake_case JSON keys through
 * @SerializedName, and Android sends it between components as a Parcelable. writeToParcel writes
 * all twenty-six fields in declaration order, using int, long, String or String-array calls. The
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order with
 * the same calls, so any change to the field list must be made in both.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 订单实体，
 */
public class OrderBean implements Parcelable {

    @SerializedName("_id")
    private String id;
    private int type;
    @SerializedName("member_id")
    private String memberId;
    @SerializedName("member_name")
    private String memberName;
    /**
     * Buyer id and name are a separate pair from member id and name, each with its own JSON key,
     * and the code does not tie the two pairs together.
     */
    @SerializedName("buyer_id")
    private String buyerId;
    @SerializedName("buyer_name")
    private String buyerName;
    @SerializedName("phase_id")
    private String phaseId;
    /**
     * phaseNum is a String, unlike the numeric phase in the other beans, so comparing phases
     * across beans needs a conversion.
     */
    @SerializedName("phase_num")
    private String phaseNum;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("goods_name")
    private String goodsName;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("price_join")
    private int priceJoin;
    /**
     * Array bound from the "nos_join" key; a missing key leaves it null, and null survives the
     * parcel round trip.
     */
    @SerializedName("nos_join")
    private String[] nosJoin;
    /**
     * Stored as an int, not a boolean, and parceled with writeInt, so whatever number the server
     * sends is kept unchanged rather than reduced to 0 or 1.
     */
    @SerializedName("is_luck")
    private int isLuck;
    @SerializedName("ip_join")
    private String ipJoin;
    @SerializedName("addr_join")
    private String addrJoin;
    /**
     * timeCalc, timePay and timeGenno are long and take long slots in the parcel.
     */
    @SerializedName("time_calc")
    private long timeCalc;
    @SerializedName("time_pay")
    private long timePay;
    @SerializedName("time_genno")
    private long timeGenno;
    @SerializedName("split_order_id")
    private String splitOrderId;
    @SerializedName("split_order_price")
    private int splitOrderPrice;
    @SerializedName("is_phase_last")
    private int isPhaseLast;
    private int state;
    /**
     * itime and utime are int here, unlike the long times above. A JSON value outside the int
     * range fails in Gson's int parsing, and writeInt and readInt keep only 32 bits.
     */
    private int itime;
    private int utime;
    /**
     * Bound by its field name; it is carried through the parcel like any other String.
     */
    private String padding;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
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

    public String getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
    }

    public String getPhaseNum() {
        return phaseNum;
    }

    public void setPhaseNum(String phaseNum) {
        this.phaseNum = phaseNum;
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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getPriceJoin() {
        return priceJoin;
    }

    public void setPriceJoin(int priceJoin) {
        this.priceJoin = priceJoin;
    }

    /**
     * Returns the stored array itself, so changes to its elements are visible in this bean and in
     * later parcels.
     */
    public String[] getNosJoin() {
        return nosJoin;
    }

    public void setNosJoin(String[] nosJoin) {
        this.nosJoin = nosJoin;
    }

    public int getIsLuck() {
        return isLuck;
    }

    public void setIsLuck(int isLuck) {
        this.isLuck = isLuck;
    }

    public String getIpJoin() {
        return ipJoin;
    }

    public void setIpJoin(String ipJoin) {
        this.ipJoin = ipJoin;
    }

    public String getAddrJoin() {
        return addrJoin;
    }

    public void setAddrJoin(String addrJoin) {
        this.addrJoin = addrJoin;
    }

    public long getTimeCalc() {
        return timeCalc;
    }

    public void setTimeCalc(long timeCalc) {
        this.timeCalc = timeCalc;
    }

    public long getTimePay() {
        return timePay;
    }

    public void setTimePay(long timePay) {
        this.timePay = timePay;
    }

    public long getTimeGenno() {
        return timeGenno;
    }

    public void setTimeGenno(long timeGenno) {
        this.timeGenno = timeGenno;
    }

    public String getSplitOrderId() {
        return splitOrderId;
    }

    public void setSplitOrderId(String splitOrderId) {
        this.splitOrderId = splitOrderId;
    }

    public int getSplitOrderPrice() {
        return splitOrderPrice;
    }

    public void setSplitOrderPrice(int splitOrderPrice) {
        this.splitOrderPrice = splitOrderPrice;
    }

    public int getIsPhaseLast() {
        return isPhaseLast;
    }

    public void setIsPhaseLast(int isPhaseLast) {
        this.isPhaseLast = isPhaseLast;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getItime() {
        return itime;
    }

    public void setItime(int itime) {
        this.itime = itime;
    }

    public int getUtime() {
        return utime;
    }

    public void setUtime(int utime) {
        this.utime = utime;
    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.memberId);
        dest.writeString(this.memberName);
        dest.writeString(this.buyerId);
        dest.writeString(this.buyerName);
        dest.writeString(this.phaseId);
        dest.writeString(this.phaseNum);
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeString(this.categoryId);
        dest.writeInt(this.priceJoin);
        // writeStringArray records a null array so createStringArray can give back null instead of
        // an empty array.
        dest.writeStringArray(this.nosJoin);
        dest.writeInt(this.isLuck);
        dest.writeString(this.ipJoin);
        dest.writeString(this.addrJoin);
        dest.writeLong(this.timeCalc);
        dest.writeLong(this.timePay);
        dest.writeLong(this.timeGenno);
        dest.writeString(this.splitOrderId);
        dest.writeInt(this.splitOrderPrice);
        dest.writeInt(this.isPhaseLast);
        dest.writeInt(this.state);
        dest.writeInt(this.itime);
        dest.writeInt(this.utime);
        dest.writeString(this.padding);
    }

    /**
     * No-arg constructor that Gson can call before assigning fields from the JSON keys.
     */
    public OrderBean() {
    }

    /**
     * Reads the fields back in the exact order and width of writeToParcel; an int written as int
     * must be read with readInt, and a long with readLong.
     */
    protected OrderBean(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.memberId = in.readString();
        this.memberName = in.readString();
        this.buyerId = in.readString();
        this.buyerName = in.readString();
        this.phaseId = in.readString();
        this.phaseNum = in.readString();
        this.goodsId = in.readString();
        this.goodsName = in.readString();
        this.categoryId = in.readString();
        this.priceJoin = in.readInt();
        this.nosJoin = in.createStringArray();
        this.isLuck = in.readInt();
        this.ipJoin = in.readString();
        this.addrJoin = in.readString();
        this.timeCalc = in.readLong();
        this.timePay = in.readLong();
        this.timeGenno = in.readLong();
        this.splitOrderId = in.readString();
        this.splitOrderPrice = in.readInt();
        this.isPhaseLast = in.readInt();
        this.state = in.readInt();
        this.itime = in.readInt();
        this.utime = in.readInt();
        this.padding = in.readString();
    }

    /**
     * The static field Android finds by name to rebuild orders from a parcel; it passes the parcel
     * to the protected constructor.
     */
    public static final Parcelable.Creator<OrderBean> CREATOR = new Parcelable.Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel source) {
            return new OrderBean(source);
        }

        @Override
        public OrderBean[] newArray(int size) {
            // Returns a null-filled array of the requested size, which is populated when a list or
            // array of orders is unparceled.
            return new OrderBean[size];
        }
    };
}
