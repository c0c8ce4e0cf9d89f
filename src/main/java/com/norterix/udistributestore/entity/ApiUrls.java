package com.norterix.udistributestore.entity;

/**
 * Endpoint bases; the two mobile API URLs end in sign= so a signature can be appended to them.
 */
public class ApiUrls {

    public static String mapiUrl =
            "http://mapi.store.example/MobileApi.aspx?token=YOUR_API_TOKEN&v=3.1.0&os=android&sign=";
    public static String premApiUrl =
            "http://premapi.store.example/MobileApi.aspx?token=YOUR_API_TOKEN&v=3.1.0&os=android&sign=";
    public static String weexBaseUrl = "http://weex.store.example/";
    public static String weexBackupUrl = "http://weex.store.example/";
}
