/*
 * Holds one goods record that Gson fills from JSON and that Android components pass to each other
 * as a Parcelable. Gson writes the private fields using the @SerializedName keys, or the bare
 * field name where a field has no annotation, and callers then read or change them through plain
 * getters and setters. writeToParcel flattens all thirty-two fields into a Parcel in one fixed
 * sequence. The Parcel constructor, reached through CREATOR, reads them back in that same
 * sequence. No accessor checks, converts or derives anything.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PeopleGoodsBean implements Parcelable {
    /**
     * The JSON key "_id" fills id. Each annotated field below is matched by its key, not by its
     * Java name, so renaming a field leaves the JSON mapping unchanged.
     */
    @SerializedName("_id")
    private String id;
    @SerializedName("goods_id")
    private String goodsId;
    /**
     * utime and itime carry no annotation, so Gson matches them by the field name itself, and
     * renaming either one silently stops it from being filled. A missing key leaves the primitive
     * at 0.
     */
    private long utime;
    private long itime;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("goods_name")
    private String goodsName;
    @SerializedName("goods_no")
    private String goodsNo;
    private String picture;
    /**
     * All four price values are kept as text, so nothing in this class can do arithmetic on them.
     * Callers must parse them, and a JSON null stays null.
     */
    private String price;
    @SerializedName("price_min")
    private String priceMin;
    @SerializedName("price_will")
    private String priceWill;
    private String phase;
    /**
     * A primitive int, so a missing or null state arrives as 0 rather than null and cannot be told
     * apart from a real 0.
     */
    private int state;
    @SerializedName("price_yet")
    private String priceYet;
    @SerializedName("time_genno")
    private long timeGenno;
    /**
     * The field name and the JSON key differ here: timePay is read from "order_time_pay".
     */
    @SerializedName("order_time_pay")
    private long timePay;
    @SerializedName("time_pub")
    private long timePub;
    /**
     * Holds text rather than a boolean, so callers compare strings, and null means the key was
     * absent.
     */
    @SerializedName("is_last_phase")
    private String isLastPhase;
    /**
     * These three keys are camelCase while their fields are snake_case. The annotation alone
     * decides the match, so the accessor names follow the fields.
     */
    @SerializedName("nextPhaseId")
    private String next_phase_id;
    @SerializedName("luckOrderId")
    private String luck_order_id;
    @SerializedName("luckMemberId")
    private String luck_member_id;

    @SerializedName("luck_member_name")
    private String luckMemberName;
    @SerializedName("luck_no")
    private long luckNo;
    /**
     * Stays null when the key is missing. The getter and setter hand out and keep the same array
     * reference, with no copy made.
     */
    @SerializedName("luck_calc_order_ids")
    private String[] luckCalcOrderIds;
    @SerializedName("luck_join_price")
    private String luckJoinPrice;
    @SerializedName("game_name")
    private String gameName;
    @SerializedName("addr_id")
    private String addrId;
    @SerializedName("game_serve")
    private String gameServe;
    @SerializedName("game_area")
    private String gameArea;
    @SerializedName("game_account")
    private String gameAccount;
    @SerializedName("game_role")
    private String gameRole;
    @SerializedName("category_english")
    private String categoryEnglish;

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

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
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

    public long getTimePay() {
        return timePay;
    }

    public void setTimePay(long timePay) {
        this.timePay = timePay;
    }

    public long getTimePub() {
        return timePub;
    }

    public void setTimePub(long timePub) {
        this.timePub = timePub;
    }

    public String getIsLastPhase() {
        return isLastPhase;
    }

    public void setIsLastPhase(String isLastPhase) {
        this.isLastPhase = isLastPhase;
    }

    public String getNext_phase_id() {
        return next_phase_id;
    }

    public void setNext_phase_id(String next_phase_id) {
        this.next_phase_id = next_phase_id;
    }

    public String getLuck_order_id() {
        return luck_order_id;
    }

    public void setLuck_order_id(String luck_order_id) {
        this.luck_order_id = luck_order_id;
    }

    public String getLuck_member_id() {
        return luck_member_id;
    }

    public void setLuck_member_id(String luck_member_id) {
        this.luck_member_id = luck_member_id;
    }

    public String getLuckMemberName() {
        return luckMemberName;
    }

    public void setLuckMemberName(String luckMemberName) {
        this.luckMemberName = luckMemberName;
    }

    public long getLuckNo() {
        return luckNo;
    }

    public void setLuckNo(long luckNo) {
        this.luckNo = luckNo;
    }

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

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public String getGameServe() {
        return gameServe;
    }

    public void setGameServe(String gameServe) {
        this.gameServe = gameServe;
    }

    public String getGameArea() {
        return gameArea;
    }

    public void setGameArea(String gameArea) {
        this.gameArea = gameArea;
    }

    public String getGameAccount() {
        return gameAccount;
    }

    public void setGameAccount(String gameAccount) {
        this.gameAccount = gameAccount;
    }

    public String getGameRole() {
        return gameRole;
    }

    public void setGameRole(String gameRole) {
        this.gameRole = gameRole;
    }

    public String getCategoryEnglish() {
        return categoryEnglish;
    }

    public void setCategoryEnglish(String categoryEnglish) {
        this.categoryEnglish = categoryEnglish;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel stores values without names, so the nth read in the Parcel constructor takes the nth
     * value written here. The two lists must keep the same order and the same types. For example,
     * swapping the utime and itime writes would silently put each value into the other field after
     * a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.goodsId);
        dest.writeLong(this.utime);
        dest.writeLong(this.itime);
        dest.writeString(this.categoryId);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsNo);
        dest.writeString(this.picture);
        dest.writeString(this.price);
        dest.writeString(this.priceMin);
        dest.writeString(this.priceWill);
        dest.writeString(this.phase);
        // Written with writeInt, so the reader must use readInt at the same position; a long there
        // would shift every later field.
        dest.writeInt(this.state);
        dest.writeString(this.priceYet);
        dest.writeLong(this.timeGenno);
        dest.writeLong(this.timePay);
        dest.writeLong(this.timePub);
        dest.writeString(this.isLastPhase);
        dest.writeString(this.next_phase_id);
        dest.writeString(this.luck_order_id);
        dest.writeString(this.luck_member_id);
        dest.writeString(this.luckMemberName);
        dest.writeLong(this.luckNo);
        // writeStringArray records a null array as a length of -1, and createStringArray turns
        // that back into null, so a missing array survives the round trip.
        dest.writeStringArray(this.luckCalcOrderIds);
        dest.writeString(this.luckJoinPrice);
        dest.writeString(this.gameName);
        dest.writeString(this.addrId);
        dest.writeString(this.gameServe);
        dest.writeString(this.gameArea);
        dest.writeString(this.gameAccount);
        dest.writeString(this.gameRole);
        dest.writeString(this.categoryEnglish);
    }

    /**
     * Gson uses this no-argument constructor when it builds the object, so every field starts as
     * null or 0 until a matching key arrives.
     */
    public PeopleGoodsBean() {
    }

    /**
     * Mirrors writeToParcel step by step. Adding, removing or reordering a field in one of the two
     * methods without the other misreads every field after that point.
     */
    protected PeopleGoodsBean(Parcel in) {
        this.id = in.readString();
        this.goodsId = in.readString();
        this.utime = in.readLong();
        this.itime = in.readLong();
        this.categoryId = in.readString();
        this.goodsName = in.readString();
        this.goodsNo = in.readString();
        this.picture = in.readString();
        this.price = in.readString();
        this.priceMin = in.readString();
        this.priceWill = in.readString();
        this.phase = in.readString();
        this.state = in.readInt();
        this.priceYet = in.readString();
        this.timeGenno = in.readLong();
        this.timePay = in.readLong();
        this.timePub = in.readLong();
        this.isLastPhase = in.readString();
        this.next_phase_id = in.readString();
        this.luck_order_id = in.readString();
        this.luck_member_id = in.readString();
        this.luckMemberName = in.readString();
        this.luckNo = in.readLong();
        // Pairs with writeStringArray and yields a new array, or null if null was written.
        this.luckCalcOrderIds = in.createStringArray();
        this.luckJoinPrice = in.readString();
        this.gameName = in.readString();
        this.addrId = in.readString();
        this.gameServe = in.readString();
        this.gameArea = in.readString();
        this.gameAccount = in.readString();
        this.gameRole = in.readString();
        this.categoryEnglish = in.readString();
    }

    /**
     * Android finds this field by its exact name, CREATOR, when it rebuilds the object from a
     * Parcel, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<PeopleGoodsBean> CREATOR = new Parcelable.Creator<PeopleGoodsBean>() {
        @Override
        public PeopleGoodsBean createFromParcel(Parcel source) {
            return new PeopleGoodsBean(source);
        }

        @Override
        public PeopleGoodsBean[] newArray(int size) {
            // Returns an array of the given size with every slot null; the framework fills the
            // slots itself.
            return new PeopleGoodsBean[size];
        }
    };
}
