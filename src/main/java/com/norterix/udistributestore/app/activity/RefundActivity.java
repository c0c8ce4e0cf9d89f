/*
 * Runs a two-page refund application for one order. On each resume it reads the order id from the
 * intent and requests the order's refund methods. When that load succeeds, onRefundMethodsLoaded
 * shows the reason page. The reason page (page 0) and the parameters page (page 1) are fragments
 * in one container, and both receive this activity, the same RefundRequestF and the loaded
 * methods. goToParameters, showReasonPage and submitRefund move between the pages and post the
 * request. A created refund is handed to RefundResultActivity and this screen closes. requestTime
 * tags the methods request so a response can be checked with isCurrentRequest.
 */
package com.norterix.udistributestore.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragmentUI;
import com.norterix.udistributestore.app.listener.BackClickListener;
import com.norterix.udistributestore.app.fragment.RefundParametersFragment;
import com.norterix.udistributestore.app.fragment.RefundReasonFragment;
import com.norterix.udistributestore.entity.rapidrefund.RefundMethodsF;
import com.norterix.udistributestore.entity.rapidrefund.RefundRequestF;
import com.norterix.udistributestore.entity.rapidrefund.RefundResultF;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResponseCallback;
import com.norterix.udistributestore.utils.EDialogUtils;

public class RefundActivity extends BaseFragmentUI {

    /**
     * Millisecond timestamp of the latest refund-methods request, used as its tag; onBackPressed
     * sets it to -1 so no earlier tag matches any more.
     */
    long requestTime;

    BackClickListener clickListener;
    /**
     * Stays null until a methods load succeeds; onResume uses that to decide whether the mask is
     * still needed.
     */
    RefundMethodsF refundMethods;

    String orderId;

    boolean fromOrderDetail = false;

    /**
     * One request object shared by both fragments; onResume only overwrites its order id, so a
     * reason or type chosen earlier survives a resume.
     */
    RefundRequestF refundRequest = new RefundRequestF();

    RefundReasonFragment reasonFragment;

    RefundParametersFragment parametersFragment;

    /**
     * 退款页面数
     */
    int currentPage = 0;

    /**
     * 跳转到当前界面
     *
     * @param context
     */
    public static final void start(Context context, String orderId, boolean fromOrderDetail) {

        // The extra keys "OrderId" and "refer" must match the ones read back in onResume.
        Intent intent = new Intent(context, RefundActivity.class);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("refer", fromOrderDetail);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //设置监听；
        clickListener = new BackClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The intent is read here rather than in onCreate, so every resume reloads the refund
        // methods; the mask is shown only until a load has succeeded.
        fromOrderDetail = getIntent().getBooleanExtra("refer", false);
        orderId = getIntent().getStringExtra("OrderId");

        // Guard so setOrderId never runs on a null object.
        if (refundRequest == null) refundRequest = new RefundRequestF();
        refundRequest.setOrderId(orderId);

        initTitleAndBack();

        // With a null or empty order id no request is made and the screen keeps only its title.
        if (!TextUtils.isEmpty(orderId)) {

            if (refundMethods == null) showMaskLayer();

            //请求退款信息；
            loadRefundMethods();

        }

    }

    //显示遮罩层；
    protected void showMask() {
        findView(R.id.refundapply_mask).setVisibility(View.VISIBLE);
    }

    //加载退款信息；
    private void loadRefundMethods() {

        EDialogUtils.showLoadingDialog(this);

        // The same value is given to ResponseCallback, so the response can later be compared
        // through isCurrentRequest.
        requestTime = System.currentTimeMillis();

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("OrderId", orderId);

        ApiClient.requestWithParams(
                "norterix.mapi.v4.order.refund.beforecreate", params,
                new ResponseCallback(requestTime, new RefundMethodsCallback<>(this), RefundMethodsF.class));

    }

    //初始化页面头部；
    private void initTitleAndBack() {

        //设置加载自定义的title；
        findView(R.id.imgview_back).setOnClickListener(clickListener);
        ((TextView) findView(R.id.txt_titmain)).setText(getString(R.string.refund_creason_title));

    }

