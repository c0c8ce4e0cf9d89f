/*
 * Mutable bean for a whole cart: totals and discount as strings, product, gift and promotion
 * lists, coupon data, a response code and message, the entry user and a list of failed
 * commodities. Some lists start empty while others stay null until set. Coupons are gathered
 * through addCouponList, which creates the list when needed and uses HasCoupon to skip any coupon
 * whose code is already present. getCouponList also swaps a null list for an empty one.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;
import java.util.List;

public class ECart {
    private List<ActivityGroup> ActivityGroups;
    private EAllPromotionGroups AllPromotionGroups;
    /**
     * Deprecated but still initialised to an empty string, so getIsGather returns "" rather than
     * null when never set.
     */
    @Deprecated
    private String IsGather = "";// 收银台产品是否有汇总显示，0:表示否、1:表示是,各个订单已数替换
    private String PostBackId;//寿险创建返利的记录的ID
    private String TotalPrice;
    /**
     * Discount, SumAmount, PayAmount and TotalPrice are separate strings, and none of them is
     * computed from the others here.
     */
    private String Discount;// 总折扣 外层的Discount
    private String SumAmount;//总金额
    private String RuleId;//购物车总的优惠规则ID
    private String PayAmount;//支付金额
    private String CommodityGiftCount;// 商品赠品的数量，如果没有商品赠品，则传入0
    @Deprecated
    private String GatherPrice;// 各个订单已数替换
    /**
     * GiftRules, Commoditys and Gifts start as empty lists, so reads return an empty list until a
     * setter replaces them. Passing null to a setter makes them null again.
     */
    private List<String> GiftRules = new ArrayList<String>();//赠品规则
    private List<EProduct> Commoditys = new ArrayList<EProduct>();
    private List<EProduct> Gifts = new ArrayList<EProduct>();
    private String CounpCount;//购物车优惠券总数
    /**
     * MemberGroups, ActivityGroups, PromotionGroups and FailureGroups start as null and are
     * returned exactly as stored.
     */
    private ArrayList<EMemberGroup> MemberGroups;//购物车会员价信息
    private List<ECoupon> CouponList = new ArrayList<ECoupon>();
    private ECoupon Coupon;//最优优惠券
    private ECoupon RecommendCoupon;//推荐优惠券
    private String HideCoupon;//1则是隐藏优惠券
    //入口登陆账户信息
    private EUser user;
    /**
     * RspCode and RspMsg are kept as given, and nothing in this class interprets them.
     */
    private String RspCode;
    private String RspMsg;
    private EShippingTip ShippingTip;//金额移动栏（跑马灯）
    private ExtensionTip extion;//选项卡，佣金值
    private String CartVersion;

    /*促销
    */
    private ArrayList<PromotionGroup> PromotionGroups;
    /**
     * Starts empty like Commoditys but is a separate list, and nothing here copies items between
     * the two.
     */
    private List<EProduct> PromotionCommoditys = new ArrayList<>();

    private String CategoryId;//购物车类型
    private String CouponType;//1表示购物车优惠券，2表示商品优惠券
    /**
     * Holds Commodity items, unlike the other product lists, which hold EProduct.
     */
    private ArrayList<Commodity> FailureGroups;//失效商品
    public String getSumAmount() {
        return SumAmount;
    }

    public void setSumAmount(String SumAmount) {
        this.SumAmount = SumAmount;
    }

    public EAllPromotionGroups getAllPromotionGroups() {
        return AllPromotionGroups;
    }

    public void setAllPromotionGroups(EAllPromotionGroups allPromotionGroups) {
        AllPromotionGroups = allPromotionGroups;
    }

    public ECoupon getRecommendCoupon() {
        return RecommendCoupon;
    }

    public void setRecommendCoupon(ECoupon recommendCoupon) {
        RecommendCoupon = recommendCoupon;
    }

    public ArrayList<EMemberGroup> getMemberGroups() {
        return MemberGroups;
    }

    public void setMemberGroups(ArrayList<EMemberGroup> memberGroups) {
        MemberGroups = memberGroups;
    }

    public EShippingTip getShippingTip() {
        return ShippingTip;
    }

    public void setShippingTip(EShippingTip shippingTip) {
        ShippingTip = shippingTip;
    }
    public ArrayList<PromotionGroup> getPromotionGroups() {
        return PromotionGroups;
    }

    public void setPromotionGroups(ArrayList<PromotionGroup> promotionGroups) {
        PromotionGroups = promotionGroups;
    }

    public List<EProduct> getPromotionCommoditys() {
        return PromotionCommoditys;
    }

    public void setPromotionCommoditys(List<EProduct> promotionCommoditys) {
        PromotionCommoditys = promotionCommoditys;
    }

    public List<ActivityGroup> getActivityGroups() {
        return ActivityGroups;
    }

    public void setActivityGroups(List<ActivityGroup> activityGroups) {
        ActivityGroups = activityGroups;
    }

    public String getPostBackId() {
        return PostBackId;
    }

    public void setPostBackId(String postBackId) {
        PostBackId = postBackId;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    /**
     * Does nothing itself, so every starting value comes from the field initialisers.
     */
    public ECart() {

    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getRuleId() {
        return RuleId;
    }

    public void setRuleId(String ruleId) {
        RuleId = ruleId;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(String payAmount) {
        PayAmount = payAmount;
    }

    public String getCommodityGiftCount() {
        return CommodityGiftCount;
    }

    public void setCommodityGiftCount(String commodityGiftCount) {
        CommodityGiftCount = commodityGiftCount;
    }

    @Deprecated
    public String getIsGather() {
        return IsGather;
    }

    @Deprecated
    public void setIsGather(String isGather) {
        IsGather = isGather;
    }

    @Deprecated
    public String getGatherPrice() {
        return GatherPrice;
    }

    @Deprecated
    public void setGatherPrice(String gatherPrice) {
        GatherPrice = gatherPrice;
    }

    public List<String> getGiftRules() {
        return GiftRules;
    }

    public void setGiftRules(List<String> giftRules) {
        GiftRules = giftRules;
    }

    public List<EProduct> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(List<EProduct> commoditys) {
        Commoditys = commoditys;
    }

    public List<EProduct> getGifts() {
        return Gifts;
    }

    public void setGifts(List<EProduct> gifts) {
        Gifts = gifts;
    }

    public ECoupon getCoupon() {
        return Coupon;
    }

    public void setCoupon(ECoupon coupon) {
        Coupon = coupon;
    }

    /**
     * Replaces a null list with a new empty one and stores it. The list returned is the same one
     * that later addCouponList calls add to.
     */
    public List<ECoupon> getCouponList() {
        if (CouponList == null) {
            CouponList = new ArrayList<ECoupon>();
        }
        return CouponList;
    }

    /**
     * Accepts null, in which case the next getCouponList or addCouponList call creates a fresh
     * empty list.
     */
    public void setCouponList(List<ECoupon> couponList) {
        CouponList = couponList;

    }

    /**
     * Creates the list if needed before HasCoupon reads it, then appends only when no stored
     * coupon has an equal code. Adding codes A, B and then A again leaves two entries.
     */
    public void addCouponList(ECoupon coupon) {
        if (CouponList == null) {
            CouponList = new ArrayList<ECoupon>();
        }
        if (!HasCoupon(coupon)) {
            CouponList.add(coupon);
        }
    }

    /**
     * Checks every stored coupon without stopping early, calling getCouponCode on the stored
     * coupon and comparing it with equals. Returns true if any code matches, and false when the
     * list is empty.
     */
    public boolean HasCoupon(ECoupon coupon) {
        boolean boo = false;
        if (CouponList.size() > 0) {
            for (ECoupon ecoupon : CouponList) {
                if (ecoupon.getCouponCode().equals(coupon.getCouponCode())) boo = true;
            }
        }
        return boo;
    }

    public String getCounpCount() {
        return CounpCount;
    }

    public void setCounpCount(String counpCount) {
        CounpCount = counpCount;
    }

    public String getHideCoupon() {
        return HideCoupon;
    }

    public void setHideCoupon(String hideCoupon) {
        HideCoupon = hideCoupon;
    }

    public EUser getUser() {
        return user;
    }

    public void setUser(EUser user) {
        this.user = user;
    }

    public String getRspCode() {
        return RspCode;
    }

    public void setRspCode(String rspCode) {
        RspCode = rspCode;
    }

    public String getRspMsg() {
        return RspMsg;
    }

    public void setRspMsg(String rspMsg) {
        RspMsg = rspMsg;
    }

    public ExtensionTip getExtion() {
        return extion;
    }

    public void setExtion(ExtensionTip extion) {
        this.extion = extion;
    }

    public String getCartVersion() {
        return CartVersion;
    }

    public void setCartVersion(String cartVersion) {
        CartVersion = cartVersion;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getCouponType() {
        return CouponType;
    }

    public void setCouponType(String couponType) {
        CouponType = couponType;
    }

    public ArrayList<Commodity> getFailureGroups() {
        return FailureGroups;
    }

    public void setFailureGroups(ArrayList<Commodity> failureGroups) {
        FailureGroups = failureGroups;
    }
}
