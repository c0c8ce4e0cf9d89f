/*
 * Lists payment methods with a name and an optional remark. A tap becomes one checked row plus a
 * one-entry payment on the session's last order, with the offline-pay flag set to "1". selectItem
 * unchecks the old row and checks the new one. Then, only when a listener is set, it calls
 * setPayment and notifies the listener.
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

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseRecyclerAdapter;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EPayWay;
import com.norterix.udistributestore.entity.model.EPayment;

import java.util.ArrayList;

public class PayWayAdapter extends BaseRecyclerAdapter<EPayWay> {
    private Activity activity;
    private LayoutInflater inflater;
    private OnPayWaySelectListener listener;
    /**
     * Index of the checked row, or -1. It must be -1 or a valid index, because selectItem reads
     * that element.
     */
    private int selectedPosition = -1;

    public PayWayAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public PayWayViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new PayWayViewHolder(inflater.inflate(R.layout.item_delivery_payways_listview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PayWayViewHolder viewHolder = (PayWayViewHolder) holder;
        final EPayWay data = getItems().get(position);
        viewHolder.name.setText(data.getPaymentName());
        // The remark's visibility is set in both branches, so a recycled row does not keep an
        // earlier item's remark.
        if (TextUtils.isEmpty(data.getMktRemark())) {
            viewHolder.remark.setVisibility(View.GONE);
        } else {
            viewHolder.remark.setVisibility(View.VISIBLE);
            viewHolder.remark.setText(data.getMktRemark());
        }
        viewHolder.checkBox.setChecked(data.isSelected());
        // Tapping a row that is already selected selects it again and rewrites the payment.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(position);
            }
        });
    }

    private void selectItem(int position) {
        // The previous row is unflagged and redrawn first, so at most one item shows as checked.
        // For example, moving from row 1 to row 3 notifies row 1, then row 3.
        if (selectedPosition != -1) {
            items.get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        items.get(selectedPosition).setSelected(true);
        notifyItemChanged(selectedPosition);
        // Without a listener the row is checked but the order is not touched.
        if (listener != null) {
            setPayment(getItems().get(position).getPaymentId());
            listener.onPayWaySelected(position);
        }
    }

    /**
     * 设置支付方式
     * @param paymentId id
     */
    public void setPayment(String paymentId) {
        // For paymentId "X" the order gets [X], the offline-pay flag "1" and the prepaid deposit
        // flag "0".
        ArrayList<EPayment> payments = new ArrayList<>();
        EPayment payment1 = new EPayment();
        payment1.setPaymentId(paymentId);
        payments.add(payment1);

        Session.getInstance().getLastOrderInfo().setPayments(payments);
        Session.getInstance().getLastOrderInfo().setIsSelectedOfflinePay("1");
        Session.getInstance().getLastOrderInfo().getPrepaidDeposit().setIsUsePrepaidDeposit("0");
    }

    /**
     * Stores the index only, without setting the item's flag or redrawing.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setListener(OnPayWaySelectListener listener) {
        this.listener = listener;
    }

    public interface OnPayWaySelectListener {
        void onPayWaySelected(int position);
    }

    private static class PayWayViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView name, remark;

        PayWayViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.delivery_paymentName);
            remark = (TextView)itemView.findViewById(R.id.delivery_paymentSurname);
            checkBox = (CheckBox) itemView.findViewById(R.id.delivery_checkbox);
        }
    }
}
