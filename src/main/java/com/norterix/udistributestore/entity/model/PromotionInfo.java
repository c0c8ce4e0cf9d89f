/*
 * Plain holder for one tier of a gift-with-purchase promotion: identifiers, name, type code, start
 * and end times, descriptive text and a category ID. All are kept as strings with no validation,
 * and each field has a matching getter and setter. Nothing is derived, so the time fields are
 * never parsed or compared here, and an end time before the begin time passes unchecked.
 */
package com.norterix.udistributestore.entity.model;

/**
 * 功能描述: 商品满赠活动多级信息，控制满赠商品展示与礼品区展示
 */
public class PromotionInfo {
    private String PromotionInfoId;  //满赠id
    private String PromotionCode; //满赠code
    private String PromotionInfoName; //满赠名称
    /**
     * PromotionType holds the type as text; any conversion to the enum named beside it happens
     * outside this class.
     */
    private String PromotionType;//Norterix.Product.Infrastructure.Extension.Enums.PromotionType
    private String BeginTime; //开始时间
    private String EndTime; //结束时间
    private String PromotionalText; //满赠描述集合
    private String CategoryId;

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

    public String getPromotionInfoName() {
        return PromotionInfoName;
    }

    public void setPromotionInfoName(String promotionInfoName) {
        PromotionInfoName = promotionInfoName;
    }

    public String getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(String promotionType) {
        PromotionType = promotionType;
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

    public String getPromotionalText() {
        return PromotionalText;
    }

    public void setPromotionalText(String promotionalText) {
        PromotionalText = promotionalText;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }
}
