/*
 * Carries one promotion result: tip text and value, amount strings, a sale flag, and two lists of
 * EProduct items, one for commodities and one for gifts. Every amount stays a String, so any
 * arithmetic on them needs parsing by the caller. The constructor makes both lists empty rather
 * than null.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销Model
 */
public class EComdtyPromotion {
    private String TipText;
    private String TipValue;
    private String TotalAmout;
    private String NowAmout;
    private String LessAmout;
    private String CutAmout;
    private String SaleFlag;
    private List<EProduct> Commoditys;
    private List<EProduct> Gifts;

    /**
     * Starting both lists empty lets callers add items or loop over them right after construction
     * without a null check.
     */
    public EComdtyPromotion() {
        Commoditys = new ArrayList<EProduct>();
        Gifts = new ArrayList<EProduct>();
    }

    public String getTipText() {
        return TipText;
    }

    public void setTipText(String value) {
        this.TipText = value;
    }

    public String getTipValue() {

        return TipValue;
    }

    public void setTipValue(String value) {
        this.TipValue = value;
    }

    public String getTotalAmout() {

        return TotalAmout;
    }

    public void setTotalAmout(String value) {
        this.TotalAmout = value;
    }

    public String getNowAmout() {

        return NowAmout;
    }

    public void setNowAmout(String value) {
        this.NowAmout = value;
    }

    public String getLessAmout() {

        return LessAmout;
    }

    public void setLessAmout(String value) {
        this.LessAmout = value;
    }

    public String getCutAmout() {

        return CutAmout;
    }

    public void setCutAmout(String value) {
        this.CutAmout = value;
    }

    public String getSaleFlag() {
        return SaleFlag;
    }

    public void setSaleFlag(String value) {
        this.SaleFlag = value;
    }

    public List<EProduct> getCommoditys() {
        return Commoditys;
    }

    /**
     * Replaces the list outright; passing null here undoes the constructor's empty default, so
     * getCommoditys can then return null, and the same holds for setGifts.
     */
    public void setCommoditys(List<EProduct> value) {
        this.Commoditys = value;
    }

    public List<EProduct> getGifts() {
        return Gifts;
    }

    public void setGifts(List<EProduct> value) {
        this.Gifts = value;
    }
}
