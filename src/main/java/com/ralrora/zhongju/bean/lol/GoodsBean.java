/*
 * Holds one goods record that Gson decodes from JSON and that Android passes between components as
 * a Parcelable. Gson fills the fields directly. It uses the @SerializedName keys where the JSON
 * name differs from the Java name, and the bare field name for the rest, such as utime, picture,
 * price, detail, phase and state. writeToParcel and the Parcel constructor both walk all thirty
 * fields in one fixed order, and CREATOR hands that constructor to the framework. getSupplierName
 * is the only accessor with logic: it chooses between two supplier names instead of returning one
 * field.
 */
package com.ralrora.zhongju.bean.lol;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrora.zjsdk.utils.StringUtil;

public class GoodsBean implements Parcelable {

    /**
     * The _id and goods_id values are held as two separate strings, and nothing in this class
     * links or compares them.
     */
    @SerializedName("_id")
    private String id;  //商品ID
    @SerializedName("goods_id")
    private String goodsId ;
    private long utime ;  //修改时间
    private long itime ;   //添加时间
    @SerializedName("category_id")
    private String categoryId ;//分类ID
    @SerializedName("goods_name")
    private String goodsName ;   //商品名字
    @SerializedName("goods_no")
    private String goodsNo; //商品编号
    private String picture ; //商品图片
    /**
     * Prices are whole ints with no unit conversion anywhere in this class, so whatever scale the
     * JSON uses is carried through unchanged.
     */
    private int price;//商品价格
    /**
     * Gson builds this array from a JSON list under the key "detail". The getter hands out this
     * same array, so a caller that edits its elements changes the bean.
     */
    private String[] detail ;//详情，数组
    @SerializedName("price_min")
    private int priceMin ; //商品最初价格
    @SerializedName("price_will")
    private int priceWill ; //商品价格 会变
    /**
     * The phase is kept as the string the JSON sends rather than a number, so ordering phases
     * needs parsing by the caller.
     */
    private String phase ;  //期数，N期
    private int state ; //商品状态
    @SerializedName("price_yet")
    private int priceYet ; //商品已付款价钱
    @SerializedName("time_genno")
    private String timeGenno ;//上次产生期号的日期时间
    @SerializedName("time_pub")
    private long timePub ;  //商品发布时间
    @SerializedName("is_last_phase")
    private String isLastPhase ;  //是否最后一期
    @SerializedName("price_cost")
    private int priceCost; //成本价
    @SerializedName("category_english")
    private String categoryEnglish ;//分类英文名
    /**
     * The price_cost and goods_price_cost values are read from different keys and kept side by
     * side. Unlike the supplier names, no getter chooses between them.
     */
    @SerializedName("goods_price_cost")
    private int goodsPriceCost; //成本价
    @SerializedName("goods_pictures")
    private String[] goodsPictures; //展示图片 多张
    @SerializedName("goods_iconpic")
    private String goodsIconpic; //icon
    @SerializedName("goods_video_link")
    private String goodsVideoLink; //视频地址
    @SerializedName("goods_related_goods_id")
    private String goodsRelatedGoodsId; //相关商品ID
    @SerializedName("hero_name")
    private String heroName ; // 英雄名字
    /**
     * Both supplier name keys are decoded and parcelled. Callers reading through getSupplierName
     * see only one of them, chosen as described there.
     */
    @SerializedName("goods_supplier_name")
    private String goodsSupplierName; //提供商名称
    @SerializedName("supplier_name")
    private String supplierName; //提供商名称
    @SerializedName("goods_caption")
    private String goodsCaption;
    @SerializedName("goods_title")
    private String goodsTitle;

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getDetail() {
        return detail;
    }

    public void setDetail(String[] detail) {
        this.detail = detail;
    }

    public int getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(int priceMin) {
        this.priceMin = priceMin;
    }

    public int getPriceWill() {
        return priceWill;
    }

