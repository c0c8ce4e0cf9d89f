package com.umeng.fb.model;

import java.util.Map;

/** Plain stand-in for the Umeng feedback SDK's UserInfo (not served). */
public class UserInfo {
    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
