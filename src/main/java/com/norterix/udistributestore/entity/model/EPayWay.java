/*
 * Describes one way to pay as a set of strings: its id, name, group, icons, remarks, sort key,
 * combo flag and discount note. It extends BottomSheetItem, so each instance can be passed
 * wherever a BottomSheetItem is expected. EPayGroup holds lists of these under a title. Every
 * accessor stores or returns its field unchanged, and no value is parsed or checked here.
 */
package com.norterix.udistributestore.entity.model;

import com.norterix.udistributestore.bottomsheet.model.BottomSheetItem;

/**
 * 支付方式种类
 */

public class EPayWay extends BottomSheetItem{
    /**
     * IsCanCombo : 1
     * MktRemark : 内部备注
     * PaymentGroup : 99
     * PaymentId : 1
     * PaymentName : 支付宝
     * Remark : 国信卡
     * Sort :
     */

    private String IsCanCombo;//是否可组合支付，1为可以和优币支付组合，否则不能
    private String MktRemark;//内部备注
    private String PaymentGroup;//分组，99表示其分组为在线支付，即可以在在线支付列表显示
    private String PaymentIcon;//支付方式图标
    private String PaymentIcon2;//与PaymentIcon相同
    private String PaymentId;//支付方式ID
    private String PaymentName;//支付方式名称
    private String Remark;//支付方式描述
    /**
     * Held as text; comparing two values as strings orders "10" before "9", so parse them first to
     * sort numerically.
     */
    private String Sort;//排序
    /**
     * Independent of EOrderInfo's own OnlinePayDiscountNote; setting one does not change the
     * other.
     */
    private  String OnlinePayDiscountNote;//优惠提示

    public String getIsCanCombo() {
        return IsCanCombo;
    }

    public void setIsCanCombo(String IsCanCombo) {
        this.IsCanCombo = IsCanCombo;
    }

    public String getMktRemark() {
        return MktRemark;
    }

    public void setMktRemark(String MktRemark) {
        this.MktRemark = MktRemark;
    }

    public String getPaymentGroup() {
        return PaymentGroup;
    }

    public void setPaymentGroup(String PaymentGroup) {
        this.PaymentGroup = PaymentGroup;
    }

    public String getPaymentIcon() {
        return PaymentIcon;
    }

    public void setPaymentIcon(String PaymentIcon) {
        this.PaymentIcon = PaymentIcon;
    }

    public String getPaymentIcon2() {
        return PaymentIcon2;
    }

    public void setPaymentIcon2(String PaymentIcon2) {
        this.PaymentIcon2 = PaymentIcon2;
    }

    public String getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(String PaymentId) {
        this.PaymentId = PaymentId;
    }

    public String getPaymentName() {
        return PaymentName;
    }

    public void setPaymentName(String PaymentName) {
        this.PaymentName = PaymentName;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String Sort) {
        this.Sort = Sort;
    }

    public String getOnlinePayDiscountNote() {
        return OnlinePayDiscountNote;
    }

    public void setOnlinePayDiscountNote(String onlinePayDiscountNote) {
        OnlinePayDiscountNote = onlinePayDiscountNote;
    }
}
