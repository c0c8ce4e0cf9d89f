/*
 * Describes one payment on an order, the element type of EOrderInfo's Payments list, with type,
 * price, ids, name and status all held as strings. It is Serializable with a fixed
 * serialVersionUID.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;

/**
 * 支付方式
 */

public class EPayment implements Serializable {
	/**
	 * Fixed so serialized instances stay readable after compatible field changes; changing this
	 * number makes older serialized data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 312342343241L;
	/**
	 * PaymentType : 1 <p/>
	 * 支付方式类型：1为标准支付，2为微信公众号支付，3为手机浏览器支付，4为APP微信支付
	 * PaymentPrice : 0 PaymentId : 91
	 */

	private String PaymentType;
	private String PaymentPrice;
	private String PaymentId;
	private String CardCode;
	private String DiscountId;
	private String PaymentName;
	private String StatusText;
	/**
	 * Status and StatusText are set separately and nothing here keeps them in step.
	 */
	private String Status;

	public String getPaymentType() {
		return PaymentType;
	}

	public void setPaymentType(String PaymentType) {
		this.PaymentType = PaymentType;
	}

	public String getPaymentPrice() {
		return PaymentPrice;
	}

	public void setPaymentPrice(String PaymentPrice) {
		this.PaymentPrice = PaymentPrice;
	}

	public String getPaymentId() {
		return PaymentId;
	}

	public void setPaymentId(String PaymentId) {
		this.PaymentId = PaymentId;
	}

	public String getCardCode() {
		return CardCode;
	}

	public void setCardCode(String CardCode) {
		this.CardCode = CardCode;
	}

	public String getDiscountId() {
		return DiscountId;
	}

	public void setDiscountId(String DiscountId) {
		this.DiscountId = DiscountId;
	}

	public String getPaymentName() {
		return PaymentName;
	}

	public void setPaymentName(String paymentName) {
		PaymentName = paymentName;
	}

	public String getStatusText() {
		return StatusText;
	}

	public void setStatusText(String statusText) {
		StatusText = statusText;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

}
