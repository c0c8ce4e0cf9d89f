/*
 * Holds one preset greeting-card option as Strings: sort key, type, card and envelope image
 * values, wishes text and its title. Every accessor passes its value through unchanged.
 */
package com.norterix.udistributestore.entity.model;

public class EOrderCardSetting {
    /**
     * Sort : 3
     * Type : 1
     * Wishes : 情人节快乐
     * WishTitle : 恋爱
     */

    private String Sort;
    /**
     * Type is a String here, while EOrderCardInfo stores its type as an int, so matching the two
     * needs a parse, e.g. Integer.parseInt("1") gives 1.
     */
    private String Type;
    private String CardImg;
    /**
     * Image values are plain text; nothing here loads or checks them.
     */
    private String EnvelopekImg;
    private String Wishes;
    private String WishTitle;

    public String getSort() {
        return Sort;
    }

    public void setSort(String Sort) {
        this.Sort = Sort;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getCardImg() {
        return CardImg;
    }

    public void setCardImg(String CardImg) {
        this.CardImg = CardImg;
    }

    public String getEnvelopekImg() {
        return EnvelopekImg;
    }

    public void setEnvelopekImg(String EnvelopekImg) {
        this.EnvelopekImg = EnvelopekImg;
    }

    public String getWishes() {
        return Wishes;
    }

    public void setWishes(String Wishes) {
        this.Wishes = Wishes;
    }

    public String getWishTitle() {
        return WishTitle;
    }

    public void setWishTitle(String WishTitle) {
        this.WishTitle = WishTitle;
    }
}
