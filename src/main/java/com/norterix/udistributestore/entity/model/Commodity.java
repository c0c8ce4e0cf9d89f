/*
 * Mutable bean for one commodity line, holding identity, quantity and price values, display text,
 * selection and availability flags, limits and promotion data. Almost every value is a string,
 * including numbers and 0/1 flags, so callers parse and compare them themselves; MaxLimitCount is
 * the one int field. No accessor computes or checks anything, and toString prints a fixed subset
 * of the fields.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;
import java.util.List;

public class Commodity {
    private String CommodityId;//商品id
    private String CommodityName;//商品名称
    /**
     * Kept as a string, like CommodityPrice, so no total is derived here. CommodityTotalPrice is
     * set on its own and does not change when either of these changes.
     */
    private String CommodityAmount;//商品数量
    private String CommodityPrice;//单价
    private String CommodityTotalPrice;//商品总价
    private String SmallPic;
    private String Description;
    private String IsCanReturn;
    private String Spec;
    /**
     * Selected and CanSelect are stored independently, and any rule linking the two belongs to the
     * caller.
     */
    private String Selected;
    private String CanSelect;
    private String Action;//1:增购,2:换购 ，3：附加购
    /*两个判断商品是否上下架的参数*/
    private String State;//0:表示下架1:表示上架
    /**
     * StateText is only display text and is not derived from State, so each must be set on its
     * own.
     */
    private String StateText;//具体的表述，如商品已下架。
    private String IsGiftCommodity;
    /**
     * As an int it defaults to 0 when never set, and callers cannot tell that apart from an
     * explicit 0.
     */
    private int MaxLimitCount;//商品限购数量
    private String CommodityCode;//商品码
    private String ShowOriginalPrice;//是否显示原价，1是 0否
    private String OriginalPrice;//商品原价
    private String IsCanUseCoupon;
    private String CategoryName;//商品所属类别的名称
    private String PromotionTag;//限时限购商品的标签

    /**
     * Written through setPromotionLimitText, whose parameter is named privilege, and read back
     * unchanged by getPromotionLimitText.
     */
    private String PromotionLimitText;//促销文字

    public String getPromotionLimitText() {
        return PromotionLimitText;
    }

    /**
     * Left out of toString, unlike most other fields.
     */
    private String CommodityLabel;

    /**
     * Builds a one-line text of 23 fields in declaration order and quotes every string value.
     * MaxLimitCount is printed bare, for example MaxLimitCount=0, and null fields print as null.
     * CommodityLabel, Promotions and CommodityPromotionInfos are not included.
     */
    @Override
    public String toString() {
        return "Commodity{" +
                "CommodityId='" + CommodityId + '\'' +
                ", CommodityName='" + CommodityName + '\'' +
                ", CommodityAmount='" + CommodityAmount + '\'' +
                ", CommodityPrice='" + CommodityPrice + '\'' +
                ", CommodityTotalPrice='" + CommodityTotalPrice + '\'' +
                ", SmallPic='" + SmallPic + '\'' +
                ", Description='" + Description + '\'' +
                ", IsCanReturn='" + IsCanReturn + '\'' +
                ", Spec='" + Spec + '\'' +
                ", Selected='" + Selected + '\'' +
                ", CanSelect='" + CanSelect + '\'' +
                ", Action='" + Action + '\'' +
                ", State='" + State + '\'' +
                ", StateText='" + StateText + '\'' +
                ", IsGiftCommodity='" + IsGiftCommodity + '\'' +
                ", MaxLimitCount=" + MaxLimitCount +
                ", CommodityCode='" + CommodityCode + '\'' +
                ", ShowOriginalPrice='" + ShowOriginalPrice + '\'' +
                ", OriginalPrice='" + OriginalPrice + '\'' +
                ", IsCanUseCoupon='" + IsCanUseCoupon + '\'' +
                ", CategoryName='" + CategoryName + '\'' +
                ", PromotionTag='" + PromotionTag + '\'' +
                ", PromotionLimitText='" + PromotionLimitText + '\'' +
                '}';
    }

    public String getCommodityLabel() {
        return CommodityLabel;
    }

    public void setCommodityLabel(String CommodityLabel) {
        this.CommodityLabel = CommodityLabel;
    }

    public void setPromotionLimitText(String privilege) {
        this.PromotionLimitText = privilege;
    }

    public String getPromotionTag() {
        return PromotionTag;
    }

    public void setPromotionTag(String promotionTag) {
        PromotionTag = promotionTag;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getIsCanUseCoupon() {
        return IsCanUseCoupon;
    }

    public void setIsCanUseCoupon(String isCanUseCoupon) {
        IsCanUseCoupon = isCanUseCoupon;
    }

    public String getCommodityCode() {
        return CommodityCode;
    }

    public void setCommodityCode(String commodityCode) {
        CommodityCode = commodityCode;
    }

    /**
     * Two separate promotion views: Promotions holds EPromotion items and CommodityPromotionInfos
     * holds PromotionGroup items. This class does not keep them in step.
     */
    private List<EPromotion> Promotions;
    private ArrayList<PromotionGroup> CommodityPromotionInfos;

    public List<EPromotion> getPromotions() {
        return Promotions;
    }

    public void setPromotions(List<EPromotion> promotions) {
        Promotions = promotions;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getStateText() {
        return StateText;
    }

    public void setStateText(String stateText) {
        StateText = stateText;
    }

    public int getMaxLimitCount() {
        return MaxLimitCount;
    }

    public void setMaxLimitCount(int maxLimitCount) {
        MaxLimitCount = maxLimitCount;
    }

    public String getCommodityId() {
        return CommodityId;
    }

    public void setCommodityId(String commodityId) {
        CommodityId = commodityId;
    }

    public String getCommodityName() {
        return CommodityName;
    }

    public void setCommodityName(String commodityName) {
        CommodityName = commodityName;
    }

    public String getCommodityAmount() {
        return CommodityAmount;
    }

    public void setCommodityAmount(String commodityAmount) {
        CommodityAmount = commodityAmount;
    }

    public String getCommodityPrice() {
        return CommodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        CommodityPrice = commodityPrice;
    }

    public String getCommodityTotalPrice() {
        return CommodityTotalPrice;
    }

    public void setCommodityTotalPrice(String commodityTotalPrice) {
        CommodityTotalPrice = commodityTotalPrice;
    }

    public String getSmallPic() {
        return SmallPic;
    }

    public void setSmallPic(String smallPic) {
        SmallPic = smallPic;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getIsCanReturn() {
        return IsCanReturn;
    }

    public void setIsCanReturn(String isCanReturn) {
        IsCanReturn = isCanReturn;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String spec) {
        Spec = spec;
    }

    public String getSelected() {
        return Selected;
    }

    public void setSelected(String selected) {
        Selected = selected;
    }

    public String getCanSelect() {
        return CanSelect;
    }

    public void setCanSelect(String canSelect) {
        CanSelect = canSelect;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getIsGiftCommodity() {
        return IsGiftCommodity;
    }

    public void setIsGiftCommodity(String isGiftCommodity) {
        IsGiftCommodity = isGiftCommodity;
    }

    public String getShowOriginalPrice() {
        return ShowOriginalPrice;
    }

    public void setShowOriginalPrice(String showOriginalPrice) {
        ShowOriginalPrice = showOriginalPrice;
    }

    /**
     * Stored whatever ShowOriginalPrice says, so deciding whether to display it is up to the
     * caller.
     */
    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        OriginalPrice = originalPrice;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public ArrayList<PromotionGroup> getCommodityPromotionInfos() {
        return CommodityPromotionInfos;
    }

    public void setCommodityPromotionInfos(ArrayList<PromotionGroup> commodityPromotionInfos) {
        CommodityPromotionInfos = commodityPromotionInfos;
    }

}
