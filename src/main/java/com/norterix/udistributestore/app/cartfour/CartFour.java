/*
 * Hosts the cart screen: it inflates the four-cart layout and places a FragmentCart in its frame
 * the first time the activity is created.
 */
package com.norterix.udistributestore.app.cartfour;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragmentUI;

public class CartFour extends BaseFragmentUI {

    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutResId() {
        // Sets the content view directly and returns 0 instead of a layout id.
        setContentView(R.layout.activity_four_cart);

        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        fragmentManager = getSupportFragmentManager();
        // On recreation the FragmentManager restores the existing FragmentCart, so adding another
        // one here would stack a second copy in the frame.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.activity_four_cart_frame,new FragmentCart()).commit();
        }

    }
}
