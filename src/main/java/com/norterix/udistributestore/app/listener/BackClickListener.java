/*
 * Click listener that calls the refund activity's back handling when the clicked view has the
 * imgview_back id. Clicks on any other view do nothing, and it acts only on the activity passed to
 * its constructor.
 */
package com.norterix.udistributestore.app.listener;

import android.view.View;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.activity.RefundActivity;

public class BackClickListener implements View.OnClickListener {

    private RefundActivity activity;

    public BackClickListener(RefundActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                activity.onBackPressed();
                break;
        }

    }

}
