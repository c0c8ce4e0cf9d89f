/*
 * Drives the order settlement screen. It sends the session's order to the beforeSubmit API, binds
 * the returned order to the address, delivery-date, product, invoice and price views, and sends it
 * again with a settle flag when the user submits. loadBeforeSubmit runs on creation and again
 * after each change that needs fresh server pricing: a picked delivery date, an address change, or
 * a newly added address. Its handler sets statusCode and submitMessage before bindOrder redraws
 * everything. statusCode is the gate: only 1 lets the submit button call submitOrder and lets the
 * date row open a picker, and any other value just toasts submitMessage. User edits are written
 * into Session's order, which is what both requests serialize, while the orderInfo field holds the
 * last response used for display.
 */
package com.norterix.udistributestore.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.norterix.udistributestore.EWidget.EScrollView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UISettlementAddressNewEdit;
import com.norterix.udistributestore.app.activity.OrderCommodityListActivity;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.app.dialog.informing.InformingBuilder;
import com.norterix.udistributestore.bottomsheet.dialog.AddressSelectListener;
import com.norterix.udistributestore.bottomsheet.dialog.AddressSheet;
import com.norterix.udistributestore.bottomsheet.dialog.DeliveryTimeSheet;
import com.norterix.udistributestore.bottomsheet.dialog.InvoiceContentListener;
import com.norterix.udistributestore.bottomsheet.dialog.InvoiceContentSheet;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EGoldMember;
import com.norterix.udistributestore.entity.model.EOrderInfo;
import com.norterix.udistributestore.entity.model.EOrderInfo.DateTimeEntity;
import com.norterix.udistributestore.entity.model.EOrderInfo.DeliveryDateTimeListEntity;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.XmlMessageBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the text, click, picker, address and invoice callbacks itself, so every picker and
 * bottom sheet reports back to this one instance; the TextWatcher methods on the class serve only
 * the invoice title field.
 */
