/*
 * Holds the state of one order at checkout as mutable fields. Amounts, flags and labels are
 * strings, and the rest are nested entity objects and lists of products, coupons, payments and
 * delivery dates. Each getter returns the stored reference and each setter replaces it, with no
 * checks or copying, so a list obtained from a getter is the same instance the object keeps. The
 * only logic is in addCouponList and HasCoupon, which together stop a coupon code from being added
 * twice. Nested static classes describe prepaid-deposit options and delivery date and time
 * choices.
 */
package com.norterix.udistributestore.entity.model;

import com.norterix.udistributestore.entity.EAddressMod;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单信息
 */

public class EOrderInfo {
    /**
     * Starts null, unlike the product, coupon, gift and payment lists further down, which start as
     * empty ArrayLists; callers must handle null here until setCouponCommoditys is called.
     */
    private ArrayList<ECouponCommodity> CouponCommoditys;//优惠券指定商品
    private ECouponValidate CouponValidate;//是否免费赠送红包仓库优惠券限制
    private String IsNotUserCoupon;//获取登陆红包是否使用指定优惠券  0 不使用优惠券  1 使用

    public String getIsNotUserCoupon() {
        return IsNotUserCoupon;
    }

    public void setIsNotUserCoupon(String isNotUserCoupon) {
        IsNotUserCoupon = isNotUserCoupon;
    }

    /**
     * Writes the same field as setCanInvoice below; whichever of the two runs last decides what
     * getIsCanInvoice returns.
     */
    public void setIsCanInvoice(String isCanInvoice) {
        IsCanInvoice = isCanInvoice;
    }

    /**
     * Reads the same field as isIsDisplyPrice; both return the string as stored, not a boolean.
     */
    public String getIsDisplyPrice() {
        return IsDisplyPrice;
    }

    public ECouponValidate getCouponValidate() {
        return CouponValidate;
    }

    public void setCouponValidate(ECouponValidate couponValidate) {
        CouponValidate = couponValidate;
    }

    public ArrayList<ECouponCommodity> getCouponCommoditys() {
        return CouponCommoditys;
    }

