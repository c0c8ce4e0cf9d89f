/*
 * Holds what is shown while a review is pending: an icon reference, a state message, and a
 * description text with its own URL, all as strings.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;

public class ReviewWaitEntity implements Serializable {
    /**
     * StateMsg : 待审批
     * UserDesc : 点击查看
     */
    String StateIcon;
    String StateMsg;
    /**
     * UserDescUrl and UserDesc are set separately, and nothing ensures a link exists when the text
     * does.
     */
    String UserDescUrl;
    String UserDesc;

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

    public String getUserDescUrl() {
        return UserDescUrl;
    }

    public void setUserDescUrl(String userDescUrl) {
        UserDescUrl = userDescUrl;
    }

    public String getUserDesc() {
        return UserDesc;
    }

    public void setUserDesc(String userDesc) {
        UserDesc = userDesc;
    }
}
