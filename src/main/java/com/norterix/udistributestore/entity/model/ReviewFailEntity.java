/*
 * Carries the icon reference and two messages for a rejected review. It implements Serializable so
 * it can be serialized inside a ReviewEntity.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;

public class ReviewFailEntity implements Serializable {
    /**
     * StateMsg : 审批未通过
     * VerifyMsg : 未上传门店照片，请重新上传
     */
    String StateIcon;
    String StateMsg;
    String VerifyMsg;

    public String getStateIcon() {
        return StateIcon;
    }

    public void setStateIcon(String stateIcon) {
        StateIcon = stateIcon;
    }

    public String getStateMsg() {
        return StateMsg;
    }

    public void setStateMsg(String stateMsg) {
        StateMsg = stateMsg;
    }

    public String getVerifyMsg() {
        return VerifyMsg;
    }

    public void setVerifyMsg(String verifyMsg) {
        VerifyMsg = verifyMsg;
    }
}
