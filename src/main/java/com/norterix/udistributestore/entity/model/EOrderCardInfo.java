/*
 * Describes a greeting card attached to an order: whether one is needed, giver, recipient, wishes,
 * card type, two ids and a price-display flag. equals and hashCode both use the same seven fields:
 * Giver, IsNeedCard, OrderCardInfoId, OrderId, RecipientName, Type and Wishes. Objects that are
 * equal therefore always share a hash. IsDisplyPrice is ignored by both. IsNeedCard has two
 * accessor pairs, isNeedCard/setNeedCard and isIsNeedCard/setIsNeedCard, and both read and write
 * the same field.
 */
package com.norterix.udistributestore.entity.model;

public class EOrderCardInfo {
    private boolean IsNeedCard;

    public boolean isNeedCard() {
        return IsNeedCard;
    }

    public void setNeedCard(boolean needCard) {
        IsNeedCard = needCard;
    }

    public String getIsDisplyPrice() {
        return IsDisplyPrice;
    }

    public void setIsDisplyPrice(String isDisplyPrice) {
        IsDisplyPrice = isDisplyPrice;
    }

    /**
     * Ignored by equals and hashCode, so changing it never moves an object within a HashMap or
     * HashSet.
     */
    private String IsDisplyPrice="0";//是否能展示礼品卡的价格，默认为0

    @Override
    public int hashCode() {
        // Each field folds in as result = 31 * result + fieldHash, starting from 1, and a null
        // field contributes 0. Arithmetic is int and wraps silently on overflow.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((Giver == null) ? 0 : Giver.hashCode());
        // Adds 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
        result = prime * result + (IsNeedCard ? 1231 : 1237);
        result = prime * result
                + ((OrderCardInfoId == null) ? 0 : OrderCardInfoId.hashCode());
        result = prime * result + ((OrderId == null) ? 0 : OrderId.hashCode());
        result = prime * result
                + ((RecipientName == null) ? 0 : RecipientName.hashCode());
        // The int Type is added directly as its own hash.
        result = prime * result + Type;
        result = prime * result
                + ((Wishes == null) ? 0 : Wishes.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass means an instance of a subclass never equals an instance of this
        // class, which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        EOrderCardInfo other = (EOrderCardInfo) obj;
        // The same pattern applies to each nullable field: both null counts as equal, exactly one
        // null returns false, and otherwise String.equals decides.
        if (Giver == null) {
            if (other.Giver != null)
                return false;
        } else if (!Giver.equals(other.Giver))
            return false;
        if (IsNeedCard != other.IsNeedCard)
            return false;
        if (OrderCardInfoId == null) {
            if (other.OrderCardInfoId != null)
                return false;
        } else if (!OrderCardInfoId.equals(other.OrderCardInfoId))
            return false;
        if (OrderId == null) {
            if (other.OrderId != null)
                return false;
        } else if (!OrderId.equals(other.OrderId))
            return false;
        if (RecipientName == null) {
            if (other.RecipientName != null)
                return false;
        } else if (!RecipientName.equals(other.RecipientName))
            return false;
        if (Type != other.Type)
            return false;
        if (Wishes == null) {
            if (other.Wishes != null)
                return false;
        } else if (!Wishes.equals(other.Wishes))
            return false;
        return true;
    }

    /**
     * @Expression: 是否需要贺卡
     */
    public boolean isIsNeedCard() {
        // Reads the same field as isNeedCard, so either pair of accessors sees the other's writes.
        return IsNeedCard;
    }

    public void setIsNeedCard(boolean isNeedCard) {
        this.IsNeedCard = isNeedCard;
    }

    /**
     * @Expression: 赠送者
     */
    private String Giver;

    public String getGiver() {
        return Giver;
    }

    public void setGiver(String giver) {
        this.Giver = giver;
    }

    /**
     * @Expression: 订单贺卡Id
     */
    private String OrderCardInfoId;

    public String getOrderCardInfoId() {
        return OrderCardInfoId;
    }

    public void setOrderCardInfoId(String orderCardInfoId) {
        this.OrderCardInfoId = orderCardInfoId;
    }

    /**
     * @Expression: 订单Id
     */
    private String OrderId;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        this.OrderId = orderId;
    }

    public String getRecipientName() {
        return RecipientName;
    }

    public void setRecipientName(String recipientName) {
        RecipientName = recipientName;
    }

    /**
     * @Expression: 收货者
     */
    private String RecipientName;

    public int getType() {
        return Type;
    }

    /**
     * Type is a primitive int, so it reads 0 until set.
     */
    public void setType(int type) {
        Type = type;
    }

    /**
     * @Expression: 贺卡类型
     */
    private int Type;

    public String getWishes() {
        return Wishes;
    }

    public void setWishes(String wishes) {
        Wishes = wishes;
    }

    /**
     * @Expression: 祝福语
     */
    private String Wishes;
}
