/*
 * Carries one selected goods item, the list of skin and hero detail beans under its hero, and a
 * type string between Android components as a Parcelable. writeToParcel writes the three fields in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two methods must always change together.
 */
package com.ralrora.zhongju.entity.lol;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrora.zhongju.bean.lol.GoodsBean;
import com.ralrora.zhongju.bean.lol.GoodsDetailBean;

import java.util.ArrayList;

public class GoodsDetailEntity implements Parcelable {
    /** 当前选择的商品实体类 */
    private GoodsBean goods;
    /** 当前商品所属英雄下的所有皮肤列表 */
    private ArrayList<GoodsDetailBean> skinsAndHeros;
    /** 是皮肤还是英雄 */
    private String type;

    public GoodsBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }

    public ArrayList<GoodsDetailBean> getSkinsAndHeros() {
        return skinsAndHeros;
    }

    public void setSkinsAndHeros(ArrayList<GoodsDetailBean> skinsAndHeros) {
        this.skinsAndHeros = skinsAndHeros;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; swapping any
        // two lines would make unparcelling read the wrong data.
        dest.writeParcelable(this.goods, flags);
        // A null list is written as a marker that createTypedArrayList turns back into null, so a
        // null list survives the round trip.
        dest.writeTypedList(skinsAndHeros);
        dest.writeString(this.type);
    }

    public GoodsDetailEntity() {
    }

    protected GoodsDetailEntity(Parcel in) {
        // The nested goods object is read with GoodsBean's class loader so that its own CREATOR
        // can be found.
        this.goods = in.readParcelable(GoodsBean.class.getClassLoader());
        this.skinsAndHeros = in.createTypedArrayList(GoodsDetailBean.CREATOR);
        this.type = in.readString();
    }

    /**
     * The framework looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<GoodsDetailEntity> CREATOR = new Parcelable.Creator<GoodsDetailEntity>() {
        @Override
        public GoodsDetailEntity createFromParcel(Parcel source) {
            return new GoodsDetailEntity(source);
        }

        @Override
        public GoodsDetailEntity[] newArray(int size) {
            return new GoodsDetailEntity[size];
        }
    };
}
