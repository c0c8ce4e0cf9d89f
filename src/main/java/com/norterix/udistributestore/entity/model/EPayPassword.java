/*
 * Carries the result of a payment-password query: whether one is set, a message and an error
 * count, all strings that callers compare or parse themselves.
 */
package com.norterix.udistributestore.entity.model;

public class EPayPassword {
    private String IsHasPayPwd;//否有支付密码  1有  0没有
    private String ReturnMsg;// 返回结果
    private String PayPwdErrorTime;//密码输入错几次了

    public String getPayPwdErrorTime() {
        return PayPwdErrorTime;
    }

    public void setPayPwdErrorTime(String payPwdErrorTime) {
        PayPwdErrorTime = payPwdErrorTime;
    }

    public String getIsHasPayPwd() {
        return IsHasPayPwd;
    }

    public void setIsHasPayPwd(String isHasPayPwd) {
        IsHasPayPwd = isHasPayPwd;
    }

    public String getReturnMsg() {
        return ReturnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        ReturnMsg = returnMsg;
    }
}
