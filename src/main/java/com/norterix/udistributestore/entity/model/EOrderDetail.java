/*
 * Holds one order's details as a mutable bean: money amounts, times, flags and display texts kept
 * as strings, plus nested tracking, membership, address, invoice, refund, card and return objects
 * on top of what EOrderBase carries. The product list, payment list and address getters create and
 * store an empty instance when they find null, so callers always get a live object they can fill
 * in. compareTo reads those lazily created addresses on both orders, together with the delivery
 * date and web remark, and answers only whether the two orders match for delivery, not which one
 * comes first.
 */
package com.norterix.udistributestore.entity.model;

import com.norterix.udistributestore.entity.EAddressMod;

import java.util.ArrayList;

/**
 * Flags such as IsOpenGoldMember, IsShowOrderVote, CanCancel and IsCanReturn are strings rather
 * than booleans, so what they mean depends on the values the sender puts in them;
 * isShowCommentButton is the only real boolean and starts as false.
 */
public class EOrderDetail extends EOrderBase implements Comparable<EOrderDetail> {
    private String FreightTip;

    public String getOnlinePayDiscountAmount() {
        return OnlinePayDiscountAmount;
    }

    public void setOnlinePayDiscountAmount(String onlinePayDiscountAmount) {
        OnlinePayDiscountAmount = onlinePayDiscountAmount;
    }

    private String OnlinePayDiscountAmount;
    private String CoinAmount;
    private String CreateTime;
    private String PayTime;
    private EOrderTrack OrderTrack;
    private String DouLiDiscount;
    private String PromotionAmount;
    private String WholePromotionAmount;// 全单减价
    private String CouponAmount;
    /**
     * Starts as an empty string rather than null, as CycleText and WebRemark do, so reading it
     * before any set returns "".
     */
    private String IsOpenGoldMember = "";
    private EGoldMember GoldMember;
    private String CycleText = "";
    private String Cycle;
    private String IsShowOrderVote;
    private String QkBoxNickName; // 箱子类型
    private String OrderVoteStateText;
    private boolean isShowCommentButton = false;
    public String getCoinAmount() {
        return CoinAmount;
    }

    public void setCoinAmount(String coinAmount) {
        this.CoinAmount = coinAmount;
    }

    public String getFreightTip() {
        return FreightTip;
    }

    public void setFreightTip(String freightTip) {
        this.FreightTip = freightTip;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        this.CreateTime = createTime;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        this.PayTime = payTime;
    }

    public EOrderTrack getOrderTrack() {
        return OrderTrack;
    }

    public void setOrderTrack(EOrderTrack orderTrack) {
        this.OrderTrack = orderTrack;
    }

    public String getDouLiDiscount() {
        return DouLiDiscount;
    }

    public void setDouLiDiscount(String douLiDiscount) {
        this.DouLiDiscount = douLiDiscount;
    }

    public String getPromotionAmount() {
        return PromotionAmount;
    }

    public void setPromotionAmount(String promotionAmount) {
        this.PromotionAmount = promotionAmount;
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
        this.CouponAmount = couponAmount;
    }

    public String getIsOpenGoldMember() {
        return IsOpenGoldMember;
    }

    public void setIsOpenGoldMember(String isOpenGoldMember) {
        this.IsOpenGoldMember = isOpenGoldMember;
    }

    public EGoldMember getGoldMember() {
        return GoldMember;
    }

    public void setGoldMember(EGoldMember goldMember) {
        this.GoldMember = goldMember;
    }

    public String getCycleText() {
        return CycleText;
    }

    public void setCycleText(String cycleText) {
        CycleText = cycleText;
    }

    public String getCycle() {
        return Cycle;
    }

    public void setCycle(String cycle) {
        Cycle = cycle;
    }

    public String getIsShowOrderVote() {
        return IsShowOrderVote;
    }

    public void setIsShowOrderVote(String isShowOrderVote) {
        this.IsShowOrderVote = isShowOrderVote;
    }

    public String getQkBoxNickName() {
        return QkBoxNickName;
    }

    public void setQkBoxNickName(String qkBoxNickName) {
        this.QkBoxNickName = qkBoxNickName;
    }

    public String getOrderVoteStateText() {
        return OrderVoteStateText;
    }

