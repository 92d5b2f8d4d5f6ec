/*
 * Holds the codes a user owns in one phase, filled by Gson from the "data" array.
 */
package com.ralrora.zhongju.bean;

/**
 * 一期中用户持有的众聚号码
 */
public class CodeBean {

    private String[] data;

    public String[] getData() {
        return data;
    }
}
