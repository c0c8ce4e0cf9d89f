package com.lorvatix.mobile.sipcryptor;

/**
 * Result of a SipCryptorJni call: errorCode 0 is success; data, booleanResult or levels carry
 * the call's answer.
 */
public class SipCryptorResult {

    private final int errorCode;
    /**
     * These stay null or false unless the call sets them; read them only when getErrorCode() is 0.
     */
    String data;
    boolean booleanResult;
    int[] levels;

    SipCryptorResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getData() {
        return data;
    }

    public boolean getBooleanResult() {
        return booleanResult;
    }

    public int[] getLevels() {
        return levels;
    }
}
