/*
 * Shows the amount just recharged, taken from the "Recharge" extra, and on confirm sends a
 * "change_activity" broadcast and opens the main screen before closing.
 */
package com.norterix.udistributestore.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;

/**
 * 充值成功
 */
public class UIRechargeSuccess extends BaseUI implements OnClickListener {

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.rechargdesucess);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initViews();
    }

    TextView resultText;
    Button confirmButton;

    private void initTitleBar() {
        TextView titleBar = (TextView) findViewById(R.id.txt_titmain);
        ImageView back = (ImageView) findViewById(R.id.imgview_back);
        ImageView rightBar = (ImageView) findViewById(R.id.imgview_set);

        titleBar.setText("卡券充值");
        rightBar.setVisibility(View.INVISIBLE);

        back.setOnClickListener(this);
    }

    private void initViews() {
        resultText = (TextView) findViewById(R.id.rechargesuces_text);
        confirmButton = (Button) findViewById(R.id.rechargesuces_btn);

        confirmButton.setOnClickListener(this);

        String recharge = getIntent().getStringExtra("Recharge");

        // With a null or empty amount the text view keeps its layout text.
        if (recharge != null && !recharge.equals("")) {
            resultText.setText("成功充值" + recharge + "元！");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.rechargesuces_btn:
                // The broadcast carries ActivityCode 0 and IsFromMain false; the main screen is
                // then opened and this screen finished.
                Intent intent = new Intent("change_activity");
                Bundle data = new Bundle();
                data.putInt("ActivityCode", 0);
                data.putBoolean("IsFromMain", false);
                intent.putExtras(data);
                sendBroadcast(intent);

                Redirect(UIMain.class);
                finish();
                break;
        }
    }
}
