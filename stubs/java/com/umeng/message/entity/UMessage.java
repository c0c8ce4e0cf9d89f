package com.umeng.message.entity;

import java.util.Map;

/** Plain stand-in for the Umeng push SDK's message (not served). */
public class UMessage {
    public String text;
    public String custom;
    public Map<String, String> extra;
}
