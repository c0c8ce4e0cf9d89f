/*
 * Constants naming bridge functions, each with a lowercase string value. Code that matches
 * incoming names must compare against the values, not the constant names, because several differ.
 * For example, showList is showcommoditylist, showDetail is showcommoditydetail and updatedownload
 * is downloadupdate.
 */
package com.norterix.udistributestore.entity.model;

public class EBridgeFunName {
    /**
     * The value reverses the word order of the constant name.
     */
    public static final String updatedownload="downloadupdate";//手机app更新
    public static final String getDeviceInfo="getdeviceinfo";//获取设备信息
    public static final String gotoHome="gotohome";
    public static final String gotocoupon="gotocoupon";
    public static final String openWindow="openwindow";
    public static final String gotoTopWindow="gototopwindow";
    public static final String closeWindow="closewindow";
    public static final String showList="showcommoditylist";
    public static final String showDetail="showcommoditydetail";
    public static final String gotoRegister="gotoregister";
    public static final String gotoLogin="gotologin";
    public static final String gotoUserCenter="gotousercenter";
    public static final String gotoCart="gotocart";
    public static final String addCart="addcart";
    public static final String gotoOrderList="gotoorderlist";
    public static final String shareContent="sharecontent";
    public static final String shareSession="sharesession";
    public static final String shareTimeline="sharetimeline";
    public static final String setPageProperty="setpageproperty";
    public static final String ShowNavigationBar="shownavigationbar";
    public static final String HideNavigationBar="hidenavigationbar";
    public static final String ShowShareButton="showsharebutton";
    public static final String onpageShow="onpageshow";
    public static final String onpageStop="onpagestop";
    public static final String onpageloaded="onpageloaded";
    public static final String setBackButtonAction="setbackbuttonaction";
    /**
     * The only constant named in capitals, but its value is still the lowercase gotopay.
     */
    public static final String GOTOPAY="gotopay";

}
