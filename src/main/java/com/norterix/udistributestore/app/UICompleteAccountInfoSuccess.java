/*
 * Confirmation screen shown after account details are completed: the back icon just closes it,
 * while the view button opens the coupon list with argument 0 and then finishes this screen.
 */
package com.norterix.udistributestore.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.activity.CouponList4AllActivity;
import com.norterix.udistributestore.app.base.BaseUI;

public class UICompleteAccountInfoSuccess extends BaseUI implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // Only this button and the back icon are wired; the right title icon is hidden.
        findViewById(R.id.btn_complete_account_info_view).setOnClickListener(this);
    }

    private void initTitleBar() {
        TextView titleText = (TextView) findViewById(R.id.txt_titmain);
        ImageView leftImageView = (ImageView) findViewById(R.id.imgview_back);
        ImageView rightImageView = (ImageView) findViewById(R.id.imgview_set);
        titleText.setText("完善账号信息");
        rightImageView.setVisibility(View.INVISIBLE);
        leftImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.btn_complete_account_info_view:
                // Launches the coupon list before finishing, so this confirmation is removed once
                // the list opens.
                CouponList4AllActivity.launch(UICompleteAccountInfoSuccess.this, 0);
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.complete_account_info_success);
        return 0;
    }

}
