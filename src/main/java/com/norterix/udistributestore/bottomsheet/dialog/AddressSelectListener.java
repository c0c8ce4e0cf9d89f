package com.norterix.udistributestore.bottomsheet.dialog;

/**
 * 选择地址回调事件
 */
public interface AddressSelectListener {

    /**
     *
     * @param isSelected 是否是有效选择
     */
    void onAddressSelected(boolean isSelected);
}
