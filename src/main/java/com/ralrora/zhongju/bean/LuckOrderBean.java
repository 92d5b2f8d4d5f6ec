/*
 * Holds one winning-order record that Gson binds from JSON through its @SerializedName keys, and
 * that is carried between Android components as a Parcelable. writeToParcel writes the twenty
 * fields in their declaration order with matching primitive widths. The protected Parcel
 * constructor, called through CREATOR, reads them back in that order. A field added or moved in
 * one of the two must be mirrored in the other.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 中奖订单
 */
public class LuckOrderBean implements Parcelable {

    @SerializedName("_id")
    private String id;
    @SerializedName("member_id")
    private String memberId;
    @SerializedName("member_name")
    private String memberName;
    @SerializedName("phase_id")
    private String phaseId;
    /**
     * phase is a long here, written with writeLong, while the goods phase bean keeps its phase as
     * an int, so values moved between the two need a cast.
     */
    private long phase;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("goods_name")
    private String goodsName;
    /**
     * The JSON key "luck_order_id" is bound to luckOorderId, and its getter and setter keep that
     * same spelling.
     */
    @SerializedName("luck_order_id")
    private String luckOorderId;
    /**
     * luckNo is a long, so it is written and read with the long calls rather than the int ones.
     */
    @SerializedName("luck_no")
    private long luckNo;
    private String picture;
    private String descrinfo;
    private int status;
    private int position;
    private long itime;
    private long utime;
    /**
     * Keys with the goodsphase_ prefix are stored under the shorter names categoryId, timePub and
     * luckJoinPrice; the JSON keys stay as written in the annotations.
     */
    @SerializedName("goodsphase_category_id")
    private String categoryId;
    @SerializedName("goodsphase_time_pub")
    private long timePub;
    @SerializedName("goodsphase_luck_join_price")
    private long luckJoinPrice;
    @SerializedName("member_avatar")
    private String memberAvatar;
    /**
     * Kept as a String rather than a number, so callers must parse it before doing arithmetic with
     * it.
     */
    @SerializedName("comment_count")
    private String commentCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
    }

    public long getPhase() {
        return phase;
    }

    public void setPhase(long phase) {
        this.phase = phase;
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

    public String getLuckOorderId() {
        return luckOorderId;
    }

    public void setLuckOorderId(String luckOorderId) {
        this.luckOorderId = luckOorderId;
    }

    public long getLuckNo() {
        return luckNo;
    }

    public void setLuckNo(long luckNo) {
        this.luckNo = luckNo;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescrinfo() {
        return descrinfo;
    }

    public void setDescrinfo(String descrinfo) {
        this.descrinfo = descrinfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public long getTimePub() {
        return timePub;
    }

    public void setTimePub(long timePub) {
        this.timePub = timePub;
    }

    public long getLuckJoinPrice() {
        return luckJoinPrice;
    }

    public void setLuckJoinPrice(long luckJoinPrice) {
        this.luckJoinPrice = luckJoinPrice;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Zero means no file descriptors are part of the parcel contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.memberId);
        dest.writeString(this.memberName);
        dest.writeString(this.phaseId);
        dest.writeLong(this.phase);
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeString(this.luckOorderId);
        dest.writeLong(this.luckNo);
        dest.writeString(this.picture);
        dest.writeString(this.descrinfo);
        dest.writeInt(this.status);
        dest.writeInt(this.position);
        // itime and utime are long here, so each takes a writeLong and a readLong slot.
        dest.writeLong(this.itime);
        dest.writeLong(this.utime);
        dest.writeString(this.categoryId);
        dest.writeLong(this.timePub);
        dest.writeLong(this.luckJoinPrice);
        dest.writeString(this.memberAvatar);
        dest.writeString(this.commentCount);
    }

    /**
     * No-arg constructor that Gson can use to create the bean before filling its fields from JSON.
     */
    public LuckOrderBean() {
    }

    /**
     * Restores the fields in exactly the order writeToParcel wrote them; a null String written by
     * writeString comes back as null from readString.
     */
    protected LuckOrderBean(Parcel in) {
        this.id = in.readString();
        this.memberId = in.readString();
        this.memberName = in.readString();
        this.phaseId = in.readString();
        this.phase = in.readLong();
        this.goodsId = in.readString();
        this.goodsName = in.readString();
        this.luckOorderId = in.readString();
        this.luckNo = in.readLong();
        this.picture = in.readString();
        this.descrinfo = in.readString();
        this.status = in.readInt();
        this.position = in.readInt();
        this.itime = in.readLong();
        this.utime = in.readLong();
        this.categoryId = in.readString();
        this.timePub = in.readLong();
        this.luckJoinPrice = in.readLong();
        this.memberAvatar = in.readString();
        this.commentCount = in.readString();
    }

    /**
     * The static field Android looks up by name to recreate this bean from a parcel.
     */
    public static final Parcelable.Creator<LuckOrderBean> CREATOR = new Parcelable.Creator<LuckOrderBean>() {
        @Override
        public LuckOrderBean createFromParcel(Parcel source) {
            return new LuckOrderBean(source);
        }

        @Override
        public LuckOrderBean[] newArray(int size) {
            // Returns an array of nulls of the given size, which is filled in when a list or array
            // of these beans is unparceled.
            return new LuckOrderBean[size];
        }
    };
}