    //显示遮罩层；
    private void showMaskLayer() {
        findView(R.id.refundapply_mask).setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutResId() {
        // Sets the content view itself as well as returning the layout id.
        setContentView(R.layout.activity_refundapply);
        return R.layout.activity_refundapply;
    }

    private <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * 判断当前请求是否是RequestTime所指定的请求
     *
     * @param requestTime RequestTime的值
     * @return 当前请求是否是RequestTime所指定的请求
     */
    protected boolean isCurrentRequest(long requestTime) {
        // Returns false once onBackPressed has set the field to -1 or a newer load has replaced
        // the value.
        return this.requestTime == requestTime;
    }

    /**
     * 退款信息请求成功
     *
     * @param refundMethodsF
     */
    protected void onRefundMethodsLoaded(RefundMethodsF refundMethodsF) {
        refundMethods = refundMethodsF;

        //初始化头部；
        initTitleAndBack();

        //隐藏遮罩层；
        findView(R.id.refundapply_mask).setVisibility(View.GONE);

        //加载退款原因页面；
        showReasonPage();

    }

    //前往退款参数选择页面；
    public void goToParameters() {

        // A reason must be chosen before page 1; otherwise a hint is shown and the page stays at
        // 0.
        if (TextUtils.isEmpty(refundRequest.getReason())) {

            showLongText(getString(R.string.refund_hint_creason));

            return;
        }

        // Moves the page counter to 1, which onBackPressed reads to go back to the reasons instead
        // of closing.
        ++currentPage;

        //页面1；
        ((TextView) findView(R.id.txt_titmain)).setText(getString(R.string.refund_params_title));

        // The fragment is added once and then only shown, but setRefundData is called each time so
        // it always sees the current request and methods.
        if (parametersFragment == null) {

            parametersFragment = new RefundParametersFragment();
            parametersFragment.setRefundData(this, refundRequest, refundMethods);

            //添加
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.refundapply_content, parametersFragment, "page1")
                    .hide(reasonFragment)
                    .commit();

        } else {

            parametersFragment.setRefundData(this, refundRequest, refundMethods);

            //显示
            getSupportFragmentManager().beginTransaction()
                    .show(parametersFragment)
                    .hide(reasonFragment)
                    .commit();

        }

    }

    //退单原因；
    public void showReasonPage() {

        // Resets the counter so the next back press finishes the activity.
        currentPage = 0;

        //页面0；
        ((TextView) findView(R.id.txt_titmain)).setText(getString(R.string.refund_creason_title));

        if (reasonFragment == null) {

            reasonFragment = new RefundReasonFragment();
            //设置数据；
            reasonFragment.setData(this, refundRequest, refundMethods);

            //添加
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.refundapply_content, reasonFragment, "page0")
                    .commit();

        } else {

            // The fragment already exists, so only its data is refreshed; parametersFragment may
            // not exist yet, hence the two transaction variants.
            reasonFragment.setData(this, refundRequest, refundMethods);

            //显示
            if (parametersFragment != null)
                getSupportFragmentManager().beginTransaction()
                        .show(reasonFragment)
                        .hide(parametersFragment)
                        .commit();
            else
                getSupportFragmentManager().beginTransaction()
                        .show(reasonFragment)
                        .commit();

        }


    }

    @Override
    public void onBackPressed() {

        //取消发请求；
        requestTime = -1;

        // Page 0 closes the screen; page 1 returns to the reason page without finishing.
        if (currentPage == 0) {

            finish();

        }

        if (currentPage == 1) {

            //重新加载原因页面；
            showReasonPage();

        }


    }

    /**
     * 提交退款；
     */
    public void submitRefund() {

        // When the methods report online refund as "1", a refund type must be set before
        // submitting; otherwise a hint is shown and nothing is sent.
        if ("1".equals(refundMethods.getOnLinePayRefund().getIsHasOnLineRefund())
                && TextUtils.isEmpty(refundRequest.getRefundType())) {

            showLongText(getString(R.string.refund_params_hint));

            return;
        }

        //显示加载；
        EDialogUtils.showLoadingDialog(this);

        // Uses a tag of 0L rather than requestTime, so this request is not tied to the value that
        // a back press resets.
        ApiClient.requestWithObject(
                "norterix.mapi.v4.order.refund.create",
                refundRequest,
                new ResponseCallback(0L, new RefundResultSkipRetryCallback<>(this), RefundResultF.class));

    }

    //提交成功；
    public void onRefundCreated(RefundResultF refundResultF) {

        //跳转到退款结果界面；
        RefundResultActivity.startWithResult(this, fromOrderDetail, orderId, refundResultF);
        // Finishing here leaves the result screen in place of this one, so back does not return to
        // the filled form.
        finish();

    }
}
