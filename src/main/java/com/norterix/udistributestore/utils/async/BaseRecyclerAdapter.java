/*
 * Adds an abstract refresh method to RecyclerView.Adapter, which every concrete subclass must
 * implement.
 */
package com.norterix.udistributestore.utils.async;

import android.support.v7.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {

    public abstract void refresh();
}
