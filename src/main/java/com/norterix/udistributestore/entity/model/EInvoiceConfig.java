/*
 * Holds four invoice option values as Strings, three Is-prefixed flags and a remark text, each
 * with a plain getter and setter that do no checking.
 */
package com.norterix.udistributestore.entity.model;

public class EInvoiceConfig {
    /**
     * Flags are text, so a check against them is a string comparison, and null means the value was
     * never set.
     */
    private String IsCommonInvoice;

    private String IsCanEleInvoice;

    private String IsSupportTax;

    private String TaxRemark;

    public String getIsCommonInvoice() {
        return IsCommonInvoice;
    }

    public String getIsCanEleInvoice() {
        return IsCanEleInvoice;
    }

    public String getIsSupportTax() {
        return IsSupportTax;
    }

    public String getTaxRemark() {
        return TaxRemark;
    }

    public void setIsCommonInvoice(String IsCommonInvoice) {
        this.IsCommonInvoice = IsCommonInvoice;
    }

    public void setIsCanEleInvoice(String IsCanEleInvoice) {
        this.IsCanEleInvoice = IsCanEleInvoice;
    }

    public void setIsSupportTax(String IsSupportTax) {
        this.IsSupportTax = IsSupportTax;
    }

    public void setTaxRemark(String TaxRemark) {
        this.TaxRemark = TaxRemark;
    }
}
