package com.norterix.udistributestore.app.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * RecyclerView adapter over a list of items of type T; subclasses create and bind the holders.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ArrayList<T> items = new ArrayList<>();

    public ArrayList<T> getItems() {
        return items;
    }

    /** Replaces the items and redraws the list. */
    public void setItems(ArrayList<T> items) {
        // The list is kept, not copied, and must not be null, since getItemCount reads its size;
        // later changes show only after another notify.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
