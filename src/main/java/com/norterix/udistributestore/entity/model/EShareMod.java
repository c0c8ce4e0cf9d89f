/*
 * Holder of four share strings, stored as given. It is Serializable, so it can be written out
 * whole by Java serialization, for example as an Intent extra.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;

/** 商品分享信息: what a share of a commodity shows. */
public class EShareMod implements Serializable {

    private String shareTitle;
    private String shareContent;
    /**
     * Picture and URL are plain strings; nothing here checks that they are valid addresses.
     */
    private String sharePicture;
    private String shareUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getSharePicture() {
        return sharePicture;
    }

    public void setSharePicture(String sharePicture) {
        this.sharePicture = sharePicture;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
