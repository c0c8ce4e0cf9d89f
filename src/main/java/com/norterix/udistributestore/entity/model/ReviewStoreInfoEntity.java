/*
 * Stores the store details submitted for review: store name; province, city and district, each as
 * an ID plus a name; street address, real name, mobile, two picture URLs and an upload URL. Every
 * value is a package-private String with a getter and setter and no checks. An ID and its name can
 * therefore disagree, and nothing here resolves one from the other. Implementing Serializable lets
 * it be written out with the ReviewEntity that holds it.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;

public class ReviewStoreInfoEntity implements Serializable{
    String StoreName;
    /**
     * Each region level stores its ID and name separately; setting one leaves the other untouched,
     * so update both when the region changes.
     */
    String ProvinceId;
    String ProvinceName;
    String CityId;
    String CityName;
    String DistrictId;
    String DistrictName;
    String Address;
    String UserRealName;
    String Mobile;
    String BusPicUrl;
    String FoodPicUrl;
    /**
     * ReviewEntity has its own UploadUrl; the two fields are independent, and setting one does not
     * change the other.
     */
    String UploadUrl;

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(String provinceId) {
        ProvinceId = provinceId;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getDistrictId() {
        return DistrictId;
    }

    public void setDistrictId(String districtId) {
        DistrictId = districtId;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public void setDistrictName(String districtName) {
        DistrictName = districtName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getUserRealName() {
        return UserRealName;
    }

    public void setUserRealName(String userRealName) {
        UserRealName = userRealName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getBusPicUrl() {
        return BusPicUrl;
    }

    public void setBusPicUrl(String busPicUrl) {
        BusPicUrl = busPicUrl;
    }

    public String getFoodPicUrl() {
        return FoodPicUrl;
    }

    public void setFoodPicUrl(String foodPicUrl) {
        FoodPicUrl = foodPicUrl;
    }

    public String getUploadUrl() {
        return UploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        UploadUrl = uploadUrl;
    }
}
