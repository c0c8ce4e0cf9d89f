/*
 * Models one coupon, bundling identity and code, owner, validity period and end date, price
 * threshold, discount and display text, state flags, the products it applies to, a category, and
 * tip and action fields. Most values are Strings kept exactly as set, while Type and actionType
 * are ints and CannotUse and IsShared are booleans, so unset fields read as null, 0 or false.
 * getCommoditys is the only getter with logic: it creates an empty product list when the field is
 * null. toString prints most fields for debugging.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券实体Model
 */
public class ECoupon {

    /**
     * 优惠券ID
     */
    private String CouponId;

    /**
     * 优惠券标签
     */
    private String CouponTypeTag;

    /**
     * 优惠券来源渠道
     */
    private String CouponChannel;

    /**
     * 优惠券特殊标签
     */
    private String CouponSpecTag;

    /**
     * 优惠券使用期限
     */
    private String UsePeriod;

    /**
     * 优惠券所属用户
     */
    private String UserId;

    /**
     * 优惠券所属用户真实姓名
     */
    private String UserName;

    /**
     * 是不是即将到期
     */
    private String IsExpiring;

    /**
     * 优惠券状态
     */
    private String CouponStatus;

    /**
     * 是不是免邮券
     */
    private String IsNoFreight;

    /**
     * 抽奖标记
     */
    private String LotteryType;

    /**
     * 订单ID
     */
    private String OrderId;

    /**
     * 优惠券是不是属于VIP用户
     */
    private String IsForVIP;

    /**
     * 目前优惠券的商品集合
     */
    private List<EProduct> Commoditys;

    /**
     * 优惠券所属商品ID
     */
    private String CommodityId;

    /**
     * 优惠券种类
     */
    private String CouponKind;

    /**
     * 优惠券编号
     */
    private String CouponCode;

    /**
     * 优惠券名称
     */
    private String CouponName;

    /**
     * 优惠券底线金额
     */
    private String LimitPrice;

    /**
     * 优惠券类型
     */
    private int Type;

    /**
     * 优惠券折扣
     */
    private String Discount;

    /**
     * 优惠券折扣文本
     */
    private String DiscountText;

    /**
     * 优惠券过期时间
     */
    private String EndDate;

    /**
     * 优惠券说明链接
     */
    private String DescUrl;

    /**
     * 优惠券状态
     */
    private String State;

    /**
     * 优惠券最大数量
     */
    private String MaxCount;


    /**
     * 选择的ID
     */
    private String SelectId;

    /**
     * 错误提示
     */
    private String HasErrorMsg;

    /***
     * 是否不可用
     */
    private boolean CannotUse;

    /**
     * 是否被分享
     */
    private boolean IsShared;

    /**
     * 优惠券标签
     */
    private String CouponLabel;

    /**
     * 优惠券文本
     */
    private String CouponText;

    /**
     * 优惠券值
     */
    private String CouponValue;

    /**
     * 是否将过期
     */
    private String IsWillExpire;

    /**
     * 优惠券类型
     */
    private String CouponType;

    /**
     * 是否用户选择的
     */
    private String IsUserSelectd;

    /**
     * TipText and TipValue are stored as a pair of plain Strings; nothing here ties them to State,
     * CannotUse or the other status fields.
     */
    private String TipText;
    private String TipValue;

    /**
     * 这个字段用来表示 优惠券的具体操作类型
     */
    private int actionType;

    /**
     * Kept as text; the getter and setter below pass it through unchanged, and toString does not
     * print it.
     */
    private String RecommendJumpType;   //跳转类型

    public String getRecommendJumpType() {
        return RecommendJumpType;
    }

    public void setRecommendJumpType(String value) {
        this.RecommendJumpType = value;
    }

    /**
     * Stored as text; the getter and setter keep the spelling IsUserSelectd, so any code looking
     * it up by name must match it exactly.
     */
    public String getIsUserSelectd() {
        return IsUserSelectd;
    }

    public void setIsUserSelectd(String value) {
        this.IsUserSelectd = value;
    }

    public String getCouponType() {
        return CouponType;
    }

    public void setCouponType(String value) {
        this.CouponType = value;
    }

    public String getCouponLabel() {
        return CouponLabel;
    }

    public void setCouponLabel(String value) {
        this.CouponLabel = value;
    }

    public String getCouponText() {
        return CouponText;
    }

    public void setCouponText(String value) {
        this.CouponText = value;
    }

