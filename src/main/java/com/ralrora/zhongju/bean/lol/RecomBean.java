/*
 * Holds one recommended-goods entry that Gson decodes from JSON and that Android passes between
 * components as a Parcelable. Thirteen of its fourteen fields are strings and assortmentsId is a
 * string array, so times and prices stay in whatever text the JSON gives. writeToParcel and the
 * Parcel constructor share one fixed field order, and CREATOR exposes that constructor to the
 * framework.
 */
package com.ralrora.zhongju.bean.lol;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RecomBean implements Parcelable {

    @SerializedName("_id")
    private String id ; //  商品ID
    @SerializedName("goods_id")
    private String goodsId ;
    private String type ; //  类型
    /**
     * Times are Strings here, while GoodsBean and GoodsDetailBean hold utime and itime as long.
     * Callers must parse before comparing or sorting by time.
     */
    private String utime ; //  修改时间
    private String itime ; //添加时间
    private String position ; //   位置
    @SerializedName("assortments_id")
    private String[] assortmentsId ; //   商品所属各个分类 数组
    @SerializedName("category_id")
    private String categoryId ; //   大分类ID
    @SerializedName("goods_name")
    private String goodsName ; //   商品名字
    @SerializedName("goods_category_id")
    private String goodsCategoryId ;
    /**
     * The price arrives as text, so a value such as "1999" needs Integer.parseInt before it can be
     * compared with an int price from GoodsBean.
     */
    @SerializedName("goods_price")
    private String goodsPrice ; //  商品最新价钱
    @SerializedName("goods_price_cost")
    private String goodsPriceCost ; //  成本价
    @SerializedName("goods_focuspic")
    private String goodsFocuspic ;  //焦点图
    @SerializedName("category_english")
    private String categoryEnglish ; //分类英文名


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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public String getItime() {
        return itime;
    }

    public void setItime(String itime) {
        this.itime = itime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getAssortmentsId() {
        return assortmentsId;
    }

    public void setAssortmentsId(String[] assortmentsId) {
        this.assortmentsId = assortmentsId;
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

    public String getGoodsCategoryId() {
        return goodsCategoryId;
    }

    public void setGoodsCategoryId(String goodsCategoryId) {
        this.goodsCategoryId = goodsCategoryId;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsPriceCost() {
        return goodsPriceCost;
    }

    public void setGoodsPriceCost(String goodsPriceCost) {
        this.goodsPriceCost = goodsPriceCost;
    }

    public String getGoodsFocuspic() {
        return goodsFocuspic;
    }

    public void setGoodsFocuspic(String goodsFocuspic) {
        this.goodsFocuspic = goodsFocuspic;
    }

    public String getCategoryEnglish() {
        return categoryEnglish;
    }

    public void setCategoryEnglish(String categoryEnglish) {
        this.categoryEnglish = categoryEnglish;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each value is written in a fixed position that the Parcel constructor must read in the same
     * order. Swapping two lines here without swapping them there would put, for example, the type
     * into goodsId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.goodsId);
        dest.writeString(this.type);
        dest.writeString(this.utime);
        dest.writeString(this.itime);
        dest.writeString(this.position);
        // A null array is written as length -1, which createStringArray reads back as null.
        dest.writeStringArray(this.assortmentsId);
        dest.writeString(this.categoryId);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsCategoryId);
        dest.writeString(this.goodsPrice);
        dest.writeString(this.goodsPriceCost);
        dest.writeString(this.goodsFocuspic);
        dest.writeString(this.categoryEnglish);
    }

    /**
     * Used by Gson and by callers that fill the bean through setters. Every field starts null.
     */
    public RecomBean() {
    }

    /**
     * Mirrors writeToParcel line for line, and CREATOR is its only caller here.
     */
    protected RecomBean(Parcel in) {
        this.id = in.readString();
        this.goodsId = in.readString();
        this.type = in.readString();
        this.utime = in.readString();
        this.itime = in.readString();
        this.position = in.readString();
        this.assortmentsId = in.createStringArray();
        this.categoryId = in.readString();
        this.goodsName = in.readString();
        this.goodsCategoryId = in.readString();
        this.goodsPrice = in.readString();
        this.goodsPriceCost = in.readString();
        this.goodsFocuspic = in.readString();
        this.categoryEnglish = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild a RecomBean from a
     * Parcel, so its name and modifiers must stay.
     */
    public static final Parcelable.Creator<RecomBean> CREATOR = new Parcelable.Creator<RecomBean>() {
        @Override
        public RecomBean createFromParcel(Parcel source) {
            return new RecomBean(source);
        }

        @Override
        public RecomBean[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new RecomBean[size];
        }
    };
}
