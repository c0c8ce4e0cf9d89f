/*
 * One no-argument callback; AddressSheet implements it to dismiss and notify.
 */
package com.norterix.udistributestore.bottomsheet.dialog;

public interface ReloadListener {

    void onReload();
}
