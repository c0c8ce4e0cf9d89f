/*
 * Holds invoice details as nine String fields: a delivery value and its display text, an
 * electronic invoice address, a phone number, the title, content and type, a user-choice flag and
 * a tax number. Every accessor passes its value through unchanged.
 */
package com.norterix.udistributestore.entity.model;

public class EInvoiceInfo {
    private String Delivery;
    /**
     * A separate field; nothing here keeps it consistent with Delivery, so setting one does not
     * update the other.
     */
    private String DeliveryText;
    private String EleInvoiceUrl;
    private String MobilePhone;
    private String InvoiceTitle;
    private String InvoiceContent;
    private String InvoiceType;
    /**
     * A flag stored as text like the other fields; it reads null until set.
     */
    private String IsUserChoose;
    /**
     * Kept as a String, so leading zeros or letters in the number are preserved exactly.
     */
    private String TaxerNum;

    public String getDelivery() {
        return Delivery;
    }

    public void setDelivery(String Delivery) {
        this.Delivery = Delivery;
    }

    public String getDeliveryText() {
        return DeliveryText;
    }

    public void setDeliveryText(String DeliveryText) {
        this.DeliveryText = DeliveryText;
    }

    public String getEleInvoiceUrl() {
        return EleInvoiceUrl;
    }

    public void setEleInvoiceUrl(String EleInvoiceUrl) {
        this.EleInvoiceUrl = EleInvoiceUrl;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String MobilePhone) {
        this.MobilePhone = MobilePhone;
    }

    public String getInvoiceTitle() {
        return InvoiceTitle;
    }

    public void setInvoiceTitle(String InvoiceTitle) {
        this.InvoiceTitle = InvoiceTitle;
    }

    public String getInvoiceContent() {
        return InvoiceContent;
    }

    public void setInvoiceContent(String InvoiceContent) {
        this.InvoiceContent = InvoiceContent;
    }

    public String getInvoiceType() {
        return InvoiceType;
    }

    public void setInvoiceType(String InvoiceType) {
        this.InvoiceType = InvoiceType;
    }

    public String getIsUserChoose() {
        return IsUserChoose;
    }

    public void setIsUserChoose(String IsUserChoose) {
        this.IsUserChoose = IsUserChoose;
    }

    public String getTaxerNum() {
        return TaxerNum;
    }

    public void setTaxerNum(String TaxerNum) {
        this.TaxerNum = TaxerNum;
    }
}
