/*
 * Holds one order as it appears in an order list: buyer and consignee details, amounts, state
 * codes with display text, an optional refund summary, the ordered commodities and picture links.
 * Every scalar value, including flags and amounts, is kept as a String, so callers must parse or
 * compare the text themselves. The nested RefundInfoBean and CommoditysBean are plain holders
 * reached through RefundInfo and Commoditys. Nothing here validates, defaults or derives a value,
 * so each field stays null until its setter is called.
 */
package com.norterix.udistributestore.entity.model;

import java.util.List;

/**
 * *
 * 功能描述：成功的订单列表、进行中的订单列表
 */

public class OrderListDetailEntity {

    /**
     * Flag fields such as CanCancel, WaitForOnlinePay, ShowOrderTrack and CanModify are strings,
     * not booleans, and this class never interprets them, so the text that means yes or no comes
     * from whatever fills the object.
     */
    private String CanCancel;
    private String UserId;
    private String UserName;
    private String OrderId;
    private String OrderCode;
    private String SerialNumber;
    /**
     * TotalPrice, Freight, PayAmount and ActuallyPayAmount are text, not numbers, and no sum or
     * check ties them together here. Any arithmetic on them needs parsing first and must handle
     * null or non-numeric text.
     */
    private String TotalPrice;
    private String Freight;
    private String Consignee;
    private String ConsigneeMobile;
    private String OrderSource;
    /**
     * OrderState holds the code and OrderStateText holds the matching display wording; the two are
     * set independently and nothing keeps them in step.
     */
    private String OrderState;
    private String OrderStateText;
    /**
     * Null unless setRefundInfo is called, so check it before reading any refund field.
     */
    private RefundInfoBean RefundInfo;
    /**
     * DeliveryDate and CreateTime are unparsed strings, so their format is whatever the source
     * supplies.
     */
    private String DeliveryDate;
    private String Cycle;
    private String CreateTime;
    private String WaitForOnlinePay;
    private String ShowOrderTrack;
    private String PayAmount;
    private String ActuallyPayAmount;
    /**
     * 标识是否显示投票
     */
    private String IsShowOrderVote;
    /**
     * 投票状态
     */
    private String OrderVoteState ;
    /**
     * 投票状态描述
     */
    private String OrderVoteStateText;
    private String QkBoxNickName;
    private String CanModify;
    /**
     * Commoditys and Pictures start as null, not as empty lists. Their getters return the same
     * list object that was set, so changes made through a returned list show up in this entity.
     */
    private List<CommoditysBean> Commoditys;

    private List<String> Pictures;


    public String getCanCancel() {
        return CanCancel;
    }

