/*
 * Comment filled by Gson. Replies are nested as CommentBean lists, so a reply can hold further
 * replies.
 */
package com.ralrora.zhongju.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 晒单评论，resComments 为回复列表
 */
public class CommentBean {

    @SerializedName("_id")
    private String id;
    @SerializedName("member_avatar")
    private String memberAvatar;
    @SerializedName("member_nickname")
    private String memberNickName;
    private long itime;
    private String content;
    /**
     * Null when the JSON has no res_comments key, because Gson leaves missing fields unset.
     */
    @SerializedName("res_comments")
    private ArrayList<CommentBean> resComments;

    public String getId() {
        return id;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    public long getItime() {
        return itime;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<CommentBean> getResComments() {
        return resComments;
    }
}
