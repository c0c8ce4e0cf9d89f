/*
 * Bean for a category entry with an id, title, detail text and code, plus an image given either as
 * an int resource id or as a url string.
 */
package com.norterix.udistributestore.entity.model;

public class ECategoryAll {


	
	private String Id;
	private String titleText;
	private String detailText;
	/**
	 * An int that defaults to 0 when unset. ImageUrl is separate, and this class does not choose
	 * between the two image sources.
	 */
	private int ImageResourceId;
	private String ImageUrl;
	private String Code;


	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getTitleText() {
		return titleText;
	}
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	public String getDetailText() {
		return detailText;
	}
	public void setDetailText(String detailText) {
		this.detailText = detailText;
	}
	public int getImageResourceId() {
		return ImageResourceId;
	}
	public void setImageResourceId(int imageResourceId) {
		ImageResourceId = imageResourceId;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}
}
