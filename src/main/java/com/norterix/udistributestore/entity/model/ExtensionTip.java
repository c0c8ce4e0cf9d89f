/*
 * Holds four independent tip texts, for the cart, freight, delivery date and settlement, each
 * behind a plain getter and setter and null until set.
 */
package com.norterix.udistributestore.entity.model;

public class ExtensionTip {

    /**
     * Nothing here formats or checks the texts, and an unset tip stays null rather than empty.
     */
    private String CartTips;
    private String FreightTips;
    private String DeliveryDateTips;
    private String SettlementTips;

    public String getCartTips() {
        return CartTips;
    }

    public void setCartTips(String CartTips) {
        this.CartTips = CartTips;
    }

    public String getFreightTips() {
        return FreightTips;
    }

    public void setFreightTips(String FreightTips) {
        this.FreightTips = FreightTips;
    }

    public String getDeliveryDateTips() {
        return DeliveryDateTips;
    }

    public void setDeliveryDateTips(String DeliveryDateTips) {
        this.DeliveryDateTips = DeliveryDateTips;
    }

    public String getSettlementTips() {
        return SettlementTips;
    }

    public void setSettlementTips(String SettlementTips) {
        this.SettlementTips = SettlementTips;
    }
}
