/*
 * Offers an electronic or paper invoice choice as rows with checkboxes and reports each pick as a
 * type code. The caller must supply arguments holding "IsCanEleInvoice" and "InvoiceType" before
 * the view is created, because bindDefaultType reads them straight from getArguments(). In the
 * shown code the electronic row is hidden both in bindViews and in both branches of
 * bindDefaultType, so only the paper row is visible.
 */
package com.norterix.udistributestore.bottomsheet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.norterix.udistributestore.app.R;

public class BottomInvoiceTypeFragment extends BottomBaseFragment {
    private CheckBox eletronCheck, paperCheck;
    private LinearLayout eletronLayout, paperLayout;
    private InvoiceTypeListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_invoice_type, container, false);
        bindViews(view);
        bindDefaultType();
        return view;
    }

    private void bindDefaultType() {
        // Both values may be null. Null counts as "not 1" in the comparisons below.
        String isCanEleInvoice = getArguments().getString("IsCanEleInvoice");
        String invoiceType = getArguments().getString("InvoiceType");

        // Both branches give the same result: the paper box is checked unless invoiceType is "1".
        // When it is "1", neither box is checked here.
        if ("1".equals(isCanEleInvoice)) {
            eletronLayout.setVisibility(View.GONE);
            if (!"1".equals(invoiceType)) {
                paperCheck.setChecked(true);
            }
        } else {
            eletronLayout.setVisibility(View.GONE);
            if (!"1".equals(invoiceType)) {
                paperCheck.setChecked(true);
            }
        }
    }

    private void bindViews(View view) {
        eletronCheck = (CheckBox) view.findViewById(R.id.bottom_invoice_eletron_check);
        paperCheck = (CheckBox) view.findViewById(R.id.bottom_invoice_paper_check);
        eletronLayout = (LinearLayout) view.findViewById(R.id.bottom_invoice_eletron_layout);
        paperLayout = (LinearLayout) view.findViewById(R.id.bottom_invoice_paper_layout);

        // The boxes are non-clickable, so state changes only through the row handlers, which keep
        // exactly one box checked.
        eletronCheck.setClickable(false);
        paperCheck.setClickable(false);
        eletronLayout.setVisibility(View.GONE);

        eletronLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eletronCheck.setChecked(true);
                paperCheck.setChecked(false);
                // "1" means electronic and "0" means paper, matching the "1" check on the
                // InvoiceType argument above.
                if (listener != null) listener.onTypeSelected("1");
            }
        });

        paperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paperCheck.setChecked(true);
                eletronCheck.setChecked(false);
                if (listener != null) listener.onTypeSelected("0");
            }
        });
    }

    /**
     * May stay null. Taps still update the boxes without it.
     */
    public void setInvoiceTypeListener(InvoiceTypeListener listener) {
        this.listener = listener;
    }

    public interface InvoiceTypeListener {
        void onTypeSelected(String type);
    }
}
