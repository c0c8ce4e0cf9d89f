package com.jzxiang.pickerview.adapters;

import android.content.Context;

import java.util.List;

/** Stand-in for the app's list adapter of TimePickerDialog's wheels (jzxiang, not served). It keeps the caller's list. */
public abstract class ListWheelAdapter<T> {
    private final List<T> items;

    public ListWheelAdapter(Context context, List<T> items) {
        this.items = items;
    }

    public void clearItems() {
        items.clear();
    }

    public void addItems(List<T> more) {
        items.addAll(more);
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    /** The text of the item at this index. */
    public abstract String getItemText(int index);
}
