/*
 * Read-only mapping of a goods detail, with image entries in detail and name-value pairs in param.
 */
package com.ralrora.zhongju.entity;

import java.util.Map;

/**
 * 商品图文详情：详情图片地址和参数表
 */
public class GraphicDetail {

    private String[] detail;
    private Map<String, String> param;

    public String[] getDetail() {
        return detail;
    }

    public Map<String, String> getParam() {
        return param;
    }
}
