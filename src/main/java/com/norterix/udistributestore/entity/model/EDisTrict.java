/*
 * Holds one address area entry as three plain Strings, id, name and code, each read and written
 * through an unchecked getter and setter pair and null until set.
 */
package com.norterix.udistributestore.entity.model;

//多种地址模型
public class EDisTrict {
    private String Id;
    private String Name;
    private String Code;

    public String getId() {
        return Id;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String value) {
        this.Code = value;
    }

}
