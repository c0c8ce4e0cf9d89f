/*
 * Holds membership status strings, a description, two icon references and a list of delivery
 * date-time entries that reuses EOrderInfo's nested entity type. All fields start null, and the
 * getters return them exactly as stored, so callers must handle null before using any of them.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

public class EGoldMember {

    private String IsGoldMember;//是否是极速送用户

    public String getUserLevelIcon() {
        return UserLevelIcon;
    }

    public void setUserLevelIcon(String userLevelIcon) {
        UserLevelIcon = userLevelIcon;
    }

    private String UserLevelIcon;

    public String getIsGoldMember() {
        return IsGoldMember;
    }

    public void setIsGoldMember(String isGoldMember) {
        IsGoldMember = isGoldMember;
    }

    private String GoldMemberDesc;

    public String getGoldMemberDesc() {
        return GoldMemberDesc;
    }

    public void setGoldMemberDesc(String goldMemberDesc) {
        GoldMemberDesc = goldMemberDesc;
    }

    public String getGoldMemberIcon() {
        return GoldMemberIcon;
    }

    public void setGoldMemberIcon(String goldMemberIcon) {
        GoldMemberIcon = goldMemberIcon;
    }

    private String GoldMemberIcon;

    /**
     * Typed with EOrderInfo.DeliveryDateTimeListEntity; the getter returns this same list
     * reference, so changes made through it affect this object.
     */
    private ArrayList<EOrderInfo.DeliveryDateTimeListEntity> DeliveryDateTimeList;


    public ArrayList<EOrderInfo.DeliveryDateTimeListEntity> getDeliveryDateTimeList() {
        return DeliveryDateTimeList;
    }

    public void setDeliveryDateTimeList(ArrayList<EOrderInfo.DeliveryDateTimeListEntity> deliveryDateTimeList) {
        DeliveryDateTimeList = deliveryDateTimeList;
    }
}
