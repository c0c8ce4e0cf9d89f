package com.norterix.udistributestore.net.exceptions;

/** An API call made without an API code. */
public class ApiCodeException extends Exception {

    /**
     * Carries a message only; no cause is wrapped.
     */
    public ApiCodeException(String message) {
        super(message);
    }
}
