/*
 * Shows the coupon list in one of three modes taken from the intent extra "COUPON_PAGE_TYPE" (2
 * when picking a coupon for an order, 1 for selecting, anything else for the normal list). The
 * mode picks the processor, the title and which bottom controls appear. A code typed into the
 * input field becomes an ECoupon that is stored on the session's order info. The "query" async
 * task then sends that order info through ProductClient.beforeSubmitOrder. onAsyncTaskEnd either
 * finishes with RESULT_OK or shows a dialog with the reason the coupon was refused. onUrlReceived
 * keeps the rule URL that the instructions icon opens.
 */
package com.norterix.udistributestore.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UICategoryFreebie;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.base.BaseFragmentActivity;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.app.dialog.CouponPromotionDialog.ActionListener;
import com.norterix.udistributestore.app.dialog.informing.InformingBuilder;
import com.norterix.udistributestore.app.fragment.CouponlistFragment;
import com.norterix.udistributestore.app.process.CouponFromPlaceOrder;
import com.norterix.udistributestore.app.process.CouponNormalProcess;
import com.norterix.udistributestore.app.process.CouponSingleProcess;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ECoupon;
import com.norterix.udistributestore.entity.model.EOrderInfo;
import com.norterix.udistributestore.entity.model.EPromotionProductsWithDim;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.CouponUtils;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.EDialogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 优惠券列表
 */

