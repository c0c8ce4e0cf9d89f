/*
 * Wraps a list of EOrderDetail entries together with box display fields: a visibility flag string,
 * a tag and a URL. Unlike the lists in EOrderDetail, orderArray has no lazy default, so
 * getOrderArray returns null until the list is set.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

public class EOrderDetailBundle {
    public ArrayList<EOrderDetail> getOrderArray() {
        return orderArray;
    }

    public void setOrderArray(ArrayList<EOrderDetail> orderArray) {
        this.orderArray = orderArray;
    }

    private ArrayList<EOrderDetail> orderArray;

    public String getIsShowBoxUrl() {
        return IsShowBoxUrl;
    }

    public void setIsShowBoxUrl(String isShowBoxUrl) {
        IsShowBoxUrl = isShowBoxUrl;
    }

    private String IsShowBoxUrl; // 是否放箱子可见

    public String getBoxTag() {
        return BoxTag;
    }

    public void setBoxTag(String boxTag) {
        BoxTag = boxTag;
    }

    private String BoxTag;

    public String getBoxUrl() {
        return BoxUrl;
    }

    public void setBoxUrl(String boxUrl) {
        BoxUrl = boxUrl;
    }

    private String BoxUrl;

}
