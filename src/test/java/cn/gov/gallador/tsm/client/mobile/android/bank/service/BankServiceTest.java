/*
 * Checks under Robolectric that binding BankService yields an IBankService proxy whose calls reach
 * the service. The service's Binder is registered for the bind intent. The connection callback
 * converts it to the interface. The main looper is then run so the callback fires before the calls
 * are asserted.
 */
package cn.gov.gallador.tsm.client.mobile.android.bank.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A bank client binds the TSM service and calls it through IBankService's stub and proxy. */
@RunWith(RobolectricTestRunner.class)
public class BankServiceTest {

    @Test
    public void aClientBindsTheBankServiceAndCallsItThroughTheProxy() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BankService.class);
        // Robolectric does not bind real services, so the Binder that a created BankService
        // returns from onBind is registered for this component.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                intent.getComponent(), Robolectric.buildService(BankService.class).create().get().onBind(intent));
        // A one-element array lets the anonymous callback hand its result out to the test.
        IBankService[] bound = new IBankService[1];
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // asInterface wraps the raw Binder in the interface that the rest of the test
                // calls.
                bound[0] = IBankService.BankServiceStub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback is posted to the main looper, so bound[0] stays null until the
        // looper is idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        IBankService bank = bound[0];
        assertNotSame(bank, bank.asBinder()); // the proxy, over the service's Binder
        assertTrue(bank.isReady());
        assertFalse(bank.isInitialized());
        // Each byte call must hand the four-byte command back unchanged, with or without a key.
        byte[] apdu = {0x00, (byte) 0xA4, 0x04, 0x00};
        assertArrayEquals(apdu, bank.processBytes(apdu));
        assertArrayEquals(apdu, bank.processBytesWithKey(apdu, "key"));
        assertArrayEquals(apdu, bank.handleBytes(apdu));
        assertFalse(bank.verify("123456"));
        assertEquals("", bank.callService("balance"));
        assertTrue(bank.queryMap("card", "0").isEmpty());
        // The session id has a fixed length of 36 and stays the same across calls.
        assertEquals(36, bank.getSessionId().length());
        assertEquals(bank.getSessionId(), bank.getSessionId());
        assertNotNull(bank.getDeviceId());
    }
}
