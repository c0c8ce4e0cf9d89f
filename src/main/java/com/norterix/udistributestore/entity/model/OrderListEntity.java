/*
 * Wraps one order-list result: a single BoxInfoEntity and an ArrayList of OrderListDetailEntity
 * orders. Both are null until set and are returned as the same references that were stored.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

/**
 * *
 * 功能描述：订单列表公共部分（成功订单\进行中订单）
 */

public class OrderListEntity {

    private BoxInfoEntity BoxInfo;
    private ArrayList<OrderListDetailEntity> Orders;

    public BoxInfoEntity getBoxInfo() {
        return BoxInfo;
    }

    public void setBoxInfo(BoxInfoEntity BoxInfo) {
        this.BoxInfo = BoxInfo;
    }

    public ArrayList<OrderListDetailEntity> getOrders() {
        return Orders;
    }

    public void setOrders(ArrayList<OrderListDetailEntity> Orders) {
        this.Orders = Orders;
    }

    /**
     * Box display data. IsShowBoxUrl is a string flag kept beside BoxUrl and BoxTag, and nothing
     * in this class ties the flag to whether BoxUrl is filled.
     */
    public static class BoxInfoEntity {
        /**
         * IsShowBoxUrl : 1
         * BoxTag : 口碑爆款
         */

        private String IsShowBoxUrl;
        private String BoxTag;
        private String BoxUrl;

        public String getIsShowBoxUrl() {
            return IsShowBoxUrl;
        }

        public void setIsShowBoxUrl(String IsShowBoxUrl) {
            this.IsShowBoxUrl = IsShowBoxUrl;
        }

        public String getBoxTag() {
            return BoxTag;
        }

        public void setBoxTag(String BoxTag) {
            this.BoxTag = BoxTag;
        }

        public String getBoxUrl() {
            return BoxUrl;
        }

        public void setBoxUrl(String BoxUrl) {
            this.BoxUrl = BoxUrl;
        }
    }
}
