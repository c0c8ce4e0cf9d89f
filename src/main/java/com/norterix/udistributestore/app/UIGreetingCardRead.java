/*
 * Shows an order's greeting card read-only, taking the card from the Session attribute
 * "OrderCardInfo" and the price-display choice from the "IsDisplyPrice" intent extra. The back
 * arrow simply closes the screen.
 */
package com.norterix.udistributestore.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EOrderCardInfo;

/**
 * 贺卡
 */
public class UIGreetingCardRead extends BaseUI {

    private TextView recipientText, wishesText, giverText, priceDisplayText;
    private EOrderCardInfo cardInfo;
    private View cardLayout;

    @Override
    protected int getLayoutResId() {
        // Sets the layout here directly and returns 0 instead of a resource id.
        setContentView(R.layout.activity_greeting_card_read);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        ImageView back = (ImageView) findViewById(R.id.imgview_back);
        TextView titmain = (TextView) findViewById(R.id.txt_titmain);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titmain.setText("贺卡");
    }

    private void initViews() {
        // When the session holds no card, only an error toast appears and the views keep their
        // layout contents.
        cardInfo = (EOrderCardInfo) Session.getInstance().getAttribute("OrderCardInfo");
        if (cardInfo == null) {
            showShortText("贺卡信息读取异常");
        } else {
            priceDisplayText = (TextView) findViewById(R.id.activity_greeting_card_read_is_need_card);
            // The price choice comes from the intent extras, not from cardInfo: "2" shows that the
            // receipt hides the amount, and any other value shows that it includes the amount.
            if (getIntent().getExtras().getString("IsDisplyPrice").equals("2")) {
                priceDisplayText.setText("签收单不显示金额");
            } else {
                priceDisplayText.setText("签收单显示金额");
            }
            // The card section is made visible and filled only when IsNeedCard is true; otherwise
            // it stays as the layout defines it.
            if (cardInfo.isIsNeedCard()) {
                cardLayout = findViewById(R.id.activity_greeting_card_read_card);
                cardLayout.setVisibility(View.VISIBLE);
                recipientText = (TextView) findViewById(R.id.activity_greeting_card_rec_name);
                wishesText = (TextView) findViewById(R.id.activity_greeting_card_wishe);
                giverText = (TextView) findViewById(R.id.activity_greeting_card_giver);
                recipientText.setText(cardInfo.getRecipientName());
                wishesText.setText(cardInfo.getWishes());
                giverText.setText(cardInfo.getGiver());
            }
        }
    }

}
