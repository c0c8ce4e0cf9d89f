/*
 * Extends EHomeItem with one extra field, smallIconUrl, which is null until set.
 */
package com.norterix.udistributestore.entity.model;

public class FloatingADItem extends EHomeItem {

    private String smallIconUrl;


    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }
}
