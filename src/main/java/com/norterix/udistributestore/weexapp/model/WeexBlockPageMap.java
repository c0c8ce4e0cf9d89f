package com.norterix.udistributestore.weexapp.model;

import java.util.List;

/** The Weex blocks the app knows and the base path their bundles load from. */
public class WeexBlockPageMap {
    /**
     * Both fields stay null until they are filled, so readers must allow for a missing list or
     * path.
     */
    public List<WeexBlockVModel> weexpage_list;
    public String weexpage_loadpath;
}
