/*
 * Holds one icon's name, the image URLs for its active and inactive states, and a web page URL,
 * each behind a plain getter and setter.
 */
package com.norterix.udistributestore.entity.model;

public class Icon {
    /**
     * All four fields are declared on one line and stay null until set, so an icon may have an
     * active URL with no inactive one.
     */
    private String ActiveIconUrl, UnActiveIconUrl, WebPageUrl, IconName;

    public String getActiveIconUrl() {
        return ActiveIconUrl;
    }

    public void setActiveIconUrl(String activeIconUrl) {
        ActiveIconUrl = activeIconUrl;
    }

    public String getUnActiveIconUrl() {
        return UnActiveIconUrl;
    }

    public void setUnActiveIconUrl(String unActiveIconUrl) {
        UnActiveIconUrl = unActiveIconUrl;
    }

    public String getWebPageUrl() {
        return WebPageUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        WebPageUrl = webPageUrl;
    }

    public String getIconName() {
        return IconName;
    }

    public void setIconName(String iconName) {
        IconName = iconName;
    }
}
