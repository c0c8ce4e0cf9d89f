/*
 * Screen for creating or editing a delivery address: consignee name, mobile number, a region
 * chosen in a separate selector screen, a street line, a default flag and a company or home type.
 * It creates or edits depending on whether the launching Intent carries a serializable "address"
 * extra. That choice sets addressAction to "1" or "2" and, when editing, fills in the form. Saving
 * and deleting both run as the base class's named async tasks "add" and "del": start shows
 * progress, the background step calls ProductClient.addAddress, and end reads the ApiMessage.
 * Clicks and onActivityResult write consigneeType and regionIds, which validation and buildSaveMod
 * later read.
 */
package com.norterix.udistributestore.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.animation.effect.TipPopup;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.app.dialog.informing.InformingBuilder;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.entity.EAddressMod;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.ScreenUtils;
import com.norterix.udistributestore.utils.KeyboardUtils;

public class UISettlementAddressNewEdit extends BaseUI implements View.OnClickListener, InformingBuilder.InformingListener {
    private EditText consigneeInput, mobileInput, roadInput;
    private CheckBox defaultCheckBox;//是否是默认地址
    /**
     * Holds the address passed in for editing, or an empty EAddressMod for a new one, and is
     * handed to the delete confirmation dialog as its data.
     */
    private EAddressMod address;
    private boolean isNewAddress;//true为新建地址，false为编辑已有地址
    /**
     * Besides going to the server, this also decides which consignee id is written into the
     * session's order after a successful save.
     */
    private String addressAction;//提交地址时的动作 1：增加 2：修改
    private Button okButton;
    private View regionLayout;
    private TextView regionText;
    /**
     * Stays null until an address is loaded or the selector returns; buildSaveMod reads indices 0
     * to 2.
     */
    private String[] regionIds;//选择的省、市、区id
    /**
     * Stays empty for a new address and is sent unchanged in both the save and the delete models.
     */
    private String consigneeId = "";//收货人id
    /**
     * "0" means no type is chosen, "1" is company and "2" is home; validateInput rejects "0".
     */
    String consigneeType = "0";
    private TextView deleteText, titleText;
    private ImageView backImage, setImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initData writes into the views it looks up.
        initViews();
        initData();
    }

    /**
     * 初始化当前页面的各个控件
     */
    private void initViews() {
        KeyboardUtils.setupHideKeyboardOnTouch(findViewById(R.id.screen),this);
        // The header's right-side text is reused as the delete action; its click goes to the
        // txtview_set case in onClick.
        deleteText = (TextView) findViewById(R.id.txtview_set);
        deleteText.setText(R.string.all_delete);
        deleteText.setTextColor(Color.BLACK);
        deleteText.setOnClickListener(this);
        consigneeInput = (EditText) findViewById(R.id.edtConsignee_orderaddress_newedit);
        mobileInput = (EditText) findViewById(R.id.edtMobile_orderaddress_newedit);
        roadInput = (EditText) findViewById(R.id.edtRoad_orderaddress_newedit);
        okButton = (Button) findViewById(R.id.btnOK_orderaddress_newedit);
        regionText = (TextView) findViewById(R.id.setmnt_txt_ring);
        regionLayout = findViewById(R.id.v_layout_ring);
        consigneeType = "0";
        titleText = (TextView) findViewById(R.id.txt_titmain);
        backImage = (ImageView) findViewById(R.id.imgview_back);
        setImage = (ImageView) findViewById(R.id.imgview_set);
        defaultCheckBox = (CheckBox) findViewById(R.id.cbDefault_orderaddress_newedit);
        okButton.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        setImage.setVisibility(View.GONE);
        backImage.setOnClickListener(this);
        findViewById(R.id.btn_setment_compy).setOnClickListener(this);
        findViewById(R.id.btn_setment_home).setOnClickListener(this);
    }

    /**
     * 初始化当前的数据，包括进入当前页面的类型
     */
    public void initData() {
        // The mode depends only on whether the "address" extra is present; the separate
        // "IsNewAddress" extra only controls whether delete is shown in edit mode.
        isNewAddress = getIntent().getSerializableExtra("address") == null;
        if (isNewAddress) {//新增
            titleText.setText(R.string.title_address_new);
            addressAction = "1";
            deleteText.setVisibility(View.GONE);
            // In new mode delete is hidden, and the OK button gets 70dp padding on the left and
            // right while keeping its top and bottom padding.
            okButton.setPadding(ScreenUtils.getInstance(getApplicationContext()).dpToPx(70.0F), okButton.getPaddingTop(),
                    ScreenUtils.getInstance(getApplicationContext()).dpToPx(70.0F),
                    okButton.getPaddingBottom());
        } else {//编辑
            // The extra defaults to true, so the delete link is shown unless the caller explicitly
            // passes false.
            if (!getIntent().getBooleanExtra("IsNewAddress", true)) {
                deleteText.setVisibility(View.GONE);
            } else {
                deleteText.setVisibility(View.VISIBLE);
            }
            titleText.setText(R.string.title_address_edit);
            addressAction = "2";
        }
        // In edit mode this placeholder is replaced by the passed address; in new mode it stays
        // empty.
        address = new EAddressMod();
        if (!isNewAddress) {
            address = (EAddressMod) getIntent().getSerializableExtra("address");
            // Rebuilding the ids from the stored address lets an unchanged edit pass validation
            // and lets the selector open with them preselected.
            regionIds = new String[]{address.getProvinceId(), address.getCityId(),
                    address.getRegionId()};
            regionText.setText(address.getProvince() + "  " + address.getCity() + "  "
                    + address.getRegion());
            consigneeInput.setText(address.getConsignee());
            mobileInput.setText(address.getConsigneeMobile());
            roadInput.setText(address.getConsigneeAddress());
            consigneeId = address.getConsigneeId();
            defaultCheckBox.setChecked(address.IsDefault());
            consigneeType = address.getConsigneeType();
            // A stored type of "0" is changed to "1" on both the address object and the field, so
            // the form opens with company selected. Any value other than "0", "1" or "2" leaves
            // both indicators unchanged and keeps that value.
            if ("0".equals(consigneeType)) {
                address.setConsigneeType("1");
                consigneeType = address.getConsigneeType();
                setCompanySelected();
            } else {
                if ("1".equals(consigneeType)) {
                    setCompanySelected();
                }
                if ("2".equals(consigneeType)) {
                    setHomeSelected();
                }
            }
        } else {
            // New addresses start as company.
            address.setConsigneeType("1");
            consigneeType = address.getConsigneeType();
            setCompanySelected();
        }
    }

    /**
     * Changes only the visuals: the home checkbox is checked and its text darkened to RGB
     * 51,51,51, while company gets the cancel-text color. The caller must set consigneeType
     * itself.
     */
    private void setHomeSelected() {
        ImageView img1 = (ImageView) findViewById(R.id.setmnt_img_compy);
        ImageView img2 = (ImageView) findViewById(R.id.setmnt_img_home);
        TextView txt1 = (TextView) findViewById(R.id.setmnt_txt_compy);
        TextView txt2 = (TextView) findViewById(R.id.setmnt_txt_home);
        img1.setImageResource(R.mipmap.cart_checkbox_normal);
        img2.setImageResource(R.mipmap.cart_checkbox_checked);
        txt1.setTextColor(CompatUtils.getColor(this, R.color.ui_color_cancel_txt_4_1_0));
        txt2.setTextColor(Color.argb(255, 51, 51, 51));
    }

    /**
     * Mirror of setHomeSelected with company checked; it also leaves consigneeType to the caller.
     */
    private void setCompanySelected() {
        ImageView img1 = (ImageView) findViewById(R.id.setmnt_img_compy);
        ImageView img2 = (ImageView) findViewById(R.id.setmnt_img_home);
        TextView txt1 = (TextView) findViewById(R.id.setmnt_txt_compy);
        TextView txt2 = (TextView) findViewById(R.id.setmnt_txt_home);
        img1.setImageResource(R.mipmap.cart_checkbox_checked);
        img2.setImageResource(R.mipmap.cart_checkbox_normal);
        txt1.setTextColor(Color.argb(255, 51, 51, 51));
        txt2.setTextColor(CompatUtils.getColor(this, R.color.ui_color_cancel_txt_4_1_0));
    }

    /**
     * 验证当前输入的合法性
     */
    private boolean validateInput() {
        // Checks run in a fixed order, and only the first failure shows a toast. The mobile check
        // looks only at trimmed length, so "12345678901" passes and a 10-character entry fails.
        boolean valid = false;
        if (TextUtils.isEmpty(consigneeInput.getText().toString().trim())) {
            DialogManager.getInstance().showToast(getApplicationContext(), "你没有填写收货人");
        } else if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
            DialogManager.getInstance().showToast(getApplicationContext(), "你没有填写手机号码");
        } else if (mobileInput.getText().toString().trim().length() != 11) {
            DialogManager.getInstance().showToast(getApplicationContext(), "手机格式有误，请重新输入");
        } else if (regionIds == null) {
            DialogManager.getInstance().showToast(getApplicationContext(), "请选择区域");
            // A missing region also pops a TipPopup over the region row to point at it.
            new TipPopup().setTarget(regionLayout).show();
        } else if (TextUtils.isEmpty(roadInput.getText().toString().trim())) {
            DialogManager.getInstance().showToast(getApplicationContext(), "你没有填写详细地址");
        } else if ("0".equals(consigneeType)) {
            DialogManager.getInstance().showToast(getApplicationContext(), "请选择地址类型(公司或家庭)");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 提交收货地址信息
     */
    private void submit() {
        // Nothing is sent when validation fails; the toast already shows the reason.
        if (validateInput()) {
            executeAsyncTask("add");
        }

    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] params) {
        // Both tasks show the same uploading progress dialog; any other task name shows nothing.
        if (taskName.equals("add")) {
            DialogManager.getInstance().showProgress(this, getString(R.string.dialog_uploading));
        } else if (taskName.equals("del")) {
            DialogManager.getInstance().showProgress(this, getString(R.string.dialog_uploading));
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) {
        Object result = null;
        if (taskName.equals("add")) {//添加收货地址
            // The save model carries action "1" for create or "2" for edit.
            result = ProductClient.addAddress(buildSaveMod());
        } else if (taskName.equals("del")) {//删除收货地址
            // Delete also goes through addAddress; the model's action "3" is what sets it apart.
            result = ProductClient.addAddress(buildDeleteMod(consigneeId));
        }
        return result;
    }

    @Override
    public void onAsyncTaskEnd(String taskName, String taskTicket, Object[] params, Object result) {
        // The progress dialog is closed before anything else. A null result, or one that is not an
        // ApiMessage, then ends with no further message. Branching uses taskTicket, not taskName.
        DialogManager.getInstance().dismissProgress();
        if (result != null && result instanceof ApiMessage) {
            if (taskTicket.equals("add")) {
                ApiMessage message = (ApiMessage) result;
                // Success means a head code of "1". ConsigneeId from the response data is used
                // only when creating.
                if (message.getHead() != null && "1".equals(message.getHead().getCode())) {
                    final String newConsigneeId = message.getData().optString("ConsigneeId");
                    DialogManager.getInstance().showMessageDialog(this, "提示", getString(R.string.dialog_uploading_success), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The extra defaults to true, so the session's order is updated only
                            // when the caller passes false. A create puts the returned new id into
                            // the order, and an edit puts the existing consigneeId.
                            if (!getIntent().getBooleanExtra("IsAddressManager", true)) {
                                EAddressMod mod = new EAddressMod();
                                if ("1".equals(addressAction)) {
                                    mod.setConsigneeId(newConsigneeId);
                                } else {
                                    mod.setConsigneeId(consigneeId);
                                }
                                // The update is skipped when the session has no order info; the
                                // order is also flagged with reload "1".
                                if (Session.getInstance().getOrderInfo() != null) {
                                    Session.getInstance().getOrderInfo().setConsigneeInfo(mod);
                                    Session.getInstance().getOrderInfo().setIsReloadAddress("1");
                                }

                            }
                            // The activity returns RESULT_OK and finishes only after the user
                            // dismisses the success dialog.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                } else {
                    // The server's own message is shown when a head exists; otherwise a generic
                    // failure text is used.
                    if (message.getHead() != null) {
                        DialogManager.getInstance().showToast(this, message.getHead().getMessage());
                    } else {
                        DialogManager.getInstance().showToast(this, getString(R.string.dialog_uploading_failed));
                    }
                }
            }

            if (taskTicket.equals("del")) {
                ApiMessage message = (ApiMessage) result;
                // Delete success also requires a head code of "1"; the activity finishes with
                // RESULT_OK once the alert is confirmed.
                if (message.getHead().getCode().equals("1")) {
                    DialogManager.getInstance().showAlertDialog(this, getString(R.string.dialog_tips),
                            getString(R.string.dialog_del_success), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });
                } else {
                    DialogManager.getInstance().showToast(this, getString(R.string.dialog_del_failed));
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        // The layout is applied here by setContentView rather than through the returned id, which
        // is 0.
        setContentView(R.layout.settlement_address_new_edit);
        return 0;
    }

    /**
     * 创建保存的收货地址数据模型
     */
    public EAddressMod buildSaveMod() {
        // Every field is read fresh from the views and shared state, with text trimmed. regionIds
        // must be non-null and have at least three entries; validateInput rejects a null value
        // before this runs.
        EAddressMod mod = new EAddressMod();
        mod.setAction(addressAction);
        mod.setConsigneeMobile(mobileInput.getText().toString().trim());
        mod.setConsigneeAddress(roadInput.getText().toString().trim());
        mod.setConsigneeId(consigneeId);
        mod.setConsignee(consigneeInput.getText().toString().trim());
        mod.setProvinceId(regionIds[0]);
        mod.setCityId(regionIds[1]);
        mod.setRegionId(regionIds[2]);
        mod.setDefault(defaultCheckBox.isChecked());
        mod.setConsigneeType(consigneeType);
        return mod;
    }

    /**
     * 创建删除地址时需要发送给服务器端的数据
     */
    public EAddressMod buildDeleteMod(String newConsigneeId) {
        // Only the action "3" and the consignee id are set; every other field keeps its default.
        EAddressMod mod = new EAddressMod();
        mod.setAction("3");
        mod.setConsigneeId(newConsigneeId);
        return mod;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, but false is returned for every key, so the event is always
        // reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.txtview_set:
                // Opens a type-5 confirmation dialog carrying the address. Confirming reaches
                // onConfirm, which starts the "del" task.
                new InformingBuilder(UISettlementAddressNewEdit.this).setData(address)
                        .setConfirmText(getString(R.string.all_button_ok)).setCancelText(getString(R.string.all_button_cancel))
                        .setTitle(getString(R.string.all_hint)).setContent(getString(R.string.address_list_deletewarning)).setType(5).setListener(this)
                        .build().show();
                break;

            case R.id.btnOK_orderaddress_newedit: {
                this.submit();
            }
            break;
            case R.id.v_layout_ring: {
                // The selector is started with request code 0x101, and the current ids are passed
                // so it can preselect them when present.
                Intent intent = new Intent(getApplicationContext(), UILocationSelector.class);
                if (regionIds != null) {
                    intent.putExtra("SELECTED_LOCATION", regionIds);
                }
                startActivityForResult(intent, 0x101);
            }
            break;
            case R.id.btn_setment_compy: {
                // Each type button stores its code ("1" for company, "2" for home) and then
                // updates the indicators.
                consigneeType = "1";
                setCompanySelected();
            }
            break;
            case R.id.btn_setment_home: {
                consigneeType = "2";
                setHomeSelected();
            }
            break;
            default:
                break;
        }
    }

    /**
     * 接收用户选择的区域
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored, so the previous region stays. On
        // success both the displayed names and the ids are replaced from the selector's result.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x101) {
            regionText.setText(data.getStringExtra("SELECTED_LOCATION_NAMES"));
            regionIds = data.getStringArrayExtra("SELECTED_LOCATION");
        }
    }

    /**
     * The dialog's view-click callback has no effect here.
     */
    @Override
    public void onViewClick(View view, Object data) {

    }

    @Override
    public void onConfirm(Object data) {
        // The delete model is built in the background step from consigneeId, which is empty for a
        // new address.
        executeAsyncTask("del");
    }

    @Override
    public void onCancelClick(Object data) {

    }

    @Override
    public void onDismiss(Object data) {

    }

    @Override
    public void onShow(Object data) {

    }
}
