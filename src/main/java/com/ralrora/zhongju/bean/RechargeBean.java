/*
 * Read-only Gson mapping of one recharge record, with amount_pay mapped to amountPay.
 */
package com.ralrora.zhongju.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 充值记录，descr 为支付方式代码
 */
public class RechargeBean {

    /**
     * Kept as a raw long; this class does no conversion to a date.
     */
    private long itime;
    private String descr;
    @SerializedName("amount_pay")
    private String amountPay;

    public long getItime() {
        return itime;
    }

    public String getDescr() {
        return descr;
    }

    public String getAmountPay() {
        return amountPay;
    }
}
