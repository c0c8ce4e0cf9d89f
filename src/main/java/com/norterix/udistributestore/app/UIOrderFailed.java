/*
 * Displays the order-failed layout and adds no behaviour beyond what the base activity provides.
 */
package com.norterix.udistributestore.app;

import android.os.Bundle;

import com.norterix.udistributestore.app.base.BaseUI;

public class UIOrderFailed extends BaseUI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.orderfailed);
        return 0;
    }

}