    public void setPriceWill(int priceWill) {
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

    public int getPriceYet() {
        return priceYet;
    }

    public void setPriceYet(int priceYet) {
        this.priceYet = priceYet;
    }

    public String getTimeGenno() {
        return timeGenno;
    }

    public void setTimeGenno(String timeGenno) {
        this.timeGenno = timeGenno;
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

    public int getPriceCost() {
        return priceCost;
    }

    public void setPriceCost(int priceCost) {
        this.priceCost = priceCost;
    }

    public String getCategoryEnglish() {
        return categoryEnglish;
    }

    public void setCategoryEnglish(String categoryEnglish) {
        this.categoryEnglish = categoryEnglish;
    }

    public int getGoodsPriceCost() {
        return goodsPriceCost;
    }

    public void setGoodsPriceCost(int goodsPriceCost) {
        this.goodsPriceCost = goodsPriceCost;
    }

    public String[] getGoodsPictures() {
        return goodsPictures;
    }

    public void setGoodsPictures(String[] goodsPictures) {
        this.goodsPictures = goodsPictures;
    }

    public String getGoodsIconpic() {
        return goodsIconpic;
    }

    public void setGoodsIconpic(String goodsIconpic) {
        this.goodsIconpic = goodsIconpic;
    }

    public String getGoodsVideoLink() {
        return goodsVideoLink;
    }

    public void setGoodsVideoLink(String goodsVideoLink) {
        this.goodsVideoLink = goodsVideoLink;
    }

    public String getGoodsRelatedGoodsId() {
        return goodsRelatedGoodsId;
    }

    public void setGoodsRelatedGoodsId(String goodsRelatedGoodsId) {
        this.goodsRelatedGoodsId = goodsRelatedGoodsId;
    }

    public String getHeroName() {
        return heroName;
    }

    public void setHeroName(String heroName) {
        this.heroName = heroName;
    }

    public String getGoodsSupplierName() {
        return goodsSupplierName;
    }

    public void setGoodsSupplierName(String goodsSupplierName) {
        this.goodsSupplierName = goodsSupplierName;
    }

    /**
     * Returns goodsSupplierName unless StringUtil.isEmpty reports it empty, and falls back to
     * supplierName in that case. For example, with goods_supplier_name "A" and supplier_name "B"
     * the result is "A". If goods_supplier_name is absent and StringUtil.isEmpty treats it as
     * empty, the result is "B". getGoodsSupplierName still returns the raw field.
     */
    public String getSupplierName() {
        return (!StringUtil.isEmpty(goodsSupplierName)?goodsSupplierName:supplierName);
    }

    /**
     * The stored value only reaches getSupplierName while goodsSupplierName is empty by
     * StringUtil.isEmpty, though it is always written to the Parcel.
     */
    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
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

    /**
     * Zero means the bean carries no file descriptors or other special objects in its Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores values by position with no field names, so this write order must match the
     * Parcel constructor line for line. A field added to only one side shifts every later read,
     * for example making the constructor read a long where an int was written. The flags argument
     * is not used.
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
        dest.writeInt(this.price);
        // writeStringArray writes the length followed by each element. A null array is written as
        // length -1, which createStringArray turns back into null.
        dest.writeStringArray(this.detail);
        dest.writeInt(this.priceMin);
        dest.writeInt(this.priceWill);
        dest.writeString(this.phase);
        dest.writeInt(this.state);
        dest.writeInt(this.priceYet);
        dest.writeString(this.timeGenno);
        dest.writeLong(this.timePub);
        dest.writeString(this.isLastPhase);
        dest.writeInt(this.priceCost);
        dest.writeString(this.categoryEnglish);
        dest.writeInt(this.goodsPriceCost);
        dest.writeStringArray(this.goodsPictures);
        dest.writeString(this.goodsIconpic);
        dest.writeString(this.goodsVideoLink);
        dest.writeString(this.goodsRelatedGoodsId);
        dest.writeString(this.heroName);
        dest.writeString(this.goodsSupplierName);
        dest.writeString(this.supplierName);
        dest.writeString(this.goodsCaption);
        dest.writeString(this.goodsTitle);
    }

    /**
     * Used by Gson and by code that fills the bean through setters. It leaves numbers at zero and
     * references at null until set.
     */
    public GoodsBean() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. Only CREATOR calls it
     * here.
     */
    protected GoodsBean(Parcel in) {
        this.id = in.readString();
        this.goodsId = in.readString();
        this.utime = in.readLong();
        this.itime = in.readLong();
        this.categoryId = in.readString();
        this.goodsName = in.readString();
        this.goodsNo = in.readString();
        this.picture = in.readString();
        this.price = in.readInt();
        // createStringArray allocates a new array, so the rebuilt bean does not share arrays with
        // the one that was written.
        this.detail = in.createStringArray();
        this.priceMin = in.readInt();
        this.priceWill = in.readInt();
        this.phase = in.readString();
        this.state = in.readInt();
        this.priceYet = in.readInt();
        this.timeGenno = in.readString();
        this.timePub = in.readLong();
        this.isLastPhase = in.readString();
        this.priceCost = in.readInt();
        this.categoryEnglish = in.readString();
        this.goodsPriceCost = in.readInt();
        this.goodsPictures = in.createStringArray();
        this.goodsIconpic = in.readString();
        this.goodsVideoLink = in.readString();
        this.goodsRelatedGoodsId = in.readString();
        this.heroName = in.readString();
        this.goodsSupplierName = in.readString();
        this.supplierName = in.readString();
        this.goodsCaption = in.readString();
        this.goodsTitle = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels a GoodsBean, so
     * the field must keep this name and modifiers.
     */
    public static final Parcelable.Creator<GoodsBean> CREATOR = new Parcelable.Creator<GoodsBean>() {
        @Override
        public GoodsBean createFromParcel(Parcel source) {
            return new GoodsBean(source);
        }

        @Override
        public GoodsBean[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null. The framework fills
            // them.
            return new GoodsBean[size];
        }
    };
}
