/*
 * Wraps the list of delivery date entries, which uses the nested type from EOrderInfo. The getter
 * returns the stored list itself, or null when none was set.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

/**
 * 起送日期实体类
 */
public class ERTCInfoEntity {


    private ArrayList<EOrderInfo.DeliveryDateTimeListEntity> DeliveryDateTimeList;

    public ArrayList<EOrderInfo.DeliveryDateTimeListEntity> getDeliveryDateTimeList() {
        return DeliveryDateTimeList;
    }

    public void setDeliveryDateTimeList(ArrayList<EOrderInfo.DeliveryDateTimeListEntity> deliveryDateTimeList) {
        DeliveryDateTimeList = deliveryDateTimeList;
    }
}
