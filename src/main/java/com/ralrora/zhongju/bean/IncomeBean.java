/*
 * Read-only Gson mapping of account totals; use_balance maps to useBalance, and the other keys
 * match their field names.
 */
package com.ralrora.zhongju.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 账户统计：余额、可用余额、总收入、总支出
 */
public class IncomeBean {

    /**
     * Every amount is a string as received, so sums or comparisons need parsing first.
     */
    private String balance;
    @SerializedName("use_balance")
    private String useBalance;
    private String income;
    private String expenditure;

    public String getBalance() {
        return balance;
    }

    public String getUseBalance() {
        return useBalance;
    }

    public String getIncome() {
        return income;
    }

    public String getExpenditure() {
        return expenditure;
    }
}
