/*
 * Receives the reply to a refund-methods request for a RefundActivity and turns it into UI: the
 * loading dialog is dismissed on every outcome, then the parsed RefundMethodsF goes to the
 * activity or an error is shown. A reply counts as success only when both body and head are
 * present and the head's response code is "1".
 */
package com.norterix.udistributestore.app.activity;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.Errors;
import com.norterix.udistributestore.entity.rapidrefund.RefundMethodsF;
import com.norterix.udistributestore.net.ResponseCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.EDialogUtils;

class RefundMethodsCallback<T> implements ResponseCallback.ResponseListener<T> {

    private RefundActivity activity;

    public RefundMethodsCallback(RefundActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isCurrent(long id) {
        // Delegates to the activity, which decides whether a reply with this id still belongs to
        // its latest request.
        return activity.isCurrentRequest(id);
    }

    @Override
    public void onError(Exception e, int id) {
        EDialogUtils.dismissLoadingDialog();
        activity.showServerErrorText(R.string.server_error_2, Errors.E_65535);
    }

    @Override
    public void onSuccess(T t, ApiMessage.Head head) {
        EDialogUtils.dismissLoadingDialog();

        // A missing body or head is reported as E_2 first, so the head is never read while null.
        if (t == null || head == null) {
            activity.showServerErrorText(R.string.server_error_1, Errors.E_2);
        } else if ("1".equals(head.getRspCode())) {

            if (t == null) {
                activity.showServerErrorText(R.string.server_error_1, Errors.E_1);
                activity.showMask();
            } else {
                // The cast holds only when T is RefundMethodsF; any other body type throws
                // ClassCastException here.
                RefundMethodsF m = (RefundMethodsF) t;
                activity.onRefundMethodsLoaded(m);
            }
        } else {
            // Any code other than "1" is a server rejection: its message is shown, or error E_3
            // when it has none.
            if (head.getRspMsg() != null) {
                activity.showShortText(head.getRspMsg());
            } else {
                activity.showServerErrorText(R.string.server_error_1, Errors.E_3);
            }
        }
    }
}
