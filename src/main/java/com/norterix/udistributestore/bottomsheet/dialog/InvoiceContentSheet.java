/*
 * Shows a one-page bottom sheet for choosing invoice content, built from three texts and the
 * current selection passed in. A choice from the fragment is written into the session's order
 * invoice, and then the sheet is dismissed and the listener notified. The right button pops the
 * page and a background tap dismisses, and neither path saves anything.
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
import com.norterix.udistributestore.bottomsheet.fragment.BottomInvoiceContentFragment;
import com.norterix.udistributestore.entity.Session;

/**
 * 选择发票内容
 */
public class InvoiceContentSheet implements GuideListener,
        BottomInvoiceContentFragment.InvoiceContentListener {


    GuideCallback guideCallback;
    private InvoiceContentListener invoiceContentListener;

    public InvoiceContentSheet(Activity activity, int height,
                               String fruitText,
                               String footText,
                               String levyText,
                               String selectedContent) {

        // Declared final so the anonymous show listener can capture it; it is added as a page only
        // when the dialog shows.
        final BottomInvoiceContentFragment fragment = BottomInvoiceContentFragment.newInstance(
                fruitText, footText, levyText, selectedContent);
        fragment.setListener(this);
        guideCallback = new BottomSheetBuilder(activity, 0)
                .setHeight(height)
                .setListener(this)
                .addOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (guideCallback != null)
                            guideCallback.addPage(fragment, new GuideItem()
                                    .setButtonVisibility(true, false)
                                    .setTitle("发票内容"));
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
        // Pops the page without touching the session, so the earlier invoice content stays.
        callback.removePage();
    }

    @Override
    public void onPageRemoved(Fragment fragment) {
    }

    @Override
    public void onBackgroundClick(GuideCallback callback, int page) {
        callback.dismissWithAnimation();
    }

    @Override
    public void onContentSelected(String content) {
        // The session is updated before the listener is called, so a listener that reads the
        // order's invoice already sees the new content.
        Session.getInstance()
                .getOrderInfo().getInvoice().setInvoiceContent(content);
        guideCallback.dismissWithAnimation();
        if (invoiceContentListener != null)
            invoiceContentListener.onInvoiceChanged();
    }

    /**
     * Optional; when unset, the choice is still stored but no one is told.
     */
    public void setInvoiceContentListener(InvoiceContentListener invoiceContentListener) {
        this.invoiceContentListener = invoiceContentListener;
    }
}
