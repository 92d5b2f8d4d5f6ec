/*
 * Gson-mapped page of recharge records; data is null when the response has no data key.
 */
package com.ralrora.zhongju.entity;

import com.ralrora.zhongju.bean.RechargeBean;

import java.util.ArrayList;

/**
 * 一页 RechargeBean 列表
 */
public class RechargeEntity {
    private ArrayList<RechargeBean> data;

    public ArrayList<RechargeBean> getData() {
        return data;
    }
}
