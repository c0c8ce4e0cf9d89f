package com.norterix.udistributestore.controls;

import android.widget.BaseAdapter;

import com.norterix.udistributestore.entity.model.EGood;

import java.util.ArrayList;

/**
 * Base of the goods list adapters: the goods list hooks, the add-to-cart listener and the action
 * run when an added item starts flying to the cart.
 */
public abstract class BaseGoodsAdapter extends BaseAdapter {

    /** Marks a screen that receives the items added to the cart from a goods list. */
    public interface OnAddToCartListener {
    }

    private OnAddToCartListener cartListener;
    private Runnable animationEndAction;

    /**
     * No-op here; subclasses that hold goods override it.
     */
    public void addGoods(ArrayList<EGood> goods) {
    }

    public void clearGoods() {
    }

    /**
     * Clearing the goods is all clear does here.
     */
    public void clear() {
        clearGoods();
    }

    /** Empties the list before it is filled again. */
    public void reset() {
        clear();
        // Notifying after clearing makes the list redraw empty.
        notifyDataSetChanged();
    }

    public void setCartListener(OnAddToCartListener listener) {
        cartListener = listener;
    }

    public void setShowBottomBarAction(Runnable action) {
        animationEndAction = action;
    }

    public Runnable getAnimationEndAction() {
        // null when no action was set.
        return animationEndAction;
    }
}
