/*
 * Holds one home-page entry: text fields for the entry's name, link target and picture, plus an
 * Android Drawable and a Boolean flag. The field getters and setters pass values through
 * unchanged, with no validation, so a field never set reads as null.
 */
package com.norterix.udistributestore.entity.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * @discription 首页数据集实体类-Item
 */
public class EHomeItem {

        /**
         * BannerId : 2017031517311958502
         * BannerName : 梨
         * LinkChannel : java.lang.String
         * LinkCode : 801437
         * LinkUrl : null
         * PictureUrl : null
         */

        private  String BannerId;
        private String BannerName;
        private String LinkChannel;
        private String LinkCode;
        private String LinkUrl;
        private String PictureUrl;
        /**
         * LinkType does not appear in the sample listed above. Like the other text fields it is a
         * String, so any code it carries arrives as text and is compared as text.
         */
        private String LinkType;
        /**
         * Only field of a platform type: it holds an image object in memory, while PictureUrl
         * holds only a text address for a picture.
         */
        private Drawable drawable;
        /**
         * Boxed Boolean set to false, so a fresh item reads false rather than null.
         * setIsLoading(null) still makes the getter return null, and unboxing that null throws.
         */
        private Boolean isLoading=false;

        public String getBannerId() {
            return BannerId;
        }

    public ArrayList<EHomeItem> gethomes() {
        return null;
    }

    public void setBannerId(String BannerId) {
            this.BannerId = BannerId;
        }

        public String getBannerName() {
            return BannerName;
        }

        public void setBannerName(String BannerName) {
            this.BannerName = BannerName;
        }

        public String getLinkChannel() {
            return LinkChannel;
        }

        public void setLinkChannel(String LinkChannel) {
            this.LinkChannel = LinkChannel;
        }

        public String getLinkCode() {
            return LinkCode;
        }

        public void setLinkCode(String LinkCode) {
            this.LinkCode = LinkCode;
        }

        public String getLinkUrl() {
            return LinkUrl;
        }

        public void setLinkUrl(String LinkUrl) {
            this.LinkUrl = LinkUrl;
        }

        public String getPictureUrl() {
            return PictureUrl;
        }

        public void setPictureUrl(String PictureUrl) {
            this.PictureUrl = PictureUrl;
        }

        public String getLinkType() {
            return LinkType;
        }

        public void setLinkType(String LinkType) {
            this.LinkType = LinkType;
        }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Returns the boxed value as stored, so a caller testing it in an if statement must handle a
     * null that was set explicitly.
     */
    public Boolean getIsLoading() {
        return isLoading;
    }

    public void setIsLoading(Boolean isLoading) {
        this.isLoading = isLoading;
    }
}
