package com.lorvatix.mobile.keypad;

/**
 * The characters of the keypad keys: letter keys 1001-1010, 1011-1019 and 1020-1026 (rows of a
 * QWERTY board), digit keys 991 + digit.
 */
public final class KeyChars {

    public static final char[] firstRow = "qwertyuiop".toCharArray();
    public static final char[] secondRow = "asdfghjkl".toCharArray();
    public static final char[] thirdRow = "zxcvbnm".toCharArray();

    /** The character of a key id, upper-cased if asked; "" for other ids. */
    public static String getKeyText(int id, boolean upperCase) {
        String text;
        // Ids 991-1000 map to digits 0-9, e.g. 995 gives "4".
        if (id >= 991 && id <= 1000) {
            text = String.valueOf((char) ('0' + id - 991));
        } else if (id >= 1001 && id <= 1010) {
            // Each range matches its row's length, so the index stays inside the array, e.g. 1020
            // gives "z".
            text = String.valueOf(firstRow[id - 1001]);
        } else if (id >= 1011 && id <= 1019) {
            text = String.valueOf(secondRow[id - 1011]);
        } else if (id >= 1020 && id <= 1026) {
            text = String.valueOf(thirdRow[id - 1020]);
        } else {
            return "";
        }
        return upperCase ? text.toUpperCase() : text;
    }
}
