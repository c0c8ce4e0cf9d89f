/*
 * Wrapper around one ArrayList of PromotionGroup. ECart keeps an instance of it in its
 * AllPromotionGroups field, alongside its own separate PromotionGroups list.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;

public class EAllPromotionGroups {

    private ArrayList<PromotionGroup> AllPromotionGroups;

    public ArrayList<PromotionGroup> getAllPromotionGroups() {
        return AllPromotionGroups;
    }

    public void setAllPromotionGroups(ArrayList<PromotionGroup> allPromotionGroups) {
        AllPromotionGroups = allPromotionGroups;
    }
}
