/*
 * Bean for one balance detail line, holding a serial number, date and message as strings and an
 * amount as a float.
 */
package com.norterix.udistributestore.entity.model;

public class EBalanceDetail {
	private String balanceDetailNum;//明细流水号
	private String balanceDetailDate;//明细日期
	private String balanceDetailMessage;//明细提示信息
	/**
	 * As a float the amount holds a binary approximation, so 0.1f is not exactly one tenth. Round
	 * or format it before display or comparison.
	 */
	private float balanceDetailAmount;//明细金额
	public String getBalanceDetailNum() {
		return balanceDetailNum;
	}
	public void setBalanceDetailNum(String balanceDetailNum) {
		this.balanceDetailNum = balanceDetailNum;
	}
	public String getBalanceDetailDate() {
		return balanceDetailDate;
	}
	public void setBalanceDetailDate(String balanceDetailDate) {
		this.balanceDetailDate = balanceDetailDate;
	}
	public String getBalanceDetailMessage() {
		return balanceDetailMessage;
	}
	public void setBalanceDetailMessage(String balanceDetailMessage) {
		this.balanceDetailMessage = balanceDetailMessage;
	}
	public float getBalanceDetailAmount() {
		return balanceDetailAmount;
	}
	public void setBalanceDetailAmount(float balanceDetailAmount) {
		this.balanceDetailAmount = balanceDetailAmount;
	}
	
	
}
