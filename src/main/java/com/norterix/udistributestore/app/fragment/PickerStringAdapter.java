/*
 * Supplies a non-empty list of strings as the item text of a picker wheel.
 */
package com.norterix.udistributestore.app.fragment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

class PickerStringAdapter extends com.jzxiang.pickerview.adapters.ListWheelAdapter<String> {
    ArrayList<String> items = null;

    public PickerStringAdapter(Context context, List<String> list) {
        super(context, list);

        // A null or empty list fails a JUnit assertion; the list must also be an ArrayList, or the
        // cast below throws.
        Assert.assertNotNull(list);
        Assert.assertTrue(list.size() > 0);
        items = (ArrayList<String>) list;
    }

    @Override
    public String getItemText(int index) {
        return items.get(index);
    }
}
