/*
 * Extends the home-page item with one extra text field for a badge and inherits every other field
 * and accessor unchanged.
 */
package com.norterix.udistributestore.entity.model;

public class EHomeShortcut extends EHomeItem {

    private String shortcutBadge;

    public String getShortcutBadge() {
        return shortcutBadge;
    }

    public void setShortcutBadge(String shortcutBadge) {
        this.shortcutBadge = shortcutBadge;
    }
}
