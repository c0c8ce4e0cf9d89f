/*
 * Holds a user account record in which every value is a String, including ones that read as
 * numbers (Balance, UB, CouponCount) and ones that read as flags (IsActivate, HasVIPCoupon).
 * Callers must parse these themselves, and this class does not define which text counts as true.
 * Each field has a plain getter and setter and no checks, and all fields stay null until set.
 * Unlike several other model classes nearby, it does not implement Serializable.
 */
package com.norterix.udistributestore.entity.model;

public class EUser {

    private String UserId;
    private String UserName;
    /**
     * The password is kept as an ordinary String and the getter returns it unchanged.
     */
    private String Password;
    private String DisplayName;
    private String Mobile;
    private String Email;
    private String LevelText;
    private String IsActivate;
    /**
     * Balance, UB and CouponCount are text. For example, a CouponCount of "3" needs
     * Integer.parseInt before any arithmetic.
     */
    private String Balance;
    private String UB;
    private String CouponCount;
    /**
     * The flag fields IsActivate and HasVIPCoupon are strings, so compare them against whatever
     * values the data source sends.
     */
    private String HasVIPCoupon;
    private String OpenId;
    private String RegisterChannel;
    private String UserLevel;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String DisplayName) {
        this.DisplayName = DisplayName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getLevelText() {
        return LevelText;
    }

    public void setLevelText(String LevelText) {
        this.LevelText = LevelText;
    }

    public String getIsActivate() {
        return IsActivate;
    }

    public void setIsActivate(String IsActivate) {
        this.IsActivate = IsActivate;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String Balance) {
        this.Balance = Balance;
    }

    public String getUB() {
        return UB;
    }

    public void setUB(String UB) {
        this.UB = UB;
    }

    public String getCouponCount() {
        return CouponCount;
    }

    public void setCouponCount(String CouponCount) {
        this.CouponCount = CouponCount;
    }

    public String getHasVIPCoupon() {
        return HasVIPCoupon;
    }

    public void setHasVIPCoupon(String HasVIPCoupon) {
        this.HasVIPCoupon = HasVIPCoupon;
    }

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String OpenId) {
        this.OpenId = OpenId;
    }

    public String getRegisterChannel() {
        return RegisterChannel;
    }

    public void setRegisterChannel(String RegisterChannel) {
        this.RegisterChannel = RegisterChannel;
    }

    public String getUserLevel() {
        return UserLevel;
    }

    public void setUserLevel(String UserLevel) {
        this.UserLevel = UserLevel;
    }
}
