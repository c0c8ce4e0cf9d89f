/*
 * Lets the user choose one account from a list of at least two, and reports the choice to an
 * OnAccountSelectedListener. newInstance first makes sure that at least one account is checked.
 * refreshAccountList then builds one checkbox row per non-null account from the accounts' checked
 * flags. Tapping a row calls selectAccount, which moves the single check to that account and
 * rebuilds the rows. The confirm button sends the checked account and its list index to the
 * listener. With a null list or fewer than two accounts, loadData shows the error view, no rows
 * are built and confirm does nothing.
 */
package com.norterix.udistributestore.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.entity.model.EAccount;

import java.util.ArrayList;

public class UnionLoginSelectAccountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The checked flags on these entries are the only selection state; the rows are rebuilt from
     * them after every change.
     */
    private ArrayList<EAccount> accounts;
    private OnAccountSelectedListener listener;

    private TextView confirmButton;
    private LinearLayout contentLayout;

    @Override
    public void onClick(View v) {
        if (accounts == null || accounts.size() < 2)
            return;
        int index = 0;
        EAccount account = new EAccount();
        // Scans the whole list and keeps the last checked entry, so the highest checked index
        // wins; the empty account and index 0 remain only if no entry is checked.
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i) != null && accounts.get(i).isChecked()) {
                account = accounts.get(i);
                index = i;
            }
        }
        if (listener != null) {
            listener.onAccountSelected(account, index);
        }
    }

    private void setAccounts(ArrayList<EAccount> accounts) {
        this.accounts = accounts;
    }

    public void setListener(OnAccountSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnAccountSelectedListener {
        void onAccountSelected(EAccount  account, int index);
    }

    public static UnionLoginSelectAccountFragment newInstance(
                                    ArrayList<EAccount> accounts) {
        UnionLoginSelectAccountFragment unionLoginSelectAccountFragment = new UnionLoginSelectAccountFragment();
        // Changes the caller's list in place and returns that same reference.
        accounts = unionLoginSelectAccountFragment.ensureDefaultSelection(accounts);
        unionLoginSelectAccountFragment.setAccounts(accounts);
        return unionLoginSelectAccountFragment;
    }

    private ArrayList<EAccount> ensureDefaultSelection(ArrayList<EAccount> accounts) {
        // Lists with fewer than two entries come back unchanged.
        if (accounts != null && accounts.size() >= 2) {
            boolean hasSelected = false;
            for (int i = 0; i < accounts.size(); i++) {
                if (accounts.get(i) != null && accounts.get(i).isChecked()) {
                    hasSelected = true;
                }
            }
            if (!hasSelected) {
                // Checks only the first non-null entry; for example, [null, A, B] with nothing
                // checked ends with A checked.
                for (int i = 0; i < accounts.size(); i++) {
                    if (accounts.get(i) != null) {
                        accounts.get(i).setChecked(true);
                        break;
                    }
                }
            }
        }
        return accounts;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_account,null);
        confirmButton = (TextView) rootView.findViewById(R.id.fragment_select_account_btn);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.fragment_select_content);
        return rootView;
    }

    @Override
    public void initViews() {
        // Relies on createView having already found confirmButton.
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // Exactly one of the two panels becomes visible, chosen by the same two-account threshold
        // that the other methods use.
        if (accounts != null && accounts.size() >= 2) {
            rootView.findViewById(R.id.fragment_select).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.fragment_select_account_error).setVisibility(View.VISIBLE);
        }
        refreshAccountList();
    }

    private void refreshAccountList() {
        if (accounts == null || accounts.size() < 2) {
            return;
        }
        // Clearing first keeps rows from piling up, since this method runs again after every
        // selection.
        contentLayout.removeAllViews();
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i) == null) {
                continue;
            }
            View convertView = LayoutInflater.from(activity).inflate(R.layout.item_fragment_select_account, null);
            ((TextView)convertView.findViewById(R.id.item_fragment_select_textView)).setText(accounts.get(i).getDisplayName());
            CheckBox checkBox = ((CheckBox)convertView.findViewById(R.id.item_fragment_select_checkBox));
            checkBox.setChecked(accounts.get(i).isChecked());
            LinearLayout item = (LinearLayout) convertView.findViewById(R.id.item_fragment_select_item);
            // The tag is the index in accounts, not the row position; null entries are skipped, so
            // the two can differ, and selectAccount needs the list index.
            item.setTag(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAccount((int)v.getTag());
                }
            });
            contentLayout.addView(convertView);
        }
    }

    private void selectAccount(int index) {
        if (accounts == null || accounts.size() < 2) {
            return;
        }
        // Checks the entry at index and unchecks every other non-null entry, then redraws so that
        // the checkboxes match the flags.
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i) == null) {
                continue;
            }
            if (i == index) {
                accounts.get(i).setChecked(true);
            } else {
                accounts.get(i).setChecked(false);
            }
        }
        refreshAccountList();
    }
}
