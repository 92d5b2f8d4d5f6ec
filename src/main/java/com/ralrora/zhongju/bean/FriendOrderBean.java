/*
 * Read-only Gson mapping of a friend's latest order, where @SerializedName links each snake_case
 * JSON key to its camelCase field.
 */
package com.ralrora.zhongju.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 好友最近一次参与的记录
 */
public class FriendOrderBean {

    /**
     * Ids are held as strings, so compare them with equals, not ==.
     */
    @SerializedName("member_id")
    private String memberId;
    @SerializedName("member_name")
    private String memberName;
    @SerializedName("member_avatar")
    private String memberAvatar;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("goods_name")
    private String goodsName;

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }
}
