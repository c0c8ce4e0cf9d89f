/*
 * Holds the texts, links and show flag for a recharge prompt, all as strings.
 */
package com.norterix.udistributestore.entity.model;

/**
 * 充值实体类
 */
public class ERecharge {

    /**
     * RechargeButtonText : 马上充值
     * RechargeText : 易果账户金额少于
     * IsShowRecharge : false
     */

    private String RechargeText;
    private String RechargeButtonText;
    /**
     * The flag is kept as text, such as "false" in the sample above, so checks against it compare
     * strings rather than booleans.
     */
    private String IsShowRecharge;
    private String RechargeUrl;
    private String RechargeImgUrl;

    /**
     * The image URL is stored and returned, but it is not among the fields that toString prints.
     */
    public String getRechargeImgUrl() {
        return RechargeImgUrl;
    }

    public void setRechargeImgUrl(String rechargeImgUrl) {
        RechargeImgUrl = rechargeImgUrl;
    }

    public String getRechargeText() {
        return RechargeText;
    }

    public void setRechargeText(String RechargeText) {
        this.RechargeText = RechargeText;
    }

    public String getRechargeButtonText() {
        return RechargeButtonText;
    }

    public void setRechargeButtonText(String RechargeButtonText) {
        this.RechargeButtonText = RechargeButtonText;
    }

    public String getIsShowRecharge() {
        return IsShowRecharge;
    }

    public void setIsShowRecharge(String IsShowRecharge) {
        this.IsShowRecharge = IsShowRecharge;
    }

    public String getRechargeUrl() {
        return RechargeUrl;
    }

    public void setRechargeUrl(String RechargeUrl) {
        this.RechargeUrl = RechargeUrl;
    }

    @Override
    public String toString() {
        // Prints four of the five fields and leaves out RechargeImgUrl.
        return "ERecharge{" +
                "RechargeText='" + RechargeText + '\'' +
                ", RechargeButtonText='" + RechargeButtonText + '\'' +
                ", IsShowRecharge='" + IsShowRecharge + '\'' +
                ", RechargeUrl='" + RechargeUrl + '\'' +
                '}';
    }

}
