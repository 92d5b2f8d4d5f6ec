/*
 * Read-only Gson mapping of one LOL category, with assortment_id mapped to assortmentId; name and
 * picture use their own keys.
 */
package com.ralrora.zhongju.bean.lol;

import com.google.gson.annotations.SerializedName;

/**
 * LOL 分类：分类ID、名称、图标
 */
public class TypeBean {

    @SerializedName("assortment_id")
    private String assortmentId;
    private String name;
    private String picture;

    public String getAssortmentId() {
        return assortmentId;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }
}
