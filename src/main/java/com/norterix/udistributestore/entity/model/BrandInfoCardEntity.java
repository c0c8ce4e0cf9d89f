/*
 * Serializable bean describing one brand card: an id, name, logo, text and a list of picture
 * strings. The fields are package-private, so code in the same package can read or write them
 * without going through the accessors.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BrandInfoCardEntity implements Serializable {


    /**
     * BrandId : 9487DAF9-2BFC-2292-7CED-C5AD0816246F
     * BrandName : 阿根廷灰系列
     * BrandText : 灰系列旅行箱拥有优美细节，彰显时尚质感灰系列旅行箱拥有优美细节，彰显时尚质感灰系列旅行箱拥有优美细节
     */

    String BrandId;
    String BrandName;
    String BrandLogo;
    String BrandText;
    /**
     * Null by default. The getter returns the same list that was passed to setPictures, so changes
     * made through either reference show up in both.
     */
    ArrayList<String> Pictures;

    public String getBrandId() {
        return BrandId;
    }

    public void setBrandId(String brandId) {
        BrandId = brandId;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getBrandLogo() {
        return BrandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        BrandLogo = brandLogo;
    }

    public String getBrandText() {
        return BrandText;
    }

    public void setBrandText(String brandText) {
        BrandText = brandText;
    }

    public ArrayList<String> getPictures() {
        return Pictures;
    }

    public void setPictures(ArrayList<String> pictures) {
        Pictures = pictures;
    }
}
