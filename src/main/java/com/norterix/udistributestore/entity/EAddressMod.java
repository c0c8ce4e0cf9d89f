/*
 * Holds one address record as plain fields with getters and setters, extending BottomSheetItem and
 * marked Serializable. Every String field starts as an empty string except ConsigneeType, which
 * starts null, so most getters on a fresh instance return "" rather than null. The setters store
 * whatever they are given, null included, with no checks or links between fields, so keeping pairs
 * such as City and CityId consistent is up to the caller.
 */
package com.norterix.udistributestore.entity;

import com.norterix.udistributestore.bottomsheet.model.BottomSheetItem;

import java.io.Serializable;

public class EAddressMod extends BottomSheetItem implements Serializable{
	
	private String Action = "";
	private String Telephone = "";
	private String City = "";
	private String CityId = "";
	private String Province = "";
    /**
     * Spelled with a lowercase first letter unlike its neighbours, while its accessors are still
     * getProvinceId and setProvinceId.
     */
    private String provinceId ="";
	private String Region = "";
	private String RegionId = "";
	private String PostCode = "";
	private String AreaId = "";
	private String FullAddress= "";
	/**
	 * The only String field without an initial value, so getConsigneeType returns null until it is
	 * set.
	 */
	private String ConsigneeType;
	private String ConsigneeAddress = "";
	/**
	 * Starts at 0; setIsOuterLoop accepts any int.
	 */
	private int IsOuterLoop=0;
	private boolean IsDefault = false;
	private String ConsigneeId = "";
	private String Consignee = "";
	private String ConsigneeMobile = "";
	private String AreaName = "";
	/**
	 * Held as a String rather than a boolean, so callers compare its text.
	 */
	private String IsNorteRixLogistics = "";
	/**
	 * Fixes the serialized form's version; changing it makes previously serialized instances fail
	 * to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 6066660544680466484L;
	public int getIsOuterLoop() {
		return IsOuterLoop;
	}
	public void setIsOuterLoop(int isOuterLoop) {
		this.IsOuterLoop = isOuterLoop;
	}
	public String getAction() {
		return Action;
	}
	public void setAction(String action) {
		Action = action;
	}
	public String getTelephone() {
		return Telephone;
	}
	public void setTelephone(String telephone) {
		Telephone = telephone;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getCityId() {
		return CityId;
	}
	public void setCityId(String cityId) {
		CityId = cityId;
	}
	public String getProvince() {
		return Province;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getRegion() {
		return Region;
	}
	public void setRegion(String region) {
		Region = region;
	}
	public String getRegionId() {
		return RegionId;
	}
	public void setRegionId(String regionId) {
		RegionId = regionId;
	}
	public String getPostCode() {
		return PostCode;
	}
	public void setPostCode(String postCode) {
		PostCode = postCode;
	}
	public String getAreaId() {
		return AreaId;
	}
	public void setAreaId(String areaId) {
		AreaId = areaId;
	}
	public String getFullAddress() {
		return FullAddress;
	}
	public void setFullAddress(String fullAddress) {
		FullAddress = fullAddress;
	}
	public String getConsigneeType() {
		return ConsigneeType;
	}
	public void setConsigneeType(String consigneeType) {
		ConsigneeType = consigneeType;
	}
	public String getConsigneeAddress() {
		return ConsigneeAddress;
	}
	public void setConsigneeAddress(String consigneeAddress) {
		ConsigneeAddress = consigneeAddress;
	}
	public String getConsigneeId() {
		return ConsigneeId;
	}
	public void setConsigneeId(String consigneeId) {
		ConsigneeId = consigneeId;
	}
	public String getConsignee() {
		return Consignee;
	}
	public void setConsignee(String consignee) {
		Consignee = consignee;
	}
	public String getConsigneeMobile() {
		return ConsigneeMobile;
	}
	public void setConsigneeMobile(String consigneeMobile) {
		ConsigneeMobile = consigneeMobile;
	}
	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	public String getIsNorteRixLogistics() {
		return IsNorteRixLogistics;
	}
	public void setIsNorteRixLogistics(String isNorteRixLogistics) {
		IsNorteRixLogistics = isNorteRixLogistics;
	}
	public boolean IsDefault() {
		return IsDefault;
	}
	public void setDefault(boolean isDefault) {
		IsDefault = isDefault;
	}
	
}
