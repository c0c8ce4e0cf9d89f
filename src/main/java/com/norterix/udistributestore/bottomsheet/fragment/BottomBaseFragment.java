/*
 * Base class for the bottom-sheet fragments: it gives createView, initViews and loadData empty
 * bodies (createView returns null) and adds a showToast helper that hands the message and the
 * inherited activity to CustomToast.
 */
package com.norterix.udistributestore.bottomsheet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.utils.CustomToast;

public class BottomBaseFragment extends BaseFragment {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    /**
     * --Toast提示
     *
     * @param message 提示信息
     */
    public void showToast(String message) {
        CustomToast.showMessage(message, activity);
    }
}
