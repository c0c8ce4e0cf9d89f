/*
 * Holds one banner entry: an id, a display name, a picture URL and link data (channel, type, code
 * and URL). Each field is independent and has a plain getter and setter. All fields are null until
 * set, and nothing checks that LinkType agrees with whether LinkCode or LinkUrl is filled.
 */
package com.norterix.udistributestore.entity.model;

public class EUserCenterExtends {

    private String BannerId;
    private String BannerName;
    /**
     * LinkChannel, LinkType, LinkCode and LinkUrl are stored together, but this class does not
     * pick which one a caller should use.
     */
    private String LinkChannel;
    private String LinkType;
    private String LinkCode;
    private String LinkUrl;
    private String PictureUrl;

    public String getBannerId()

    {
        return BannerId;
    }

    public void setBannerId(String BannerId) {
        this.BannerId = BannerId;
    }

    public String getBannerName() {
        return BannerName;
    }

    public void setBannerName(String BannerName)

    {
        this.BannerName = BannerName;
    }

    public String getLinkChannel()
    {
        return LinkChannel;
    }

    public void setLinkChannel(String LinkChannel) {
        this.LinkChannel = LinkChannel;
    }

    public String getLinkType() {
        return LinkType;
    }

    public void setLinkType(String LinkType) {
        this.LinkType = LinkType;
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
}
