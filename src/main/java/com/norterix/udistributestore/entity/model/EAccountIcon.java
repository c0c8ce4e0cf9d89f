/*
 * Bean for an account icon entry with an id, name, link code, icon url, link url and link type,
 * all strings with no checks. toString prints all six in declaration order, for example
 * EAccountIcon{IconId='1', IconName='x', ...}, with null fields shown as null.
 */
package com.norterix.udistributestore.entity.model;

public class EAccountIcon {

	private String IconId;
	private String IconName;
	private String LinkCode;
	private String IconUrl;
	private String LinkUrl;
	private String LinkType;

	public String getIconId() {
		return IconId;
	}
	public void setIconId(String iconId) {
		IconId = iconId;
	}
	public String getIconName() {
		return IconName;
	}
	public void setIconName(String iconName) {
		IconName = iconName;
	}
	public String getLinkCode() {
		return LinkCode;
	}
	public void setLinkCode(String linkCode) {
		LinkCode = linkCode;
	}
	public String getIconUrl() {
		return IconUrl;
	}
	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}
	public String getLinkUrl() {
		return LinkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}
	public String getLinkType() {
		return LinkType;
	}
	public void setLinkType(String linkType) {
		LinkType = linkType;
	}

	@Override
	public String toString() {
		return "EAccountIcon{" +
				"IconId='" + IconId + '\'' +
				", IconName='" + IconName + '\'' +
				", LinkCode='" + LinkCode + '\'' +
				", IconUrl='" + IconUrl + '\'' +
				", LinkUrl='" + LinkUrl + '\'' +
				", LinkType='" + LinkType + '\'' +
				'}';
	}
}
