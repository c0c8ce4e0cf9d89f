/*
 * Holds one site entry. Id, Name, Code and Key start as empty strings, so their getters return ""
 * until set, while TCode, YD, TD and IsShowDis start as null.
 */
package com.norterix.udistributestore.entity.model;

public class ESites {

    /**
     * Id : 101030000
     * Name : 华北
     * Code : TD9#YD17
     * Key : A
     */

    private String Id = "";
    private String Name = "";
    private String Code = "";
    private String Key = "";
    private String TCode;
    private String[] YD;
    private String[] TD;
    private String IsShowDis;

    public String getIsShowDis() {
        return IsShowDis;
    }

    public void setIsShowDis(String isShowDis) {
        IsShowDis = isShowDis;
    }

    public String getTCode() {
        return TCode;
    }

    public void setTCode(String TCode) {
        this.TCode = TCode;
    }

    /**
     * Returns the stored array itself, not a copy, so writes to its elements change this object.
     * The same holds for getTD.
     */
    public String[] getYD() {
        return YD;
    }

    public void setYD(String[] YD) {
        this.YD = YD;
    }

    public String[] getTD() {
        return TD;
    }

    public void setTD(String[] TD) {
        this.TD = TD;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }
}
