/*
 * Lists online pay ways from the session's last order info, marks the one already chosen, and
 * reports changes to a listener. When the page becomes visible, refreshPayments checks
 * IsMultiPayment. With "1", it collects every combinable pay way across all groups, matches them
 * against the payments with the PaymentDefs.ids[0] entry removed, and sets adapter mode 1.
 * Otherwise it uses pay group 1 as it is and sets mode 0. The adapter is created in initViews from
 * onCreateView, so refreshes need that to have run first.
 */
package com.norterix.udistributestore.bottomsheet.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.divider.DividerDecorations;
import com.norterix.udistributestore.bottomsheet.adapter.OnlinePayWayAdapter;
import com.norterix.udistributestore.entity.PaymentConstants;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EPayGroup;
import com.norterix.udistributestore.entity.model.EPayWay;
import com.norterix.udistributestore.entity.model.EPayment;
import com.norterix.udistributestore.utils.TimeLogger;

import java.util.ArrayList;
import java.util.List;

public class BottomOnlinePaymentFragment extends BottomBaseFragment implements OnlinePayWayAdapter.OnPayWayListener {

    private RecyclerView recyclerView;
    private OnlinePayWayAdapter adapter;
    private OnlinePaymentListener listener;

    public static BottomOnlinePaymentFragment newInstance() {
        BottomOnlinePaymentFragment fragment = new BottomOnlinePaymentFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_online_payment, container, false);
        TimeLogger.logDebug("bottom", "BottomOnlinePaymentFragment---onCreateView");
        initViews(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every switch to visible. This dereferences the adapter, which exists only after
        // onCreateView.
        if (isVisibleToUser) {
            refreshPayments();
        }
    }

    private void refreshPayments() {
        //多个支付
        if ("1".equals(Session.getInstance().getLastOrderInfo().getIsMultiPayment())) {
            // In multi-payment mode the adapter gets this combined list rather than any single
            // group's list.
            ArrayList<EPayWay> eWays = new ArrayList<>();
            eWays.addAll(comboPayWays(Session.getInstance().getLastOrderInfo().getPayGroups()));
            // In each branch, the selected position and the pay mode are set before the items.
            adapter.setSelectedPosition(selectPayment(filterOutDefaultPayment(Session
                    .getInstance().getLastOrderInfo().getPayments()), eWays));
            adapter.setPayMode(1);
            adapter.setItems(eWays);
        } else {
            // Single-payment mode uses the whole payments list and pay group 1, so at least two
            // groups must exist.
            adapter.setSelectedPosition(selectPayment(Session
                    .getInstance().getLastOrderInfo().getPayments(), Session.getInstance()
                    .getLastOrderInfo().getPayGroups().get(1).getPayWays()));
            adapter.setPayMode(0);
            adapter.setItems(Session.getInstance().getLastOrderInfo().getPayGroups().get(1).getPayWays());
        }
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.payWays_reclclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerDecorations.DividerBuilder(getActivity())
        .setHeight(R.dimen.default_divider_height)
        .setLeftPadding(R.dimen.default_divider_left_padding)
        .setColorRes(R.color.v4_cart_vip_stroke)
        .build());
        adapter = new OnlinePayWayAdapter(getActivity());
        // Adapter taps come back to onPayWaySelected on this fragment.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The outer loop follows payment order, so an earlier payment wins over a later one. For
     * example, payments [A, B] against ways [B, A] give index 1 with A flagged. Only the matched
     * way is flagged. A null list on either side, or no match, gives -1.
     */
    private int selectPayment(List<EPayment> paymentList, ArrayList<EPayWay> payWaysList) {
        if (paymentList != null && payWaysList != null) {
            for (int i = 0; i < paymentList.size(); i++) {
                for (int j = 0; j < payWaysList.size(); j++) {
                    if (paymentList.get(i).getPaymentId().equals(payWaysList.get(j).getPaymentId())) {
                        payWaysList.get(j).setSelected(true);
                        return j;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Copies the payments in order, dropping each one whose id equals PaymentDefs.ids[0], ignoring
     * case. For example, [ids[0], X] becomes [X]. The input list itself is not changed.
     */
    private ArrayList<EPayment> filterOutDefaultPayment(List<EPayment> paymentList) {
        ArrayList<EPayment> eWays = new ArrayList<>();
        for (int i = 0; i < paymentList.size(); i++) {
            if (!PaymentConstants.PaymentDefs.ids[0].equalsIgnoreCase(paymentList.get(i)
                    .getPaymentId())) {
                eWays.add(paymentList.get(i));
            }
        }
        return eWays;
    }

    /**
     * Walks the groups and then their ways in order, keeping only ways whose IsCanCombo is "1".
     * Groups with null ways are skipped. A way listed in two groups is added twice.
     */
    private ArrayList<EPayWay> comboPayWays(ArrayList<EPayGroup> groups) {
        ArrayList<EPayWay> items = new ArrayList<>();
        for (EPayGroup group : groups) {
            if (group.getPayWays() != null) for (EPayWay payWay : group.getPayWays()) {
                if ("1".equals(payWay.getIsCanCombo())) items.add(payWay);
            }
        }
        return items;
    }

    @Override
    public void onPayWaySelected(int position) {
        // Only forwards the event. The position is not passed on.
        if (listener != null) listener.onPaymentChanged();
    }

    public void setListener(OnlinePaymentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface OnlinePaymentListener {
        void onPaymentChanged();
    }
}
