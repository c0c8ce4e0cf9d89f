/*
 * Describes one group of commodities under a promotion: a type code, several lines of promotional
 * text, tiered promotion info, optional coupon data, a meet-threshold flag, an ID and the
 * commodities themselves. All fields are set and read independently with no checks. toString is
 * the only method with logic, and it just builds a readable dump.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;
import java.util.Arrays;

public class PromotionGroup {
    private String GroupType; //商品组类型，
    // 0：不满足门槛且不含赠品；
    // 1：达到门槛未达到最高级升级门槛；
    // 2：达到最高级升级门槛；
    // 3：普通优惠商品；
    //4：正常商品
    private String[] PromotionalTexts; //多行促销文案
    private ArrayList<EPromotionInfo> PromotionInfos; //满赠活动多级信息(最高级升级门槛可能不存在，代表不在达到升级门槛)
    private String IsUsingCoupon;//是否使用
    private ECoupon CouponInfo;//优惠券信息
    private String IsMeetAll;//是否满足结算门槛
    private String PromotionId;//ID
    /**
     * Commoditys stays null until set and is not included in toString.
     */
    private ArrayList<Commodity> Commoditys;


    public String getPromotionId() {
        return PromotionId;
    }

    public void setPromotionId(String promotionId) {
        PromotionId = promotionId;
    }


    public String getIsMeetAll() {
        return IsMeetAll;
    }

    public void setIsMeetAll(String isMeetAll) {
        IsMeetAll = isMeetAll;
    }

    public ECoupon getCouponInfo() {
        return CouponInfo;
    }

    public void setCouponInfo(ECoupon couponInfo) {
        CouponInfo = couponInfo;
    }

    public String getIsUsingCoupon() {
        return IsUsingCoupon;
    }

    public void setIsUsingCoupon(String isUsingCoupon) {
        IsUsingCoupon = isUsingCoupon;
    }

    public ArrayList<Commodity> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(ArrayList<Commodity> commoditys) {
        Commoditys = commoditys;
    }

    public String getGroupType() {
        return GroupType;
    }

    public void setGroupType(String groupType) {
        GroupType = groupType;
    }

    /**
     * Returns the stored array itself, so writing into it changes this group's texts.
     */
    public String[] getPromotionalTexts() {
        return PromotionalTexts;
    }

    public void setPromotionalTexts(String[] promotionalTexts) {
        PromotionalTexts = promotionalTexts;
    }

    public ArrayList<EPromotionInfo> getPromotionInfos() {
        return PromotionInfos;
    }

    public void setPromotionInfos(ArrayList<EPromotionInfo> promotionInfos) {
        PromotionInfos = promotionInfos;
    }

    @Override
    public String toString() {
        // Arrays.toString prints PromotionalTexts element by element rather than as an array
        // identity, and prints null as null. Because Commoditys is left out, two groups holding
        // different goods can print alike.
        return "PromotionGroup{" +
                "GroupType='" + GroupType + '\'' +
                ", PromotionalTexts=" + Arrays.toString(PromotionalTexts) +
                ", PromotionInfos=" + PromotionInfos +
                ", IsUsingCoupon='" + IsUsingCoupon + '\'' +
                ", CouponInfo=" + CouponInfo +
                ", IsMeetAll='" + IsMeetAll + '\'' +
                ", PromotionId='" + PromotionId + '\'' +
                '}';
    }
}
