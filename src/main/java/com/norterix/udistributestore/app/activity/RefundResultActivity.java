/*
 * Shows the outcome of a refund for one order. A RefundResultF passed in the "data" extra is drawn
 * directly on resume. Without it, onResume requests the order's refund record, tagging the request
 * with requestTime. showResult fills the title, state icon, base-info rows, refund-detail rows and
 * the link to more details. It rebuilds its row containers each time, so it can run again on the
 * same views. The next button either just closes the screen or opens the order details, depending
 * on fromOrderDetail.
 */
package com.norterix.udistributestore.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIOrderDetails;
import com.norterix.udistributestore.app.UIWebPage;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.entity.rapidrefund.RefundResultF;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResponseCallback;
import com.norterix.udistributestore.utils.EDialogUtils;

public class RefundResultActivity extends BaseUI implements View.OnClickListener {

    /**
     * Tag of the latest fetch; onBackPressed sets it to -1 so isCurrentRequest no longer matches
     * it.
     */
    long requestTime;

    ScrollView resultScrollView;

    //基本信息；
    LinearLayout baseInfoBlock;

    //退款详情
    LinearLayout detailsBlock;

    //退款项；
    LinearLayout refundDetailsContainer;

    //更多详情；
    TextView moreDetailsView;

    /**
     * Taken only from the intent here; null sends onResume down the network path.
     */
    RefundResultF refundResult;

    boolean fromOrderDetail = false;

    String orderId = null;

