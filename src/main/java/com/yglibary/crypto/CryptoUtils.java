/*
 * Sends a request body by blocking HTTP POST and returns the reply as UTF-8 text, and passes text
 * to CryptoUtils2 for encryption. post opens a connection, writes the body, accepts only a 200
 * reply and copies it into memory. It always disconnects in its finally block. Any failure other
 * than an encoding error comes back as null.
 */
package com.yglibary.crypto;

import com.yglibary.util.CryptoUtils2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/** The blocking HTTP POST that ProductClient sends its messages with, and the credential cipher. */
public final class CryptoUtils {

    /**
     * All members are static, so the class is never instantiated.
     */
    private CryptoUtils() {
    }

    /** Posts the bytes to the URL and returns the reply text (UTF-8), or null when the request fails. */
    public static String post(String url, byte[] body) throws UnsupportedEncodingException {
        // Declared outside the try so the finally block can disconnect; it stays null if opening
        // the URL throws.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain;charset=utf-8");
            // The stream is closed before getResponseCode, which completes the request and waits
            // for the reply.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            // Only 200 counts as success: a 304 or a 500, for example, returns null without
            // reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            // The whole body is decoded at once, so a multi-byte character split across two
            // 8192-byte reads still decodes correctly.
            return buf.toString("utf-8");
        } catch (UnsupportedEncodingException e) {
            // An encoding error is rethrown, as the signature declares, instead of becoming null
            // like the other failures.
            throw e;
        } catch (Exception e) {
            // Bad URLs, I/O errors and timeouts all give null, so callers cannot tell the causes
            // apart.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String encrypt(String text) {
        return CryptoUtils2.encrypt(text);
    }
}
