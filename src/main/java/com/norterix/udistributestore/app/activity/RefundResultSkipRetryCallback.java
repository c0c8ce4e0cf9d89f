/*
 * Handles the reply to a refund request made from a RefundActivity, passing a successful
 * RefundResultF to onRefundCreated after dismissing the loading dialog. Success needs both body
 * and head and response code "1"; otherwise the server's message or a coded error is shown. Unlike
 * the two sibling callbacks, it accepts every reply whatever its request id.
 */
package com.norterix.udistributestore.app.activity;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.Errors;
import com.norterix.udistributestore.entity.rapidrefund.RefundResultF;
import com.norterix.udistributestore.net.ResponseCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.EDialogUtils;

class RefundResultSkipRetryCallback<T> implements ResponseCallback.ResponseListener<T> {

    private RefundActivity activity;

    public RefundResultSkipRetryCallback(RefundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e, int id) {
        EDialogUtils.dismissLoadingDialog();
        activity.showServerErrorText(R.string.server_error_2, Errors.E_65535);
    }

    @Override
    public void onSuccess(T t, ApiMessage.Head head) {
        EDialogUtils.dismissLoadingDialog();

        // A null body or head is reported as E_2 before any head field is read.
        if (t == null || head == null) {
            activity.showServerErrorText(R.string.server_error_1, Errors.E_2);
        } else if ("1".equals(head.getRspCode())) {

            if (t == null) {
                activity.showServerErrorText(R.string.server_error_1, Errors.E_1);
            } else {
                RefundResultF m = (RefundResultF) t;
                activity.onRefundCreated(m);
            }
        } else {
            // A non-"1" code shows the server's message, falling back to error E_3 when the
            // message is null.
            if (head.getRspMsg() != null) {
                activity.showShortText(head.getRspMsg());
            } else {
                activity.showServerErrorText(R.string.server_error_1, Errors.E_3);
            }
        }
    }

    @Override
    public boolean isCurrent(long id) {
        // Always true, so no reply is discarded as stale, even one arriving after a newer request
        // started.
        return true;
    }
}
