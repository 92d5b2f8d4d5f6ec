/*
 * Holds one payment query result: billNo and payResult have getters only, while billInfo and
 * message have setters only.
 */
package com.ralrora.zhongju.domain;

/**
 * 支付查询返回的交易数据：订单号、BillInfo、Message 和支付结果
 */
public class PaymentInfo {

	private String billNo;
	private String billInfo;
	private String message;
	private int payResult;

	public String getBillNo() {
		return billNo;
	}

	public void setBillInfo(String billInfo) {
		this.billInfo = billInfo;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getPayResult() {
		return payResult;
	}
}
