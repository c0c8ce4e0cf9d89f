/*
 * Pairs a value string with its display text.
 */
package com.norterix.udistributestore.entity.model;

public class ETime {

    private String Value;
    private String Text;

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

}
