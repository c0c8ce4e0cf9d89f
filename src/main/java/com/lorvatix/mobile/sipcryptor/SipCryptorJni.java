package com.lorvatix.mobile.sipcryptor;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * The secure character store behind the keypads (a native library in origin, Java here): per
 * handle it keeps the typed characters, the server random and an RSA public key, and hands out
 * only checks and the ciphertext. Error codes: 0 success, 1 no public key, 2 bad key or pattern,
 * 3 encryption failed.
 */
public final class SipCryptorJni {

    private static final class Store {
        final StringBuilder chars = new StringBuilder();
        String serverRandom = "";
        PublicKey publicKey;
    }

    private static final HashMap<Integer, Store> stores = new HashMap<>();

    /**
     * An unseen handle gets an empty store, so every call works for any handle; stores are never
     * removed here.
     */
    private static synchronized Store store(int handle) {
        Store store = stores.get(handle);
        if (store == null) stores.put(handle, store = new Store());
        return store;
    }

    private static SipCryptorResult ok() {
        return new SipCryptorResult(0);
    }

    public static SipCryptorResult InsertCharacter(int handle, String character) {
        store(handle).chars.append(character);
        return ok();
    }

    public static SipCryptorResult DeleteCharacter(int handle) {
        StringBuilder chars = store(handle).chars;
        // Deleting from an empty store does nothing and still reports success.
        if (chars.length() > 0) chars.setLength(chars.length() - 1);
        return ok();
    }

    public static SipCryptorResult ClearAllCharacters(int handle) {
        store(handle).chars.setLength(0);
        return ok();
    }

    /** Checks that the pattern compiles; CheckCharactersMatchReg applies it. */
    public static SipCryptorResult SetMatchReg(int handle, String regex) {
        try {
            Pattern.compile(regex);
            return ok();
        } catch (RuntimeException e) {
            return new SipCryptorResult(2);
        }
    }

    public static SipCryptorResult CheckCharactersMatchReg(int handle, String regex) {
        SipCryptorResult result = SetMatchReg(handle, regex);
        // The whole character sequence must match, not just a part; booleanResult stays false when
        // the pattern is rejected.
        if (result.getErrorCode() == 0) result.booleanResult = Pattern.matches(regex, store(handle).chars);
        return result;
    }

    public static SipCryptorResult SetServerRandom(int handle, String random) {
        // Null is kept as "", so GetEncryptedValue adds nothing for it.
        store(handle).serverRandom = random == null ? "" : random;
        return ok();
    }

    /** An RSA key from its hexadecimal modulus and exponent (every key type is taken as RSA). */
    public static SipCryptorResult SetPublicKey(int handle, int type, String modulus, String exponent) {
        try {
            // Modulus and exponent are parsed in base 16; a null, non-hex or unusable value gives
            // code 2 and keeps any earlier key.
            store(handle).publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16)));
            return ok();
        } catch (Exception e) {
            return new SipCryptorResult(2);
        }
    }

    /**
     * data = Base64 of RSA/ECB/PKCS1Padding over the UTF-8 characters followed by the server
     * random.
     */
    public static SipCryptorResult GetEncryptedValue(int handle) {
        Store store = store(handle);
        // Without a key no ciphertext is made, whatever has been typed.
        if (store.publicKey == null) return new SipCryptorResult(1);
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, store.publicKey);
            // PKCS#1 v1.5 padding limits this to the key size in bytes less 11, e.g. 117 bytes for
            // a 1024-bit key; longer input gives code 3.
            byte[] plain = (store.chars + store.serverRandom).getBytes(StandardCharsets.UTF_8);
            SipCryptorResult result = ok();
            // NO_WRAP keeps the Base64 on one line.
            result.data = Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP);
            return result;
        } catch (Exception e) {
            return new SipCryptorResult(3);
        }
    }

    /**
     * levels of the first count characters, as SipEditText.getPassLevel gives them for plain text:
     * {kinds of characters (digits, letters, others), 1 if shorter than 6, all alike or one
     * ascending or descending run, else 0}.
     */
    public static SipCryptorResult GetPasswordLevel(int handle, int count) {
        StringBuilder chars = store(handle).chars;
        // count is clamped to 0..length, e.g. count 10 over 4 characters checks all 4.
        String text = chars.substring(0, Math.min(Math.max(count, 0), chars.length()));
        boolean same = true, up = true, down = true;
        // With 0 or 1 characters all three flags stay true, so such text scores 1.
        for (int i = 1; i < text.length(); i++) {
            int step = text.charAt(i) - text.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        // (?s) lets "." match line breaks too, so a character after one is still counted; e.g.
        // "ab1!" gives 3 kinds.
        int kinds = (text.matches("(?s).*\\d.*") ? 1 : 0) + (text.matches("(?s).*[A-Za-z].*") ? 1 : 0)
                + (text.matches("(?s).*[^\\dA-Za-z].*") ? 1 : 0);
        SipCryptorResult result = ok();
        // E.g. "abcdef" gives {1, 1} as one ascending run; "a1b2c3d" gives {2, 0}.
        result.levels = new int[]{kinds, text.length() < 6 || same || up || down ? 1 : 0};
        return result;
    }
}
