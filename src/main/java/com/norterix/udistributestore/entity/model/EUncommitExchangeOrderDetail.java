/*
 * Holds one order's data for an exchange request: the recipient's contact details, the address
 * both as ids and as names, price and freight, delivery and creation times, a list of exchange
 * items and a list of reasons. Every value is a plain field behind a getter and setter, with no
 * checks or derived values, so callers must keep the fields consistent with each other. The class
 * is Serializable with a fixed version id. The item list is the one field that starts non-null.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EUncommitExchangeOrderDetail implements Serializable {

    /**
     * Fixed so data written by one build still reads in another while the fields stay compatible.
     * Changing it makes earlier serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3975561465667723948L;

    private String OrderId;
    private String SerialNumber;
    private String Consignee;
    private String ConsigneeMobile;
    private String ConsigneeAddress;
    /**
     * Price and freight are held as text, so any sum or comparison needs the caller to parse them
     * first.
     */
    private String TotalPrice;
    private String Freight;
    /**
     * The ids here and the names at ProvinceName, AreaName and DistrictName are set separately,
     * and nothing in this class checks that they match.
     */
    private String ProvinceId;
    private String AreaId;
    private String DistrictId;
    private String AreaGrade;
    private String DeliveryDate;
    private String CreateTime;
    private String uploadUrl;
    private String ProvinceName;
    private String AreaName;
    private String DistrictName;
    /**
     * FullAddress is independent of ConsigneeAddress, and neither is built from the area names.
     */
    private String FullAddress;
    /**
     * The field has the same name as its element type and no initializer, so getEBackReasons
     * returns null until the setter runs.
     */
    private ArrayList<EBackReasons> EBackReasons;
    /**
     * Starts as an empty list, so getCommoditys is non-null unless setCommoditys(null) is called.
     * The getter returns this same list, so adding to it changes the order.
     */
    private ArrayList<ExchangeItem> commoditys = new ArrayList<>();
    private boolean IsMunipty;
    private String respMsg;

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    /**
     * The accessor is named isIsMunipty because the field is IsMunipty, and the value defaults to
     * false.
     */
    public boolean isIsMunipty() {
        return IsMunipty;
    }

    public void setIsMunipty(boolean isMunipty) {
        IsMunipty = isMunipty;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public void setDistrictName(String districtName) {
        DistrictName = districtName;
    }

    public String getFullAddress() {
        return FullAddress;
    }

    public void setFullAddress(String fullAddress) {
        FullAddress = fullAddress;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public ArrayList<ExchangeItem> getCommoditys() {
        return commoditys;
    }

    /**
     * Keeps the passed reference rather than a copy, so later changes to that list show here.
     */
    public void setCommoditys(ArrayList<ExchangeItem> commoditys) {
        this.commoditys = commoditys;
    }

    public ArrayList<EBackReasons> getEBackReasons() {
        return EBackReasons;
    }

    public void setEBackReasons(ArrayList<EBackReasons> EBackReasons) {
        this.EBackReasons = EBackReasons;
    }

    public String getOrderId() {
        return this.OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public String getSerialNumber() {
        return this.SerialNumber;
    }

    public void setSerialNumber(String SerialNumber) {
        this.SerialNumber = SerialNumber;
    }

    public String getConsignee() {
        return this.Consignee;
    }

    public void setConsignee(String Consignee) {
        this.Consignee = Consignee;
    }

    public String getConsigneeMobile() {
        return this.ConsigneeMobile;
    }

    public void setConsigneeMobile(String ConsigneeMobile) {
        this.ConsigneeMobile = ConsigneeMobile;
    }

    public String getConsigneeAddress() {
        return this.ConsigneeAddress;
    }

    public void setConsigneeAddress(String ConsigneeAddress) {
        this.ConsigneeAddress = ConsigneeAddress;
    }

    public String getTotalPrice() {
        return this.TotalPrice;
    }

    public void setTotalPrice(String TotalPrice) {
        this.TotalPrice = TotalPrice;
    }

    public String getFreight() {
        return this.Freight;
    }

    public void setFreight(String Freight) {
        this.Freight = Freight;
    }

    public String getProvinceId() {
        return this.ProvinceId;
    }

    public void setProvinceId(String ProvinceId) {
        this.ProvinceId = ProvinceId;
    }

    public String getAreaId() {
        return this.AreaId;
    }

    public void setAreaId(String AreaId) {
        this.AreaId = AreaId;
    }

    public String getDistrictId() {
        return this.DistrictId;
    }

    public void setDistrictId(String DistrictId) {
        this.DistrictId = DistrictId;
    }

    public String getAreaGrade() {
        return this.AreaGrade;
    }

    public void setAreaGrade(String AreaGrade) {
        this.AreaGrade = AreaGrade;
    }

    public String getDeliveryDate() {
        return this.DeliveryDate;
    }

    public void setDeliveryDate(String DeliveryDate) {
        this.DeliveryDate = DeliveryDate;
    }

    public String getCreateTime() {
        return this.CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }
}