public class CouponList4AllActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener,
        ActionListener, CouponlistFragment.CouponUrlListener {

    /**
     * Mode read in onCreate: 2 is the place-order picker, 1 is select, and 0 or any other value is
     * the normal list.
     */
    public int pageType = 0;
    EditText inputCode;
    /**
     * Stays null until onUrlReceived supplies it; it is handed to the instructions dialog as its
     * URL.
     */
    public String couponRule;
    /**
     * Holds the asset couponusagetxt.txt with its line breaks removed, or null if the asset could
     * not be opened.
     */
    String usageText;

    /**
     * The coupon built by the last queryCoupon call; it is set back to null after a shared coupon
     * is refused and removed.
     */
    ECoupon currentCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = this.getClass().getName();

        // Falls back to 0, the normal mode, when the extra is missing, as it is for callers that
        // do not set it.
        pageType = getIntent().getIntExtra("COUPON_PAGE_TYPE", 0);

        // The processor is chosen before initViews; values other than 1 and 2 get
        // CouponNormalProcess.
        if (pageType == 2) {
            setProcessor(new CouponFromPlaceOrder(this));
        } else if (pageType == 1) {
            setProcessor(new CouponSingleProcess(this));
        } else {
            setProcessor(new CouponNormalProcess(this));
        }

        initViews();

    }

    private void initViews() {

        try {
            // readStream joins the lines without separators; an IOException from open leaves
            // usageText null.
            usageText = readStream(getAssets().open("couponusagetxt.txt"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        inputCode = (EditText) findView(R.id.input_code);

        // The activity is its own watcher, so onTextChanged turns the submit button on or off as
        // the code is typed.
        inputCode.addTextChangedListener(this);

        findView(R.id.imgview_back).setOnClickListener(this);
        findView(R.id.bottom_input_cancel).setOnClickListener(this);
        findView(R.id.input_submit).setOnClickListener(this);

        ImageView imageView = (ImageView) findView(R.id.imgview_set);
        imageView.setImageResource(R.drawable.ic_coupons_instructions);
        findView(R.id.imgview_set).setOnClickListener(this);
        // The instructions icon is hidden first and shown again only in mode 0.
        imageView.setVisibility(View.GONE);
        if (pageType == 0) {
            imageView.setVisibility(View.VISIBLE);
        }
        TextView txtTitle = (TextView) findView(R.id.txt_titmain);

        findView(R.id.bottom_cancel).setOnClickListener(this);
        findView(R.id.bottom_input).setOnClickListener(this);

        // Modes 1 and 2 share the select title, and only mode 2 reveals the bottom bar with its
        // cancel and enter-code buttons.
        switch (pageType) {
            case 0:
                txtTitle.setText(this.getString(R.string.coupon_title_normal));
                break;
            case 1:
                txtTitle.setText(this.getString(R.string.coupon_title_select));
                break;
            case 2:
                txtTitle.setText(this.getString(R.string.coupon_title_select));
                findView(R.id.bottom_layout).setVisibility(View.VISIBLE);

                break;

            default:
                txtTitle.setText(this.getString(R.string.coupon_title_normal));
                break;
        }

    }

    @Override
    protected int getLayoutResId() {
        // Sets the layout directly here and returns 0 instead of a layout id.
        setContentView(R.layout.activity_couponlist4all);

        return 0;
    }

    @Override
    public void onClick(View v) {
        // Each id is checked in its own if, but a view has one id, so at most one branch runs per
        // click.
        if (R.id.imgview_back == v.getId()) {

            finish();

        }
        if (R.id.imgview_set == v.getId()) {
            // Dialog type 4 is given couponRule as its URL, which is still null if onUrlReceived
            // has not run yet.
            new InformingBuilder(this).setType(4)
                    .setConfirmText(getResources().getString(R.string.coupon_iknow))
                    .setTitle(getResources().getString(R.string.coupon_usage)).setUrl(couponRule).build().show();

        }

        if (R.id.bottom_cancel == v.getId()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the code field is the active input and some view
            // has focus.
            if (imm.isActive(findView(R.id.input_code))) {
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            switch (pageType) {

                // In mode 2 the order is marked as not using a coupon. If none was chosen it
                // finishes without a result; otherwise it clears the coupon and returns RESULT_OK
                // so the caller sees the change.
                case 2:
                    Session.getInstance().getOrderInfo().setIsNotUserCoupon("1");
                    if (Session.getInstance().getOrderInfo().getCoupon() == null) {
                        finish();
                        return;
                    }
                    Session.getInstance().getOrderInfo().setCoupon(null);

                    break;
            }
            // In modes 0 and 1 the order info is left alone and only RESULT_OK is returned.
            setResult(RESULT_OK);
            finish();
        }
        if (R.id.bottom_input == v.getId()) {
            // Swaps the button bar for the input layer and focuses the code field.
            findView(R.id.bottom_input_layer).setVisibility(View.VISIBLE);
            findView(R.id.bottom_layout).setVisibility(View.GONE);
            findView(R.id.bottom_input_cancel).setVisibility(View.VISIBLE);
            findView(R.id.input_code).requestFocus();

            // The keyboard is requested 200 ms later on the Timer's own thread, after requestFocus
            // above has run.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) findView(R.id.input_code).getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(findView(R.id.input_code), 0);

                }
            }, 200);

        }

        if (R.id.bottom_input_cancel == v.getId()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Undoes the bottom_input branch: the layer is hidden and the button bar is shown
            // again.
            findView(R.id.bottom_input_layer).setVisibility(View.GONE);
            findView(R.id.bottom_layout).setVisibility(View.VISIBLE);
            findView(R.id.bottom_input_cancel).setVisibility(View.GONE);
        }

        if (R.id.input_submit == v.getId()) {
            // The submit button is disabled while the field is empty, so an empty code is normally
            // not sent from here.
            queryCoupon(inputCode.getText().toString());
        }

    }

    /**
     * Reads every line with the platform default charset and joins them without newlines, so
     * "a\nb" becomes "ab". The reader is closed in finally, and an error on close is ignored.
     */
    private static String readStream(InputStream inStream) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(inStream));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // a read error keeps what was read so far
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * 优惠券快速启动方法.
     *
     * @param context  the context
     * @param pageType the page type
     */
    public final static void launch(Context context, int pageType) {
        // Starts the screen with startActivity, so no caller receives the result set by setResult.
        Intent intent = new Intent();
        intent.setClass(context, CouponList4AllActivity.class);
        intent.putExtra("COUPON_PAGE_TYPE", pageType);
        context.startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text enables submit; deleting the last character (length 0) disables it
        // again.
        if (s == null) {
            disableSubmitButton();
        } else {
            if (s != null && s.length() <= 0) {
                disableSubmitButton();
            } else {
                enableSubmitButton();
            }

        }
    }

    private void enableSubmitButton() {
        TextView btnSubmit = (TextView) findView(R.id.input_submit);
        btnSubmit.setBackgroundResource(R.drawable.bg_button_4_1_0_confirm);
        btnSubmit.setEnabled(true);
    }

    private void disableSubmitButton() {
        TextView btnSubmit = (TextView) findView(R.id.input_submit);
        btnSubmit.setBackgroundResource(R.drawable.bg_button_4_1_0_disablel);
        btnSubmit.setEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void queryCoupon(String coupon) {
        // Coupons entered by hand are tagged with kind "1" before they are queried.
        ECoupon couponTem = new ECoupon();
        couponTem.setCouponCode(coupon);
        couponTem.setCouponKind("1");
        currentCoupon = couponTem;
        // The background task sends the session's order info, so the coupon reaches the server
        // only through this setCoupon; without order info nothing carries it.
        if (Session.getInstance().getOrderInfo() != null) {
            Session.getInstance().getOrderInfo().setCoupon(couponTem);
        }

        // The "query" tag is passed through, but onAsyncTaskInBackground does the same work for
        // any tag.
        executeAsyncTask("query");

    }

    @Override
    public void onUrlReceived(String key, Object url) {
        couponRule = (String) url;

    }

    @Override
    public void onAsyncTaskEnd(String tag, String requestURL, Object[] request_containers, Object result) {
        // Closes the loading dialog opened in onAsyncTaskStart before the result is handled.
        EDialogUtils.dismissLoadingDialog();

        // Any exception raised while handling the result is caught and ignored, leaving the screen
        // as it is.
        try {
            if (result != null) {
                final EOrderInfo eOrderInfo = (EOrderInfo) result;
                // Any response code other than "1" counts as a failure, and the server's message
                // is shown.
                if (!eOrderInfo.getRspCode().equals("1")) {

                    // A shared coupon that was refused is removed through CouponUtils and
                    // forgotten, so it is not kept.
                    if (currentCoupon != null && currentCoupon.isShared()) {
                        CouponUtils.removeCoupon(currentCoupon);
                        currentCoupon = null;

                    }
                    // Dialog type 2 offers a return-to-cart button next to the acknowledge button;
                    // only the cancel button has an action.
                    new InformingBuilder(this).setType(2)
                            .setCancelText(getString(R.string.coupon_returncart))
                            .setConfirmText(getResources().getString(R.string.coupon_iknow))
                            .setContent(eOrderInfo.getRspMsg()).setListener(new InformingBuilder.InformingListener() {
                        @Override
                        public void onViewClick(View v, Object data) {

                        }

                        @Override
                        public void onConfirm(Object data) {

                        }

                        @Override
                        public void onCancelClick(Object data) {
                            // 广播方式,返回购物车
                            Intent intent = new Intent("change_activity");
                            // The broadcast carries ActivityCode 3 and IsFromMain false; UIMain is
                            // then opened and this screen closes.
                            Bundle bundle = new Bundle();
                            bundle.putInt("ActivityCode", 3);
                            bundle.putBoolean("IsFromMain", false);
                            intent.putExtras(bundle);
                            sendBroadcast(intent);

                            openActivity(UIMain.class);
                            finish();

                        }

                        @Override
                        public void onDismiss(Object data) {

                        }

                        @Override
                        public void onShow(Object data) {

                        }
                    }).build().show();
                } else {
                    // Success needs both code "1" and a couponValidate whose isCanUse is "1"; the
                    // order is then marked as using a coupon and RESULT_OK is returned.
                    if (eOrderInfo.getCouponValidate() != null && "1".equals(eOrderInfo.getCouponValidate()
                            .getIsCanUse())) {
                        Session.getInstance().getOrderInfo().setIsNotUserCoupon("0");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        if (currentCoupon != null && currentCoupon.isShared()) {
                            CouponUtils.removeCoupon(currentCoupon);
                            currentCoupon = null;

                        }
                        // The default notice is used when couponValidate is null, when isCanUse is
                        // not "0", or when tipText is empty.
                        String notice = getString(R.string.coupon_disabled);
                        if (eOrderInfo.getCouponValidate() != null && "0".equals(eOrderInfo.getCouponValidate().getIsCanUse())) {
                            if (!TextUtils.isEmpty(eOrderInfo.getCouponValidate().getTipText())) {
                                notice = eOrderInfo.getCouponValidate().getTipText();
                                // Every "@" in tipText is replaced by tipValue in a red font tag.
                                // For example, "Spend @ more" with "20" becomes "Spend <font
                                // color="#ff6353">20</font> more", which fromHtml then renders.
                                if (!TextUtils.isEmpty(eOrderInfo.getCouponValidate().getTipValue()) && notice.contains("@")) {
                                    notice = notice.replace("@", "<font color=\"#ff6353\">" + eOrderInfo.getCouponValidate().getTipValue() + "</font>");
                                }

                            }
                        }

                        Spanned spanned = CompatUtils.fromHtml(notice);
                        // Dialog type 5 shows the rendered notice under a title, with the same
                        // return-to-cart action as the failure dialog.
                        new InformingBuilder(this).setType(5)
                                .setCancelText(getString(R.string.coupon_returncart))
                                .setConfirmText(getResources().getString(R.string.coupon_iknow))
                                .setTitle(getString(R.string.coupon_notice))
                                .setSpannedContent(spanned).setListener(new InformingBuilder.InformingListener() {
                            @Override
                            public void onViewClick(View v, Object data) {

                            }

                            @Override
                            public void onConfirm(Object data) {

                            }

                            @Override
                            public void onCancelClick(Object data) {
                                // 广播方式,返回购物车
                                Intent intent = new Intent("change_activity");
                                Bundle bundle = new Bundle();
                                bundle.putInt("ActivityCode", 3);
                                bundle.putBoolean("IsFromMain", false);
                                intent.putExtras(bundle);
                                sendBroadcast(intent);

                                openActivity(UIMain.class);
                                finish();

                            }

                            @Override
                            public void onDismiss(Object data) {

                            }

                            @Override
                            public void onShow(Object data) {

                            }
                        }).build().show();
                    }
                }
            } else {
                // A null result means the request produced nothing, so only a generic
                // refresh-failed message is shown.
                DialogManager.getInstance().showMessage(this, getString(R.string.dialog_refresh_failed));
            }
        } catch (Exception e) {
        }

    }

    @Override
    public Object onAsyncTaskInBackground(String tag, Object[] request_containers) throws UnsupportedEncodingException {

        // Runs off the main thread and returns the EOrderInfo that onAsyncTaskEnd casts; the tag
        // and containers are not used.
        return ProductClient.beforeSubmitOrder(
                Session.getInstance().getOrderInfo());
    }

    @Override
    public void onAsyncTaskStart(String tag, Object[] request_containers) {
        EDialogUtils.showLoadingDialog(this);

    }

    /**
     * Called from the coupon promotion dialog to open UICategoryFreebie for the coupon's category
     * and type, then this screen closes.
     */
    @Override
    public void onConfirm(Object data, ECoupon coupon) {
        final EPromotionProductsWithDim promoProductWithDims = (EPromotionProductsWithDim) data;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("CommodityRuleId", "");
        bundle.putString("categoryID", coupon.getCategoryId());
        bundle.putString("couponType", coupon.getCouponType());
        // The extras are attached only when data is non-null, so a null data opens the category
        // screen without them.
        if (data != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(context, UICategoryFreebie.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCancel(Object data, ECoupon coupon) {

    }

    @Override
    public void onBackPressed() {
        // Back first hides the keyboard. If the input layer is open it closes it as
        // bottom_input_cancel does; otherwise the screen closes normally.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (findView(R.id.bottom_input_layer).getVisibility() == View.VISIBLE) {
            findView(R.id.bottom_input_layer).setVisibility(View.GONE);
            findView(R.id.bottom_layout).setVisibility(View.VISIBLE);
            findView(R.id.bottom_input_cancel).setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

}
