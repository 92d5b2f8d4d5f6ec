/*
 * Calculation details from Gson: the purchase records used, their time sum, the total required
 * count, the lucky number and the pay time.
 */
package com.ralrora.zhongju.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 计算详情：参与计算的购买记录、时间和、总需人次、幸运号码
 */
public class CountBean {

    private ArrayList<CountBuyRecordBean> data;
    private long sum;
    /**
     * Holds the total required count, per the class comment, despite the field name.
     */
    private int price;
    @SerializedName("luck_no")
    private long luckNo;
    @SerializedName("time_pay")
    private long timePay;

    public ArrayList<CountBuyRecordBean> getData() {
        return data;
    }

    public long getSum() {
        return sum;
    }

    public int getPrice() {
        return price;
    }

    public long getLuckNo() {
        return luckNo;
    }

    public long getTimePay() {
        return timePay;
    }
}