    /**
     * 跳转到当前界面
     *
     * @param context
     */
    public static final void start(Context context, boolean fromOrderDetail, String orderId) {

        // Starts without result data, so onResume will fetch the record by order id.
        Intent intent = new Intent(context, RefundResultActivity.class);
        intent.putExtra("fromorderdetail", fromOrderDetail);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);

    }

    /**
     * 跳转到当前界面
     *
     * @param context
     */
    public static final void startWithResult(Context context, boolean fromOrderDetail, String orderId, RefundResultF refundResultF) {

        Intent intent = new Intent(context, RefundResultActivity.class);
        intent.putExtra("fromorderdetail", fromOrderDetail);
        intent.putExtra("orderId", orderId);
        // The extra is read back with getSerializableExtra, so RefundResultF travels as a
        // Serializable.
        intent.putExtra("data", refundResultF);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromOrderDetail = getIntent().getBooleanExtra("fromorderdetail", false);

        orderId = getIntent().getStringExtra("orderId");

        // Null when the activity was started through start() rather than startWithResult().
        refundResult = (RefundResultF) getIntent().getSerializableExtra("data");

        //获取元素；
        resultScrollView = findView(R.id.refundresult_result);
        baseInfoBlock = findView(R.id.refundresult_block1);
        detailsBlock = findView(R.id.refundresult_block2);
        refundDetailsContainer = findView(R.id.refundresult_block3);
        moreDetailsView = findView(R.id.refunddetail_more);

        // The next button's behaviour depends on fromOrderDetail; see onClick.
        findView(R.id.refundresult_next).setOnClickListener(this);

        //设置监听；
        findView(R.id.imgview_back).setOnClickListener(this);

        ((TextView) findView(R.id.txt_titmain)).setText(getString(R.string.refundresult_loading));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without passed-in data the record is fetched by order id, and a loading dialog is shown.
        if (refundResult == null) {

            //显示加载；
            EDialogUtils.showLoadingDialog(this);

            //发起请求；加载历史退款订单；
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("OrderId", orderId);

            // The timestamp given to ResponseCallback identifies this request for
            // isCurrentRequest.
            requestTime = System.currentTimeMillis();

            ApiClient.requestWithParams(
                    "norterix.mapi.v4.order.refund.get", params,
                    new ResponseCallback(requestTime, new RefundResultCallback<>(this), RefundResultF.class));

        } else {

            //显示数据；
            showResult(refundResult);

        }

    }

    //显示结果；
    protected void showResult(RefundResultF data) {

        // The details URL is kept as the view's tag, and onClick reads it back from there.
        moreDetailsView.setTag(data.getQuicknessRefundURL());
        moreDetailsView.setOnClickListener(this);

        resultScrollView.setVisibility(View.VISIBLE);
        ((TextView) findView(R.id.txt_titmain)).setText(data.getRefundStateText());
        String State = data.getRefundState();
        ImageView refundState = (ImageView) findView(R.id.ic_refundstate);
        refundState.setVisibility(View.VISIBLE);
        // State "1" shows the prompt icon and "2" shows the through icon; any other value,
        // including null, hides the icon.
        if ("1".equals(State)) {

            refundState.setImageResource(R.drawable.ic_refundprompt);

        } else {

            if ("2".equals(State)) {

                refundState.setImageResource(R.drawable.ic_refundthrough);

            } else {

                refundState.setVisibility(View.GONE);

            }

        }
        ((TextView) findView(R.id.title_1)).setText(data.getRefundResultTitle());
        ((TextView) findView(R.id.title_2)).setText(data.getRefundResultTips());

        showBaseInfo(data);

        // Hidden first so that a repeated showResult does not leave the block visible once details
        // become null.
        detailsBlock.setVisibility(View.GONE);

        if (data.getRefundDetails() != null) {

            detailsBlock.setVisibility(View.VISIBLE);

            showRefundDetails(data);

        }

        // The more-details row appears only when the flag is exactly "1".
        if ("1".equals(data.getIsHasQuicknessRefund())) {
            findView(R.id.refunddetail_more_layout).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.refunddetail_more_layout).setVisibility(View.GONE);
        }


    }

    //显示退款详情
    private void showRefundDetails(RefundResultF refundResultF) {

        // Clearing first keeps repeated calls from stacking duplicate rows.
        refundDetailsContainer.removeAllViews();

        LinearLayout detailview;
        TextView labelText;
        TextView valueText;
        TextView hintText;

        //显示退款项；退款项目；
        if (refundResultF.getRefundDetails().getBalanceRefund() != null
                && "1".equals(refundResultF.getRefundDetails().getBalanceRefund().getIsHasBalanceRefund())) {

            // With a null parent the last argument has no effect; the inflated row is attached by
            // the addView below.
            detailview = (LinearLayout) getLayoutInflater().inflate(R.layout.view_refunddetailinfo, null, true);

            labelText = (TextView) detailview.findViewById(R.id.refunddetail_label);
            valueText = (TextView) detailview.findViewById(R.id.refunddetail_value);
            hintText = (TextView) detailview.findViewById(R.id.refunddetail_hint);

            labelText.setText(refundResultF.getRefundDetails().getBalanceRefund().getPaymentName());
            // Amount is shown with a yuan sign prefix, e.g. an amount of "12.50" becomes "¥12.50".
            valueText.setText("¥" + refundResultF.getRefundDetails().getBalanceRefund().getRefundAmount());
            hintText.setText(refundResultF.getRefundDetails().getBalanceRefund().getPaymentNameTips());

            refundDetailsContainer.addView(detailview);

        }

        //显示退款项；退款项目；
        if (refundResultF.getRefundDetails().getOnLinePayRefund() != null
                && "1".equals(refundResultF.getRefundDetails().getOnLinePayRefund().getIsHasOnLineRefund())) {

            // The online-payment row uses the same layout and is added after the balance row, so
            // the balance row is always listed first.
            detailview = (LinearLayout) getLayoutInflater().inflate(R.layout.view_refunddetailinfo, null, true);

            labelText = (TextView) detailview.findViewById(R.id.refunddetail_label);
            valueText = (TextView) detailview.findViewById(R.id.refunddetail_value);
            hintText = (TextView) detailview.findViewById(R.id.refunddetail_hint);

            labelText.setText(refundResultF.getRefundDetails().getOnLinePayRefund().getPaymentName());
            valueText.setText("¥" + refundResultF.getRefundDetails().getOnLinePayRefund().getOnLinePayRefundAmount());
            hintText.setText(refundResultF.getRefundDetails().getOnLinePayRefund().getPaymentNameTips());

            refundDetailsContainer.addView(detailview);

        }

    }

    //显示基本信息；
    private void showBaseInfo(RefundResultF orderF) {

        // Cleared so that redisplaying the result does not duplicate rows.
        baseInfoBlock.removeAllViews();

        // All five rows are inflated and filled, but only some are attached below.
        LinearLayout baseinfoview1 = (LinearLayout) getLayoutInflater().inflate(R.layout.view_refundbaseinfo, null, true);
        LinearLayout baseinfoview2 = (LinearLayout) getLayoutInflater().inflate(R.layout.view_refundbaseinfo, null, true);
        LinearLayout baseinfoview3 = (LinearLayout) getLayoutInflater().inflate(R.layout.view_refundbaseinfo, null, true);
        LinearLayout baseinfoview4 = (LinearLayout) getLayoutInflater().inflate(R.layout.view_refundbaseinfo, null, true);
        LinearLayout baseinfoview5 = (LinearLayout) getLayoutInflater().inflate(R.layout.view_refundbaseinfo, null, true);

        TextView label1 = (TextView) baseinfoview1.findViewById(R.id.refundbaseinfo_label);
        TextView label2 = (TextView) baseinfoview2.findViewById(R.id.refundbaseinfo_label);
        TextView label3 = (TextView) baseinfoview3.findViewById(R.id.refundbaseinfo_label);
        TextView label4 = (TextView) baseinfoview4.findViewById(R.id.refundbaseinfo_label);
        TextView label5 = (TextView) baseinfoview5.findViewById(R.id.refundbaseinfo_label);

        TextView value1 = (TextView) baseinfoview1.findViewById(R.id.refundbaseinfo_value);
        TextView value2 = (TextView) baseinfoview2.findViewById(R.id.refundbaseinfo_value);
        TextView value3 = (TextView) baseinfoview3.findViewById(R.id.refundbaseinfo_value);
        TextView value4 = (TextView) baseinfoview4.findViewById(R.id.refundbaseinfo_value);
        TextView value5 = (TextView) baseinfoview5.findViewById(R.id.refundbaseinfo_value);

        //显示内容；
        label1.setText(getString(R.string.refundresult_baseinfo_ordersn));
        label2.setText(getString(R.string.refundresult_baseinfo_refundsn));
        label3.setText(getString(R.string.refundresult_baseinfo_applydate));
        label4.setText(getString(R.string.refundresult_baseinfo_refundmethod));
        label5.setText(getString(R.string.refundresult_baseinfo_refundreason));

        //显示内容；
        value1.setText(orderF.getSerialNumber());
        value2.setText(orderF.getRefundNumber());
        value3.setText(orderF.getApplyDate());
        value4.setText(orderF.getRefundTypeName());
        value5.setText(orderF.getRefundReason());

        //添加内容；
        baseInfoBlock.addView(baseinfoview1);
        // Refund number and reason rows are optional; e.g. with an empty refund number and a
        // reason present, the rows are order number, apply date, refund method, reason.
        if (!TextUtils.isEmpty(orderF.getRefundNumber())) {
            //退款单号；
            baseInfoBlock.addView(baseinfoview2);
        }
        baseInfoBlock.addView(baseinfoview3);
        baseInfoBlock.addView(baseinfoview4);
        if (!TextUtils.isEmpty(orderF.getRefundReason())) {
            //退款原因；
            baseInfoBlock.addView(baseinfoview5);
        }

    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_refundresult);
        // Sets the content view itself as well as returning the layout id.
        return R.layout.activity_refundresult;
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
    public boolean isCurrentRequest(long requestTime) {
        // Compared with the tag of a finished request; -1 after a back press matches no timestamp
        // tag.
        return this.requestTime == requestTime;
    }

    @Override
    public void onBackPressed() {
        //取消发请求；
        requestTime = -1;

        // After invalidating the tag, the default handling closes the activity.
        super.onBackPressed();
    }

    //隐藏结果；
    protected void hideResult() {
        resultScrollView.setVisibility(View.GONE);
    }

    /**
     * 点击
     */
    @Override
    public void onClick(View v) {

        // The checks are independent ifs rather than else-ifs, so each id is tested in turn.
        if (v.getId() == R.id.imgview_back) {

            finish();

        }

        if (v.getId() == R.id.refunddetail_more) {

            Object tag = v.getTag();

            // The tag holds the details URL set in showResult; a null or empty URL does nothing.
            if (tag != null && !TextUtils.isEmpty((String) tag)) {

                //执行跳转；
                UIWebPage.startActivityByLoadURL(this, (String) tag);

            }

        }

        if (v.getId() == R.id.refundresult_next) {//返回；

            // From the order detail screen it just closes; otherwise it opens UIOrderDetails with
            // the order id under "OrderId" and then closes.
            if (fromOrderDetail) {

                finish();

            } else {

                Bundle bundle = new Bundle();
                bundle.putString("OrderId", orderId);
                Redirect(UIOrderDetails.class, bundle);
                finish();

            }

        }

    }

}
