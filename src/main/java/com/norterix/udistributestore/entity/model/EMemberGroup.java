/*
 * Holds one membership group entry: a display title, sort key, expiry and selection flags, coin
 * text, action code, gift-bag type and ids, and a list of Commodity objects. All scalar values are
 * Strings with pass-through accessors. toString covers the nine fields declared at the top and
 * leaves out GetLogId and the Commoditys list.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

public class EMemberGroup {


    /**
     * Title : 呼吸会员
     * Sort : 30000000
     * IsExpire : 1
     * Selected : 0
     * CanSelect : 1
     * UCoinText : 呼吸币30颗
     * Action : 1
     * GiftBagId : 2017110601155224222
     * MemberGiftType : 1
     * GetLogId : 201601291710151410161726541714911076
     */

    private String Title;
    /**
     * The sort key is text. Comparing these as Strings orders them character by character, so "9"
     * sorts after "30000000" unless both are parsed to numbers first.
     */
    private String Sort;
    private String IsExpire;
    /**
     * Selected and CanSelect are independent text flags; nothing in this class stops Selected from
     * being set when CanSelect says otherwise.
     */
    private String Selected;
    private String CanSelect;
    private String UCoinText;
    /**
     * Action is held as an opaque text code; this class never interprets it.
     */
    private String Action;
    private String GiftBagId;
    private String MemberGiftType;

    public String getGetLogId() {
        return GetLogId;
    }

    public void setGetLogId(String getLogId) {
        GetLogId = getLogId;
    }

    /**
     * Declared after its accessors; Java lets methods use a field declared anywhere in the class.
     */
    private String GetLogId;

    public String getMemberGiftType() {
        return MemberGiftType;
    }

    public void setMemberGiftType(String memberGiftType) {
        MemberGiftType = memberGiftType;
    }

    public String getGiftBagId() {
        return GiftBagId;
    }

    public void setGiftBagId(String giftBagId) {
        GiftBagId = giftBagId;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getSelected() {
        return Selected;
    }

    public void setSelected(String selected) {
        Selected = selected;
    }

    public String getCanSelect() {
        return CanSelect;
    }

    public void setCanSelect(String canSelect) {
        CanSelect = canSelect;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String sort) {
        Sort = sort;
    }

    public String getIsExpire() {
        return IsExpire;
    }

    public void setIsExpire(String isExpire) {
        IsExpire = isExpire;
    }

    public String getUCoinText() {
        return UCoinText;
    }

    public void setUCoinText(String UCoinText) {
        this.UCoinText = UCoinText;
    }

    @Override
    public String toString() {
        return "EMemberGroup{" +
                "Title='" + Title + '\'' +
                ", Sort='" + Sort + '\'' +
                ", IsExpire='" + IsExpire + '\'' +
                ", Selected='" + Selected + '\'' +
                ", CanSelect='" + CanSelect + '\'' +
                ", UCoinText='" + UCoinText + '\'' +
                ", Action='" + Action + '\'' +
                ", GiftBagId='" + GiftBagId + '\'' +
                ", MemberGiftType='" + MemberGiftType + '\'' +
                '}';
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object. It reads
     * null until setCommoditys runs.
     */
    public ArrayList<Commodity> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(ArrayList<Commodity> commoditys) {
        Commoditys = commoditys;
    }

    /**
     * No initializer, so the list stays null rather than empty until a setter assigns one.
     */
    private ArrayList<Commodity> Commoditys;
}
