/*
 * Serializable holder for one titled group of EProduct entries plus a sort value. It only stores
 * and returns what it is given, with no defaults or checks.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;
import java.util.List;

public class ActivityGroup implements Serializable {

    private String Title;
    private String Sort;
    /**
     * Null until setCommoditys is called, and the list reference is kept exactly as passed in.
     */
    private List<EProduct> Commoditys;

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

    public List<EProduct> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(List<EProduct> commoditys) {
        Commoditys = commoditys;
    }
}
