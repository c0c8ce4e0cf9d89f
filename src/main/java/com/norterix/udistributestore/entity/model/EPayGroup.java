/*
 * Groups payment ways under one title; the PayWays list starts null and is stored and returned by
 * reference.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

public class EPayGroup {
    private String GroupTitle;//分组标题
    private ArrayList<EPayWay> PayWays;

    public String getGroupTitle() {
        return GroupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        GroupTitle = groupTitle;
    }

    public ArrayList<EPayWay> getPayWays() {
        return PayWays;
    }

    public void setPayWays(ArrayList<EPayWay> payWays) {
        PayWays = payWays;
    }
}