public class SettlementFragment extends BaseFragment implements
        TextWatcher,
        View.OnClickListener,
        com.jzxiang.pickerview.listener.OnDateSetListener,
        AddressSelectListener,
        InvoiceContentListener {
    private EditText remarkEdit;
    private TextView totalPriceText;
    private TextView freightPriceText;
    private TextView freightLabelText;
    private LinearLayout activityPrivilegeLayout;
    private TextView activityPrivilegePriceText;
    private LinearLayout deductionPriceLayout;
    private TextView deductionPriceText;
    private LinearLayout allPrivilegePriceLayout;
    private TextView allPrivilegePriceText;
    private TextView payPriceText;
    private TextView payPriceBottomText;
    private Button submitButton;

    /**
     * Last order returned by beforeSubmit and used for all binding; it can differ from the session
     * order, because only some response codes copy the result into Session while edits always go
     * to Session.
     */
    private EOrderInfo orderInfo;
    private LayoutInflater layoutInflater;
    private ImageView backImage;
    private TextView titleText;
    private LinearLayout noAddressLayout;
    /**
     * Built on the first request for the gold member explanation and reused afterwards.
     */
    private Dialog goldExplainDialog;

    /**
     * Both pickers are set back to null in bindOrder, so the next open rebuilds them from the
     * newly bound order.
     */
    TimePickerDialog deliveryDatePicker;
    TimePickerDialog deliveryDateTimePicker;
    /**
     * Second-wheel adapter of the date-time picker. Once created it is never cleared, and
     * onItemsPicked and onWheelChanged use its presence to tell the two-wheel picker from the
     * single date wheel.
     */
    DeliveryTimeAdapter deliveryTimeAdapter;
    private TextView promotionTipText;

    private EScrollView scrollView;
    /**
     * 收货地址
     **/
    private RelativeLayout addressLayout;
    private TextView consigneeNameText;
    private TextView telephoneText;
    private TextView addressTypeText;
    private TextView addressText;

    /**
     * 商品清单
     **/
    private TextView productNumberText;
    private LinearLayout productAddLayout;
    /**
     * 配送时间
     **/
    private TextView configTimeText;
    private TextView deliveryDateText;
    private TextView deliveryDateTimeText;

    private ToggleButton invoiceSwitch;
    private LinearLayout invoiceLayout;
    private LinearLayout invoiceInfoLayout;
    private TextView invoiceInfoText;
    private EditText invoiceRiseEdit;
    private EditText taxpayerNumberEdit;
    private TextView invoiceContentText;
    private LinearLayout invoiceContentLayout;
    /**
     * Height passed to the bottom sheets; 500 holds only until initTitleBar computes it from the
     * screen height.
     */
    private int pickerHeight = 500;
    /**
     * Width shared by up to five product thumbnails, each getting a fifth; set in initTitleBar
     * from the screen width.
     */
    private int productImageSize = 0;
    /**
     * 结算状态码
     **/
    private int statusCode = -1;
    /**
     * Toast text shown when statusCode blocks an action; taken from the response message, or set
     * by bindConsignee when no address exists.
     */
    private String submitMessage = "";

    /**
     * Takes no arguments; the fragment reads all of its order data from Session.
     */
    public static SettlementFragment newInstance() {
        SettlementFragment fragment = new SettlementFragment();
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settlement, container, false);
        // The views must be found before loadBeforeSubmit runs, because it disables submitButton
        // at once and its callbacks bind into these views.
        initTitleBar();
        findViews();

        // The local variable reads the session order, so the orderInfo field stays unset until a
        // response is bound. The cycle of 0 is sent with the first request, and bindDeliveryDate
        // shows the choose-time prompt whenever the bound order's cycle is 0.
        EOrderInfo orderInfo = Session.getInstance().getOrderInfo();
        if (orderInfo != null) {
            orderInfo.setCycle("0");
        }
        loadBeforeSubmit();
        return rootView;
    }

    private void initTitleBar() {
        // Multiplying before dividing keeps the integer result precise: a 1920-pixel screen gives
        // 1920*1188/2208 = 1033, minus 75 = 958.
        pickerHeight = getActivity().getResources().getDisplayMetrics().heightPixels * 1188 / 2208 - 75;
        // For example, a 1080-pixel-wide screen gives 960, so each of the five thumbnails in
        // bindProducts becomes 192 pixels square.
        productImageSize = getActivity().getResources().getDisplayMetrics().widthPixels - 120;
        titleText = (TextView) rootView.findViewById(R.id.txt_titmain);
        backImage = (ImageView) rootView.findViewById(R.id.imgview_back);
        titleText.setText("订单结算");
        // Back closes the whole host activity rather than popping this fragment.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
    //  初始化控件
    private void findViews() {
        // Kept for bindProducts, which inflates one item view per thumbnail on every bind.
        layoutInflater = LayoutInflater.from(getActivity());
        promotionTipText = (TextView) rootView.findViewById(R.id.settlement_tips_text);
        scrollView = (EScrollView) rootView.findViewById(R.id.settlement_scrooll);
        // 收货地址管理
        addressLayout = (RelativeLayout) rootView.findViewById(R.id.layAddress_settlement);
        // Opens the address sheet through onClick; that branch needs a bound consignee.
        addressLayout.setOnClickListener(this);
        consigneeNameText = (TextView) rootView.findViewById(R.id.settlement_consignee_name);
        telephoneText = (TextView) rootView.findViewById(R.id.settlement_telphone);
        addressTypeText = (TextView) rootView.findViewById(R.id.settlement_address_type);
        addressText = (TextView) rootView.findViewById(R.id.settlement_address);

        //      商品清单
        rootView.findViewById(R.id.settlement_product_layout).setOnClickListener(this);
        productNumberText = (TextView) rootView.findViewById(R.id.settlement_product_number_text);
        productAddLayout = (LinearLayout) rootView.findViewById(R.id.settlement_product_add_layout);

        //        选择配送时间
        configTimeText = (TextView) rootView.findViewById(R.id.settlement_configuration_time_text);
        configTimeText.setOnClickListener(this);
        deliveryDateText = (TextView) rootView.findViewById(R.id.settlement_date_text);
        deliveryDateTimeText = (TextView) rootView.findViewById(R.id.settlement_datetime_text);
        rootView.findViewById(R.id.settlement_date_layout).setOnClickListener(this);

//        发票
        invoiceSwitch = (ToggleButton) rootView.findViewById(R.id.settlement_switch_btn);
        invoiceLayout = (LinearLayout) rootView.findViewById(R.id.settlement_invoice_layout);
        invoiceInfoLayout = (LinearLayout) rootView.findViewById(R.id.settlement_invoice_information_layout);
        invoiceInfoText = (TextView) rootView.findViewById(R.id.settlement_invoice_information_text);
        taxpayerNumberEdit = (EditText) rootView.findViewById(R.id.settlement_taxpayer_number_edit);
        rootView.findViewById(R.id.settlement_invoice_information_btn).setOnClickListener(this);
        rootView.findViewById(R.id.settlement_taxpayer_information_btn).setOnClickListener(this);


        invoiceRiseEdit = (EditText) rootView.findViewById(R.id.settlement_invoice_rise_edit);
        // The title field is watched by this fragment's own afterTextChanged, which copies the
        // text into the session invoice.
        invoiceRiseEdit.addTextChangedListener(this);

        invoiceContentText = (TextView) rootView.findViewById(R.id.settlement_invoice_content_text);
        invoiceContentLayout = (LinearLayout) rootView.findViewById(R.id.settlement_invoice_content_layout);
        invoiceContentLayout.setOnClickListener(this);
        // The invoice content row stays hidden until bindInvoiceContent decides whether the
        // invoice type needs it.
        invoiceContentLayout.setVisibility(View.GONE);

//        备注
        remarkEdit = (EditText) rootView.findViewById(R.id.settlement_remark_edit);

        //        订单金额
        totalPriceText = (TextView) rootView.findViewById(R.id.settlement_total_price_text);
        freightPriceText = (TextView) rootView.findViewById(R.id.settlement_carriage_price_text);
        freightLabelText = (TextView) rootView.findViewById(R.id.settlement_carriage_lable_text);
        activityPrivilegeLayout = (LinearLayout) rootView.findViewById(R.id.settlement_activity_privilege_price_layout);
        activityPrivilegePriceText = (TextView) rootView.findViewById(R.id.settlement_activity_privilege_price_text);
        deductionPriceLayout = (LinearLayout) rootView.findViewById(R.id.settlement_deduction_price_layout);
        deductionPriceText = (TextView) rootView.findViewById(R.id.settlement_deduction_price_text);
        allPrivilegePriceLayout = (LinearLayout) rootView.findViewById(R.id.settlement_all_privilege_price_layout);
        allPrivilegePriceText = (TextView) rootView.findViewById(R.id.settlement_all_privilege_price_text);
        payPriceText = (TextView) rootView.findViewById(R.id.settlement_pay_price_text);
        payPriceBottomText = (TextView) rootView.findViewById(R.id.settlement_pay_price_bottom_text);

        submitButton = (Button) rootView.findViewById(R.id.btnOK_settlement);
        // Disabled until a beforeSubmit response arrives and a branch of its handler enables it.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        // Copies the trimmed taxpayer number into the session invoice on each edit. Empty or blank
        // text is not copied, so clearing the field leaves the last non-empty value in the session
        // order.
        taxpayerNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(taxpayerNumberEdit.getText().toString().trim())) {
                    Session.getInstance().getOrderInfo().getInvoice().setTaxerNum(taxpayerNumberEdit.getText().toString().trim());
                }
            }
        });

    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    /**
     * 调用结算前接口刷新订单数据
     */
    private void loadBeforeSubmit() {
        // Disabled for the length of the request so a second submit cannot start. Each response
        // branch then sets the button explicitly, and onError re-enables it.
        submitButton.setEnabled(false);
        EDialogUtils.showLoadingDialog(getActivity());
        XmlMessageBuilder xmlBuilder = new XmlMessageBuilder();
        xmlBuilder.getHead().setApiCode("norterix.mapi.v3.order.beforeSubmit");
        xmlBuilder.getHead().setCityCode(Session.getInstance().getChannelType());
        xmlBuilder.getHead().setUserName(Session.getInstance().getUsername());
        xmlBuilder.getHead().setUserId(Session.getInstance().getLoginUserId());
        // The body is the session order serialized by XmlMessageBuilder, so every edit written to
        // Session travels with it. The head carries the channel type as city code, plus the user
        // name and id.
        ApiClient.requestWithBody("norterix.mapi.v3.order.beforeSubmit", xmlBuilder.toXml(Session.getInstance().getOrderInfo()), new ResultCallback<EOrderInfo>() {
            @Override
            public void onSuccess(EOrderInfo result, ApiMessage.Head head) {
                handleResult(result, head);
            }

            @Override
            public void onError(Exception exception, int code) {
                // A network failure re-enables the button but hides the order content, and it
                // leaves statusCode at its previous value.
                EDialogUtils.dismissLoadingDialog();
                showLongToast(getString(R.string.dialog_refresh_failed));
                submitButton.setEnabled(true);
                scrollView.setVisibility(View.GONE);
            }

            public void handleResult(EOrderInfo result, ApiMessage.Head head) {
                EDialogUtils.dismissLoadingDialog();
                // IsReloadAddress is cleared on the result before any branch looks at it or binds
                // it.
                result.setIsReloadAddress(null);
                // Only code 1 saves a non-empty head token as the area code and copies the result
                // into Session; codes 502, 504 and 203 bind the result without storing it.
                if ("1".equals(head.getRspCode())) {
                    if (!TextUtils.isEmpty(head.getToken())) {
                        Session.getInstance().setAreaCode(head.getToken());
                    }
                    statusCode = 1;
                    submitMessage = head.getRspMsg();
                    orderInfo = result;
                    Session.getInstance().setOrderInfo(orderInfo);
                    submitButton.setEnabled(true);
                    bindOrder();
                } else if ("502".equals(head.getRspCode())) {
                    statusCode = 502;
                    submitMessage = head.getRspMsg();
                    orderInfo = result;
                    submitButton.setEnabled(true);
                    bindOrder();
                    showLongToast(head.getRspMsg());
                } else if ("504".equals(head.getRspCode())) {
                    submitButton.setEnabled(true);
                    statusCode = 1;
                    submitMessage = head.getRspMsg();
                    orderInfo = result;
                    bindOrder();
                    showLongToast(head.getRspMsg());
                } else if ("203".equals(head.getRspCode())) {
                    orderInfo = result;
                    statusCode = 203;
                    submitMessage = head.getRspMsg();
                    submitButton.setEnabled(true);
                    bindOrder();
                    showLongToast(head.getRspMsg());
                } else if ("1001".equals(head.getRspCode())) {
                    submitButton.setEnabled(false);
                    showErrorDialog(head.getRspMsg(), "返回");
                    statusCode = 1001;
                    submitMessage = head.getRspMsg();
                    scrollView.setVisibility(View.GONE);


                } else {
                    // Any other code is stored as its parsed integer, which always differs from 1,
                    // so it also blocks submit and date picking.
                    statusCode = Integer.parseInt(head.getRspCode());
                    submitMessage = head.getRspMsg();
                    submitButton.setEnabled(false);
                    showErrorDialog(head.getRspMsg(), "返回");
                    scrollView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only the confirm callback acts, and it finishes the host activity; the other callbacks do
     * nothing.
     */
    private void showErrorDialog(String rspMsg, String btnText) {
        new InformingBuilder(activity)
                .setType(1)
                .setConfirmText(btnText)
                .setTitle(getResources().getString(R.string.coupon_notice))
                .setContent(rspMsg)
                .setListener(new InformingBuilder.InformingListener() {
                    @Override
                    public void onViewClick(View view, Object type) {

                    }

                    @Override
                    public void onConfirm(Object type) {
                        getActivity().finish();
                    }

                    @Override
                    public void onCancelClick(Object type) {

                    }

                    @Override
                    public void onDismiss(Object type) {

                    }

                    @Override
                    public void onShow(Object type) {

                    }
                })
                .build()
                .show();
    }

    private void bindOrder() {
        // The date pickers are built anew from the order that is bound.
        deliveryDatePicker = null;
        deliveryDateTimePicker = null;
        // Shows the content again in case an earlier failure hid it.
        scrollView.setVisibility(View.VISIBLE);
        // bindConsignee runs after handleResult has set statusCode and can overwrite it with 1002,
        // so a missing address blocks submit even on a code 1 response.
        bindConsignee();
        bindDeliveryDate();
        bindProducts();
        bindInvoice();
        bindPrices();
        //      促销提示
        if (TextUtils.isEmpty(orderInfo.getPaymentPromotionText())) {
            promotionTipText.setVisibility(View.GONE);
        } else {
            promotionTipText.setVisibility(View.VISIBLE);
            promotionTipText.setText(orderInfo.getPaymentPromotionText());
        }
        //        备注
        remarkEdit.setText(orderInfo.getWebRemark());
    }

    /**
     * 绑定配送时间
     */
    private void bindDeliveryDate() {
        // Empty date text shows the placeholder and hides the time line. Otherwise both date and
        // cycle text show, except that a cycle of 0 replaces the date with the choose-time prompt
        // and hides the time line again.
        if (TextUtils.isEmpty(orderInfo.getDeliveryDateText())) {
            deliveryDateText.setText("请选择");
            deliveryDateTimeText.setVisibility(View.GONE);
        } else {
            deliveryDateText.setText(orderInfo.getDeliveryDateText());
            deliveryDateTimeText.setText(orderInfo.getCycleText());
            deliveryDateTimeText.setVisibility(View.VISIBLE);
            if (orderInfo != null) {
                if (orderInfo.getCycle().equals("0")) {
                    deliveryDateText.setText("请选择配送时间");
                    deliveryDateText.setVisibility(View.VISIBLE);
                    deliveryDateTimeText.setVisibility(View.GONE);
                }
            }
        }

        //开启黄金会员时显示专享配送入口
        if ("1".equals(orderInfo.getIsOpenGoldMember())) {
            // The exclusive delivery row is only changed when gold membership is open: green text
            // and icon for members, gray for others. Nothing here hides the row when membership is
            // closed.
            configTimeText.setVisibility(View.VISIBLE);
            if ("1".equals(orderInfo.getGoldMember().getIsGoldMember())) {
                configTimeText.setTextColor(Color.parseColor("#12b57c"));
                configTimeText.setCompoundDrawablesWithIntrinsicBounds(CompatUtils.getDrawable(getActivity().getResources(),
                        R.drawable.v4_settlement_configuration_time_green), null, null, null);
            } else {
                configTimeText.setTextColor(Color.parseColor("#cccccc"));
                configTimeText.setCompoundDrawablesWithIntrinsicBounds(CompatUtils.getDrawable(getActivity().getResources(),
                        R.drawable.v4_settlement_configuration_time_gray), null, null, null);
            }
        }
    }

    /**
     * 绑定收货地址数据
     */
    private void bindConsignee() {
        // A null consignee or an empty consignee id counts as no address. This sets status 1002
        // with the add-address message and swaps the address card for the add-address layout.
        if (orderInfo.getConsigneeInfo() == null || TextUtils.isEmpty(orderInfo.getConsigneeInfo().getConsigneeId())) {
            statusCode = 1002;
            submitMessage = "请添加收货地址";
            addressLayout.setVisibility(View.GONE);
            showNoAddressLayout();
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            consigneeNameText.setText(orderInfo.getConsigneeInfo().getConsignee());

            telephoneText.setText(orderInfo.getConsigneeInfo().getConsigneeMobile());
            addressText.setText(orderInfo.getConsigneeInfo().getFullAddress());
            // Consignee type 1 and 2 get a label; any other value, including null, hides it.
            if ("1".equals(orderInfo.getConsigneeInfo().getConsigneeType())) {
                addressTypeText.setText("公司");
                addressTypeText.setVisibility(View.VISIBLE);
            } else if ("2".equals(orderInfo.getConsigneeInfo().getConsigneeType())) {
                addressTypeText.setText("家庭");
                addressTypeText.setVisibility(View.VISIBLE);
            } else {
                addressTypeText.setVisibility(View.GONE);
            }
            // The add-address layout exists only if the stub was inflated by an earlier bind, so
            // it is null-checked before hiding.
            if (noAddressLayout != null) {
                noAddressLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 绑定订单金额
     */
    private void bindPrices() {
        // Amounts are shown as the server's strings with a currency sign prefixed; no parsing or
        // rounding happens here.
        totalPriceText.setText("¥" + orderInfo.getTotalPrice());
        freightPriceText.setText("¥" + orderInfo.getFreight());
        if (TextUtils.isEmpty(orderInfo.getFreightTip())) {
            freightLabelText.setVisibility(View.GONE);
        } else {
            freightLabelText.setText(orderInfo.getFreightTip());
            freightLabelText.setVisibility(View.VISIBLE);
        }
        // 优惠费用不为空且不等于0时显示，否则隐藏
        if (TextUtils.isEmpty(orderInfo.getPromotionAmount()) || "0.00".equals(orderInfo.getPromotionAmount())) {
            activityPrivilegeLayout.setVisibility(View.GONE);
        } else {
            activityPrivilegeLayout.setVisibility(View.VISIBLE);
            activityPrivilegePriceText.setText("-¥" + orderInfo.getPromotionAmount());
        }
        // As with the row above, only an empty value or the exact text 0.00 hides a row; a value
        // such as 0 or 0.0 would still show it as a discount.
        if (TextUtils.isEmpty(orderInfo.getCouponAmount()) || "0.00".equals(orderInfo.getCouponAmount())) {
            deductionPriceLayout.setVisibility(View.GONE);
        } else {
            deductionPriceLayout.setVisibility(View.VISIBLE);
            deductionPriceText.setText("-¥" + orderInfo.getCouponAmount());
        }
        if (TextUtils.isEmpty(orderInfo.getWholePromotionAmount()) || "0.00".equals(orderInfo.getWholePromotionAmount())) {
            allPrivilegePriceLayout.setVisibility(View.GONE);
        } else {
            allPrivilegePriceLayout.setVisibility(View.VISIBLE);
            allPrivilegePriceText.setText("-¥" + orderInfo.getWholePromotionAmount());

        }
        // The upper and bottom pay labels come from two different fields, so they can show
        // different amounts.
        payPriceText.setText("¥" + orderInfo.getBeforeUseUbPayAmount());
        payPriceBottomText.setText("¥" + orderInfo.getPayAmount());

    }

    /**
     * 绑定商品清单，最多显示5个图片，更多进去看
     */
    private void bindProducts() {
        // The 5 is only an initial capacity. addAll below can push the list past five, and the
        // display loop does the capping.
        List<EProduct> list = new ArrayList<>(5);
        if (orderInfo.getCommoditys() != null && orderInfo.getCommoditys().size() > 0) {
            list.addAll(orderInfo.getCommoditys());
        }

        // Each later group is added only if fewer than five are collected so far. For example, 3
        // commodities and 4 gifts give 7 items, and the promotion, coupon and member groups are
        // then skipped.
        if (orderInfo.getGifts() != null && orderInfo.getGifts().size() > 0 && list.size() < 5) {
            list.addAll(orderInfo.getGifts());
        }

        if (orderInfo.getPromotionCommoditys() != null && orderInfo.getPromotionCommoditys().size() > 0 && list.size() < 5) {
            list.addAll(orderInfo.getPromotionCommoditys());
        }
        //        优惠券
        if (orderInfo.getCouponCommoditys() != null && orderInfo.getCouponCommoditys().size() > 0) {
            // Coupon and member group items are converted with CartManager.toProduct and added one
            // at a time, stopping at five.
            for (int i = 0; i < orderInfo.getCouponCommoditys().size(); i++) {
                if (orderInfo.getCouponCommoditys().get(i).getCommoditys() != null) {
                    for (int j = 0; j < orderInfo.getCouponCommoditys().get(i).getCommoditys().size(); j++) {
                        if (list.size() < 5) {
                            list.add(CartManager.getInstance().toProduct(orderInfo.getCouponCommoditys().get(i).getCommoditys().get(j)));
                        }
                    }
                }
            }
        }
//        会员区
        if (orderInfo.getMemberGroups() != null && orderInfo.getMemberGroups().size() > 0) {
            for (int i = 0; i < orderInfo.getMemberGroups().size(); i++) {
                if (orderInfo.getMemberGroups().get(i).getCommoditys() != null) {
                    for (int j = 0; j < orderInfo.getMemberGroups().get(i).getCommoditys().size(); j++) {
                        if (list.size() < 5) {
                            list.add(CartManager.getInstance().toProduct(orderInfo.getMemberGroups().get(i).getCommoditys().get(j)));
                        }
                    }
                }
            }
        }


        // The count shown is the server's total count, not the number of thumbnails; the HTML
        // makes the number bold and colored.
        Spanned spanned = CompatUtils.fromHtml("共<b><font color=\"#ff6353\">" + orderInfo.getOrderCommodityTotalCount() + "</font></b>件商品");
        productNumberText.setText(spanned);
        // Old thumbnails are removed because bindOrder runs again after every refresh.
        productAddLayout.removeAllViews();
        int size = 0;
        // At most five thumbnails are drawn, taken in the order collected: commodities, gifts,
        // promotion items, coupon items, then member items.
        if (list.size() > 5) {
            size = 5;
        } else {
            size = list.size();
        }
        for (int i = 0; i < size; i++) {
            View item = layoutInflater.inflate(R.layout.item_settlement_commodity_lable, null);
            SimpleDraweeView draweeView = (SimpleDraweeView) item.findViewById(R.id.imageview_pro_img);
            ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
            // Each thumbnail takes a fifth of productImageSize, so five of them fill that width.
            layoutParams.width = productImageSize / 5;
            layoutParams.height = productImageSize / 5;
            draweeView.setLayoutParams(layoutParams);
            draweeView.setImageURI(list.get(i).getSmallPic());
            // The label view is made visible only when the product has a label; otherwise it keeps
            // its layout default.
            if (!TextUtils.isEmpty(list.get(i).getCommodityLabel())) {
                TextView textView = (TextView) item.findViewById(R.id.commodity_label);
                textView.setVisibility(View.VISIBLE);
                textView.setText(list.get(i).getCommodityLabel());
            }

            productAddLayout.addView(item);
        }

    }


    /**
     * 绑定发票信息
     */
    private void bindInvoice() {
        //        发票
        if ("1".equals(orderInfo.getIsCanInvoice())) {
            // The switch listener is replaced on every bind. It writes IsUserChoose as 1 or 0 into
            // the session invoice, and only checking the switch shows the invoice details and
            // fills them.
            invoiceLayout.setVisibility(View.VISIBLE);
            invoiceSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((ToggleButton) view).isChecked()) {
                        Session.getInstance().getOrderInfo().getInvoice().setIsUserChoose("1");
                        //默认开启发票Visible
                        invoiceInfoLayout.setVisibility(View.VISIBLE);
                        bindInvoiceContent();
                    } else {
                        Session.getInstance().getOrderInfo().getInvoice().setIsUserChoose("0");
                        invoiceInfoLayout.setVisibility(View.GONE);
                    }
                }
            });


        } else {
            invoiceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定发票内容
     */
    private void bindInvoiceContent() {
        // Invoice type 1 hides the content row. Any other type, or a null invoice, shows it, with
        // the text built from the invoice config below.
        if (orderInfo.getInvoice() != null && "1".equals(orderInfo.getInvoice().getInvoiceType())) {
            invoiceInfoText.setText("纸质发票");
            invoiceContentLayout.setVisibility(View.GONE);
        } else {
            invoiceInfoText.setText("纸质发票");
            invoiceContentLayout.setVisibility(View.VISIBLE);
            // When the config marks a common invoice, the content text is the invoice content,
            // plus the non-taxable suffix when tax support is 1. When it does not, only the
            // non-taxable text shows.
            if ("1".equals(orderInfo.getInvoiceConfig().getIsCommonInvoice())) {
                if ("1".equals(orderInfo.getInvoiceConfig().getIsSupportTax())) {
                    invoiceContentText.setText(orderInfo.getInvoice().getInvoiceContent() + "、不征税");
                } else {
                    invoiceContentText.setText(orderInfo.getInvoice().getInvoiceContent());
                }
            } else {
                invoiceContentText.setText("不征税");
            }
        }

        // Setting these texts fires both watchers, which write non-empty values straight back into
        // the same session invoice.
        invoiceRiseEdit.setText(Session.getInstance().getOrderInfo().getInvoice().getInvoiceTitle());
        taxpayerNumberEdit.setText(Session.getInstance().getOrderInfo().getInvoice().getTaxerNum());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layAddress_settlement:
                // The address sheet gets the current consignee id, so it needs a bound consignee.
                // Its callback is onAddressSelected.
                new AddressSheet(
                        getActivity(),
                        pickerHeight,
                        orderInfo.getConsigneeInfo().getConsigneeId()
                ).setAddressSelectListener(this);
                break;
            case R.id.settlement_product_layout:
                // Both product areas open the full commodity list.
                OrderCommodityListActivity.launch(activity);
                break;
            case R.id.settlement_product_add_layout:
                OrderCommodityListActivity.launch(activity);
                break;
            case R.id.settlement_date_layout:
                onDeliveryDateClick();
                break;
            case R.id.settlement_configuration_time_text:
                // Uses the bound order's gold member data, but only the first call's data reaches
                // the dialog because the dialog is built once.
                showGoldMemberDialog(orderInfo.getGoldMember());
                break;
            case R.id.settlement_invoice_information_btn:
                new InformingBuilder(activity)
                        .setType(1)
                        .setConfirmText(getResources().getString(R.string.coupon_iknow))
                        .setTitle(getResources().getString(R.string.invoice_uage_title))
                        .setContent(getActivity().getString(R.string.invoice_uage_content))
                        .build()
                        .show();
                break;
            case R.id.settlement_taxpayer_information_btn:
                new InformingBuilder(activity)
                        .setType(1)
                        .setConfirmText(getResources().getString(R.string.coupon_iknow))
                        .setTitle(getResources().getString(R.string.invoice_uage_title))
                        .setContent(getActivity().getString(R.string.taxpayer_uage_content))
                        .build()
                        .show();
                break;
            case R.id.settlement_invoice_content_layout:
                // The sheet receives the config flags, the current content and the tax remark; a
                // change comes back through onInvoiceChanged.
                new InvoiceContentSheet(
                        getActivity(),
                        pickerHeight,
                        orderInfo.getInvoiceConfig().getIsCommonInvoice(),
                        orderInfo.getInvoiceConfig().getIsSupportTax(),
                        orderInfo.getInvoice().getInvoiceContent(),
                        orderInfo.getInvoiceConfig().getTaxRemark()
                ).setInvoiceContentListener(this);
                break;
            case R.id.btnOK_settlement:
                // Only status 1 submits. Any other status, including the 1002 set for a missing
                // address, toasts submitMessage instead.
                if (1 == statusCode) {
                    submitOrder();
                } else {
                    showLongToast(submitMessage);
                }
                break;
        }
    }


    /**
     * 验证纳税人识别号格式
     */
    private boolean isValidTaxpayerNumber(String taxPayerNumber) {
        // The only format rule is length: 15 or more characters after the caller's trim pass, so a
        // 14-character value fails and any 15-character value passes.
        if (!TextUtils.isEmpty(taxPayerNumber) && taxPayerNumber.length() >= 15) {
            return true;
        } else {
            return false;
        }
    }

    private void submitOrder() {
        //        验证发票信息
        if (invoiceSwitch.isChecked()) {
            String trim = taxpayerNumberEdit.getText().toString().trim();
            if (TextUtils.isEmpty(invoiceRiseEdit.getText().toString().trim())) {
                showLongToast("请输入发票抬头");
                return;
            } else if (TextUtils.isEmpty(trim)) {
                showLongToast("请输入纳税人识别号");
                return;
            } else if (!isValidTaxpayerNumber(trim)) {
                showLongToast("请输入有效的纳税人识别号");
                return;
            }
        }

        // 没有选择配送时间
        if (TextUtils.isEmpty(orderInfo.getCycleText()) || orderInfo.getCycleText().contains("请选择")) {
            // The check reads the bound order's cycle text, so an empty text or a placeholder
            // containing the choose prompt counts as no delivery time chosen.
            showLongToast("请选择配送时间");
        } else {
            submitButton.setEnabled(false);
            // The settle flag and the trimmed remark go into the session order before it is
            // serialized, so this request carries them.
            Session.getInstance().getOrderInfo().setIsClickSettle("1");
            Session.getInstance().getOrderInfo().setWebRemark(remarkEdit.getText().toString().trim());
            EDialogUtils.showLoadingDialog(getActivity());
            XmlMessageBuilder xmlBuilder = new XmlMessageBuilder();
            // Uses the same API code and head fields as loadBeforeSubmit; the body differs by the
            // settle flag and the remark.
            xmlBuilder.getHead().setApiCode("norterix.mapi.v3.order.beforeSubmit");
            xmlBuilder.getHead().setCityCode(Session.getInstance().getChannelType());
            xmlBuilder.getHead().setUserName(Session.getInstance().getUsername());
            xmlBuilder.getHead().setUserId(Session.getInstance().getLoginUserId());
            ApiClient.requestWithBody("norterix.mapi.v3.order.beforeSubmit", xmlBuilder.toXml(Session.getInstance().getOrderInfo()), new ResultCallback<EOrderInfo>() {
                @Override
                public void onSuccess(EOrderInfo result, ApiMessage.Head head) {
                    handleResult(result, head);
                }

                @Override
                public void onError(Exception exception, int code) {
                    EDialogUtils.dismissLoadingDialog();
                    showLongToast(getString(R.string.dialog_refresh_failed));
                    submitButton.setEnabled(true);
                }

                public void handleResult(EOrderInfo result, ApiMessage.Head head) {
                    EDialogUtils.dismissLoadingDialog();
                    if ("1".equals(head.getRspCode())) {
                        if (!TextUtils.isEmpty(head.getToken())) {
                            Session.getInstance().setAreaCode(head.getToken());
                        }
                        orderInfo = result;
                        Session.getInstance().setOrderInfo(orderInfo);
                        submitButton.setEnabled(true);
                        // On code 1 the result is stored in Session and the delivery time sheet
                        // opens with false and no listener attached.
                        new DeliveryTimeSheet(getActivity(), pickerHeight, false);
                    } else if ("205".equals(head.getRspCode())) {
                        orderInfo = result;
                        submitButton.setEnabled(true);
                        Session.getInstance().setOrderInfo(orderInfo);
                        showBackToCartDialog(head.getRspMsg());
                    } else if ("206".equals(head.getRspCode())) {
                        // Code 206 leaves submit disabled, and the dialog's confirm closes the
                        // activity.
                        submitButton.setEnabled(false);
                        showErrorDialog(head.getRspMsg(), "返回购物车");

                    } else if ("402".equals(head.getRspCode())) {
                        // Code 402 drops the coupon from the session order and keeps submit
                        // enabled, so the next submit is sent without it.
                        submitButton.setEnabled(true);
                        Session.getInstance().getOrderInfo().setCoupon(null);
                        showLongToast(head.getRspMsg());
                    } else {
                        // Any other code toasts the message, disables submit and hides the order
                        // content.
                        showLongToast(head.getRspMsg());
                        submitButton.setEnabled(false);
                        scrollView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 显示商品验证失败dialog
     *
     * @param rspMsg 提示内容
     */
    private void showBackToCartDialog(String rspMsg) {
        // Cancelling closes the activity; confirming continues through the delivery time sheet.
        new InformingBuilder(activity)
                .setType(0)
                .setConfirmText("继续购买")
                .setCancelText("返回购物车")
                .setContent(rspMsg)
                .setTitle(getResources().getString(R.string.coupon_notice))
                .setListener(new InformingBuilder.InformingListener() {
                    @Override
                    public void onViewClick(View view, Object type) {

                    }

                    @Override
                    public void onConfirm(Object type) {
                        // Continuing opens the delivery time sheet with true and this fragment as
                        // listener, so a change there comes back through onAddressSelected.
                        new DeliveryTimeSheet(getActivity(), pickerHeight, true).setAddressSelectListener(SettlementFragment.this);
                    }

                    @Override
                    public void onCancelClick(Object type) {
                        getActivity().finish();
                    }

                    @Override
                    public void onDismiss(Object type) {

                    }

                    @Override
                    public void onShow(Object type) {

                    }
                })
                .build()
                .show();
    }

    private void onDeliveryDateClick() {
        // Same gate as the submit button: any status but 1 only shows submitMessage.
        if (statusCode != 1) {
            showLongToast(submitMessage);
            return;
        }
        // RTC data wins over gold membership. Only when neither applies is the single-wheel date
        // picker shown from the order's date list.
        if ("1".equals(orderInfo.getIsRTC()) && orderInfo.getRTCInfo() != null) {
            showDeliveryDateTimePicker(orderInfo.getRTCInfo().getDeliveryDateTimeList());
        } else if (orderInfo.getIsOpenGoldMember().equals("1") &&
                orderInfo.getGoldMember() != null &&
                orderInfo.getGoldMember().getIsGoldMember().equals("1")) {
            showDeliveryDateTimePicker(orderInfo.getGoldMember().getDeliveryDateTimeList());
        } else {
            showDeliveryDatePicker();
        }
    }

    /**
     * 专享配送服务说明弹窗
     */
    private void showGoldMemberDialog(EGoldMember goldMember) {
        // The dialog is built only once, so later calls just show it again with its first content.
        if (goldExplainDialog == null) {
            goldExplainDialog = new Dialog(activity, R.style.DialogStyle);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_gold_explain, null);
            view.findViewById(R.id.dialog_gold_nocontent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (goldExplainDialog != null && goldExplainDialog.isShowing()) {
                        goldExplainDialog.dismiss();
                    }
                }
            });
            TextView textView = (TextView) view.findViewById(R.id.dialog_title);
            textView.setVisibility(View.VISIBLE);
            textView.setText("专享配送服务说明");
            ((SimpleDraweeView) view.findViewById(R.id.dialog_gold_icon)).
                    setImageURI(goldMember.getUserLevelIcon());
            ((WebView) view.findViewById(R.id.dialog_gold_webView)).
                    loadUrl(goldMember.getGoldMemberDesc());

            view.findViewById(R.id.dialog_gold_click_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (goldExplainDialog != null && goldExplainDialog.isShowing()) {
                        goldExplainDialog.dismiss();
                    }
                }
            });

            goldExplainDialog.setContentView(view);
            // Touching outside does not close it; only the two buttons, which dismiss it only
            // while it is showing, can close it.
            goldExplainDialog.setCanceledOnTouchOutside(false);
        }
        goldExplainDialog.show();
    }

    /**
     * The millisecond result is not used; this screen reacts to picks through onItemsPicked and
     * onWheelChanged.
     */
    @Override
    public void onDateSet(TimePickerDialog dialog, long millis) {

    }

    /**
     * First-wheel adapter of the date-time picker; each wheel row shows its entity's text.
     */
    public static class DeliveryDateAdapter extends com.jzxiang.pickerview.adapters.ListWheelAdapter<DeliveryDateTimeListEntity> {
        private List<DeliveryDateTimeListEntity> dateItems;

        public DeliveryDateAdapter(Context context, List<DeliveryDateTimeListEntity> list) {
            super(context, list);
            this.dateItems = list;
        }

        @Override
        public String getItemText(int index) {
            return dateItems.get(index).getText();
        }
    }

    /**
     * Shows each entity's text. It serves as the second wheel of the date-time picker and as the
     * only wheel of the plain date picker.
     */
    public static class DeliveryTimeAdapter extends com.jzxiang.pickerview.adapters.ListWheelAdapter<DateTimeEntity> {
        private List<DateTimeEntity> timeItems;

        public DeliveryTimeAdapter(Context context, List<DateTimeEntity> list) {
            super(context, list);

            this.timeItems = list;
        }

        @Override
        public String getItemText(int index) {
            return timeItems.get(index).getText();
        }
    }


    @Override
    public void onItemsPicked(TimePickerDialog dialog, int... values) {
        // The two-index branch reads the same list source that onDeliveryDateClick chose. For
        // example, values {2, 1} store the text of date 2 as the delivery date and the value of
        // its slot 1 as the cycle.
        if (deliveryTimeAdapter != null && values.length > 1) {
            if ("1".equals(orderInfo.getIsRTC())) {
                Session.getInstance().getOrderInfo().setDeliveryDate(orderInfo.getRTCInfo().
                        getDeliveryDateTimeList().get(values[0]).getText());
                Session.getInstance().getOrderInfo().setCycle(orderInfo.getRTCInfo().
                        getDeliveryDateTimeList().get(values[0]).getTimeList().get(values[1]).getValue());
            } else {
                Session.getInstance().getOrderInfo().setDeliveryDate(orderInfo.getGoldMember().
                        getDeliveryDateTimeList().get(values[0]).getText());
                Session.getInstance().getOrderInfo().setCycle(orderInfo.getGoldMember().
                        getDeliveryDateTimeList().get(values[0]).getTimeList().get(values[1]).getValue());
            }
            loadBeforeSubmit();
        } else {
            // The single wheel stores the entry's value, not its text, as the delivery date. Both
            // branches then refresh through loadBeforeSubmit so prices and status follow the new
            // choice.
            Session.getInstance().getOrderInfo().setDeliveryDate(
                    orderInfo.getDeliveryDateList().get(values[0]).getValue());
            loadBeforeSubmit();
        }
    }

    @Override
    public void onWheelChanged(int wheel, int currentValue) {
        // Only a move of the first wheel refills the second with that date's slots. The source
        // list, RTC or gold member, mirrors the one used in onItemsPicked.
        if (deliveryTimeAdapter != null && wheel == 0) {
            deliveryTimeAdapter.clearItems();
            if ("1".equals(orderInfo.getIsRTC())) {
                deliveryTimeAdapter.addItems(orderInfo.getRTCInfo().getDeliveryDateTimeList().get(currentValue).getTimeList());
            } else {
                deliveryTimeAdapter.addItems(orderInfo.getGoldMember().getDeliveryDateTimeList().get(currentValue).getTimeList());
            }
        }
    }

    @Override
    public void onAddressSelected(boolean isRefresh) {
        // Called by the address sheet and the delivery time sheet; a refresh is requested only
        // when the flag is true.
        if (isRefresh) {
            loadBeforeSubmit();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Unlike the taxpayer watcher, the title is stored untrimmed, and empty text is not
        // stored.
        if (!TextUtils.isEmpty(invoiceRiseEdit.getText().toString())) {
            Session.getInstance().getOrderInfo().getInvoice().setInvoiceTitle(invoiceRiseEdit.getText().toString());
        }
    }

    @Override
    public void onInvoiceChanged() {
        // Redraws the content text from the bound order's invoice after the content sheet reports
        // a change.
        bindInvoiceContent();
    }

    private void showDeliveryDatePicker() {
        // Nothing opens when the order has no date list.
        if (orderInfo.getDeliveryDateList() != null) {
            if (deliveryDatePicker == null) {

                // Built once per bound order; the Type.YEAR wheel here holds the order's delivery
                // date entries.
                deliveryDatePicker = new TimePickerDialog.Builder()
                        .setType(Type.YEAR)
                        .setCyclic(true)
                        .setTitle("配送日期")
                        .setWheelTextSize(15)
                        .setTitleTextColor(0xFF000000)
                        .setToolbarColor(Color.parseColor("#F9F9F9"))
                        .setSureTextColor(Color.parseColor("#008842"))
                        .setWheelUnpickedTextColor(Color.parseColor("#808080"))
                        .g(0xFF000000)
                        .setWheelTextColor(Color.parseColor("#008842"))
                        .b(true)
                        .setFirstAdapter(new DeliveryTimeAdapter(getActivity(), orderInfo.getDeliveryDateList()))
                        .setListener(this).build();

            }
            // The start position is recomputed on every show from the date text currently
            // displayed, falling back to the first entry.
            deliveryDatePicker.getConfig().firstIndex = findTimeIndex(deliveryDateText.getText().toString(), orderInfo.getDeliveryDateList());
            deliveryDatePicker.show(getChildFragmentManager(), "year");

        }
    }

    private void showDeliveryDateTimePicker(ArrayList<DeliveryDateTimeListEntity> deliveryDateTimeList) {
        // A null or empty list opens nothing.
        if (deliveryDateTimeList == null || deliveryDateTimeList.size() < 1) {
            return;
        }
        // The picker starts on the date whose text matches the displayed date, or on the first
        // date when none matches.
        int dateIndex = findDateIndex(deliveryDateText.getText().toString(), deliveryDateTimeList);
        // The picker and time adapter are built once per bound order from the first list given;
        // later calls only set the start positions.
        if (deliveryDateTimePicker == null) {
            // The time adapter gets its own ArrayList of that date's slots, because onWheelChanged
            // clears and refills it.
            deliveryTimeAdapter = new DeliveryTimeAdapter(getActivity(),
                    new ArrayList<DateTimeEntity>(deliveryDateTimeList.get(dateIndex).getTimeList()));
            deliveryDateTimePicker = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH)
                    .setCyclic(true)
                    .setTitle("配送日期")
                    .setWheelTextSize(15)
                    .setTitleTextColor(0xFF000000)
                    .setToolbarColor(Color.parseColor("#F9F9F9"))
                    .setSureTextColor(Color.parseColor("#008842"))
                    .setWheelUnpickedTextColor(Color.parseColor("#808080"))
                    .g(0xFF000000)
                    .setWheelTextColor(Color.parseColor("#008842"))
                    .b(true)
                    .setFirstAdapter(new DeliveryDateAdapter(getActivity(), deliveryDateTimeList))
                    .setSecondAdapter(deliveryTimeAdapter)
                    .setListener(this).build();

        }


        // The time wheel starts on the displayed time's slot within the chosen date's list, or on
        // its first slot when none matches.
        deliveryDateTimePicker.getConfig().firstIndex = dateIndex;
        deliveryDateTimePicker.getConfig().secondIndex = findTimeIndex(deliveryDateTimeText.getText().toString(), deliveryDateTimeList.get(dateIndex).getTimeList());
        deliveryDateTimePicker.show(getChildFragmentManager(), "year_month");

    }

    // 返回最后一个匹配项的下标，无匹配时为0
    private int findDateIndex(String text, ArrayList<DeliveryDateTimeListEntity> deliveryDateTimeList) {
        int index = 0;
        // A null list or empty text returns 0 without scanning. With the list A, B, B and the text
        // B, the result is 2.
        if (deliveryDateTimeList != null && !TextUtils.isEmpty(text)) {
            for (int i = 0; i < deliveryDateTimeList.size(); i++) {
                if (text.equals(deliveryDateTimeList.get(i).getText())) {
                    index = i;
                }
            }
        }
        return index;
    }

    // 返回最后一个匹配项的下标，无匹配时为0
    private int findTimeIndex(String text, ArrayList<DateTimeEntity> deliveryDateTimeList) {
        int index = 0;
        // A null list or empty text returns 0. The scan compares whole text with equals, so a
        // prompt that matches no entry returns 0.
        if (deliveryDateTimeList != null && !TextUtils.isEmpty(text)) {
            for (int i = 0; i < deliveryDateTimeList.size(); i++) {
                if (text.equals(deliveryDateTimeList.get(i).getText())) {
                    index = i;
                }
            }
        }
        return index;
    }


    //    新增收货地址返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 411 is the request code used by the add-address layout; only a successful result
        // refreshes the order.
        if (requestCode == 411 && resultCode == Activity.RESULT_OK) {
            loadBeforeSubmit();

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels by the API codes used as request keys, including the beforeSubmit code shared by
        // both requests in this fragment.
        ApiClient.cancel("norterix.mapi.v3.order.beforeSubmit");
        ApiClient.cancel("norterix.mapi.user.address.add");
    }

    /**
     * 没有收货地址时显示添加地址布局
     */
    private void showNoAddressLayout() {
        // A ViewStub inflates only once, so the inflated layout is kept in the field and later
        // calls just show it.
        if (noAddressLayout == null) {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.noaddress_layout);
            noAddressLayout = (LinearLayout) stub.inflate();
        } else {
            noAddressLayout.setVisibility(View.VISIBLE);
        }
        // The click listener is set again on every call; it opens a new address editor for a
        // result.
        noAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UISettlementAddressNewEdit.class);
                intent.putExtra("IsNewAddress", true);
                intent.putExtra("IsAddressManager", false);
                // The result returns to onActivityResult with the same code, 411.
                startActivityForResult(intent, 411);
            }
        });
    }
}
