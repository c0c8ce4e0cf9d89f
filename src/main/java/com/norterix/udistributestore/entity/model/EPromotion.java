/*
 * Holds the link and label data of one promotion as plain strings. Each field is null until its
 * setter runs, and each getter returns the stored value unchanged.
 */
package com.norterix.udistributestore.entity.model;

public class EPromotion {

    /**
     * LinkType : 促销类型
     * LinkCode : 关联码
     * LinkUrl : 关联链接
     * PromotionsTypeText : 促销描述
     */

    private String LinkType;//促销类型：1.是品牌
    private String LinkCode;//关联码
    private String LinkUrl;//关联链接
    private String RuleId;//规则ID  ==  GiftRuleId
    private String PromotionsTypeText;//促销描述
    /**
     * No meaning is attached to this flag here. It is only stored and returned, next to SaleText.
     */
    private String   SaleFlag;
    private String SaleText;//显示-折扣，显示-赠品

    public String getSaleFlag() {
        return SaleFlag;
    }

    public void setSaleFlag(String saleFlag) {
        SaleFlag = saleFlag;
    }

    public String getSaleText() {
        return SaleText;
    }

    public void setSaleText(String saleText) {
        SaleText = saleText;
    }

    public String getLinkType() {
        return LinkType;
    }

    /**
     * The setter parameters reuse the field names, so this. is needed to reach the fields. Without
     * it the parameter would be assigned to itself and the field would stay null.
     */
    public void setLinkType(String LinkType) {
        this.LinkType = LinkType;
    }

    public String getLinkCode() {
        return LinkCode;
    }

    public void setLinkCode(String LinkCode) {
        this.LinkCode = LinkCode;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }

    public String getRuleId() {
        return RuleId;
    }

    public void setRuleId(String RuleId) {
        this.RuleId = RuleId;
    }

    public String getPromotionsTypeText() {
        return PromotionsTypeText;
    }

    public void setPromotionsTypeText(String PromotionsTypeText) {
        this.PromotionsTypeText = PromotionsTypeText;
    }
}
