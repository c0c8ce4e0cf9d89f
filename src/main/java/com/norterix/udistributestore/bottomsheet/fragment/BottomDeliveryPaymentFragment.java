/*
 * Shows the delivery pay ways stored in the session's last order info and reports selection
 * changes to a listener. onCreateView builds the list and its adapter through initViews. Each time
 * the page becomes visible, refreshPayWays takes the pay ways of pay group 2, flags the one whose
 * id matches the first recorded payment, and passes the index and the list to the adapter. A tap
 * in the adapter comes back through onPayWaySelected, which only notifies the PaymentWayListener.
 */
package com.norterix.udistributestore.bottomsheet.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.divider.DividerDecorations;
import com.norterix.udistributestore.bottomsheet.adapter.PayWayAdapter;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EPayGroup;
import com.norterix.udistributestore.entity.model.EPayWay;
import com.norterix.udistributestore.entity.model.EPayment;
import com.norterix.udistributestore.utils.TimeLogger;

import java.util.ArrayList;

public class BottomDeliveryPaymentFragment extends BottomBaseFragment implements PayWayAdapter.OnPayWaySelectListener {
    /**
     * Optional callback; every use is null-checked, so the fragment works without one.
     */
    private PaymentWayListener listener;
    private RecyclerView recyclerView;
    private PayWayAdapter adapter;

    public static BottomDeliveryPaymentFragment newInstance() {
        BottomDeliveryPaymentFragment fragment = new BottomDeliveryPaymentFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        TimeLogger.logDebug("bottom", "BottomDeliveryPaymentFragment---onResume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_delivery_payment, container, false);
        initViews(view);
        TimeLogger.logDebug("bottom", "BottomDeliveryPaymentFragment---onCreateView");
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes on every switch to visible. This dereferences the adapter, so it needs
        // onCreateView to have run first.
        if (isVisibleToUser) {
            refreshPayWays();
        }
    }

    private void refreshPayWays() {
        // The selected index is computed and set before the items are handed over. For example, if
        // the first payment's id equals the id of the third way, position 2 is set and that item
        // is flagged selected. This needs at least one payment and at least three pay groups.
        adapter.setSelectedPosition(selectPayWay(Session.getInstance().getLastOrderInfo().getPayments().get(0).getPaymentId(), Session
                .getInstance().getLastOrderInfo().getPayGroups().get(2).getPayWays()));
        adapter.setItems(Session.getInstance().getLastOrderInfo().getPayGroups().get(2).getPayWays());
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.delivery_reclclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // Draws a divider between rows, using the shared default height, left padding and stroke
        // colour resources.
        recyclerView.addItemDecoration(new DividerDecorations.DividerBuilder(getActivity())
        .setHeight(R.dimen.default_divider_height)
        .setLeftPadding(R.dimen.default_divider_left_padding)
        .setColorRes(R.color.v4_cart_vip_stroke)
        .build());
        adapter = new PayWayAdapter(getActivity());
        // The adapter reports taps back to onPayWaySelected on this fragment.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPayWaySelected(int position) {
        // Only forwards the event. The position is not used here, and the listener must read the
        // new choice elsewhere.
        if (listener != null) listener.onPaymentWayChanged();
    }

    public void setListener(PaymentWayListener listener) {
        this.listener = listener;
    }

    /**
     * Scans the ways in order, and the first way whose id equals payID is flagged selected and its
     * index returned. Flags on the other items are left as they are. An empty or null payID, or no
     * match, returns -1 without flagging anything.
     */
    private int selectPayWay(String payID, ArrayList<EPayWay> items) {
        if (!TextUtils.isEmpty(payID)) {
            for (int i = 0; i < items.size(); i++) {
                if (payID.equals(items.get(i).getPaymentId())) {
                    items.get(i).setSelected(true);
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface PaymentWayListener {
        void onPaymentWayChanged();
    }
}
