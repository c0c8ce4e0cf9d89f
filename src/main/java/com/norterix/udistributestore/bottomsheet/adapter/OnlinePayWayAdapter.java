/*
 * Lists online payment methods with an icon, a name and optional notes, and turns a tap into one
 * checked row plus a payment choice written to the session's last order. selectItem moves the
 * selected flag. Then, only when a listener is set, it writes either a single or a combined
 * payment depending on payMode and notifies the listener. Both writers hand a new payment list to
 * the last order and set its offline-pay flag to "0". They differ only in the payment entries and
 * the prepaid deposit flag.
 */
package com.norterix.udistributestore.bottomsheet.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseRecyclerAdapter;
import com.norterix.udistributestore.entity.PaymentConstants;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EPayWay;
import com.norterix.udistributestore.entity.model.EPayment;

import java.util.ArrayList;

public class OnlinePayWayAdapter extends BaseRecyclerAdapter<EPayWay> {
    private Activity activity;
    private LayoutInflater inflater;
    private OnPayWayListener listener;
    /**
     * Index of the checked row, or -1. It must be -1 or a valid index, because selectItem reads
     * that element.
     */
    private int selectedPosition = -1;
    /**
     * 0 writes one payment; 1 writes a combined payment that puts the first entry of PaymentDefs.ids
     * ahead of the chosen id.
     */
    private int payMode = 0; //默认单一支付

    public OnlinePayWayAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public OnlinePayWayViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new OnlinePayWayViewHolder(inflater.inflate(R.layout.item_online_payways_listview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OnlinePayWayViewHolder viewHolder = (OnlinePayWayViewHolder) holder;
        final EPayWay data = getItems().get(position);
        viewHolder.icon.setImageURI(data.getPaymentIcon());
        viewHolder.name.setText(data.getPaymentName());
        // Both note views get their visibility set in both branches on every bind, so a recycled
        // row never shows an earlier item's note.
        if (TextUtils.isEmpty(data.getMktRemark())) {
            viewHolder.remark.setVisibility(View.GONE);
        } else {
            viewHolder.remark.setVisibility(View.VISIBLE);
            viewHolder.remark.setText(data.getMktRemark());
        }
        if (TextUtils.isEmpty(data.getOnlinePayDiscountNote())) {
            viewHolder.discountNote.setVisibility(View.GONE);
        } else {
            viewHolder.discountNote.setVisibility(View.VISIBLE);
            viewHolder.discountNote.setText(data.getOnlinePayDiscountNote());
        }
        viewHolder.checkBox.setChecked(data.isSelected());
        // The handler uses the position captured at bind time. It selects even when the row is
        // already selected, which runs the session write again.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(position);
            }
        });
    }

    private void selectItem(int position) {
        if (selectedPosition != -1) {
            items.get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        items.get(selectedPosition).setSelected(true);
        notifyItemChanged(selectedPosition);
        // The session is written only when a listener is set. Without one the row is checked but
        // the order's payments are left as they were.
        if (listener != null) {
            // Any payMode other than 1 takes the single-payment branch.
            if (1 == payMode) {
                setCombinedPayment(getItems().get(position).getPaymentId());
            } else {
                setSinglePayment(getItems().get(position).getPaymentId());
            }
            listener.onPayWaySelected(position);
        }
    }

    /**
     * 设置组合支付
     * @param paymentId id
     */
    public void setCombinedPayment(String paymentId) {
        // For paymentId "X" the list becomes [ids[0], X], in that order, and the prepaid deposit
        // flag is set to "1".
        ArrayList<EPayment> payments = new ArrayList<>();
        EPayment payment1 = new EPayment();
        payment1.setPaymentId(PaymentConstants.PaymentDefs.ids[0]);
        payments.add(payment1);

        EPayment payment2 = new EPayment();
        payment2.setPaymentId(paymentId);
        payments.add(payment2);

        Session.getInstance().getLastOrderInfo().setPayments(payments);
        Session.getInstance().getLastOrderInfo().setIsSelectedOfflinePay("0");
        Session.getInstance().getLastOrderInfo().getPrepaidDeposit().setIsUsePrepaidDeposit("1");
    }

    /**
     * 设置支付方式
     * @param paymentId id
     */
    public void setSinglePayment(String paymentId) {
        // Writes exactly one entry, so "X" gives [X], and sets the prepaid deposit flag to "0".
        ArrayList<EPayment> payments = new ArrayList<>();
        EPayment payment = new EPayment();
        payment.setPaymentId(paymentId);
        payments.add(payment);

        Session.getInstance().getLastOrderInfo().setPayments(payments);
        Session.getInstance().getLastOrderInfo().setIsSelectedOfflinePay("0");
        Session.getInstance().getLastOrderInfo().getPrepaidDeposit().setIsUsePrepaidDeposit("0");
    }

    /**
     * Stores the index only. Setting the item's selected flag and redrawing are left to the
     * caller.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * The mode is read on each selection, so a change applies from the next tap and does not
     * rewrite the current choice.
     */
    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public void setListener(OnPayWayListener listener) {
        this.listener = listener;
    }

    public interface OnPayWayListener {
        void onPayWaySelected(int position);
    }

    /**
     * checkBox is found under the consignee_selector_checkbox id in the row layout.
     */
    private static class OnlinePayWayViewHolder extends RecyclerView.ViewHolder {
        TextView name, remark, discountNote;
        SimpleDraweeView icon;
        CheckBox checkBox;

        OnlinePayWayViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.paymentName);
            remark = (TextView)itemView.findViewById(R.id.paymentSurname);
            discountNote = (TextView)itemView.findViewById(R.id.payway_balance);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.paymentIcon);
            checkBox = (CheckBox) itemView.findViewById(R.id.consignee_selector_checkbox);
        }
    }
}