    public void setOrderVoteStateText(String orderVoteStateText) {
        this.OrderVoteStateText = orderVoteStateText;
    }

    /**
     * The boolean follows the bean pattern: isShowCommentButton() reads the field and
     * setShowCommentButton() writes it.
     */
    public boolean isShowCommentButton() {
        return isShowCommentButton;
    }

    public void setShowCommentButton(boolean showCommentButton) {
        isShowCommentButton = showCommentButton;
    }

    public String getActuallyPayAmount() {
        return ActuallyPayAmount;
    }

    public void setActuallyPayAmount(String actuallyPayAmount) {
        ActuallyPayAmount = actuallyPayAmount;
    }

    public String getShowTrack() {
        return ShowTrack;
    }

    public void setShowTrack(String showTrack) {
        ShowTrack = showTrack;
    }

    private String ActuallyPayAmount;
    private String ShowTrack;

    /**
     * Never returns null: a null field, whether never set or cleared with setGoodList(null), is
     * replaced by a new empty list that is stored, so items added to the returned list stay on
     * this order.
     */
    public ArrayList<EProduct> getGoodList() {
        if (goodList == null) {
            goodList = new ArrayList<>();
        }
        return goodList;
    }

    public void setGoodList(ArrayList<EProduct> goodList) {
        this.goodList = goodList;
    }

    private ArrayList<EProduct> goodList;

    /**
     * Follows the same lazy rule as getGoodList: a null paymentList becomes a stored empty list
     * before it is returned.
     */
    public ArrayList<EPayment> getPaymentList() {
        if (paymentList == null) {
            paymentList = new ArrayList<>();
        }
        return paymentList;
    }

    public void setPaymentList(ArrayList<EPayment> paymentList) {
        this.paymentList = paymentList;
    }

    private ArrayList<EPayment> paymentList;


    public String getSeriaNumber() {
        return SeriaNumber;
    }

    public void setSeriaNumber(String seriaNumber) {
        this.SeriaNumber = seriaNumber;
    }

    private String SeriaNumber;

    /**
     * Creates and keeps an empty EAddressMod when none is set; compareTo relies on this to call
     * address getters on both orders without null checks, so comparing also attaches an empty
     * address to an order that had none.
     */
    public EAddressMod getAdd() {
        if (add == null) {
            add = new EAddressMod();
        }
        return add;
    }

    public void setAdd(EAddressMod add) {
        this.add = add;
    }

    private EAddressMod add;

    public String getWaitForOnlinePay() {
        return WaitForOnlinePay;
    }

    public void setWaitForOnlinePay(String waitForOnlinePay) {
        this.WaitForOnlinePay = waitForOnlinePay;
    }

    private String WaitForOnlinePay;

    public String getCanCancel() {
        return CanCancel;
    }

    public void setCanCancel(String canCancel) {
        this.CanCancel = canCancel;
    }

    private String CanCancel;

    public String getCanModify() {
        return CanModify;
    }

    public void setCanModify(String canModify) {
        this.CanModify = canModify;
    }

    private String CanModify;

    public String getCanRebuy() {
        return canRebuy;
    }

    public void setCanRebuy(String canRebuy) {
        this.canRebuy = canRebuy;
    }

    private String canRebuy;

    /**
     * Returns 0 only when consignee, mobile, region, street address, consignee type, delivery date
     * and web remark all match, and 1 otherwise, including for a null argument; it never returns a
     * negative value. Example: two orders with the same address and date but remarks "" and "leave
     * at door" give 1.
     */
    @Override
    public int compareTo(EOrderDetail another) {
        // A null argument counts as different and returns 1 before either address is touched.
        if (another == null)
            return 1;
        // The && chain stops at the first field that differs, so later getters are not called;
        // consignee type is compared with == instead of same(), and the web remark check repeats
        // the null-safe test that same() performs.
        if (same(getAdd().getConsignee(), another.getAdd().getConsignee()) &&
                same(getAdd().getConsigneeMobile(), another.getAdd().getConsigneeMobile()) &&
                same(getAdd().getRegion(), another.getAdd().getRegion()) &&
                same(getAdd().getConsigneeAddress(), another.getAdd().getConsigneeAddress()) &&
                getAdd().getConsigneeType() == another.getAdd().getConsigneeType() &&
                same(getDeliveryDate(), another.getDeliveryDate()) &&
                (getWebRemark() == null ? another.getWebRemark() == null : getWebRemark().equals(another.getWebRemark()))) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise the
     * first object's equals decides.
     */
    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }


