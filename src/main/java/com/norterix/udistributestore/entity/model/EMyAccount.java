/*
 * Holds a user's account profile as Strings: ids, contact details, a display name, photo and link
 * addresses, nickname, sex and a service number. It also holds two nested beans: a balance with
 * its recharge address, and a group of three settings-page addresses. Both nested classes are
 * static, so they can be created without an outer instance. SettingInfoBean declares getters only,
 * and this class declares only a getter for its SettingInfo field.
 */
package com.norterix.udistributestore.entity.model;

public class EMyAccount {
    private String UserId;
    private String UserName;
    private String Mobile;
    private String Email;
    private String DisplayName;
    private String UserPhoto;
    /**
     * Text shown with the photo; it has no tie to the UserPhoto value beyond sitting beside it.
     */
    private String PhotoTips;

    public String getServiceNumber() {
        return ServiceNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        ServiceNumber = serviceNumber;
    }

    /**
     * Declared after its accessors; Java allows that.
     */
    private String ServiceNumber;
    private String UserLinkUrl;
    /**
     * Only an address string. This class performs no upload; it just carries the value.
     */
    private String MobAppUploadHeadFileUrl;
    private String NickName;
    private String Sex;
    /**
     * Null until setBalanceInfo is called, so a chain like getBalanceInfo().getBalance() needs a
     * null check first.
     */
    private BalanceInfoBean BalanceInfo;
    /**
     * Only a getter is declared for this field in this class.
     */
    private SettingInfoBean SettingInfo;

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

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String DisplayName) {
        this.DisplayName = DisplayName;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String UserPhoto) {
        this.UserPhoto = UserPhoto;
    }

    public String getPhotoTips() {
        return PhotoTips;
    }

    public void setPhotoTips(String PhotoTips) {
        this.PhotoTips = PhotoTips;
    }

    public String getUserLinkUrl() {
        return UserLinkUrl;
    }

    public void setUserLinkUrl(String UserLinkUrl) {
        this.UserLinkUrl = UserLinkUrl;
    }

    public String getMobAppUploadHeadFileUrl() {
        return MobAppUploadHeadFileUrl;
    }

    public void setMobAppUploadHeadFileUrl(String MobAppUploadHeadFileUrl) {
        this.MobAppUploadHeadFileUrl = MobAppUploadHeadFileUrl;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public BalanceInfoBean getBalanceInfo() {
        return BalanceInfo;
    }

    public void setBalanceInfo(BalanceInfoBean BalanceInfo) {
        this.BalanceInfo = BalanceInfo;
    }

    public SettingInfoBean getSettingInfo() {
        return SettingInfo;
    }

    public static class BalanceInfoBean {
        /**
         * Balance : 0.00
         */

        private String Balance;
        /**
         * Balance stays text, so its decimal places are kept exactly as given; 0.00 keeps two
         * digits rather than becoming 0.0.
         */
        private String RechargeUrl;

        public String getBalance() {
            return Balance;
        }

        public void setBalance(String Balance) {
            this.Balance = Balance;
        }

        public String getRechargeUrl() {
            return RechargeUrl;
        }

        public void setRechargeUrl(String RechargeUrl) {
            this.RechargeUrl = RechargeUrl;
        }
    }

    /**
     * Three address strings with getters only; an instance returns whatever values its private
     * fields hold.
     */
    public static class SettingInfoBean {
        private String AboutUrl;
        private String DistributionUrl;
        private String RefundUrl;

        public String getAboutUrl() {
            return AboutUrl;
        }

        public String getDistributionUrl() {
            return DistributionUrl;
        }

        public String getRefundUrl() {
            return RefundUrl;
        }
    }
}
