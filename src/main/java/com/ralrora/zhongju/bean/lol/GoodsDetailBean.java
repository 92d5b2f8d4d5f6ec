/*
 * Holds the detailed record of one goods item that Gson decodes from JSON and that Android carries
 * between components as a Parcelable. Most fields use @SerializedName to map snake_case keys.
 * itime, utime, picture, price, phase, state, padding and detail take their field names as keys.
 * writeToParcel and the Parcel constructor share one fixed order over all twenty-nine fields, and
 * CREATOR hands the constructor to the framework. Every getter returns its field unchanged, so no
 * value here is derived.
 */
package com.ralrora.zhongju.bean.lol;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsDetailBean implements Parcelable {

    @SerializedName("_id")
    private String id ; //商品id
    @SerializedName("goods_id")
    private String goodsId ;
    private long itime ; //添加时间
    private long utime ; //修改时间
    @SerializedName("category_id")
    private String categoryId ; //大分类ID
    /**
     * A goods item can belong to several assortments at once, held as an array, while categoryId
     * above is a single string.
     */
    @SerializedName("assortments_id")
    private String[] assortmentsId ; //商品所属各个分类ID 数组
    @SerializedName("goods_name")
    private String goodsName ; //商品名字
    @SerializedName("goods_no")
    private String goodsNo ; //商品编号 如：No7
    private String picture  ; //商品图片
    /**
     * Following the fen unit in the comment, a value of 1999 stands for 19.99. Formatting for
     * display has to divide by 100, since nothing here does it.
     */
    private int price; //商品价钱 整型，无小数点，分
    @SerializedName("price_min")
    private int priceMin ; //商品底价
    @SerializedName("price_will")
    private int priceWill ; //商品价格 会变
    @SerializedName("price_cost")
    private int priceCost; //成本价
    @SerializedName("price_yet")
    private int priceYet; //商品已付款价钱
    private String phase;  //期数 N期
    /**
     * The state is a String here, though GoodsBean holds state as an int. Moving a value between
     * the two beans needs parsing or formatting.
     */
    private String state; //商品状态
    @SerializedName("time_genno")
    private long timeGenno ; //上次产生期号的日期时间
    @SerializedName("time_pub")
    private long timePub ; //商品发布时间
    @SerializedName("is_last_phase")
    private String isLastPhase ; //是否最后一期
    private String padding ;
    @SerializedName("goods_caption")
    private String goodsCaption ;
    @SerializedName("goods_assortment_id")
    private String goodsAssortmentId; // 分类 如：LOL
    @SerializedName("goods_pictures")
    private String[] goodsPictures ; //展示图片 多张
    @SerializedName("goods_related_goods_id")
    private String goodsRelatedGoodsId; // 相关商品ID
    @SerializedName("category_english")
    private String categoryEnglish ; //分类英文名
    /**
     * The goodsdetail_detail and detail values come from different JSON keys and are kept as
     * separate arrays. Neither getter merges or falls back to the other.
     */
    @SerializedName("goodsdetail_detail")
    private String[] goodsdetailDetail ; //商品详情
    @SerializedName("lol_type")
    private String lolType ; //大分类类型
    @SerializedName("goods_title")
    private String goodsTitle ;
    /**
     * The last field in both the write and read order, so it occupies the tail of the Parcel.
     */
    private String[] detail;  //详情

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

    public String[] getAssortmentsId() {
        return assortmentsId;
    }

    public void setAssortmentsId(String[] assortmentsId) {
        this.assortmentsId = assortmentsId;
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

    public int getPriceCost() {
        return priceCost;
    }

    public void setPriceCost(int priceCost) {
        this.priceCost = priceCost;
    }

    public int getPriceYet() {
        return priceYet;
    }

    public void setPriceYet(int priceYet) {
        this.priceYet = priceYet;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public String getIsLastPhase() {
        return isLastPhase;
    }

    public void setIsLastPhase(String isLastPhase) {
        this.isLastPhase = isLastPhase;
    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public String getGoodsCaption() {
        return goodsCaption;
    }

    public void setGoodsCaption(String goodsCaption) {
        this.goodsCaption = goodsCaption;
    }

    public String getGoodsAssortmentId() {
        return goodsAssortmentId;
    }

    public void setGoodsAssortmentId(String goodsAssortmentId) {
        this.goodsAssortmentId = goodsAssortmentId;
    }

    public String[] getGoodsPictures() {
        return goodsPictures;
    }

    public void setGoodsPictures(String[] goodsPictures) {
        this.goodsPictures = goodsPictures;
    }

    public String getGoodsRelatedGoodsId() {
        return goodsRelatedGoodsId;
    }

    public void setGoodsRelatedGoodsId(String goodsRelatedGoodsId) {
        this.goodsRelatedGoodsId = goodsRelatedGoodsId;
    }

    public String getCategoryEnglish() {
        return categoryEnglish;
    }

    public void setCategoryEnglish(String categoryEnglish) {
        this.categoryEnglish = categoryEnglish;
    }

    /**
     * Returns the stored array itself, so edits by the caller change the bean.
     */
    public String[] getGoodsdetailDetail() {
        return goodsdetailDetail;
    }

    public void setGoodsdetailDetail(String[] goodsdetailDetail) {
        this.goodsdetailDetail = goodsdetailDetail;
    }

    public String getLolType() {
        return lolType;
    }

    public void setLolType(String lolType) {
        this.lolType = lolType;
    }

    public String[] getDetail() {
        return detail;
    }

    public void setDetail(String[] detail) {
        this.detail = detail;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here differs from GoodsBean (itime before utime, a string state, arrays in other
     * slots), so a Parcel written by one bean cannot be read by the other's constructor. Each
     * position must match this class's own Parcel constructor exactly, or every later field is
     * read as the wrong type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.goodsId);
        dest.writeLong(this.itime);
        dest.writeLong(this.utime);
        dest.writeString(this.categoryId);
        // A null array is written as length -1 and read back as null by createStringArray, so
        // beans missing assortments_id survive the round trip.
        dest.writeStringArray(this.assortmentsId);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsNo);
        dest.writeString(this.picture);
        dest.writeInt(this.price);
        dest.writeInt(this.priceMin);
        dest.writeInt(this.priceWill);
        dest.writeInt(this.priceCost);
        dest.writeInt(this.priceYet);
        dest.writeString(this.phase);
        dest.writeString(this.state);
        dest.writeLong(this.timeGenno);
        dest.writeLong(this.timePub);
        dest.writeString(this.isLastPhase);
        dest.writeString(this.padding);
        dest.writeString(this.goodsCaption);
        dest.writeString(this.goodsAssortmentId);
        dest.writeStringArray(this.goodsPictures);
        dest.writeString(this.goodsRelatedGoodsId);
        dest.writeString(this.categoryEnglish);
        dest.writeStringArray(this.goodsdetailDetail);
        dest.writeString(this.lolType);
        dest.writeString(this.goodsTitle);
        dest.writeStringArray(this.detail);
    }

    /**
     * Used by Gson and by setter-based callers. It leaves numbers at zero and references at null.
     */
    public GoodsDetailBean() {
    }

    /**
     * Reads the values back in the same order writeToParcel wrote them. Any field added to one
     * method must be added at the same position in the other.
     */
    protected GoodsDetailBean(Parcel in) {
        this.id = in.readString();
        this.goodsId = in.readString();
        this.itime = in.readLong();
        this.utime = in.readLong();
        this.categoryId = in.readString();
        this.assortmentsId = in.createStringArray();
        this.goodsName = in.readString();
        this.goodsNo = in.readString();
        this.picture = in.readString();
        this.price = in.readInt();
        this.priceMin = in.readInt();
        this.priceWill = in.readInt();
        this.priceCost = in.readInt();
        this.priceYet = in.readInt();
        this.phase = in.readString();
        this.state = in.readString();
        this.timeGenno = in.readLong();
        this.timePub = in.readLong();
        this.isLastPhase = in.readString();
        this.padding = in.readString();
        this.goodsCaption = in.readString();
        this.goodsAssortmentId = in.readString();
        this.goodsPictures = in.createStringArray();
        this.goodsRelatedGoodsId = in.readString();
        this.categoryEnglish = in.readString();
        this.goodsdetailDetail = in.createStringArray();
        this.lolType = in.readString();
        this.goodsTitle = in.readString();
        this.detail = in.createStringArray();
    }

    /**
     * Android locates this public static field by the name CREATOR to rebuild a GoodsDetailBean,
     * so its name and modifiers must stay.
     */
    public static final Parcelable.Creator<GoodsDetailBean> CREATOR = new Parcelable.Creator<GoodsDetailBean>() {
        @Override
        public GoodsDetailBean createFromParcel(Parcel source) {
            return new GoodsDetailBean(source);
        }

        @Override
        public GoodsDetailBean[] newArray(int size) {
            // Returns a new array of the given size with every slot null.
            return new GoodsDetailBean[size];
        }
    };
}
