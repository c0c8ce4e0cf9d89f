package com.norterix.udistributestore.weexapp.model;

/** A Weex page block: its id, name, version, JS bundle and the API that feeds it (Gson keys as named). */
public class WeexBlockVModel {
    /**
     * The field names are the JSON keys; renaming one leaves that field null after parsing.
     */
    public String WeexBlockId;
    public String WeexBlockPageName;
    public String WeexBlockVerId;
    public String WeexBlockJsBundleSrc;
    public String WeexBlockApiCode;
    public String WeexBlockIgnoreFlg;
}