    public String getWebRemark() {
        return WebRemark;
    }

    public void setWebRemark(String webRemark) {
        this.WebRemark = webRemark;
    }

    /**
     * Defaults to an empty string, so compareTo treats an order whose remark was never set as
     * equal to one whose remark is "", but not to one whose remark was set to null.
     */
    private String WebRemark = "";

    public String getPostBackId() {
        return PostBackId;
    }

    public void setPostBackId(String postBackId) {
        this.PostBackId = postBackId;
    }

    private String PostBackId;

    public String getOrderStateText() {
        return OrderStateText;
    }

    public void setOrderStateText(String orderStateText) {
        this.OrderStateText = orderStateText;
    }

    private String OrderStateText;

    public String getOrderVoteState() {
        return OrderVoteState;
    }

    public void setOrderVoteState(String orderVoteState) {
        this.OrderVoteState = orderVoteState;
    }

    private String OrderVoteState;

    public String getIsCanReturn() {
        return IsCanReturn;
    }

    public EOrderCardInfo getOrderCardInfo() {
        return OrderCardInfo;
    }

    public void setOrderCardInfo(EOrderCardInfo orderCardInfo) {
        OrderCardInfo = orderCardInfo;
    }

    private EOrderCardInfo OrderCardInfo;

    public String getIsSupportOrderCard() {
        return IsSupportOrderCard;
    }

    public void setIsSupportOrderCard(String isSupportOrderCard) {
        IsSupportOrderCard = isSupportOrderCard;
    }

    private String IsSupportOrderCard;

    public void setIsCanReturn(String isCanReturn) {
        IsCanReturn = isCanReturn;
    }

    public EOrderBackInfo getOrderBackInfo() {
        return OrderBackInfo;
    }

    public void setOrderBackInfo(EOrderBackInfo orderBackInfo) {
        OrderBackInfo = orderBackInfo;
    }

    private EOrderBackInfo OrderBackInfo;

    private String IsCanReturn;

    public String getIsDisplyPrice() {
        return IsDisplyPrice;
    }

    public void setIsDisplyPrice(String isDisplyPrice) {
        IsDisplyPrice = isDisplyPrice;
    }

    private String IsDisplyPrice;

    public EInvoiceInfo getInvoice() {
        return Invoice;
    }

    private EInvoiceInfo Invoice;

    public void setInvoice(EInvoiceInfo invoice) {
        Invoice = invoice;
    }

    public String getCancelType() {
        return CancelType;
    }

    public void setCancelType(String cancelType) {
        CancelType = cancelType;
    }

    private String CancelType;


    public EOrderRefundInfo getRefundInfo() {
        return RefundInfo;
    }

    public void setRefundInfo(EOrderRefundInfo refundInfo) {
        RefundInfo = refundInfo;
    }

    /**
     * Has no private modifier, so classes in the same package can read and write it directly
     * without going through getRefundInfo and setRefundInfo.
     */
    EOrderRefundInfo RefundInfo;

    /**
     * Delivery time choices reuse the nested DateTimeEntity type from EOrderInfo; unlike the
     * product and payment lists, this getter has no lazy default and returns null until the list
     * is set.
     */
    private ArrayList<EOrderInfo.DateTimeEntity> DeliveryDateList;

    public ArrayList<EOrderInfo.DateTimeEntity> getDeliveryDateList() {
        return DeliveryDateList;
    }

    public void setDeliveryDateList(ArrayList<EOrderInfo.DateTimeEntity> deliveryDateList) {
        DeliveryDateList = deliveryDateList;
    }

    private String IsRTC;  // 是否是调货单（配送列表）， 调货单的物流信息无法查看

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

    private ERTCInfoEntity RTCInfo; // 是否有调货单信息， 调货单的物流信息无法查看


    public String getIsReloadAddress() {
        return IsReloadAddress;
    }

    public void setIsReloadAddress(String isReloadAddress) {
        IsReloadAddress = isReloadAddress;
    }

    private String IsReloadAddress;  // 是否查看地址


}
