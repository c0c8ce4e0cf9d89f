/*
 * Lets the user pick a refund reason from a one-wheel picker dialog and moves the refund flow on
 * once a reason is shown. The host activity must call setData first, because it supplies the
 * request and methods objects that build the wheel adapter and that onResume and onClick read. A
 * picked index is looked up in the methods' reason list, stored on the shared request and echoed
 * into the reason text view. Whenever the fragment resumes or is shown again, the text view is
 * reloaded from the request.
 */
package com.norterix.udistributestore.app.fragment;

import android.content.Context;
import android.widget.Toast;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.activity.RefundActivity;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.entity.rapidrefund.RefundMethodsF;
import com.norterix.udistributestore.entity.rapidrefund.RefundRequestF;
import com.norterix.udistributestore.utils.CustomToast;

/**
 * Implements the date-set listener only so it can receive onItemsPicked from the picker; the date
 * callback itself stays empty.
 */
public class RefundReasonFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        com.jzxiang.pickerview.listener.OnDateSetListener {
    /**
     * 容器
     */
    View rootView6;
    /**
     * 应用程序的上下文
     */
    Context appContext;
    /**
     * 原因文本
     */
    TextView reasonView;
    /**
     * 退货退款页面
     */
    RefundActivity refundActivity;
    /**
     * 退货申请数据-供页面传值用
     */
    RefundRequestF refundRequest;
    /**
     * 申请条件-供页面传值用
     */
    RefundMethodsF refundMethods;
    /**
     * 适配器
     */
    PickerStringAdapter reasonAdapter;
    /**
     * 时间拾取器
     */
    TimePickerDialog timePickerDialog;
    /**
     * 显示对象
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView6 = layoutInflater.inflate(R.layout.fragment_refundreason, null, true);
        //上下文
        appContext = rootView6.getContext().getApplicationContext();
        // findView reads rootView6, so this lookup must come after the inflate above.
        reasonView = findView(R.id.reason_content);
        return rootView6;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The metrics are used only to size picker text in onClick, so they must be filled before
        // the user can tap the reason row.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayMetrics.setToDefaults();
    }

    /**
     * 设置页面数据
     */
    public void setData(RefundActivity refundActivity, RefundRequestF refundRequest, RefundMethodsF refundMethods) {
        this.refundActivity = refundActivity;
        this.refundRequest = refundRequest;
        this.refundMethods = refundMethods;
        // The adapter wraps the methods' reason list, so wheel positions match indexes into
        // getRefundReason(), which onItemsPicked relies on.
        reasonAdapter = new PickerStringAdapter(refundActivity.getApplicationContext(), refundMethods.getRefundReason());
    }

    /**
     * 控件初始化
     */
    @Override
    public void initViews() {
        findView(R.id.reason_next).setOnClickListener(this);
        findView(R.id.reason_line).setOnClickListener(this);
        // The listener is added here rather than in createView, so gravity updates only start once
        // initViews runs.
        reasonView.addTextChangedListener(this);
    }

    @Override
    public void loadData() {

    }

    /**
     * 查找控件
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int resId) {
        return (T) rootView6.findViewById(resId);
    }

    /**
     * 单击工作
     */
    @Override
    public void onClick(View view) {
        // Next goes ahead only when the reason text is non-empty; otherwise a hint toast is shown
        // and the page stays.
        if (view.getId() == R.id.reason_next) {
            if (TextUtils.isEmpty(reasonView.getText().toString())) {
                CustomToast.makeToast(appContext, getString(R.string.refund_hint_creason), Toast.LENGTH_SHORT).showStyled();
            } else {
                if (refundActivity != null) {
                    refundActivity.goToParameters();
                }
            }
        } else if (view.getId() == R.id.reason_line) {
            refundMethods.getRefundReason();
            int colorMain = CompatUtils.getColor(this.getResources(), R.color.ui_color_main);
            timePickerDialog = new TimePickerDialog.Builder()
                    .setType(Type.YEAR)
                    .setCyclic(true)
                    .setFirstAdapter(reasonAdapter)
                    .setListener(this).setSureText(getString(R.string.refund_creason_sure)).setTitle(getString(R.string.refund_label_creason))
                    .setToolbarColor(android.graphics.Color.argb(255, 243, 243, 243))
                    .setTitleTextColor(colorMain)
                    .setCancelTextColor(android.graphics.Color.argb(255, 184, 184, 184))
                    .setWheelUnpickedTextColor(android.graphics.Color.argb(255, 128, 128, 128))
                    .g(android.graphics.Color.argb(255, 0, 0, 0))
                    .setCancelTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, displayMetrics) / displayMetrics.scaledDensity))

                    .setSureTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, displayMetrics) / displayMetrics.scaledDensity))
                    .setWheelTextColor(colorMain)
                    .setTitleTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics) / displayMetrics.scaledDensity))
                    .setSureTextColor(colorMain)
                    .setWheelTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, displayMetrics) / displayMetrics.scaledDensity))
                    .build();
            // Using the current time as the tag gives each shown dialog its own tag.
            timePickerDialog.show(getChildFragmentManager(), System.currentTimeMillis() + "");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text is left-aligned and any chosen reason is right-aligned.
        if (s.length() <= 0) {
            reasonView.setGravity(Gravity.LEFT);
        } else {
            reasonView.setGravity(Gravity.RIGHT);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

    }

    @Override
    public void onItemsPicked(TimePickerDialog timePickerDialog, int... values) {
        // values[0] is the selected index of the first wheel, so with a list of three reasons,
        // picking the second stores get(1). Setting the text here also triggers onTextChanged,
        // which right-aligns it.
        refundRequest.setReason(refundMethods.getRefundReason().get(values[0]));
        reasonView.setText(refundRequest.getReason());
    }

    @Override
    public void onWheelChanged(int wheel, int selectedIndex) {

    }

    @Override
    public void onPause() {
        // The open picker is dismissed before the fragment pauses, so it is not left on screen
        // after the fragment leaves the foreground.
        if(timePickerDialog != null && timePickerDialog.isVisible()){
            timePickerDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request object is shared with other refund pages, so the reason is reloaded on every
        // resume, and setData must have run by now.
        reasonView.setText(refundRequest.getReason());
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment does not get onResume when shown again, so the reason is also
        // refreshed here.
        if(!hidden){
            reasonView.setText(refundRequest.getReason());
        }
    }
}
