/*
 * Carries one page of goods: the EGood list plus the paging numbers PageCount, PageSize and
 * PageNo, all set and read independently with no checks between them.
 */
package com.norterix.udistributestore.entity;

import com.norterix.udistributestore.entity.model.EGood;

import java.io.Serializable;
import java.util.ArrayList;

public class EGoodListMod  implements Serializable{
    /**
     * Null until set; the getter returns this same list object, so edits to it change this
     * instance.
     */
    private ArrayList<EGood> Commoditys;
    private int PageCount;
    private int PageSize;
    private int PageNo;

    public ArrayList<EGood> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(ArrayList<EGood> commoditys) {
        this.Commoditys = commoditys;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getPageNo() {
        return PageNo;
    }

    public void setPageNo(int pageNo) {
        PageNo = pageNo;
    }


}
