/*
 * Extends a category entry with a list of child entries, initialised empty, plus icon fields and a
 * description string.
 */
package com.norterix.udistributestore.entity.model;

import java.util.ArrayList;
import java.util.List;

public class ECategoryParent extends ECategoryChild{
    public List<ECategoryChild> Childs = new ArrayList<ECategoryChild>();
    public String SmallUnSelectedIcon;
    public String SmallSelectedIcon;
    public String description;
    public String iconUrl;
    public String smallIconUrl;


}
