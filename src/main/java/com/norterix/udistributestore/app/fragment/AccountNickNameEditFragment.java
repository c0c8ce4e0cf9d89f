/*
 * Edits a nickname in an EditText that is prefilled from the EUserBaseInfo supplied by the host,
 * and tells a TextChangeListener whether the current input differs from the stored name.
 * createView appends a WhitespaceFilter to the input. The fragment acts as its own TextWatcher and
 * toggles a clear button that is visible only while text exists. setUserInfo must be called before
 * the fragment resumes or is shown, because onResume, onHiddenChanged and onTextChanged all read
 * the stored nickname without a null check. Resuming or becoming visible reports code 1 to the
 * state listener.
 */
package com.norterix.udistributestore.app.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.entity.model.EUserBaseInfo;
import com.norterix.udistributestore.input.WhitespaceFilter;
import com.norterix.udistributestore.utils.async.ResultCallback;

public class AccountNickNameEditFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    /**
     * onTextEntered fires for non-empty input. onTextCleared fires for empty input and also when
     * the input equals the stored nickname, so one edit can trigger both.
     */
    public interface TextChangeListener {
        void onTextEntered();

        void onTextCleared();
    }

    View rootView2;
    EUserBaseInfo userInfo;
    EditText nicknameInput;
    ResultCallback stateListener;
    TextChangeListener listener;

    public AccountNickNameEditFragment() {
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clear) {
            clearInput();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (stateListener != null && !hidden) {
            // Resetting the text runs onTextChanged once the watcher from initViews is attached.
            // The explicit onTextCleared afterwards still reports the reset state when the watcher
            // is not yet attached.
            nicknameInput.setText(userInfo.getNickName());
            stateListener.onResult(1, null);

            if (listener != null) {
                listener.onTextCleared();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stateListener != null) {
            stateListener.onResult(1, null);
        }
        // Unlike onHiddenChanged, this reset runs even when no state listener is set.
        nicknameInput.setText(userInfo.getNickName());
        if (listener != null) {
            listener.onTextCleared();
        }
    }

    @Override
    public View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        rootView2 = paramLayoutInflater.inflate(R.layout.fragment_nicknameinput, paramViewGroup, false);
        nicknameInput = (EditText) findView(R.id.nickname_input);
        // Copies only the first existing filter into slot 0 and places the WhitespaceFilter after
        // it. With one layout filter, the result is [that filter, WhitespaceFilter]; with none, it
        // is [WhitespaceFilter].
        InputFilter[] oldFilters = nicknameInput.getFilters();
        InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
        int i = 0;
        if (oldFilters.length > 0) {
            newFilters[0] = oldFilters[0];
            i += 1;
        }
        newFilters[i] = new WhitespaceFilter();
        nicknameInput.setFilters(newFilters);
        // The clear button starts hidden, and onTextChanged shows it once the input has text.
        findView(R.id.clear).setVisibility(View.GONE);
        return rootView2;
    }

    public void setUserInfo(EUserBaseInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setStateListener(ResultCallback stateListener) {
        this.stateListener = stateListener;
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        nicknameInput.setText("");
    }

    /**
     * Returns the text as it stands after the input filters were applied.
     */
    public String getInput() {
        return nicknameInput.getText().toString();
    }


    public View findView(int id) {
        return rootView2.findViewById(id);
    }

    @Override
    public void initViews() {
        // Relies on nicknameInput having been set in createView.
        findView(R.id.clear).setOnClickListener(this);
        nicknameInput.addTextChangedListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Typing "a" gives length 1, so onTextEntered fires and the clear button appears. If "a"
        // also equals the stored nickname, the check below then sends onTextCleared.
        if (charSequence.length() > 0) {
            if (listener != null) {
                listener.onTextEntered();
            }
            findView(R.id.clear).setVisibility(View.VISIBLE);
        }

        if (charSequence.length() <= 0) {
            if (listener != null) {
                listener.onTextCleared();
            }
            findView(R.id.clear).setVisibility(View.GONE);
        }

        if (TextUtils.equals(userInfo.getNickName(), charSequence.toString())) {
            if (listener != null) {
                listener.onTextCleared();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
