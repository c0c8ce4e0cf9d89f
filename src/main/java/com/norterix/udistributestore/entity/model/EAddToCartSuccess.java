package com.norterix.udistributestore.entity.model;

/** The add-to-cart result handed back to a web page as JSON {code, msg}. */
public class EAddToCartSuccess {

    /**
     * The field names become the JSON keys code and msg.
     */
    private String code;
    private String msg;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