    public void setCouponCommoditys(ArrayList<ECouponCommodity> couponCommoditys) {
        CouponCommoditys = couponCommoditys;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getIsOpenGoldMember() {
        return IsOpenGoldMember;
    }

    public void setIsOpenGoldMember(String isOpenGoldMember) {
        IsOpenGoldMember = isOpenGoldMember;
    }

    public EGoldMember getGoldMember() {
        return GoldMember;
    }

    public void setGoldMember(EGoldMember goldMember) {
        GoldMember = goldMember;
    }

    public String getCycleText() {
        return CycleText;
    }

    public void setCycleText(String cycleText) {
        CycleText = cycleText;
    }

    public String getInvoiceText() {
        return InvoiceText;
    }

    public void setInvoiceText(String invoiceText) {
        InvoiceText = invoiceText;
    }

    public String getIsCanInvoice() {
        return IsCanInvoice;
    }

    /**
     * Second setter for IsCanInvoice, identical in effect to setIsCanInvoice.
     */
    public void setCanInvoice(String canInvoice) {
        IsCanInvoice = canInvoice;
    }

    public EOrderCardInfo getOrderCardInfo() {
        return OrderCardInfo;
    }

    public void setOrderCardInfo(EOrderCardInfo orderCardInfo) {
        OrderCardInfo = orderCardInfo;
    }

    /**
     * Despite the is prefix this returns the stored String, the same value as getIsDisplyPrice.
     */
    public String isIsDisplyPrice() {
        return IsDisplyPrice;
    }

    public void setIsDisplyPrice(String isDisplyPrice) {
        IsDisplyPrice = isDisplyPrice;
    }

    public String getPaymentPromotionText() {
        return PaymentPromotionText;
    }

    public void setPaymentPromotionText(String paymentPromotionText) {
        PaymentPromotionText = paymentPromotionText;
    }

    /**
     * Returns the stored list itself, so adding to it changes this order's groups; null until
     * setPromotionGroups is called.
     */
    public ArrayList<PromotionGroup> getPromotionGroups() {
        return promotionGroups;
    }

    public void setPromotionGroups(ArrayList<PromotionGroup> promotionGroups) {
        this.promotionGroups = promotionGroups;
    }

    private ArrayList<PromotionGroup> promotionGroups;

    private  String IsCanInvoice;//是否可以开具发票
    private String IsDisplyPrice;
    private EOrderCardInfo OrderCardInfo;
    private String PaymentPromotionText;
    /**
     * InvoiceText, CycleText and IsOpenGoldMember start as empty strings rather than null, so
     * their getters return non-null text until a setter passes null.
     */
    private String InvoiceText = "";//发票信息

    private String CycleText = "";//相隔多少项描述
    private EGoldMember GoldMember;//金牌会员以及定期购描述

    private String IsOpenGoldMember = "";//开启金牌会员码
    private String OrderId;
    /**
     * DeliveryDate and DeliveryDateText are stored separately and setting one does not update the
     * other, so a caller changing the delivery slot must set both to keep them in step.
     */
    private String DeliveryDate;//配送时间 "2016110610:00-12:00"
    private String DeliveryDateText;//配送时间文字描述 "2016-11-06 10:00-12:00"
    private String Digest;//订单摘要，一些活动提示
    private String CouponAmount;//优惠券折扣金额
    private String Cycle;//相隔多少项
    private ECoupon Coupon;//使用的优惠券
    private String SelectedCouponText;//优惠券
    private String WillCanUseCouponCount;//将会可用优惠券数
    /**
     * The price fields from here to PayAmount are plain strings; nothing in this class computes
     * PayAmount from TotalPrice, Freight or the discount amounts, so each must be set from its own
     * source and parsed before any arithmetic.
     */
    private String TotalPrice;//商品总价
    private String PromotionAmount;//活动优惠金额
    private String WholePromotionAmount;//全场优惠金额
    private String Freight;//运费
    private String FreightTip;//运费描述
    private String Discount;//折扣金额
    private String PayAmount;//支付金额
    /**
     * CouponList starts as an empty list so HasCoupon can call size() on a fresh object; the other
     * lists here also start empty, so their getters return a list to add to until a setter passes
     * null.
     */
    private List<ECoupon> CouponList = new ArrayList<ECoupon>();
    private List<String> GiftRules = new ArrayList<String>();
    private List<EProduct> Commoditys = new ArrayList<EProduct>();
    private List<EProduct> PromotionCommoditys = new ArrayList<EProduct>();//促销商品
    private List<EProduct> Gifts = new ArrayList<EProduct>();
    private List<EPayment> Payments = new ArrayList<EPayment>();
    private String IsMultiPayment;//要否多种支付方式
    private String PaymentText;
    private EInvoiceConfig InvoiceConfig;
    private String WebRemark;
    private String FriendlyState;
    private String FriendlyTips;
    private EInvoiceInfo Invoice;

    public List<EMemberGroup> getMemberGroups() {
        return MemberGroups;
    }

    public void setMemberGroups(List<EMemberGroup> memberGroups) {
        MemberGroups = memberGroups;
    }

    /**
     * Starts null, unlike the lists declared earlier.
     */
    private List<EMemberGroup> MemberGroups;
    private EAddressMod ConsigneeInfo;
    private EUser Acct;
    private ExtensionTip extion;


    private EUBDeduction UBDeduction;//优币抵扣
    private String PayPwd;//支付密码
    private String IsRTC;//是否是门店自提
    private ERTCInfoEntity RTCInfo;//门店自提信息
    /**
     * Null until set; each entry pairs a Value with display Text, like the DeliveryDate and
     * DeliveryDateText pair above.
     */
    private ArrayList<DateTimeEntity> DeliveryDateList;//配送日期时间列表
    private String RspCode;
    private String RspMsg;
    private String PostBackId;
    private  String OnlinePayDiscountAmount;// 线上支付折扣金额默认为空
    /**
     * New orders start with source "147" and keep it until setOrderSource replaces it.
     */
    private String OrderSource = "147";//订单的来源
    private String IsClickSettle;// 是否是从购物车跳转而来
    private String OrderCommodityTotalCount;//商品总数
    private String IsReloadAddress;//是否重刷收货人列表 1 重刷 0不重刷
    private String OnlinePayDiscountText;

    public String getIsRTC() {
        return IsRTC;
    }

    public void setIsRTC(String isRTC) {
        IsRTC = isRTC;
    }

    public ERTCInfoEntity getRTCInfo() {
        return RTCInfo;
    }

    public void setRTCInfo(ERTCInfoEntity RTCInfo) {
        this.RTCInfo = RTCInfo;
    }

    private String IsSelectedOfflinePay;//是否被选中货到付款

    public String getPayPwd() {
        return PayPwd;
    }

    public void setPayPwd(String payPwd) {
        PayPwd = payPwd;
    }

    public EUBDeduction getUBDeduction() {
        return UBDeduction;
    }

    public void setUBDeduction(EUBDeduction UBDeduction) {
        this.UBDeduction = UBDeduction;
    }

    public EInvoiceConfig getInvoiceConfig() {
        return InvoiceConfig;
    }

    public void setInvoiceConfig(EInvoiceConfig invoiceConfig) {
        InvoiceConfig = invoiceConfig;
    }

    public ExtensionTip getExtion() {
        return extion;
    }

    public void setExtion(ExtensionTip extion) {
        this.extion = extion;
    }

    public String getFriendlyState() {
        return FriendlyState;
    }

    public void setFriendlyState(String friendlyState) {
        FriendlyState = friendlyState;
    }

    public String getFriendlyTips() {
        return FriendlyTips;
    }

    public void setFriendlyTips(String friendlyTips) {
        FriendlyTips = friendlyTips;
    }

    public String getDigest() {
        return Digest;
    }

    public void setDigest(String digest) {
        Digest = digest;
    }

    public String getWebRemark() {
        return WebRemark;
    }

    public void setWebRemark(String webRemark) {
        WebRemark = webRemark;
    }

    public String getPaymentText() {
        return PaymentText;
    }

    public void setPaymentText(String paymentText) {
        PaymentText = paymentText;
    }

    public String getIsMultiPayment() {
        return IsMultiPayment;
    }

    public void setIsMultiPayment(String isMultiPayment) {
        IsMultiPayment = isMultiPayment;
    }

    public List<EPayment> getPayments() {
        return Payments;
    }

    public void setPayments(List<EPayment> payments) {
        Payments = payments;
    }

    public List<EProduct> getGifts() {
        return Gifts;
    }

    public void setGifts(List<EProduct> gifts) {
        Gifts = gifts;
    }

    public List<EProduct> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(List<EProduct> commoditys) {
        Commoditys = commoditys;
    }

    public List<String> getGiftRules() {
        return GiftRules;
    }

    public void setGiftRules(List<String> giftRules) {
        GiftRules = giftRules;
    }

    public String getSelectedCouponText() {
        return SelectedCouponText;
    }

    public void setSelectedCouponText(String selectedCouponText) {
        SelectedCouponText = selectedCouponText;
    }

    public List<ECoupon> getCouponList() {
        return CouponList;
    }

    /**
     * Replaces the list without checking for repeated codes; only addCouponList filters
     * duplicates, and if null is passed here addCouponList creates a fresh list on its next call.
     */
    public void setCouponList(List<ECoupon> couponList) {
        CouponList = couponList;
    }

    /**
     * Appends a coupon only if no coupon already in the list has the same coupon code, so the list
     * keeps insertion order and one entry per code. For example, with coupons coded A and B
     * stored, adding another coupon coded A leaves the list unchanged, while adding C makes it A,
     * B, C.
     */
    public void addCouponList(ECoupon ecoupon) {
        // Recreates the list if setCouponList stored null, so the HasCoupon call below always sees
        // a list.
        if (CouponList == null) {
            CouponList = new ArrayList<ECoupon>();
        }
        if (!HasCoupon(ecoupon)) {
            CouponList.add(ecoupon);
        }

    }


    /**
     * Compares coupon codes with equals, so two ECoupon objects with the same code count as the
     * same coupon even if their other fields differ. It reads CouponList directly, so when called
     * on its own the list must be non-null. The argument must be non-null, and each stored coupon
     * must have a non-null code because equals is called on it.
     */
    public boolean HasCoupon(ECoupon coupon) {
        boolean flag = false;
        // An empty list returns false without entering the loop.
        if (CouponList.size() > 0) {
            for (ECoupon ecoupon : CouponList) {
                if (ecoupon.getCouponCode().equals(coupon.getCouponCode())
                        ) {
                    flag = true;
                }
            }

        }
        return flag;
    }

    public String getWillCanUseCouponCount() {
        return WillCanUseCouponCount;
    }

    public void setWillCanUseCouponCount(String willCanUseCouponCount) {
        WillCanUseCouponCount = willCanUseCouponCount;
    }

    public ECoupon getCoupon() {
        return Coupon;
    }

    public void setCoupon(ECoupon coupon) {
        Coupon = coupon;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(String payAmount) {
        PayAmount = payAmount;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getFreight() {
        return Freight;
    }

    public void setFreight(String freight) {
        Freight = freight;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getDeliveryDateText() {
        return DeliveryDateText;
    }

    public void setDeliveryDateText(String deliveryDateText) {
        DeliveryDateText = deliveryDateText;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getCycle() {
        return Cycle;
    }

    public void setCycle(String cycle) {
        Cycle = cycle;
    }

    public EInvoiceInfo getInvoice() {
        return Invoice;
    }

    public void setInvoice(EInvoiceInfo invoice) {
        Invoice = invoice;
    }

    public String getOrderSource() {
        return OrderSource;
    }

    public void setOrderSource(String orderSource) {
        OrderSource = orderSource;
    }

    public String getPostBackId() {
        return PostBackId;
    }

    public void setPostBackId(String postBackId) {
        PostBackId = postBackId;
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

    public ArrayList<DateTimeEntity> getDeliveryDateList() {
        return DeliveryDateList;
    }

    public void setDeliveryDateList(ArrayList<DateTimeEntity> deliveryDateList) {
        DeliveryDateList = deliveryDateList;
    }

    public String getFreightTip() {
        return FreightTip;
    }

    public void setFreightTip(String freightTip) {
        FreightTip = freightTip;
    }

    public String getPromotionAmount() {
        return PromotionAmount;
    }

    public void setPromotionAmount(String promotionAmount) {
        PromotionAmount = promotionAmount;
    }

    public String getWholePromotionAmount() {
        return WholePromotionAmount;
    }

    public void setWholePromotionAmount(String wholePromotionAmount) {
        WholePromotionAmount = wholePromotionAmount;
    }

    public String getCouponAmount() {
        return CouponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        CouponAmount = couponAmount;
    }

    /**
     * BeforeUseUbPayAmount is kept alongside PayAmount, and nothing here derives one from the
     * other.
     */
    private String BeforeUseUbPayAmount;
    private  String OnlinePayNoDiscountNote;
    public String getBeforeUseUbPayAmount() {
        return BeforeUseUbPayAmount;
    }

    public void setBeforeUseUbPayAmount(String beforeUseUbPayAmount) {
        BeforeUseUbPayAmount = beforeUseUbPayAmount;
    }

    public String getOnlinePayDiscountAmount() {
        return OnlinePayDiscountAmount;
    }

    public void setOnlinePayDiscountAmount(String onlinePayDiscountAmount) {
        OnlinePayDiscountAmount = onlinePayDiscountAmount;
    }

    private PrepaidDepositEntity PrepaidDeposit; //预付金

    public String getOnlinePayDiscountText() {
        return OnlinePayDiscountText;
    }

    public void setOnlinePayDiscountText(String onlinePayDiscountText) {
        OnlinePayDiscountText = onlinePayDiscountText;
    }

    public PrepaidDepositEntity getPrepaidDeposit() {
        return PrepaidDeposit;
    }

    public void setPrepaidDeposit(PrepaidDepositEntity prepaidDeposit) {
        PrepaidDeposit = prepaidDeposit;
    }

    /**
     * Static nested class, so its instances hold no link to an EOrderInfo and can be built on
     * their own; its selected and usable flags are two separate strings set independently.
     */
    public  static class PrepaidDepositEntity{
        private String IsUsePrepaidDeposit;//是否选择预付金
        private String IsCanUsePrepaidDeposit;//预付金是否可使用
        private String PrepaidDepositTip; // 预付金描述

        public String getIsUsePrepaidDeposit() {
            return IsUsePrepaidDeposit;
        }

        public void setIsUsePrepaidDeposit(String isUsePrepaidDeposit) {
            IsUsePrepaidDeposit = isUsePrepaidDeposit;
        }

        public String getIsCanUsePrepaidDeposit() {
            return IsCanUsePrepaidDeposit;
        }

        public void setIsCanUsePrepaidDeposit(String isCanUsePrepaidDeposit) {
            IsCanUsePrepaidDeposit = isCanUsePrepaidDeposit;
        }

        public String getPrepaidDepositTip() {
            return PrepaidDepositTip;
        }

        public void setPrepaidDepositTip(String prepaidDepositTip) {
            PrepaidDepositTip = prepaidDepositTip;
        }
    };

    /**
     * Null until setPayGroups is called; each EPayGroup holds a titled list of EPayWay entries.
     */
    private ArrayList<EPayGroup> PayGroups;//在线支付的支持列表

    public ArrayList<EPayGroup> getPayGroups() {
        return PayGroups;
    }

    public void setPayGroups(ArrayList<EPayGroup> payGroups) {
        PayGroups = payGroups;
    }

    public String getOnlinePayNoDiscountNote() {
        return OnlinePayNoDiscountNote;
    }

    public void setOnlinePayNoDiscountNote(String onlinePayNoDiscountNote) {
        OnlinePayNoDiscountNote = onlinePayNoDiscountNote;
    }


    /**
     * A value and display text pair; DeliveryDateList holds these directly, and
     * DeliveryDateTimeListEntity uses them as its list of times.
     */
    public static class DateTimeEntity {
        private String Value;
        private String Text;

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }

        public String getText() {
            return Text;
        }

        public void setText(String text) {
            Text = text;
        }

    }
    public List<EProduct> getPromotionCommoditys() {
        return PromotionCommoditys;
    }

    public void setPromotionCommoditys(List<EProduct> promotionCommoditys) {
        PromotionCommoditys = promotionCommoditys;
    }
    public EAddressMod getConsigneeInfo() {
        return ConsigneeInfo;
    }

    public void setConsigneeInfo(EAddressMod consigneeInfo) {
        ConsigneeInfo = consigneeInfo;
    }

    public EUser getAcct() {
        return Acct;
    }

    public void setAcct(EUser acct) {
        Acct = acct;
    }
    /**
     * Adds a list of time choices under one date's Value and Text, reusing DateTimeEntity for each
     * time.
     */
    public static class DeliveryDateTimeListEntity {
        private String Value;
        private String Text;
        private ArrayList<DateTimeEntity> TimeList;

        public ArrayList<DateTimeEntity> getTimeList() {
            return TimeList;
        }

        public void setTimeList(ArrayList<DateTimeEntity> timeList) {
            TimeList = timeList;
        }

        public String getText() {
            return Text;
        }

        public void setText(String text) {
            Text = text;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }
    }

    public String getIsSelectedOfflinePay() {
        return IsSelectedOfflinePay;
    }

    public void setIsSelectedOfflinePay(String isSelectedOfflinePay) {
        IsSelectedOfflinePay = isSelectedOfflinePay;
    }

    public String getIsClickSettle() {
        return IsClickSettle;
    }

    public void setIsClickSettle(String isClickSettle) {
        IsClickSettle = isClickSettle;
    }
    public String getOrderCommodityTotalCount() {
        return OrderCommodityTotalCount;
    }

    public void setOrderCommodityTotalCount(String orderCommodityTotalCount) {
        OrderCommodityTotalCount = orderCommodityTotalCount;
    }

    public String getIsReloadAddress() {
        return IsReloadAddress;
    }

    public void setIsReloadAddress(String isReloadAddress) {
        IsReloadAddress = isReloadAddress;
    }
}
