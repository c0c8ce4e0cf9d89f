/*
 * Holds the settings for a deduction of the E优币 balance. The int flags read 0 when the source
 * leaves them out, and the string fields stay null until set.
 */
package com.norterix.udistributestore.entity.model;

/**
 *  E优币抵扣实体
 */
public class EUBDeduction {
    /**
     * Kept apart from IsUse and IsSupportUbDeduction. Nothing in this class sets one of these
     * flags from another.
     */
    private int IsCanUseUB;
    private String UBAmount;  //默认是null
    private String UBText;  //默认是null
    private int IsUse;
    private int IsSupportUbDeduction;//0：不使用。1：使用
    private String UBRemark;//使用E优币时的提示文字

    public int getIsCanUseUB() {
        return IsCanUseUB;
    }

    public void setIsCanUseUB(int isCanUseUB) {
        IsCanUseUB = isCanUseUB;
    }

    public String getUBAmount() {
        return UBAmount;
    }

    public void setUBAmount(String UBAmount) {
        this.UBAmount = UBAmount;
    }

    public String getUBText() {
        return UBText;
    }

    public void setUBText(String UBText) {
        this.UBText = UBText;
    }

    public int getIsUse() {
        return IsUse;
    }

    public void setIsUse(int isUse) {
        IsUse = isUse;
    }

    public int getIsSupportUbDeduction() {
        return IsSupportUbDeduction;
    }

    public void setIsSupportUbDeduction(int isSupportUbDeduction) {
        IsSupportUbDeduction = isSupportUbDeduction;
    }

    public String getUBRemark() {
        return UBRemark;
    }

    public void setUBRemark(String UBRemark) {
        this.UBRemark = UBRemark;
    }
}
