package com.growingio.android.sdk.models;

import java.util.List;

/** Stand-in for the GrowingIO SDK's Snapshot (not served): the elements and views of a page at a time. */
public class Snapshot {
    public List events;
    public List viewInfos;
    public long time;
    public String pageName;
}
