package com.norterix.udistributestore.net.exceptions;

/** An empty or malformed reply. */
public class NullResponseException extends Exception {

    /**
     * Carries a message only; no cause is wrapped.
     */
    public NullResponseException(String message) {
        super(message);
    }
}
