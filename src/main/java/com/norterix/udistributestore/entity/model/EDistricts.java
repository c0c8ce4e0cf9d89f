/*
 * Wraps the list of EDisTrict entries; no constructor creates it, so getDistricts returns null
 * until setDistricts runs.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

/**
 * 多种模型邦定model
 */
public class EDistricts {
    /**
     * 区分多种地址
     */
    private ArrayList<EDisTrict> Districts;

    public ArrayList<EDisTrict> getDistricts() {
        return Districts;
    }

    public void setDistricts(ArrayList<EDisTrict> disTrict) {
        this.Districts = disTrict;
    }

}
