/*
 * Pairs a friend's order record with a luck record, mapped by Gson from the JSON keys "order" and
 * "luck"; a missing key leaves that field null.
 */
package com.ralrora.zhongju.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 好友：最近一次参与记录，以及可能有的中奖记录
 */
public class FriendBean {

    @SerializedName("order")
    private FriendOrderBean orderBean;
    @SerializedName("luck")
    private FriendLuckBean luckBean;

    public FriendBean() {
    }

    public FriendOrderBean getOrderBean() {
        return orderBean;
    }

    public FriendLuckBean getLuckBean() {
        return luckBean;
    }
}
