package com.growingio.android.sdk.models;

/** Stand-in for the GrowingIO SDK's ActionElement (not served): one element of a snapshot. */
public class ActionElement {
    public String xpath;
    public int index;
    public long time;
    public String content;
    public String nodeType;
}
