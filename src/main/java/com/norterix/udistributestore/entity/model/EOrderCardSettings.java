/*
 * Wraps a list of card settings in one field. The getter returns the stored list itself, and it
 * reads null until the setter runs.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

public class EOrderCardSettings {
    private ArrayList<EOrderCardSetting> OrderCardSettings;

    public ArrayList<EOrderCardSetting> getEOrderCardSettings() {
        return OrderCardSettings;
    }

    public void setEOrderCardSettings(ArrayList<EOrderCardSetting> OrderCardSettings) {
        this.OrderCardSettings = OrderCardSettings;
    }
}
