/*
 * Gson-mapped page of comments plus a count kept apart from the list; unlike most page wrappers
 * here, it is not Parcelable.
 */
package com.ralrora.zhongju.entity;

import com.ralrora.zhongju.bean.CommentBean;

import java.util.ArrayList;

/**
 * 一页 CommentBean 列表
 */
public class CommentEntity {
    private int count;
    private ArrayList<CommentBean> data;

    public int getCount() {
        return count;
    }

    public ArrayList<CommentBean> getData() {
        return data;
    }
}
