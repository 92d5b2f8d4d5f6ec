/*
 * Holds one goods phase record that Gson fills from JSON through the @SerializedName keys, and
 * that Android can pass between components as a Parcelable. writeToParcel writes every field in a
 * fixed order. The protected Parcel constructor, reached through CREATOR, reads them back in that
 * same order, so the two lists must always change together. Besides the server data, isChecked and
 * checkNumber hold shopping-cart selection state, and that state travels through the parcel with
 * everything else.
 */
package com.ralrora.zhongju.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrora.zhongju.entity.LastGoodsOrder;

/**
 * 竞猜商品 实体
 */
public class GoodsPhaseBean implements Parcelable {

    /**
     * The JSON key "_id" is bound to this field, so code that reads the raw JSON must use "_id",
     * not "id".
     */
    @SerializedName("_id")
    private String id;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("goods_name")
    private String goodsName;
    private String picture;
    private String type;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("category_english")
    private String categoryEnglish;
    @SerializedName("category_pinyin")
    private String categoryPinyin;
    /**
     * utime and itime are long and are written with writeLong and read with readLong; changing
     * either to int would misalign every value read after them.
     */
    private long utime;
    private long itime;
    @SerializedName("goods_no")
    private int goodsNo;
    private int price;
    @SerializedName("price_min")
    private int priceMin;
    private int hotnum;
    @SerializedName("price_will")
    private int priceWill;
    private int phase;
    private int state;
    @SerializedName("price_yet")
    private int priceYet;
    @SerializedName("time_genno")
    private int timeGenno;
    @SerializedName("is_last_phase")
    private int isLastPhase;
    private int position;
    /**
     * A null array survives the parcel as null, because writeStringArray records the missing array
     * and createStringArray turns it back into null; element order is kept.
     */
    private String[] pictures;

    @SerializedName("goods_supplier_name")
    private String supplierName;//货商名称
    @SerializedName("goods_caption")
    private String goodsCaption;//商品简述
    @SerializedName("goods_title")
    private String goodsTitle;//商品名称
    /**
     * The nested order object is written with writeParcelable, which stores its class name ahead
     * of its contents; a missing "order" key leaves it null, and null also round-trips.
     */
    @SerializedName("order")
    private LastGoodsOrder order;

    @SerializedName("assortments_id")
    private String[] assortmentsId;

    /**
     * Cart selection flag with no JSON key; it is still parceled, as a single byte, so a selection
     * made in one screen reaches the next.
     */
    private boolean isChecked;//针对购物车
    private int checkNumber = priceMin;//加入购物车的份数

    /**
     * No-arg constructor that Gson can call before assigning the parsed fields; it is also the way
     * to build a bean by hand.
     */
    public GoodsPhaseBean() {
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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getCategoryPinyin() {
        return categoryPinyin;
    }

    public void setCategoryPinyin(String categoryPinyin) {
        this.categoryPinyin = categoryPinyin;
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

    public int getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(int goodsNo) {
        this.goodsNo = goodsNo;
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

    public int getHotnum() {
        return hotnum;
    }

    public void setHotnum(int hotnum) {
        this.hotnum = hotnum;
    }

    public int getPriceWill() {
        return priceWill;
    }

    public void setPriceWill(int priceWill) {
        this.priceWill = priceWill;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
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

    public int getTimeGenno() {
        return timeGenno;
    }

    public void setTimeGenno(int timeGenno) {
        this.timeGenno = timeGenno;
    }

    public int getIsLastPhase() {
        return isLastPhase;
    }

    public void setIsLastPhase(int isLastPhase) {
        this.isLastPhase = isLastPhase;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns the stored array itself rather than a copy, so changing its elements changes this
     * bean and anything writeToParcel sends later.
     */
    public String[] getPictures() {
        return pictures;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }


    public String getSupplierName() {
        return supplierName;
    }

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
     * Can be null when the response carried no "order" object; callers must check before use.
     */
    public LastGoodsOrder getOrder() {
        return order;
    }

    public void setOrder(LastGoodsOrder order) {
        this.order = order;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Changes only the local cart state; no field bound to the server value changes with it.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(int checkNumber) {
        this.checkNumber = checkNumber;
    }

    public String[] getAssortmentsId() {
        return assortmentsId;
    }

    public void setAssortmentsId(String[] assortmentsId) {
        this.assortmentsId = assortmentsId;
    }


    /**
     * Zero means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.goodsId);
        dest.writeString(this.categoryId);
        dest.writeString(this.goodsName);
        dest.writeString(this.picture);
        dest.writeString(this.type);
        dest.writeString(this.categoryName);
        dest.writeString(this.categoryEnglish);
        dest.writeString(this.categoryPinyin);
        dest.writeLong(this.utime);
        dest.writeLong(this.itime);
        dest.writeInt(this.goodsNo);
        dest.writeInt(this.price);
        dest.writeInt(this.priceMin);
        dest.writeInt(this.hotnum);
        dest.writeInt(this.priceWill);
        dest.writeInt(this.phase);
        dest.writeInt(this.state);
        dest.writeInt(this.priceYet);
        dest.writeInt(this.timeGenno);
        dest.writeInt(this.isLastPhase);
        dest.writeInt(this.position);
        dest.writeStringArray(this.pictures);
        dest.writeString(this.supplierName);
        dest.writeString(this.goodsCaption);
        dest.writeString(this.goodsTitle);
        dest.writeParcelable(this.order, flags);
        dest.writeStringArray(this.assortmentsId);
        // The boolean goes out as byte 1 or 0 and is read back as readByte() != 0, so any non-zero
        // byte means true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.checkNumber);
    }

    /**
     * Mirrors writeToParcel read for read. Each call has to use the same type as its matching
     * write: readString for writeString, readLong for writeLong, createStringArray for
     * writeStringArray.
     */
    protected GoodsPhaseBean(Parcel in) {
        this.id = in.readString();
        this.goodsId = in.readString();
        this.categoryId = in.readString();
        this.goodsName = in.readString();
        this.picture = in.readString();
        this.type = in.readString();
        this.categoryName = in.readString();
        this.categoryEnglish = in.readString();
        this.categoryPinyin = in.readString();
        this.utime = in.readLong();
        this.itime = in.readLong();
        this.goodsNo = in.readInt();
        this.price = in.readInt();
        this.priceMin = in.readInt();
        this.hotnum = in.readInt();
        this.priceWill = in.readInt();
        this.phase = in.readInt();
        this.state = in.readInt();
        this.priceYet = in.readInt();
        this.timeGenno = in.readInt();
        this.isLastPhase = in.readInt();
        this.position = in.readInt();
        this.pictures = in.createStringArray();
        this.supplierName = in.readString();
        this.goodsCaption = in.readString();
        this.goodsTitle = in.readString();
        // LastGoodsOrder's class loader is passed so the class name stored by writeParcelable can
        // be resolved to that class's creator while unparceling.
        this.order = in.readParcelable(LastGoodsOrder.class.getClassLoader());
        this.assortmentsId = in.createStringArray();
        this.isChecked = in.readByte() != 0;
        this.checkNumber = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild beans from a parcel;
     * createFromParcel hands the parcel to the protected constructor.
     */
    public static final Creator<GoodsPhaseBean> CREATOR = new Creator<GoodsPhaseBean>() {
        @Override
        public GoodsPhaseBean createFromParcel(Parcel source) {
            return new GoodsPhaseBean(source);
        }

        @Override
        public GoodsPhaseBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the parcel machinery fills
            // when it unpacks a list or array of these beans.
            return new GoodsPhaseBean[size];
        }
    };
}
