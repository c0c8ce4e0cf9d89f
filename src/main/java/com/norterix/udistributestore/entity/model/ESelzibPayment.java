/*
 * Holds one payment summary as strings, made of a pay id, a balance, a price and a multi-pay flag,
 * together with the list of payment entries. The five-argument constructor is the only one
 * declared, so every instance is built with all five values.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;
import java.util.List;

//公用支付类型实体类
public class ESelzibPayment implements Serializable {

    /**
     * PayId : 1000000189
     * Blanance : 0
     * Price : 1516
     * IsMultiPay : false
     */

    private String PayId;//IE包
    private String Blanance;//余额
    private String Price;//价格IE包
    private String IsMultiPay;//是否多种支付混合支付IE包
    private List<EPayment> Payments;//支付相关

    public String getPayId() {
        return PayId;
    }

    public void setPayId(String PayId) {
        this.PayId = PayId;
    }

    public String getBlanance() {
        return Blanance;
    }

    public void setBlanance(String Blanance) {
        this.Blanance = Blanance;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getIsMultiPay() {
        return IsMultiPay;
    }

    public void setIsMultiPay(String IsMultiPay) {
        this.IsMultiPay = IsMultiPay;
    }

    /**
     * A fixed serial id keeps older serialized instances readable as long as this number stays
     * unchanged. Changing it makes them incompatible.
     */
    private static final long serialVersionUID = 7137245463340646584L;

    /**
     * Exposes the serial id statically, so no instance is needed to read it.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public List<EPayment> getPayments() {
        return Payments;
    }

    public void setPayments(List<EPayment> Payments) {
        this.Payments = Payments;
    }

    /**
     * The list is stored as passed, not copied, so later changes to it by the caller show up in
     * getPayments.
     */
    public ESelzibPayment(String payId, String blanance, String price, String isMultiPay, List<EPayment> payments) {
        PayId = payId;
        Blanance = blanance;
        Price = price;
        IsMultiPay = isMultiPay;
        Payments = payments;
    }

}
