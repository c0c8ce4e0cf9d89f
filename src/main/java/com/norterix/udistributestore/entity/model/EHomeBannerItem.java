/*
 * Holds one clickable entry of a home-page banner block: display texts, a picture URL, link fields
 * and commodity details such as price, state, tag and spec, all stored as strings. Besides plain
 * getters and setters, startActivity hands the whole item, with a Context, to
 * LinkRouter.handleBannerItem, so what gets opened is decided there from this item's fields.
 * toString builds a readable dump of most of the fields.
 */
package com.norterix.udistributestore.entity.model;

import android.content.Context;

import com.norterix.udistributestore.utils.LinkRouter;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, so Java derives one from the fields; changing
 * them makes earlier serialized instances fail to deserialize with InvalidClassException.
 */
public class EHomeBannerItem implements Serializable {


    private String BannerName;

    private String LinkChannel;

    private String LinkType;

    private String LinkCode;

    private String LinkUrl;

    private String PictureUrl;

    private String AdPicturesIndex;

    private String CommodityId;

    private String BannerId;
    private String AdDetailsId;
    private String SaleSlogan;

    /**
     * Prices here are strings, unlike EGood's Float OriginalPrice; numeric use needs parsing and a
     * check for null or malformed text.
     */
    private String OriginalPrice;

    private String CommodityState;

    private String CommodityTag;

    private String CommodityTagPicture;

    private String Spec;
    private String Badge;


    private String CommodityPrice;

    public String getCommodityPrice() {
        return CommodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        CommodityPrice = commodityPrice;
    }

    public String getCommodityName() {
        return CommodityName;
    }

    public void setCommodityName(String commodityName) {
        CommodityName = commodityName;
    }

    private String CommodityName;


    public String getPicType() {
        return PicType;
    }

    public void setPicType(String picType) {
        PicType = picType;
    }

    /**
     * 0：1:2 banner 上下左右
     */
    private String PicType;

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    private String SubTitle;//运营单品副标题
    private String ActivityId;//活动id

    public String getActivityId() {
        return ActivityId;
    }

    public void setActivityId(String activityId) {
        ActivityId = activityId;
    }

    /**
     * The router receives this item itself, so it sees the field values as they are at the moment
     * of the call; set any link fields before calling.
     */
    public void startActivity(Context mContext) {
        LinkRouter.handleBannerItem(mContext, this);

    }

    public String getBannerId() {
        return BannerId;
    }

    public void setBannerId(String bannerId) {
        BannerId = bannerId;
    }

    public String getAdDetailsId() {
        return AdDetailsId;
    }

    public void setAdDetailsId(String adDetailsId) {
        AdDetailsId = adDetailsId;
    }


    public String getBannerName() {
        return BannerName;
    }

    public void setBannerName(String bannerName) {
        BannerName = bannerName;
    }

    public String getLinkChannel() {
        return LinkChannel;
    }

    public void setLinkChannel(String linkChannel) {
        LinkChannel = linkChannel;
    }

    public String getLinkType() {
        return LinkType;
    }

    public void setLinkType(String linkType) {
        LinkType = linkType;
    }

    public String getLinkCode() {
        return LinkCode;
    }

    public void setLinkCode(String linkCode) {
        LinkCode = linkCode;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        PictureUrl = pictureUrl;
    }

    public String getAdPicturesIndex() {
        return AdPicturesIndex;
    }

    public void setAdPicturesIndex(String adPicturesIndex) {
        AdPicturesIndex = adPicturesIndex;
    }

    public String getCommodityId() {
        return CommodityId;
    }

    public void setCommodityId(String commodityId) {
        CommodityId = commodityId;
    }

    public String getSaleSlogan() {
        return SaleSlogan;
    }

    public void setSaleSlogan(String saleSlogan) {
        SaleSlogan = saleSlogan;
    }

    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        OriginalPrice = originalPrice;
    }

    public String getCommodityState() {
        return CommodityState;
    }

    public void setCommodityState(String commodityState) {
        CommodityState = commodityState;
    }

    public String getCommodityTag() {
        return CommodityTag;
    }

    public void setCommodityTag(String commodityTag) {
        CommodityTag = commodityTag;
    }

    public String getCommodityTagPicture() {
        return CommodityTagPicture;
    }

    public void setCommodityTagPicture(String commodityTagPicture) {
        CommodityTagPicture = commodityTagPicture;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String spec) {
        Spec = spec;
    }

    public String getBadge() {
        return Badge;
    }

    public void setBadge(String badge) {
        Badge = badge;
    }

    @Override
    public String toString() {
        // Lists seventeen fields, from BannerId to Badge, each wrapped in single quotes, with null
        // fields printing as 'null'; CommodityPrice, CommodityName, PicType, SubTitle and
        // ActivityId are not included.
        return "EHomeBannerItem{" +
                "BannerId='" + BannerId + '\'' +
                ", AdDetailsId='" + AdDetailsId + '\'' +
                ", BannerName='" + BannerName + '\'' +
                ", LinkChannel='" + LinkChannel + '\'' +
                ", LinkType='" + LinkType + '\'' +
                ", LinkCode='" + LinkCode + '\'' +
                ", LinkUrl='" + LinkUrl + '\'' +
                ", PictureUrl='" + PictureUrl + '\'' +
                ", AdPicturesIndex='" + AdPicturesIndex + '\'' +
                ", CommodityId='" + CommodityId + '\'' +
                ", SaleSlogan='" + SaleSlogan + '\'' +
                ", OriginalPrice='" + OriginalPrice + '\'' +
                ", CommodityState='" + CommodityState + '\'' +
                ", CommodityTag='" + CommodityTag + '\'' +
                ", CommodityTagPicture='" + CommodityTagPicture + '\'' +
                ", Spec='" + Spec + '\'' +
                ", Badge='" + Badge + '\'' +
                '}';
    }
}
