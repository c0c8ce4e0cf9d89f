/*
 * Holds whether an order has a back order as an int, plus a display text and the back order's id.
 */
package com.norterix.udistributestore.entity.model;

public class EOrderBackInfo {
    /**
     * A primitive int, so it reads 0 rather than null when never set.
     */
    private int IsHasBackOrder;
    private String ShowText;
    private String BackOrderId;

    public int getIsHasBackOrder() {
        return IsHasBackOrder;
    }

    public void setIsHasBackOrder(int IsHasBackOrder) {
        this.IsHasBackOrder = IsHasBackOrder;
    }

    public String getShowText() {
        return ShowText;
    }

    public void setShowText(String ShowText) {
        this.ShowText = ShowText;
    }

    public String getBackOrderId() {
        return BackOrderId;
    }

    public void setBackOrderId(String BackOrderId) {
        this.BackOrderId = BackOrderId;
    }
}
