package com.norterix.udistributestore.net.exceptions;

/** A reply message without a Head. */
public class NullHeadExpection extends Exception {

    /**
     * Carries a message only; no cause is wrapped.
     */
    public NullHeadExpection(String message) {
        super(message);
    }
}
