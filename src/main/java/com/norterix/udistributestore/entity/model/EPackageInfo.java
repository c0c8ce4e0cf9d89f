/*
 * Holds four display strings for a packaging note: a title, a tag description, a link text and the
 * link's address, passed through the accessors unchanged.
 */
package com.norterix.udistributestore.entity.model;

public class EPackageInfo {
	  /**
     * Title : 裸装
     * TagDesc : 大牌通过了ISO9001质量管理体系认证
     * LinkText : 如何辨别小鱼包装？
     */

    private String Title;//裸装
    private String TagDesc;//大牌通过了ISO9001质量管理体系认证
    private String LinkText;//如何辨别小鱼包装？
    private String LinkUrl;//链接地址

    public String getLinkText() {
        return LinkText;
    }

    public void setLinkText(String LinkText) {
        this.LinkText = LinkText;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }

    public String getTagDesc() {
        return TagDesc;
    }

    public void setTagDesc(String TagDesc) {
        this.TagDesc = TagDesc;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

}
