package com.growingio.android.sdk.models;

/** Stand-in for the GrowingIO SDK's ViewNode (not served): one visited view. */
public class ViewNode {
    public String xpath;
    public int index;
    public String content;
    public String nodeType;
}
