/*
 * Plain mutable holder: fields start null, and setters store values without any check, so readers
 * must allow for any field still being null.
 */
package com.norterix.udistributestore.entity;

/** A pending union (QQ/WeChat) login: the third-party identity and the mobile it is being bound to. */
public class EUnionLogin {

    private String openId;
    private String nickName;
    private String avatar;
    /**
     * Kept as the text given; nothing here limits which channels are allowed.
     */
    private String registerChannel;
    /**
     * Stored unchecked; no format is enforced here.
     */
    private String mobile;
    private String userId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRegisterChannel() {
        return registerChannel;
    }

    public void setRegisterChannel(String registerChannel) {
        this.registerChannel = registerChannel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
