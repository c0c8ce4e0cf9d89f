package cn.gov.gallador.tsm.client.mobile.android.bank.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Plain stand-in for the bank's TSM service, the secure-element host that a bank client binds as IBankService (it
 * runs in another program and can't be had here). There is no secure element behind it: the service is up but holds
 * no card application (not initialized), hands bytes back as given, verifies nothing, answers no service call ("")
 * and no query (an empty map); it keeps one session id for its life and gives the device's Android id.
 */
public class BankService extends Service {

    private final String sessionId = UUID.randomUUID().toString();

    @Override
    public IBinder onBind(Intent intent) {
        return new IBankService.BankServiceStub() {
            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public boolean isInitialized() {
                return false;
            }

            @Override
            public byte[] processBytes(byte[] bytes) {
                return bytes;
            }

            @Override
            public byte[] processBytesWithKey(byte[] bytes, String key) {
                return bytes;
            }

            @Override
            public boolean verify(String s) {
                return false;
            }

            @Override
            public String callService(String request) {
                return "";
            }

            @Override
            public Map queryMap(String s, String s1) {
                return new HashMap();
            }

            @Override
            public byte[] handleBytes(byte[] bytes) {
                return bytes;
            }

            @Override
            public String getSessionId() {
                return sessionId;
            }

            @Override
            public String getDeviceId() {
                String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                return id == null ? "" : id;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
    }
}
