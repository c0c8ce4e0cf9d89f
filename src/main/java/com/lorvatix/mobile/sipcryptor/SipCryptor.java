package com.lorvatix.mobile.sipcryptor;

import android.app.Activity;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The handle of one keypad's secure character store in SipCryptorJni; kept in saved state, so
 * that a rebuilt keypad goes on with the same store.
 */
public class SipCryptor implements Serializable {

    /**
     * Shared by every SipCryptor in the process; the first handle is 1.
     */
    private static final AtomicInteger lastHandle = new AtomicInteger();

    public final int handle;

    private SipCryptor(int handle) {
        this.handle = handle;
    }

    /** A new, empty store. */
    public static SipCryptor getInstance(Activity activity) {
        // The activity is not used; each call takes the next handle and so a store not used
        // before.
        return new SipCryptor(lastHandle.incrementAndGet());
    }
}
