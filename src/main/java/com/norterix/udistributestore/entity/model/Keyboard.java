/*
 * Describes one key on a numeric keypad: its digit, whether it is the delete key, whether it takes
 * a full row, and a description.
 */
package com.norterix.udistributestore.entity.model;

public class Keyboard {
    /*标识删除*/
    private boolean isDelete;
    /*键盘数字*/
    private int number;
    /*是否独占一行*/
    private boolean singleLine;
    /*描述*/
    private String depict;

    /**
     * The field isDelete is exposed as isDelete() and setDelete(), following the bean naming for
     * booleans.
     */
    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * number is an int defaulting to 0, so a delete key still reports 0 unless it is set to
     * something else.
     */
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }
}
