/*
 * Plain holder for two string values, JAISMoney and IsShowJAISTips, each with a getter and setter
 * and no defaults or validation, so both read null until set.
 */
package com.norterix.udistributestore.entity.model;

public class EGather {
    private String JAISMoney;
    private String IsShowJAISTips;

    public String getJAISMoney() {
        return JAISMoney;
    }

    public void setJAISMoney(String JAISMoney) {
        this.JAISMoney = JAISMoney;
    }

    public String getIsShowJAISTips() {
        return IsShowJAISTips;
    }

    public void setIsShowJAISTips(String IsShowJAISTips) {
        this.IsShowJAISTips = IsShowJAISTips;
    }
}
