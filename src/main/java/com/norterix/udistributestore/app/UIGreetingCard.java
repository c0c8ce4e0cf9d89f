/*
 * Edits the greeting card attached to an order and sends it to the server. onCreate wires the
 * title bar and views, then initData creates an empty EOrderCardInfo, pre-fills the giver from
 * saved preferences, and starts the background task that loads the card settings list. When the
 * list arrives, showCardTypes builds one tappable chip per card type and shows the chosen entry's
 * wishes and images; tapping a chip maps its type code back to a list position and rebuilds the
 * chips. saveCardInfo copies the inputs into the shared cardInfo and posts them, closing the
 * screen only when the server answers with code "1". The back arrow and the back key both ask
 * whether to save first.
 */
package com.norterix.udistributestore.app;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.app.exceptions.ServerConnectionErrorException;
import com.norterix.udistributestore.entity.model.EOrderCardInfo;
import com.norterix.udistributestore.entity.model.EOrderCardSetting;
import com.norterix.udistributestore.entity.model.EOrderCardSettings;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.TimeLogger;

/**
 * 贺卡
 */
public class UIGreetingCard extends BaseUI implements
        View.OnClickListener {

    private EditText wishNameInput, wishTextInput, giverNameInput;
    private FlexboxLayout wishTitleFlexbox;
    private TextView wishTextCount, okButton;
    private SimpleDraweeView cardImage, envelopeImage, cardBigImage, envelopeBigImage;
    private View freeCardContent, cardBigLayout, envelopeBigLayout;
    private ScrollView scrollView;
    private CheckBox freeCardCheck, showRmbCheck;
    private View freeCardLayout, showRmbLayout, contentLayout;
    /**
     * Null until onAsyncTaskEnd assigns it; the chips that lead to showCardTypes and onClick exist
     * only after that.
     */
    private EOrderCardSettings cardSettings;
    /**
     * Built empty in initData and filled in stages: type in showCardTypes, IsNeedCard by the
     * free-card checkbox, and the remaining fields in saveCardInfo just before sending.
     */
    private EOrderCardInfo cardInfo;
    /**
     * selectedIndex is the list position of the entry whose type tag was tapped in onClick;
     * defaultIndex stays 0 here.
     */
    private int selectedIndex = 0, defaultIndex = 0;
    /**
     * Read from the "OrderId" intent extra; sent unchanged as the OrderId parameter.
     */
    private String orderId;

    @Override
    protected int getLayoutResId() {
        // Sets the layout here directly and returns 0 instead of a resource id.
        setContentView(R.layout.activity_greeting_card);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // initViews must run before initData, which writes into these views; initData in turn
        // creates cardInfo, which the checkbox listener and showCardTypes use.
        initViews();
        initData();
        executeAsyncTask();
    }

    private void initTitleBar() {
        ImageView back = (ImageView) findViewById(R.id.imgview_back);
        TextView titmain = (TextView) findViewById(R.id.txt_titmain);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "保存" runs saveCardInfo, which closes the screen only on a success code; "不保存"
                // closes without sending anything.
                DialogManager.getInstance().showConfirmDialog(mActivity, "提示", "信息还未保存，是否保存",
                        "保存", "不保存", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveCardInfo();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            }
        });
        titmain.setText("贺卡");
    }

    private void initViews() {
        contentLayout = findViewById(R.id.four_settlement_invoice_linear_content);
        showRmbLayout = findViewById(R.id.activity_greeting_card_show_rmb);
        showRmbCheck = (CheckBox) findViewById(R.id.activity_greeting_card_show_rmb_check);
        freeCardLayout = findViewById(R.id.activity_greeting_card_free_card);
        freeCardCheck = (CheckBox) findViewById(R.id.activity_greeting_free_card_check);
        wishNameInput = (EditText) findViewById(R.id.activity_greeting_wish_name);
        wishTextInput = (EditText) findViewById(R.id.activity_greeting_wish_text);
        wishTitleFlexbox = (FlexboxLayout) findViewById(R.id.activity_greeting_wishtitle_flexbox);
        wishTextCount = (TextView) findViewById(R.id.activity_greeting_wish_text_num);
        giverNameInput = (EditText) findViewById(R.id.activity_greeting_wish_name_giver);
        cardImage = (SimpleDraweeView) findViewById(R.id.activity_greeting_simple1);
        envelopeImage = (SimpleDraweeView) findViewById(R.id.activity_greeting_simple2);
        freeCardContent = findViewById(R.id.activity_greeting_free_card_content);
        okButton = (TextView) findViewById(R.id.activity_greeting_card_tv_btn_ok);
        scrollView = (ScrollView) findViewById(R.id.four_settlement_invoice_linear_scroll);

        cardBigLayout = findViewById(R.id.activity_greeting_simple1_big_l);
        envelopeBigLayout = findViewById(R.id.activity_greeting_simple1_big_l2);

        cardBigImage = (SimpleDraweeView) findViewById(R.id.activity_greeting_simple1_big);
        envelopeBigImage = (SimpleDraweeView) findViewById(R.id.activity_greeting_simple1_big2);

        // Tapping an enlarged overlay hides it again; the thumbnail listeners set in showCardTypes
        // make it visible.
        cardBigLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        envelopeBigLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        wishTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the end of the changed span, not the total length: typing one character at
                // position 10 gives start 10, count 1, so the counter reads "11/50".
                wishTextCount.setText((start + count) + "/" + 50);
                if (start + count == 50)
                    showShortText("最多输入50字，不能继续输入了");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        giverNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll to the bottom runs half a second after the tap; a new Handler is
                // created on each tap, bound to the main thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 500);
            }
        });
        // 免费贺卡
        freeCardCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is the only place IsNeedCard is set, so it keeps the flag in step
                // with the checkbox and the visibility of the card fields.
                if (((CheckBox) v).isChecked()) {
                    freeCardContent.setVisibility(View.VISIBLE);
                    cardInfo.setIsNeedCard(true);
                } else {
                    freeCardContent.setVisibility(View.GONE);
                    cardInfo.setIsNeedCard(false);
                }
            }
        });

        // 确定
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCardInfo();
            }
        });
    }

    private void initData() {
        orderId = getIntent().getStringExtra("OrderId");
        cardInfo = new EOrderCardInfo();
        // Starts unchecked with the card fields hidden.
        freeCardCheck.setChecked(false);
        freeCardContent.setVisibility(View.GONE);
        if (cardInfo != null && cardInfo.getGiver() != null) {
            giverNameInput.setText(cardInfo.getGiver());
        } else {
            try {
                // Falls back to the "Mobile" entry of the "user" preferences, or "" when absent;
                // an exception is printed and ignored, leaving the field as it was.
                giverNameInput.setText(getSharedPreferences("user", MODE_PRIVATE).getString("Mobile", ""));
                cardInfo.setGiver(getSharedPreferences("user", MODE_PRIVATE).getString("Mobile", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cardInfo != null && cardInfo.getWishes() != null)
            wishTextInput.setText(cardInfo.getWishes());
    }

    private void selectDefaultType() {
        // Highlights list position 0, the first entry of the loaded settings.
        showCardTypes(0);
    }

    @Override
    public void onAsyncTaskStart(String method, Object[] params) {
        super.onAsyncTaskStart(method, params);
        // Dismissed in onAsyncTaskEnd.
        DialogManager.getInstance().showLoadingDialog(this, getString(R.string.dialog_loading));
    }

    @Override
    public Object onAsyncTaskInBackground(String method, Object[] params) {
        // Ignores method and params; this screen's background work is only fetching the card
        // settings.
        return ProductClient.getOrderCardSettings();
    }

    @Override
    public void onAsyncTaskEnd(String method, String taskId, Object[] params, Object result) {
        DialogManager.getInstance().dismissLoadingDialog();
        // A null result shows an error and closes the screen; a result whose list is null leaves
        // the screen open with no chips.
        if (result != null) {
            cardSettings = (EOrderCardSettings) result;
            if (cardSettings.getEOrderCardSettings() != null) {
                // Exceptions while building the chips, such as a type code that Integer.parseInt
                // rejects, are logged and close the screen with an error.
                try {
                    selectDefaultType();
                } catch (Exception e) {
                    TimeLogger.log(e.getMessage());
                    showShortText("服务端错误！");
                    finish();
                }
            }
        } else {
            showShortText("服务端错误！");
            finish();
        }
    }

    /**
     * selected is compared with the list position i; onClick passes the position of the entry
     * whose type matches the tapped tag.
     */
    private void showCardTypes(int selected) {
        // Rebuilds every chip from scratch on each call, tagging each with its numeric type code
        // so onClick can find the entry again.
        wishTitleFlexbox.removeAllViews();
        for (int i = 0; i < cardSettings.getEOrderCardSettings().size(); i++) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_greeting_type, null);
            TextView textView = (TextView) view.findViewById(R.id.item_textView);
            textView.setTag(Integer.parseInt(cardSettings.getEOrderCardSettings().get(i).getType()));
            textView.setText(cardSettings.getEOrderCardSettings().get(i).getWishTitle());
            if (i == selected) {
                // For position defaultIndex (0), the entry's preset wishes are first overwritten
                // with cardInfo's wishes, so that entry shows those; other positions show their
                // own presets. Either way, selecting a type replaces whatever was typed in the
                // wishes input.
                if (i == defaultIndex)
                    cardSettings.getEOrderCardSettings().get(i).setWishes(cardInfo.getWishes());
                // The selected entry's type is stored in cardInfo here; saveCardInfo sends this
                // value.
                cardInfo.setType(Integer.parseInt(cardSettings.getEOrderCardSettings().get(i).getType()));
                wishTextInput.setText(cardSettings.getEOrderCardSettings().get(i).getWishes());
                textView.setBackgroundResource(R.drawable.greeting_card_type_bg);
                textView.setTextColor(getResources().getColor(R.color.base_green));
                cardImage.setImageURI(Uri.parse(cardSettings.getEOrderCardSettings().get(i).getCardImg()));
                envelopeImage.setImageURI(Uri.parse(cardSettings.getEOrderCardSettings().get(i).getEnvelopekImg()));
                cardBigImage.setImageURI(Uri.parse(cardSettings.getEOrderCardSettings().get(i).getCardImg()));
                envelopeBigImage.setImageURI(Uri.parse(cardSettings.getEOrderCardSettings().get(i).getEnvelopekImg()));

                // Thumbnail listeners are reassigned on every rebuild and open the enlarged
                // overlays, whose images were just set to the same URIs.
                cardImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardBigLayout.setVisibility(View.VISIBLE);
                    }
                });
                envelopeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        envelopeBigLayout.setVisibility(View.VISIBLE);

                    }
                });
            } else {
                textView.setTextColor(getResources().getColor(R.color.base_gray));
                textView.setBackgroundResource(R.drawable.greeting_card_type_bg_un);
            }
            // Every chip uses the activity's own onClick, and no other view does, so that method
            // only handles chip taps.
            textView.setOnClickListener(this);
            wishTitleFlexbox.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the type code that showCardTypes set on the chip; it is mapped to its list
        // position.
        int type = (Integer) v.getTag();
        // The first entry with a matching type code wins: with types "1", "2", "2", tapping the
        // third chip selects position 1.
        for (int i = 0; i < cardSettings.getEOrderCardSettings().size(); i++) {
            if (Integer.parseInt(cardSettings.getEOrderCardSettings().get(i).getType()) == type) {
                selectedIndex = i;
                break;
            }
        }
        showCardTypes(selectedIndex);
    }

    private void saveCardInfo() {
        // Copies the current inputs into cardInfo; type and IsNeedCard were set earlier by
        // showCardTypes and the checkbox.
        cardInfo.setWishes(wishTextInput.getText().toString());
        cardInfo.setGiver(giverNameInput.getText().toString());
        cardInfo.setRecipientName(wishNameInput.getText().toString());
        // Type is the real type of the shown entry, as set by showCardTypes.
        cardInfo.setOrderId(orderId);
        // A checked box is sent as "2" and an unchecked one as "1"; the read screen shows
        // "签收单不显示金额" for "2".
        cardInfo.setIsDisplyPrice(showRmbCheck.isChecked() ? "2" : "1");
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("Giver", cardInfo.getGiver());
        params.put("IsDisplyPrice", cardInfo.getIsDisplyPrice());
        // The boolean is sent as "1" or "0".
        params.put("IsNeedCard", cardInfo.isIsNeedCard() ? "1" : "0");
        params.put("OrderId", cardInfo.getOrderId());
        params.put("RecipientName", cardInfo.getRecipientName());
        params.put("Type", cardInfo.getType() + "");
        params.put("Wishes", cardInfo.getWishes());
        ApiClient.requestWithParams("norterix.mapi.v4.order.addordercardinfo", params, new ResultCallback() {

            @Override
            public void onError(Exception e, int id) {

                try {
                    // The exception is thrown and caught at once, only to get the message built
                    // from mActivity; the screen stays open.
                    throw new ServerConnectionErrorException(mActivity);
                } catch (ServerConnectionErrorException err) {
                    UIGreetingCard.this.showShortText(err.getMessage());
                }
            }

            @Override
            public void onSuccess(Object response, ApiMessage.Head head) {
                // Code "1" counts as success: the server message is shown and the screen closes;
                // any other code only shows the message, leaving the form open for another try.
                if ("1".equals(head.getRspCode())) {
                    UIGreetingCard.this.showLongText(head.getRspMsg());
                    UIGreetingCard.this.finish();
                } else
                    UIGreetingCard.this.showLongText(head.getRspMsg());
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key press (repeat count 0) shows the save dialog and consumes the
        // event; repeats and other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            DialogManager.getInstance().showConfirmDialog(mActivity, "提示", "信息还未保存，是否保存",
                    "保存", "不保存", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveCardInfo();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