    public String getCouponValue() {
        return CouponValue;
    }

    public void setCouponValue(String value) {
        this.CouponValue = value;
    }

    public String getIsWillExpire() {
        return IsWillExpire;
    }

    public void setIsWillExpire(String value) {
        this.IsWillExpire = value;
    }

    /**
     * CategoryId and CategoryName are declared among the methods but behave like the other fields:
     * null until set and printed last by toString.
     */
    private String CategoryId;
    private String CategoryName;

    /**
     * actionType is an int, so an instance whose setter never runs reports 0; any code that gives
     * 0 a meaning will see it for every new coupon.
     */
    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String value) {
        this.CategoryId = value;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String value) {
        this.CategoryName = value;
    }

    /**
     * The boolean accessors use the is and set prefixes on the short name, so under JavaBeans
     * naming the properties are shared and cannotUse, not IsShared and CannotUse.
     */
    public boolean isShared() {
        return IsShared;
    }

    public void setShared(boolean value) {
        this.IsShared = value;
    }

    /**
     * Defaults to false, so a new coupon counts as usable until setCannotUse(true) is called.
     */
    public boolean isCannotUse() {
        return CannotUse;
    }

    public void setCannotUse(boolean value) {
        this.CannotUse = value;
    }

    public String getDiscountText() {
        return DiscountText;
    }

    public void setDiscountText(String value) {
        this.DiscountText = value;
    }

    public String getDescUrl() {
        return DescUrl;
    }

    public void setDescUrl(String value) {
        this.DescUrl = value;
    }

    /**
     * Discount and DiscountText are separate fields, and neither setter updates the other, so
     * callers keep them in step.
     */
    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String value) {
        this.Discount = value;
    }

    public String getCommodityId() {
        return CommodityId;
    }

    public void setCommodityId(String value) {
        this.CommodityId = value;
    }

    public String getCouponKind() {
        return CouponKind;
    }

    public void setCouponKind(String value) {
        this.CouponKind = value;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String value) {
        this.CouponCode = value;
    }

    public String getCouponName() {
        return CouponName;
    }

    public void setCouponName(String value) {
        this.CouponName = value;
    }

    /**
     * LimitPrice is a String, so comparing it to an order total requires parsing; a null or
     * non-numeric value would fail at that step, not here.
     */
    public String getLimitPrice() {
        return LimitPrice;
    }

    public void setLimitPrice(String value) {
        this.LimitPrice = value;
    }

    /**
     * Type is an int holding the coupon type, while CouponType further up is a separate String;
     * the two are set independently and are not kept in step.
     */
    public int getType() {
        return Type;
    }

    /**
     * Writes the field directly; any int is accepted, with no range check.
     */
    public void setType(int type) {
        Type = type;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String value) {
        this.EndDate = value;
    }

    /**
     * State and CouponStatus are two separate String fields; each has its own setter and neither
     * reads the other.
     */
    public String getState() {
        return State;
    }

    public void setState(String value) {
        this.State = value;
    }

    public String getMaxCount() {
        return MaxCount;
    }

    public void setMaxCount(String value) {
        this.MaxCount = value;
    }

    public String getHasErrorMsg() {
        return HasErrorMsg;
    }

    public void setHasErrorMsg(String value) {
        this.HasErrorMsg = value;
    }

    public String getSelectId() {
        return SelectId;
    }

    public void setSelectId(String value) {
        this.SelectId = value;
    }

    /**
     * Creates an empty list when the field is null, so this getter never returns null, even after
     * setCommoditys(null); the list returned is the stored one, so adding to it changes the
     * coupon.
     */
    public List<EProduct> getCommoditys() {
        if (Commoditys == null) {
            Commoditys = new ArrayList<EProduct>();
        }
        return Commoditys;
    }

    /**
     * Stores the list as given, null included; a null is replaced by a fresh empty list on the
     * next getCommoditys call.
     */
    public void setCommoditys(List<EProduct> value) {
        this.Commoditys = value;
    }

    public String getCouponTypeTag() {
        return CouponTypeTag;
    }

    public void setCouponTypeTag(String value) {
        this.CouponTypeTag = value;
    }

    public String getCouponChannel() {
        return CouponChannel;
    }

    public void setCouponChannel(String value) {
        this.CouponChannel = value;
    }

    public String getCouponSpecTag() {
        return CouponSpecTag;
    }

    public void setCouponSpecTag(String value) {
        this.CouponSpecTag = value;
    }

    /**
     * UsePeriod and EndDate are separate Strings; setting one does not update the other, so a
     * shown period and a check against the end date can disagree if only one is set.
     */
    public String getUsePeriod() {
        return UsePeriod;
    }

    public void setUsePeriod(String value) {
        this.UsePeriod = value;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String value) {
        this.UserId = value;
    }

    /**
     * UserName is printed by toString under the label UserRealName.
     */
    public String getUserName() {
        return UserName;
    }

    public void setUserName(String value) {
        this.UserName = value;
    }

    /**
     * IsExpiring here and IsWillExpire above are distinct fields with separate setters; setting
     * one leaves the other untouched.
     */
    public String getIsExpiring() {
        return IsExpiring;
    }

    public void setIsExpiring(String value) {
        this.IsExpiring = value;
    }

    public String getCouponStatus() {
        return CouponStatus;
    }

    public void setCouponStatus(String value) {
        this.CouponStatus = value;
    }

    public String getIsNoFreight() {
        return IsNoFreight;
    }

    public void setIsNoFreight(String value) {
        this.IsNoFreight = value;
    }

    public String getLotteryType() {
        return LotteryType;
    }

    public void setLotteryType(String value) {
        this.LotteryType = value;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String value) {
        this.OrderId = value;
    }

    /**
     * IsForVIP, like IsNoFreight and the other Is-prefixed String fields, is a flag only as text;
     * callers compare the string themselves.
     */
    public String getIsForVIP() {
        return IsForVIP;
    }

    public void setIsForVIP(String value) {
        this.IsForVIP = value;
    }

    public String getTipText() {
        return TipText;
    }

    public void setTipText(String value) {
        this.TipText = value;
    }

    public String getTipValue() {
        return TipValue;
    }

    public void setTipValue(String value) {
        this.TipValue = value;
    }

    /**
     * CouponId, CouponCode and SelectId are three separate String fields, each set on its own;
     * nothing here derives one from another.
     */
    public String getCouponId() {
        return CouponId;
    }

    public void setCouponId(String value) {
        this.CouponId = value;
    }

    /**
     * Prints the fields as name=value pairs for logging; Strings are quoted, ints and booleans are
     * not, and Commoditys, RecommendJumpType and IsUserSelectd are not included.
     */
    @Override
    public String toString() {
        return "ECoupon{" +
                "CouponId='" + CouponId + '\'' +
                ", CouponTypeTag='" + CouponTypeTag + '\'' +
                ", CouponChannel='" + CouponChannel + '\'' +
                ", CouponSpecTag='" + CouponSpecTag + '\'' +
                ", UsePeriod='" + UsePeriod + '\'' +
                ", UserId='" + UserId + '\'' +
                ", UserRealName='" + UserName + '\'' +
                ", IsExpiring='" + IsExpiring + '\'' +
                ", CouponStatus='" + CouponStatus + '\'' +
                ", IsNoFreight='" + IsNoFreight + '\'' +
                ", LotteryType='" + LotteryType + '\'' +
                ", OrderId='" + OrderId + '\'' +
                ", IsForVIP='" + IsForVIP + '\'' +
                ", CommodityId='" + CommodityId + '\'' +
                ", CouponKind='" + CouponKind + '\'' +
                ", CouponCode='" + CouponCode + '\'' +
                ", CouponName='" + CouponName + '\'' +
                ", LimitPrice='" + LimitPrice + '\'' +
                ", Type=" + Type +
                ", Discount='" + Discount + '\'' +
                ", DiscountText='" + DiscountText + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", DescUrl='" + DescUrl + '\'' +
                ", State='" + State + '\'' +
                ", MaxCount='" + MaxCount + '\'' +
                ", SelectId='" + SelectId + '\'' +
                ", HasErrorMsg='" + HasErrorMsg + '\'' +
                ", CouponLabel='" + CouponLabel + '\'' +
                ", CouponText='" + CouponText + '\'' +
                ", CouponValue='" + CouponValue + '\'' +
                ", IsWillExpire='" + IsWillExpire + '\'' +
                ", CouponType='" + CouponType + '\'' +
                ", TipText='" + TipText + '\'' +
                ", TipValue='" + TipValue + '\'' +
                ", CannotUse=" + CannotUse +
                ", IsShared=" + IsShared +
                ", actionType=" + actionType +
                ", CategoryId='" + CategoryId + '\'' +
                ", CategoryName='" + CategoryName + '\'' +
                '}';
    }
}
