/*
 * Describes one promotion attached to a commodity: whether its condition is met, its id, code,
 * name, type and display text, and a gift given by id, name and amount. Every field is a String
 * with a plain getter and setter and no validation, so IsMeet and GiftAmount are a flag and a
 * number only as text, and any field not set stays null.
 */
package com.norterix.udistributestore.entity.model;

public class ECommodityPromotionInfo {
    private String IsMeet;
    private String PromotionInfoId;
    private String PromotionCode;
    private String PromotionInfoName;
    private String PromotionType;
    private String PromotionalText;
    private String GiftId;
    private String GiftName;
    private String GiftAmount;

    public String getIsMeet() {
        return IsMeet;
    }

    /**
     * Stores the value as given; nothing here converts it to a boolean, so callers compare the
     * text themselves.
     */
    public void setIsMeet(String value) {
        this.IsMeet = value;
    }

    public String getPromotionInfoId() {

        return PromotionInfoId;
    }

    public void setPromotionInfoId(String value) {
        this.PromotionInfoId = value;
    }

    public String getPromotionCode() {

        return PromotionCode;
    }

    public void setPromotionCode(String value) {
        this.PromotionCode = value;
    }

    public String getPromotionInfoName() {

        return PromotionInfoName;
    }

    public void setPromotionInfoName(String value) {
        this.PromotionInfoName = value;
    }

    public String getPromotionType() {

        return PromotionType;
    }

    public void setPromotionType(String value) {
        this.PromotionType = value;
    }

    public String getPromotionalText() {
        return PromotionalText;
    }

    public void setPromotionalText(String value) {
        this.PromotionalText = value;
    }

    public String getGiftId() {
        return GiftId;
    }

    public void setGiftId(String value) {
        this.GiftId = value;
    }

    public String getGiftName() {
        return GiftName;
    }

    public void setGiftName(String value) {
        this.GiftName = value;
    }

    public String getGiftAmount() {
        return GiftAmount;
    }

    public void setGiftAmount(String value) {
        this.GiftAmount = value;
    }

}