    /**
     * The outer setters assign without this. because each parameter is spelled in lower camel
     * case, so it never hides its capitalised field.
     */
    public void setCanCancel(String canCancel) {
        CanCancel = canCancel;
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

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getFreight() {
        return Freight;
    }

    public void setFreight(String freight) {
        Freight = freight;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String consignee) {
        Consignee = consignee;
    }

    public String getConsigneeMobile() {
        return ConsigneeMobile;
    }

    public void setConsigneeMobile(String consigneeMobile) {
        ConsigneeMobile = consigneeMobile;
    }

    public String getOrderSource() {
        return OrderSource;
    }

    public void setOrderSource(String orderSource) {
        OrderSource = orderSource;
    }

    public String getOrderState() {
        return OrderState;
    }

    public void setOrderState(String orderState) {
        OrderState = orderState;
    }

    public String getOrderStateText() {
        return OrderStateText;
    }

    public void setOrderStateText(String orderStateText) {
        OrderStateText = orderStateText;
    }

    public RefundInfoBean getRefundInfo() {
        return RefundInfo;
    }

    public void setRefundInfo(RefundInfoBean refundInfo) {
        RefundInfo = refundInfo;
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

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getWaitForOnlinePay() {
        return WaitForOnlinePay;
    }

    public void setWaitForOnlinePay(String waitForOnlinePay) {
        WaitForOnlinePay = waitForOnlinePay;
    }

    public String getShowOrderTrack() {
        return ShowOrderTrack;
    }

    public void setShowOrderTrack(String showOrderTrack) {
        ShowOrderTrack = showOrderTrack;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(String payAmount) {
        PayAmount = payAmount;
    }

    public String getActuallyPayAmount() {
        return ActuallyPayAmount;
    }

    public void setActuallyPayAmount(String actuallyPayAmount) {
        ActuallyPayAmount = actuallyPayAmount;
    }

    public String getOrderVoteState() {
        return OrderVoteState;
    }

    public void setOrderVoteState(String orderVoteState) {
        OrderVoteState = orderVoteState;
    }

    public String getOrderVoteStateText() {
        return OrderVoteStateText;
    }

    public void setOrderVoteStateText(String orderVoteStateText) {
        OrderVoteStateText = orderVoteStateText;
    }

    /**
     * Because this getter is named getIsShowOrderVote, JavaBeans introspection reports a property
     * called isShowOrderVote, while the field itself is IsShowOrderVote.
     */
    public String getIsShowOrderVote() {
        return IsShowOrderVote;
    }

    public void setIsShowOrderVote(String isShowOrderVote) {
        IsShowOrderVote = isShowOrderVote;
    }

    public String getQkBoxNickName() {
        return QkBoxNickName;
    }

    public void setQkBoxNickName(String qkBoxNickName) {
        QkBoxNickName = qkBoxNickName;
    }

    public String getCanModify() {
        return CanModify;
    }

    public void setCanModify(String canModify) {
        CanModify = canModify;
    }

    public List<CommoditysBean> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(List<CommoditysBean> commoditys) {
        Commoditys = commoditys;
    }

    public List<String> getPictures() {
        return Pictures;
    }

    public void setPictures(List<String> pictures) {
        Pictures = pictures;
    }

    /**
     * Refund summary nested inside an order. Being static, it can be created without an outer
     * instance. All four values, including the state code, are kept as strings.
     */
    public static class RefundInfoBean {
        /**
         * IsHasRefund : 1
         * RefundState : 2
         * RefundStateText : 拒绝退款
         * RefundNumber : 1天后退款
         */

        private String IsHasRefund;
        private String RefundState;
        private String RefundStateText;
        private String RefundNumber;

        public String getIsHasRefund() {
            return IsHasRefund;
        }

        /**
         * Here the parameter has the same name as the field, so this. is what makes the assignment
         * reach the field. Without it the value would be written back to the parameter and the
         * field would stay null.
         */
        public void setIsHasRefund(String IsHasRefund) {
            this.IsHasRefund = IsHasRefund;
        }

        public String getRefundState() {
            return RefundState;
        }

        public void setRefundState(String RefundState) {
            this.RefundState = RefundState;
        }

        public String getRefundStateText() {
            return RefundStateText;
        }

        public void setRefundStateText(String RefundStateText) {
            this.RefundStateText = RefundStateText;
        }

        public String getRefundNumber() {
            return RefundNumber;
        }

        public void setRefundNumber(String RefundNumber) {
            this.RefundNumber = RefundNumber;
        }
    }

    /**
     * One ordered commodity. OriginalPrice and CommodityPrice are separate strings that nothing
     * here compares, so any price difference must be computed after parsing both.
     */
    public static class CommoditysBean {
        /**
         * CommodityId : 7299
         * CommodityCode : CS400094
         * CommodityName : 韩国Orion好丽友零食组合套装礼包含巧克力派不二家糖果零食贝礼包 800g
         * OriginalPrice : 36.80
         * CommodityPrice : 36.80
         * Spec :
         */

        private String CommodityId;
        private String CommodityCode;
        private String CommodityName;
        private String OriginalPrice;
        private String CommodityPrice;
        private String Spec;
        /**
         * SmallPic is not among the sample keys listed above and is null until set.
         */
        private String SmallPic;

        public String getCommodityId() {
            return CommodityId;
        }

        public void setCommodityId(String CommodityId) {
            this.CommodityId = CommodityId;
        }

        public String getCommodityCode() {
            return CommodityCode;
        }

        public void setCommodityCode(String CommodityCode) {
            this.CommodityCode = CommodityCode;
        }

        public String getCommodityName() {
            return CommodityName;
        }

        public void setCommodityName(String CommodityName) {
            this.CommodityName = CommodityName;
        }

        public String getOriginalPrice() {
            return OriginalPrice;
        }

        public void setOriginalPrice(String OriginalPrice) {
            this.OriginalPrice = OriginalPrice;
        }

        public String getCommodityPrice() {
            return CommodityPrice;
        }

        public void setCommodityPrice(String CommodityPrice) {
            this.CommodityPrice = CommodityPrice;
        }

        public String getSpec() {
            return Spec;
        }

        public void setSpec(String Spec) {
            this.Spec = Spec;
        }

        public String getSmallPic() {
            return SmallPic;
        }

        public void setSmallPic(String SmallPic) {
            this.SmallPic = SmallPic;
        }
    }
}
