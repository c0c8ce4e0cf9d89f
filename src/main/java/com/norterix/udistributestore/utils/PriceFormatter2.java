package com.norterix.udistributestore.utils;

import java.util.Locale;

/** Prices as text with two decimals. */
public class PriceFormatter2 {

    public static String formatPrice(double price) {
        // Locale.US keeps a dot as the decimal mark on every device, which the decimal spans look
        // for. For 12.5 the result is "12.50".
        return String.format(Locale.US, "%.2f", price);
    }

    /** Text that is no number comes back as it is ("" for null). */
    public static String formatPrice(String price) {
        try {
            // A null price throws inside the try as well and ends in the catch.
            return formatPrice(Double.parseDouble(price.trim()));
        } catch (Exception e) {
            return price == null ? "" : price;
        }
    }
}
