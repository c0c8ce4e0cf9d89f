/*
 * Two static operations that share one key. The first is AES in CBC mode with PKCS5 padding and a
 * fixed IV, wrapped in URL-safe Base64 without padding. The second is a hex MD5 over the text
 * followed by the key. cipher builds a fresh Cipher for every call, because a Cipher carries
 * per-operation state. encrypt turns failures into an exception, while decrypt turns every failure
 * into "".
 */
package com.yglibary.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher and signature that the app shares with its server.
 * encrypt/decrypt: AES/CBC under the app's key, as URL-safe Base64 with no padding, so that the same text
 * always gives the same value and the value may stand in a URL, a JSON body or the preferences.
 * sign: the signature of a text, the hex MD5 of the text followed by the key.
 */
public final class CryptoUtils2 {

    /**
     * Both arrays are 16 ASCII characters, giving 16 bytes, which suits AES-128 and the 16-byte IV
     * that CBC requires.
     */
    private static final byte[] KEY = "nrx-udist-store1".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "udist-store-iv16".getBytes(StandardCharsets.UTF_8);
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private CryptoUtils2() {
    }

    public static String encrypt(String text) {
        if (text == null) {
            // A null text yields "" instead of throwing, and decrypt maps "" back to "".
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // For example, a 5-byte text pads to one 16-byte block, which encodes to 22 characters
            // without padding.
            return Base64.encodeToString(out, BASE64_FLAGS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns "" for an empty or malformed value. */
    public static String decrypt(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        try {
            // Bad Base64, a wrong length or bad padding all throw, and the exception is caught
            // below, giving "".
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(value, BASE64_FLAGS));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String sign(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            // digest(KEY) feeds the key in before finishing, so the hash covers the text and then
            // the key.
            byte[] hash = md5.digest(KEY);
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // The mask avoids negative values, and each byte becomes two lowercase hex digits,
                // giving 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
