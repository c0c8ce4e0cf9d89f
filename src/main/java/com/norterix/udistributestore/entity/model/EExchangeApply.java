/*
 * Holds one exchange or return application: the order it refers to, the chosen reason and
 * question, up to three pictures, the consignee's delivery details, the list of items, display
 * texts and a response message. Every member is a plain getter and setter over a private field.
 * There is no call order to keep and no validation, and values are stored as given, including
 * null. Several string fields start with fixed defaults, so a new instance is not all null, and
 * code that fills it only needs to set what differs.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so it can travel whole through Java serialization; that only succeeds if every
 * non-null field value, including each ExchangeItem in the list, is itself serializable.
 */
public class EExchangeApply implements Serializable {
    /**
     * Fixed at 1, so the version check during deserialization keeps passing across field changes
     * for as long as this number stays the same; without it the JVM would derive a value from the
     * class shape.
     */
    private static final long serialVersionUID = 1L;

    private String OrderId;
    /**
     * Starts as an empty string rather than null, as do State, StateText, Answer and most picture
     * fields below, so reading them before any setter runs yields an empty string instead of null.
     */
    private String BackOrderId="";
    private String SerialNumber;
    private String TotalPrice;
    private String DeliveryDate;
    private String OrderCreateTime;
    /**
     * Type and TypeText both default to "1" and are set independently; nothing here keeps the text
     * in step with the code when setType alone is called.
     */
    private String Type="1";
    private String TypeText="1";

    private String State="";
    private String StateText="";
    private String ReasonId;
    private String QuestionId;
    private String Answer="";
    private String PictureIdOne="";
    /**
     * Unlike the other picture fields, PictureUrlOne has no default and stays null until it is
     * set.
     */
    private String PictureUrlOne;
    private String PictureIdTwo="";
    private String PictureUrlTwo="";
    private String PictureIdThree="";
    /**
     * The third picture's URL is held in PictureIdUrlThree, and its getter and setter carry the
     * same name, so callers must use that name too.
     */
    private String PictureIdUrlThree="";
    private String Description;
    private String Consignee;
    private String ConsigneeMobile;
    private String AreaId;
    private String DistrictId;
    private String ConsigneeAddress;
    /**
     * Defaults to "2" on every new instance; code that needs another value must call setSource
     * explicitly.
     */
    private String Source="2";
    private String FullAddress;

    public String getFullAddress() {
        return FullAddress;
    }

    public void setFullAddress(String fullAddress) {
        FullAddress = fullAddress;
    }

    /**
     * Primitive boolean, so it reads false until setCanCancel(true) is called.
     */
    private boolean CanCancel;

   /**
    * Starts as an empty list, so getCommoditys returns a non-null list until setCommoditys
    * replaces it, possibly with null.
    */
   private ArrayList<ExchangeItem> Commoditys=new ArrayList<>();

    private String ReasonText;

    private String QuestionText;

    private String respMsg;

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public boolean isCanCancel() {
        return CanCancel;
    }

    public void setCanCancel(boolean CanCancel) {
        this.CanCancel = CanCancel;
    }



    public String getTypeText() {
        return TypeText;
    }

    public void setTypeText(String typeText) {
        TypeText = typeText;
    }

    public String getStateText() {
        return StateText;
    }

    public void setStateText(String stateText) {
        StateText = stateText;
    }

    public String getReasonText() {
        return ReasonText;
    }

    public void setReasonText(String reasonText) {
        ReasonText = reasonText;
    }

    public String getQuestionText() {
        return QuestionText;
    }

    public void setQuestionText(String questionText) {
        QuestionText = questionText;
    }


    public String getBackOrderId() {
        return BackOrderId;
    }

    public void setBackOrderId(String backOrderId) {
        BackOrderId = backOrderId;
    }


    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getOrderCreateTime() {
        return OrderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        OrderCreateTime = orderCreateTime;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getReasonId() {
        return ReasonId;
    }

    public void setReasonId(String ReasonId) {
        this.ReasonId = ReasonId;
    }

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String QuestionId) {
        this.QuestionId = QuestionId;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String Answer) {
        this.Answer = Answer;
    }

    public String getPictureIdOne() {
        return PictureIdOne;
    }

    public void setPictureIdOne(String PictureIdOne) {
        this.PictureIdOne = PictureIdOne;
    }

    public String getPictureUrlOne() {
        return PictureUrlOne;
    }

    public void setPictureUrlOne(String PictureUrlOne) {
        this.PictureUrlOne = PictureUrlOne;
    }

    public String getPictureIdTwo() {
        return PictureIdTwo;
    }

    public void setPictureIdTwo(String PictureIdTwo) {
        this.PictureIdTwo = PictureIdTwo;
    }

    public String getPictureUrlTwo() {
        return PictureUrlTwo;
    }

    public void setPictureUrlTwo(String PictureUrlTwo) {
        this.PictureUrlTwo = PictureUrlTwo;
    }

    public String getPictureIdThree() {
        return PictureIdThree;
    }

    public void setPictureIdThree(String PictureIdThree) {
        this.PictureIdThree = PictureIdThree;
    }

    public String getPictureIdUrlThree() {
        return PictureIdUrlThree;
    }

    public void setPictureIdUrlThree(String PictureIdUrlThree) {
        this.PictureIdUrlThree = PictureIdUrlThree;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String Consignee) {
        this.Consignee = Consignee;
    }

    public String getConsigneeMobile() {
        return ConsigneeMobile;
    }

    public void setConsigneeMobile(String ConsigneeMobile) {
        this.ConsigneeMobile = ConsigneeMobile;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String AreaId) {
        this.AreaId = AreaId;
    }

    public String getDistrictId() {
        return DistrictId;
    }

    public void setDistrictId(String DistrictId) {
        this.DistrictId = DistrictId;
    }

    public String getConsigneeAddress() {
        return ConsigneeAddress;
    }

    public void setConsigneeAddress(String ConsigneeAddress) {
        this.ConsigneeAddress = ConsigneeAddress;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String Source) {
        this.Source = Source;
    }

    /**
     * Returns the live list, not a copy, so adding or removing items through it changes this
     * object's contents directly.
     */
    public ArrayList<ExchangeItem> getCommoditys() {
        return Commoditys;
    }

    /**
     * Stores the given reference as is: later changes to the caller's list show up here, and
     * passing null makes getCommoditys return null.
     */
    public void setCommoditys(ArrayList<ExchangeItem> Commoditys) {
        this.Commoditys = Commoditys;
    }


}
