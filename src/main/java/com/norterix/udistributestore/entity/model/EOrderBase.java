/*
 * Holds an order's summary fields as Strings (times, serial number, total price, freight, id,
 * state and discount), plus a list of picture strings. Most accessors are final, so a subclass
 * cannot override them; only the discount pair is not. getPictures creates an empty list on its
 * first call if none was set, and returns that same list afterwards.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;
import java.util.List;

public class EOrderBase {
    private String OrderTime;
    private String SerialNumber;
    private String DeliveryDate;
    /**
     * Prices are text, so adding TotalPrice and Freight needs parsing first; as Strings, "10" +
     * "5" gives "105".
     */
    private String TotalPrice;
    private String Freight;
    private String OrderId;
    private String OrderState;
    private String DiscountAmount;

    public final String getOrderTime() {
        return OrderTime;
    }

    public final void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    public final String getSerialNumber() {
        return SerialNumber;
    }

    public final void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public final String getDeliveryDate() {
        return DeliveryDate;
    }

    public final void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public final String getTotalPrice() {
        return TotalPrice;
    }

    public final void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public final String getFreight() {
        return Freight;
    }

    public final void setFreight(String freight) {
        Freight = freight;
    }

    public final String getOrderId() {
        return OrderId;
    }

    public final void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public final String getOrderState() {
        return OrderState;
    }

    public final void setOrderState(String orderState) {
        OrderState = orderState;
    }

    private List<String> Pictures;

    public final List<String> getPictures() {
        // Creates the list lazily so callers never get null. After setPictures(null), the next
        // call creates a fresh empty list.
        if (Pictures == null) Pictures = new ArrayList<String>();
        return Pictures;
    }

    /**
     * Stores the given list itself, so later changes the caller makes show through getPictures.
     */
    public final void setPictures(List<String> pictures) {
        Pictures = pictures;
    }

    public String getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(String DiscountAmount) {
        this.DiscountAmount = DiscountAmount;
    }
}
