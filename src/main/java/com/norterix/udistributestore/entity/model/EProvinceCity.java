/*
 * Holds one region entry, made of a string id, a name, an int position and a grade.
 */
package com.norterix.udistributestore.entity.model;

public class EProvinceCity {

    /**
     * Name : 上海市
     * Id : 31
     * Position : 6
     * Grade : 一
     */

    private String Id;
    private String Name;
    /**
     * An int, so it reads 0 when the source gave no position.
     */
    private int Position;
    private String Grade;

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

    public int getPosition() {
        return Position;
    }

    public void setPosition(int Position) {
        this.Position = Position;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String Grade) {
        this.Grade = Grade;
    }
}
