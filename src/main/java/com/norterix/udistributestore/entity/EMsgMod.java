/*
 * Holds one message as String fields with plain getters and setters and a fixed serialVersionUID
 * for Java serialization. No field has an initial value, so every getter returns null until its
 * setter runs, and values such as CreateTime and IsRead stay as unparsed text.
 */
package com.norterix.udistributestore.entity;

import java.io.Serializable;

public class EMsgMod implements Serializable{

	private String Title;
	/**
	 * Kept as text; no date parsing or format check happens here.
	 */
	private String CreateTime;
	private String ImgUrl;
	private String Summary;
	private String Contents;
	private String IconUrl;
	/**
	 * A String, not a boolean, so callers compare its text rather than test a flag.
	 */
	private String IsRead;
	private String LinkUrl;
	private String LinkType;
	private String MessageId;
	private String MessageType;
	/**
	 * Changing this value stops older serialized copies of this class from being read back.
	 */
	private static final long serialVersionUID = -1136575417886452328L;
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		Summary = summary;
	}
	public String getContents() {
		return Contents;
	}
	public void setContents(String contents) {
		Contents = contents;
	}
	public String getIconUrl() {
		return IconUrl;
	}
	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}
	public String getIsRead() {
		return IsRead;
	}
	public void setIsRead(String isRead) {
		IsRead = isRead;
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
	public String getMessageId() {
		return MessageId;
	}
	public void setMessageId(String messageId) {
		MessageId = messageId;
	}
	public String getMessageType() {
		return MessageType;
	}
	public void setMessageType(String messageType) {
		MessageType = messageType;
	}
	
}
