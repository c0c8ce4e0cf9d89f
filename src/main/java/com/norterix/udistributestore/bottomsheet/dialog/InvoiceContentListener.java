/*
 * Fired after the invoice sheet stores a new content choice.
 */
package com.norterix.udistributestore.bottomsheet.dialog;

public interface InvoiceContentListener {

    /**
     * 发票内容改变事件
     */
    void onInvoiceChanged();
}
