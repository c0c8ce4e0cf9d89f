package com.norterix.udistributestore.entity;

import android.net.Uri;

public class ApiUrls {

    public static String mapiUrl =
            "http://mapi.store.example/MobileApi.aspx?token=YOUR_API_TOKEN&v=3.1.0&os=android&sign=";
    public static String premApiUrl =
            "http://premapi.store.example/MobileApi.aspx?token=YOUR_API_TOKEN&v=3.1.0&os=android&sign=";
    public static String weexBaseUrl = "http://weex.store.example/";
    public static String weexBackupUrl = "http://weex.store.example/";

    /**
     * Whether url is one of the store's own pages: on the API server's host or, for a named host such as
     * mapi.store.example, on a host of its domain (store.example).
     */
    public static boolean isStorePage(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        String apiHost = Uri.parse(mapiUrl).getHost();
        if (host == null || apiHost == null)
            return false;
        String domain = apiHost.substring(apiHost.indexOf('.') + 1);
        boolean named = domain.contains(".") && !Character.isDigit(apiHost.charAt(apiHost.length() - 1));
        return host.equals(apiHost) || named && (host.equals(domain) || host.endsWith("." + domain));
    }
}
