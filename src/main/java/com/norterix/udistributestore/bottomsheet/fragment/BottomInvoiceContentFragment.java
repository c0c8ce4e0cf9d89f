/*
 * Lets the user pick one of two fixed invoice contents, shown as rows with checkboxes, and
 * optionally shows a tax remark. newInstance stores four strings in the arguments bundle.
 * onCreateView then calls bindViews before bindArguments, because bindArguments uses the view
 * fields that bindViews fills. A tap on a row checks its box, clears the other box and passes that
 * row's fixed content string to the InvoiceContentListener.
 */
package com.norterix.udistributestore.bottomsheet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;

public class BottomInvoiceContentFragment extends BottomBaseFragment {
    private LinearLayout fruitLayout, footLayout;
    private CheckBox fruitCheck, footCheck;
    private TextView levyText;

    /**
     * May stay null. Row taps still update the checkboxes without it.
     */
    private InvoiceContentListener listener;

    /**
     * The bundle keys must match the ones bindArguments reads, spelled exactly as written here.
     * All four values may be null.
     */
    public static BottomInvoiceContentFragment newInstance(String isCommonInvoice, String isSupportTax, String invoiceContent, String taxRemark) {
        BottomInvoiceContentFragment fragment = new BottomInvoiceContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("IsCommonInvoice", isCommonInvoice);
        bundle.putString("IsSupportTax", isSupportTax);
        bundle.putString("InvoiceContent", invoiceContent);
        bundle.putString("TaxtRemark", taxRemark);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_invoice_content, container, false);
        bindViews(view);
        bindArguments(view);
        return view;
    }

    private void bindArguments(View view) {
        String isCommonInvoice = getArguments().getString("IsCommonInvoice");
        String isSupportTax = getArguments().getString("IsSupportTax");
        String invoiceContent = getArguments().getString("InvoiceContent");
        String taxRemark = getArguments().getString("TaxtRemark");

        // Only "0" hides both content rows. Any other value, null included, shows them. The tax
        // hint is applied in both branches.
        if ("0".equals(isCommonInvoice)) {
            fruitLayout.setVisibility(View.GONE);
            footLayout.setVisibility(View.GONE);
            showTaxHint(isSupportTax, taxRemark, view);
        } else {
            fruitLayout.setVisibility(View.VISIBLE);
            footLayout.setVisibility(View.VISIBLE);
            // Only an exact match on the first row's string preselects that row. Null or any other
            // content preselects the second row.
            if ("水果".equals(invoiceContent)) {
                footCheck.setChecked(false);
                fruitCheck.setChecked(true);
            } else {
                footCheck.setChecked(true);
                fruitCheck.setChecked(false);
            }
            showTaxHint(isSupportTax, taxRemark, view);
        }
    }

    private void showTaxHint(String isSupportTax, String taxRemark, View view) {
        // Only "1" shows both the levy layout and the hint layer, with taxRemark as the text. Any
        // other value, null included, hides both.
        if ("1".equals(isSupportTax)) {
            view.findViewById(R.id.bottom_levy_layout).setVisibility(View.VISIBLE);
            levyText.setText(taxRemark);
            view.findViewById(R.id.invoice_tax_hint_layer).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.bottom_levy_layout).setVisibility(View.GONE);
            view.findViewById(R.id.invoice_tax_hint_layer).setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        fruitLayout = (LinearLayout) view.findViewById(R.id.bottom_fruit_layout);
        footLayout = (LinearLayout) view.findViewById(R.id.bottom_foot_layout);
        fruitCheck = (CheckBox) view.findViewById(R.id.bottom_fruit_check);
        footCheck = (CheckBox) view.findViewById(R.id.bottom_foot_check);
        levyText = (TextView) view.findViewById(R.id.bottom_levy_text);

        // The boxes cannot be toggled directly. They change only through the row handlers below,
        // which always check one box and clear the other.
        footCheck.setClickable(false);
        fruitCheck.setClickable(false);

        fruitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fruitCheck.setChecked(true);
                footCheck.setChecked(false);
                // This string is the one bindArguments compares against, so reopening the sheet
                // with it preselects this row.
                if (listener!=null)listener.onContentSelected("水果");
            }
        });

        footLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footCheck.setChecked(true);
                fruitCheck.setChecked(false);
                // Any content other than the first row's string maps back to this row when the
                // sheet is reopened.
                if (listener!=null)listener.onContentSelected("食品");
            }
        });
    }

    public void setListener(InvoiceContentListener listener) {
        this.listener = listener;
    }

    public interface InvoiceContentListener {
        void onContentSelected(String content);
    }
}
