/*
 * Stores one record of goods, category, price, phase and luck_-prefixed values, with getters and
 * setters named after the snake_case fields. The one computed accessor is getPicture, which
 * prepends a fixed host prefix to the stored picture path. The class is Parcelable: writeToParcel
 * writes every field in a fixed order, the protected Parcel constructor reads them back in that
 * same order, and CREATOR connects the framework to that constructor. Only the raw picture path is
 * parceled, so round trips never stack the prefix.
 */
package com.ralrora.zhongju.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LuckInfo implements Parcelable {
    /**
     * The class has no serialized-name annotations, so these snake_case field names are themselves
     * the keys a reflection-based JSON mapper would match. Renaming a field breaks that binding.
     */
    private String _id;
    private String goods_id;
    private String category_id;
    private String goods_name;
    /**
     * Holds only the path part of the image address; the full address is assembled on each call to
     * getPicture.
     */
    private String picture;
    private String next_phase_id;
    private String luck_order_id;
    private String luck_member_id;
    private String luck_member_name;
    /**
     * An array of order id strings, parceled with a length prefix so its size survives the round
     * trip.
     */
    private String[] luck_calc_order_ids;
    private String addr_id;
    private String category_name;
    private String category_english;
    private String category_pinyin;
    private long utime;
    private long itime;
    private long time_genno;
    private long time_pub;
    /**
     * goods_no through is_last_phase are all ints and are parceled as one contiguous writeInt
     * block. is_last_phase is an int rather than a boolean, so callers compare it against a
     * number.
     */
    private int goods_no;
    private int price;
    private int price_min;
    private int hotnum;
    private int price_will;
    private int phase;
    private int state;
    private int price_yet;
    private int luck_no;
    private int luck_join_price;
    private int is_last_phase;

    /**
     * Declared after the int block and parceled last; its write and read both sit at the end of
     * their methods and must stay paired there.
     */
    private String member_avatar;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getPicture() {
        // Builds the result by string concatenation: a stored path of /img/a.jpg returns the host
        // prefix followed by /img/a.jpg. If picture is null, Java concatenation yields the prefix
        // followed by the text null. The setter stores its argument unchanged, so passing
        // getPicture's result back to setPicture leaves the prefix in the field and a later call
        // adds it again.
        return "http://www.shop.example" + picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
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

    public String getLuck_member_name() {
        return luck_member_name;
    }

    public void setLuck_member_name(String luck_member_name) {
        this.luck_member_name = luck_member_name;
    }

    /**
     * Hands out the stored array reference, not a copy.
     */
    public String[] getLuck_calc_order_ids() {
        return luck_calc_order_ids;
    }

    public void setLuck_calc_order_ids(String[] luck_calc_order_ids) {
        this.luck_calc_order_ids = luck_calc_order_ids;
    }

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_english() {
        return category_english;
    }

    public void setCategory_english(String category_english) {
        this.category_english = category_english;
    }

    public String getCategory_pinyin() {
        return category_pinyin;
    }

    public void setCategory_pinyin(String category_pinyin) {
        this.category_pinyin = category_pinyin;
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

    public long getTime_genno() {
        return time_genno;
    }

    public void setTime_genno(long time_genno) {
        this.time_genno = time_genno;
    }

    public long getTime_pub() {
        return time_pub;
    }

    public void setTime_pub(long time_pub) {
        this.time_pub = time_pub;
    }

    public int getGoods_no() {
        return goods_no;
    }

    public void setGoods_no(int goods_no) {
        this.goods_no = goods_no;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice_min() {
        return price_min;
    }

    public void setPrice_min(int price_min) {
        this.price_min = price_min;
    }

    public int getHotnum() {
        return hotnum;
    }

    public void setHotnum(int hotnum) {
        this.hotnum = hotnum;
    }

    public int getPrice_will() {
        return price_will;
    }

    public void setPrice_will(int price_will) {
        this.price_will = price_will;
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

    public int getPrice_yet() {
        return price_yet;
    }

    public void setPrice_yet(int price_yet) {
        this.price_yet = price_yet;
    }

    public int getLuck_no() {
        return luck_no;
    }

    public void setLuck_no(int luck_no) {
        this.luck_no = luck_no;
    }

    public int getLuck_join_price() {
        return luck_join_price;
    }

    public void setLuck_join_price(int luck_join_price) {
        this.luck_join_price = luck_join_price;
    }

    public int getIs_last_phase() {
        return is_last_phase;
    }

    public void setIs_last_phase(int is_last_phase) {
        this.is_last_phase = is_last_phase;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is strings, then the string array, more strings, longs, ints, and finally
        // member_avatar. The constructor reads in exactly this sequence; inserting or moving a
        // write without the matching read shifts every later value.
        dest.writeString(this._id);
        dest.writeString(this.goods_id);
        dest.writeString(this.category_id);
        dest.writeString(this.goods_name);
        // Writes the raw path field rather than getPicture, so the unparceled object still holds
        // the unprefixed path.
        dest.writeString(this.picture);
        dest.writeString(this.next_phase_id);
        dest.writeString(this.luck_order_id);
        dest.writeString(this.luck_member_id);
        dest.writeString(this.luck_member_name);
        // The length is written before the elements, and a null array is recorded so
        // createStringArray returns null for it.
        dest.writeStringArray(this.luck_calc_order_ids);
        dest.writeString(this.addr_id);
        dest.writeString(this.category_name);
        dest.writeString(this.category_english);
        dest.writeString(this.category_pinyin);
        // The four longs are written with writeLong and must be read with readLong in the same
        // slots. Mixing in readInt there would read the wrong number of bytes and misalign
        // everything after.
        dest.writeLong(this.utime);
        dest.writeLong(this.itime);
        dest.writeLong(this.time_genno);
        dest.writeLong(this.time_pub);
        dest.writeInt(this.goods_no);
        dest.writeInt(this.price);
        dest.writeInt(this.price_min);
        dest.writeInt(this.hotnum);
        dest.writeInt(this.price_will);
        dest.writeInt(this.phase);
        dest.writeInt(this.state);
        dest.writeInt(this.price_yet);
        dest.writeInt(this.luck_no);
        dest.writeInt(this.luck_join_price);
        dest.writeInt(this.is_last_phase);
        dest.writeString(this.member_avatar);
    }

    /**
     * Leaves strings and the array null and numeric fields 0; nothing is filled until the setters
     * or a mapper run.
     */
    public LuckInfo() {
    }

    /**
     * Reached through CREATOR.createFromParcel. Each line must match the corresponding write in
     * writeToParcel in both type and position.
     */
    protected LuckInfo(Parcel in) {
        this._id = in.readString();
        this.goods_id = in.readString();
        this.category_id = in.readString();
        this.goods_name = in.readString();
        this.picture = in.readString();
        this.next_phase_id = in.readString();
        this.luck_order_id = in.readString();
        this.luck_member_id = in.readString();
        this.luck_member_name = in.readString();
        this.luck_calc_order_ids = in.createStringArray();
        this.addr_id = in.readString();
        this.category_name = in.readString();
        this.category_english = in.readString();
        this.category_pinyin = in.readString();
        this.utime = in.readLong();
        this.itime = in.readLong();
        this.time_genno = in.readLong();
        this.time_pub = in.readLong();
        this.goods_no = in.readInt();
        this.price = in.readInt();
        this.price_min = in.readInt();
        this.hotnum = in.readInt();
        this.price_will = in.readInt();
        this.phase = in.readInt();
        this.state = in.readInt();
        this.price_yet = in.readInt();
        this.luck_no = in.readInt();
        this.luck_join_price = in.readInt();
        this.is_last_phase = in.readInt();
        this.member_avatar = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor. newArray returns an array of nulls of
     * the requested size, which the framework uses when unparceling arrays of this type.
     */
    public static final Parcelable.Creator<LuckInfo> CREATOR = new Parcelable.Creator<LuckInfo>() {
        @Override
        public LuckInfo createFromParcel(Parcel source) {
            return new LuckInfo(source);
        }

        @Override
        public LuckInfo[] newArray(int size) {
            return new LuckInfo[size];
        }
    };
}
