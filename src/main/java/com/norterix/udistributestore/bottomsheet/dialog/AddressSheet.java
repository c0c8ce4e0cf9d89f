/*
 * Shows a one-page bottom sheet holding a consignee fragment built from the given description, and
 * tells an AddressSelectListener when the address should be taken as changed. The page is added
 * only when the dialog's show listener fires after showGuide. The right button pops the page and a
 * background tap dismisses; each notifies only if the fragment reports a change. A reload from the
 * fragment dismisses and notifies unconditionally.
 */
package com.norterix.udistributestore.bottomsheet.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norterix.udistributestore.bottomsheet.BottomSheetBuilder;
import com.norterix.udistributestore.bottomsheet.GuideCallback;
import com.norterix.udistributestore.bottomsheet.GuideItem;
import com.norterix.udistributestore.bottomsheet.GuideListener;
import com.norterix.udistributestore.bottomsheet.fragment.BottomConsigneeFragment;

/**
 * 收货地址选择
 */
public class AddressSheet implements ReloadListener, GuideListener {


    GuideCallback guideCallback;

    BottomConsigneeFragment consigneeFragment;


    private AddressSelectListener addressSelectListener;

    public AddressSheet(Activity activity, int height, String des) {
        consigneeFragment = BottomConsigneeFragment.newInstance(des);
        // The fragment calls back into onReload below through this sheet.
        consigneeFragment.setReloadListener(this);
        guideCallback = new BottomSheetBuilder(activity, 0)
                .setHeight(height)
                .setListener(this)
                .addOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // build has returned and assigned guideCallback before showGuide runs, so
                        // the page is normally added here. The check only skips the add if that is
                        // not so.
                        if (guideCallback != null)
                            guideCallback.addPage(consigneeFragment, new GuideItem()
                                    .setButtonVisibility(true, false)
                                    .setTitle("收货地址"));
                    }
                })
                .build();

        guideCallback.showGuide();
    }

    @Override
    public void onContentAttached(View view) {

    }

    @Override
    public void onPageSelected(Fragment fragment) {

    }

    @Override
    public void onLeftButtonClick(GuideCallback callback, int page) {

    }

    @Override
    public void onRightButtonClick(GuideCallback callback, int page) {
        callback.removePage();
        // Both the change flag and a set listener are needed; with no listener the change is
        // silently dropped.
        if (consigneeFragment.isAddressChanged() && addressSelectListener != null) {
            addressSelectListener.onAddressSelected(true);
        }
    }

    @Override
    public void onPageRemoved(Fragment fragment) {
    }

    @Override
    public void onBackgroundClick(GuideCallback callback, int page) {
        callback.dismissWithAnimation();
        if (consigneeFragment.isAddressChanged() && addressSelectListener != null) {
            addressSelectListener.onAddressSelected(true);
        }
    }

    @Override
    public void onReload() {
        // Unlike the button and background paths, this does not consult isAddressChanged and
        // always reports true.
        guideCallback.dismissWithAnimation();
        if (addressSelectListener != null)
            addressSelectListener.onAddressSelected(true);
    }

    /**
     * May be set after construction; notifications before that are skipped.
     */
    public void setAddressSelectListener(AddressSelectListener addressSelectListener) {
        this.addressSelectListener = addressSelectListener;
    }
}
