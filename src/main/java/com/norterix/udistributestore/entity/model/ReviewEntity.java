/*
 * Holds a store review record: contact mobile, service number, upload URL, a state code, and three
 * nested parts for the failed, store-info and waiting views. Fields are package-private, so
 * classes in this package can read and write them directly, bypassing the accessors.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;

public class ReviewEntity implements Serializable{
    String Mobile;
    String ServiceNumber;
    String UploadUrl;
    /**
     * State is text, and nothing here selects Fail, StoreInfo or Wait from it; all three may be
     * set, or null, at the same time.
     */
    String State; // 0 待审批，1 审批未通过，2 审批通过

    ReviewFailEntity Fail;
    ReviewStoreInfoEntity StoreInfo;
    ReviewWaitEntity Wait;

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getServiceNumber() {
        return ServiceNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        ServiceNumber = serviceNumber;
    }

    public String getUploadUrl() {
        return UploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        UploadUrl = uploadUrl;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public ReviewFailEntity getFail() {
        return Fail;
    }

    public void setFail(ReviewFailEntity fail) {
        Fail = fail;
    }

    public ReviewStoreInfoEntity getStoreInfo() {
        return StoreInfo;
    }

    public void setStoreInfo(ReviewStoreInfoEntity storeInfo) {
        StoreInfo = storeInfo;
    }

    public ReviewWaitEntity getWait() {
        return Wait;
    }

    public void setWait(ReviewWaitEntity wait) {
        Wait = wait;
    }
}
