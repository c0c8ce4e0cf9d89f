/*
 * Describes one promotion with twelve string fields, among them its identifiers, time window,
 * display text, category and gift details. None of them is parsed or checked here, and each stays
 * null until set.
 */
package com.norterix.udistributestore.entity.model;

public class EPromotionInfo {

    private String PromotionInfoName;
    private String PromotionInfoId;
    private String PromotionCode;
    /**
     * The begin and end times are kept as raw text, with no format checked and no check that the
     * begin time comes before the end time. Callers that compare or display them must parse them
     * themselves.
     */
    private String BeginTime;
    private String EndTime;
    private String PromotionType;
    private String PromotionalText;
    private String TipValue;
    private String CategoryId;
    private String GiftId;
    private String GiftName;
    /**
     * The gift amount is a string, not a number, so arithmetic on it needs parsing first, and a
     * missing value reads as null.
     */
    private String GiftAmount;

    public String getPromotionInfoName() {
        return PromotionInfoName;
    }

    public void setPromotionInfoName(String promotionInfoName) {
        PromotionInfoName = promotionInfoName;
    }

    public String getPromotionInfoId() {
        return PromotionInfoId;
    }

    public void setPromotionInfoId(String promotionInfoId) {
        PromotionInfoId = promotionInfoId;
    }

    public String getPromotionCode() {
        return PromotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        PromotionCode = promotionCode;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(String promotionType) {
        PromotionType = promotionType;
    }

    public String getPromotionalText() {
        return PromotionalText;
    }

    public void setPromotionalText(String promotionalText) {
        PromotionalText = promotionalText;
    }

    public String getTipValue() {
        return TipValue;
    }

    public void setTipValue(String tipValue) {
        TipValue = tipValue;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getGiftId() {
        return GiftId;
    }

    public void setGiftId(String giftId) {
        GiftId = giftId;
    }

    public String getGiftName() {
        return GiftName;
    }

    public void setGiftName(String giftName) {
        GiftName = giftName;
    }

    public String getGiftAmount() {
        return GiftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        GiftAmount = giftAmount;
    }
}
