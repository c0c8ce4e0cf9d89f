package com.lorvatix.mobile.sipcryptor;

/**
 * A failed SipCryptor call: code is the cryptor's error code.
 */
public class CodeException extends Exception {

    public String code;

    public CodeException(String code, String message) {
        // The message ends with the code in parentheses, e.g. "bad key (2)".
        super(message + " (" + code + ")");
        this.code = code;
    }
}
