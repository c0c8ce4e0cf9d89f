/*
 * Shows the refund parameters screen: the total amount, a balance-refund block, and a selectable
 * list of online refund options, all read from a RefundMethodsF. The chosen online option is
 * recorded as the refund type on a shared RefundRequestF, and the next button calls
 * RefundActivity.submitRefund. setRefundData must run before the fragment resumes, because
 * refreshAll reads both objects on every resume and every time the fragment is shown again. Each
 * refresh first clears and then rebuilds the option rows and the RefundCheckListener that receives
 * their clicks.
 */
package com.norterix.udistributestore.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.activity.RefundActivity;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.entity.rapidrefund.RefundMethodsF;
import com.norterix.udistributestore.entity.rapidrefund.RefundOptionF;
import com.norterix.udistributestore.entity.rapidrefund.RefundRequestF;

import java.util.ArrayList;

public class RefundParametersFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view of this fragment; findView searches only inside it.
     */
    View rootView5;
    LinearLayout depositContent;
    LinearLayout paypalContent;
    // 当前选中的支付方式
    RefundRequestF refundRequest;

    // 退款计算结果
    RefundMethodsF refundMethods;
    Context appContext;
    RefundActivity activity2;
    /**
     * Click listener shared by all online option rows. showOnlineRefund clears it and registers
     * each row again.
     */
    RefundCheckListener optionSelector;

    /**
     * Must be called before onResume, since refreshAll dereferences refundMethods and
     * refundRequest without null checks.
     */
    public void setRefundData(RefundActivity activity, RefundRequestF refundRequestF, RefundMethodsF refundMethodsF) {
        this.activity2 = activity;
        refundRequest = refundRequestF;
        refundMethods = refundMethodsF;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView5 = inflater.inflate(R.layout.fragment_refundparams, null, true);
        depositContent = findView(R.id.deposit_content);
        paypalContent = findView(R.id.paypal_content);
        // Created along with the view, and cleared again in onDestroy.
        optionSelector = new RefundCheckListener(this);
        return rootView5;
    }

    @Override
    public void initViews() {
        findView(R.id.params_next).setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        //更新页面
        refreshAll();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application context is kept for inflating the option rows in createOptionItem.
        appContext = getActivity().getApplicationContext();
    }

    private <T extends View> T findView(int viewResId) {
        // Unchecked cast to whatever type the caller assigns; a mismatch throws ClassCastException
        // at the call site.
        return (T) rootView5.findViewById(viewResId);
    }

    @Override
    public void onHiddenChanged(boolean hiden) {
        super.onHiddenChanged(hiden);
        // When the fragment is shown again through show/hide, the page is rebuilt from the current
        // data.
        if (!hiden) {
            refreshAll();
        }
    }

    // 显示余额退款
    private void showBalanceRefund() {
        // Old rows are removed first so that repeated refreshes do not add duplicates.
        depositContent.removeAllViews();


        if (refundMethods.getBalanceRefund() != null) {

            if ("1".equals(refundMethods.getBalanceRefund().getIsHasBalanceRefund())) {
                findView(R.id.reposit_refund).setVisibility(View.VISIBLE);
                String amount = refundMethods.getBalanceRefund().getRefundAmount();
                ((TextView) findView(R.id.params_value2)).setText("\u00A5" + amount);
                String label2try = refundMethods.getBalanceRefund().getRefundTypeName();
                ((TextView) findView(R.id.params_label2)).setText(label2try);
                    LinearLayout child = createOptionItem();
                    TextView hint = (TextView) child.findViewById(R.id.refundparams_content);
                    // The balance row is informational, so its checkbox is hidden and it gets no
                    // click listener.
                    child.findViewById(R.id.refundparams_item_check).setVisibility(View.GONE);
                    hint.setText(refundMethods.getBalanceRefund().getRefundTypeText());
                    depositContent.addView(child);
            } else {
                findView(R.id.reposit_refund).setVisibility(View.GONE);
            }
        } else {
            findView(R.id.reposit_refund).setVisibility(View.GONE);
        }
    }

    private void showOnlineRefund() {
        // Rows and registered listener views are cleared together so the listener only knows the
        // rows built in this pass.
        paypalContent.removeAllViews();
        optionSelector.clear();
        if (refundMethods.getOnLinePayRefund() != null) {
            //是否有在线退款决定支付有无支付这一行
            if ("1".equals(refundMethods.getOnLinePayRefund().getIsHasOnLineRefund())
                    && refundMethods.getOnLinePayRefund().getRefundOption() != null
                    && refundMethods.getOnLinePayRefund().getRefundOption().size() > 0) {

                TextView label = (TextView) findView(R.id.params_label3);
                TextView value = (TextView) findView(R.id.params_value3);

                ArrayList<RefundOptionF> options = refundMethods.getOnLinePayRefund().getRefundOption();

                label.setText(refundMethods.getOnLinePayRefund().getOnLinePayText());
                value.setText("\u00A5" + refundMethods.getOnLinePayRefund().getOnLinePayRefundAmount());

                for (RefundOptionF option : options) {
                    //这里添加行
                    LinearLayout child = createOptionItem();
                    ((TextView) child.findViewById(R.id.refundparams_content)).setText(option.getRefundTypeText());

                    ImageView icon = (ImageView) child.findViewById(R.id.refundparams_item_check);

                    child.setOnClickListener(optionSelector);
                    //添加默认退款行
                    if (refundMethods.getOnLinePayRefund() != null &&
                            TextUtils.isEmpty(refundRequest.getRefundType()) &&
                            !TextUtils.isEmpty(refundMethods.getOnLinePayRefund().getDefaultRefundType()) &&
                            TextUtils.equals(refundMethods.getOnLinePayRefund().getDefaultRefundType(), option.getRefundType())) {

                        // When an option matches the server default and no refund type has been
                        // chosen yet, the default becomes the selection.
                        refundRequest.setRefundType(refundMethods.getOnLinePayRefund().getDefaultRefundType());

                    }
                    // A row is checked when its type equals the request's type; if the type is
                    // null, every row is unchecked.
                    if (refundRequest.getRefundType() != null && refundRequest.getRefundType().equals(option.getRefundType())) {
                        icon.setImageResource(R.mipmap.cart_checkbox_checked);
                    } else {
                        icon.setImageResource(R.mipmap.cart_checkbox_normal);
                    }

                    // The tag holds the option's refund type so that the row alone identifies
                    // which option it stands for.
                    child.setTag(option.getRefundType());
                    optionSelector.addView(child);

                    // The recommend badge is shown only when isRecommend is "1".
                    if ("1".equals(option.getIsRecommend())) {
                        child.findViewById(R.id.refundparams_recommand).setVisibility(View.VISIBLE);
                    } else {
                        child.findViewById(R.id.refundparams_recommand).setVisibility(View.GONE);
                    }
                    paypalContent.addView(child);
                }
            } else {
                findView(R.id.online_refund).setVisibility(View.GONE);
            }
        } else {
            findView(R.id.online_refund).setVisibility(View.GONE);
        }
    }

    private LinearLayout createOptionItem() {
        LayoutInflater inflater = LayoutInflater.from(appContext);
        // With a null parent the attach flag has no effect, and the inflated row itself is
        // returned, ready for addView.
        LinearLayout child = (LinearLayout) inflater.inflate(R.layout.view_refundparamsitemplus,
                null, true);
        return child;
    }

    private void refreshAll() {
        // Order matters only for layout: total first, then balance, then online rows, with each
        // rebuilt from refundMethods.
        showTotalAmount();
        showBalanceRefund();
        showOnlineRefund();
    }

    private void showTotalAmount() {
        ((TextView) findView(R.id.params_value1)).setText(refundMethods.getRefundTotalAmount());
    }


    public void setRefundType(String type) {
        // Writes into the same request object that showOnlineRefund reads, so the next refresh
        // shows this type as checked.
        this.refundRequest.setRefundType(type);
    }

    @Override
    public void onDestroy() {
        // The listener's registered rows are dropped before the base class destroys the fragment.
        optionSelector.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // Only the next button is handled; submission goes to the RefundActivity passed to
        // setRefundData.
        if (R.id.params_next == vid){
            activity2.submitRefund();
        }
    }
}
