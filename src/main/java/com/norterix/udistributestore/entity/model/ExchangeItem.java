/*
 * Describes one commodity line in an exchange order: identifiers, name, picture, quantity, unit
 * and total price, and two flags.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;

public class ExchangeItem implements Serializable
{

	/**
	 * 反序列化
	 */
			
	private static final long serialVersionUID = 1L;
	/**
	 * BackOrderDetailsId and BackOrderId start as empty strings rather than null, so callers can
	 * test isEmpty() without a null check.
	 */
	private String CommodityCode, CommodityName, CommodityId,PictureUrl,BackOrderDetailsId="",BackOrderId="";
	private int Amount;
	/**
	 * CommodityTotalPrice is stored, not computed. Setting Price 2.5 and Amount 4 leaves it at 0.0
	 * until setCommodityTotalPrice is called.
	 */
	private double Price,CommodityTotalPrice;
	/**
	 * A new item counts as returnable (IsBackCommodity true) and unselected (isSelected false)
	 * until a setter changes it.
	 */
	private boolean IsBackCommodity=true,isSelected=false;

	public String getPictureUrl() {
		return PictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		PictureUrl = pictureUrl;
	}



	public String getBackOrderDetailsId() {
		return BackOrderDetailsId;
	}

	public void setBackOrderDetailsId(String backOrderDetailsId) {
		BackOrderDetailsId = backOrderDetailsId;
	}

	public String getBackOrderId() {
		return BackOrderId;
	}

	public void setBackOrderId(String backOrderId) {
		BackOrderId = backOrderId;
	}

	public double getCommodityTotalPrice() {
		return CommodityTotalPrice;
	}

	public void setCommodityTotalPrice(double commodityTotalPrice) {
		CommodityTotalPrice = commodityTotalPrice;
	}

	/**
	 * The selection flag is only changed through setSelected, and nothing else in the class reads
	 * it.
	 */
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public String getCommodityCode()
	{
		return CommodityCode;
	}

	public void setCommodityCode(String commodityCode)
	{
		CommodityCode = commodityCode;
	}

	public String getCommodityName()
	{
		return CommodityName;
	}

	public void setCommodityName(String commodityName)
	{
		CommodityName = commodityName;
	}


	/**
	 * The defaults come from the field initializers, so this constructor adds nothing to them.
	 */
	public ExchangeItem()
	{

	}

	public String getCommodityId()
	{
		return CommodityId;
	}

	public void setCommodityId(String commodityId)
	{
		CommodityId = commodityId;
	}



	public int getAmount()
	{
		return Amount;
	}

	public void setAmount(int amount)
	{
		Amount = amount;
	}

	public double getPrice()
	{
		return Price;
	}

	public void setPrice(double price)
	{
		Price = price;
	}

	/**
	 * Reads the same PictureUrl field as getPictureUrl, and setPictureName writes it too, so the
	 * two name pairs always agree.
	 */
	public String getPictureName()
	{
		return PictureUrl;
	}

	public void setPictureName(String pictureName)
	{
		PictureUrl = pictureName;
	}

	/**
	 * Named isIsBackCommodity because the field itself is IsBackCommodity.
	 */
	public boolean isIsBackCommodity()
	{
		return IsBackCommodity;
	}

	public void setIsBackCommodity(boolean isBackCommodity)
	{
		IsBackCommodity = isBackCommodity;
	}

	

}
