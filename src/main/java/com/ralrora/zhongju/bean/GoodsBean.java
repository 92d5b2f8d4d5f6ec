/*
 * Read-only Gson mapping of a goods item's pictures and supplier name; pictures is null rather
 * than empty when the JSON key is absent.
 */
package com.ralrora.zhongju.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 商品图片和供应商（只请求了 pictures 和 supplier_name 两个字段）
 */
public class GoodsBean {

    private String[] pictures;
    @SerializedName("supplier_name")
    private String supplierName;

    public String[] getPictures() {
        return pictures;
    }

    public String getSupplierName() {
        return supplierName;
    }
}
