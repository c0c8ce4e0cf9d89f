/*
 * Holds one product inside a promotion group, together with user and order identifiers, all as
 * strings. The fields are package-private, so code in this package can read or write them directly
 * as well as through the accessors.
 */
package com.norterix.udistributestore.entity.model;

/**
 * 优惠组产品实体类
 */
public class EPromotionProductWithDim {

    String CommodityId;
    String CommodityUrl;
    String CommodityName;
    /**
     * The price is stored as text and never converted here.
     */
    String CommodityPrice;
    String UserId;
    String UserName;
    String OrderId;

    public String getCommodityId() {
        return CommodityId;
    }

    public void setCommodityId(String commodityId) {
        CommodityId = commodityId;
    }

    public String getCommodityUrl() {
        return CommodityUrl;
    }

    public void setCommodityUrl(String commodityUrl) {
        CommodityUrl = commodityUrl;
    }

    public String getCommodityName() {
        return CommodityName;
    }

    public void setCommodityName(String commodityName) {
        CommodityName = commodityName;
    }

    public String getCommodityPrice() {
        return CommodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        CommodityPrice = commodityPrice;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }
}
