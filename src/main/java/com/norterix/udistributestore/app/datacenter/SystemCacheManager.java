/*
 * Binder interface for reading, replacing and querying the shared SystemCache across processes.
 * Stub is the receiving side: its constructor registers the descriptor. onTransact checks that
 * descriptor, unpacks each call's arguments from the data parcel, runs the matching method
 * implemented by a subclass, and writes a no-exception header and the result into the reply.
 */
package com.norterix.udistributestore.app.datacenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SystemCacheManager extends IInterface {

    SystemCache getCache();

    void setCache(SystemCache cache);

    boolean hasEntry(String domainName, String keyName);

    abstract class Stub extends Binder implements SystemCacheManager {
        private static final String DESCRIPTOR = "com.norterix.udistributestore.app.datacenter.SystemCacheManager";
        /**
         * Codes start at FIRST_CALL_TRANSACTION in the order getCache, hasEntry, setCache. The
         * sending side must use the same numbers, or calls reach the wrong method.
         */
        static final int TRANSACTION_getCache = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_hasEntry = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setCache = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {

            boolean _result;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    _result = true;
                    break;
                }
                case TRANSACTION_setCache: {
                    data.enforceInterface(DESCRIPTOR);
                    SystemCache cache = null;
                    // A leading int says whether a cache follows. A value of 0 passes null to
                    // setCache; any other value parses the rest of the parcel as a SystemCache.
                    int _arg0 = data.readInt();
                    if (_arg0 != 0) {
                        cache = SystemCache.CREATOR.createFromParcel(data);
                    }
                    this.setCache(cache);
                    reply.writeNoException();
                    _result = true;
                    break;
                }
                case TRANSACTION_getCache: {
                    data.enforceInterface(DESCRIPTOR);
                    SystemCache cache = this.getCache();
                    reply.writeNoException();
                    // Uses the same layout as setCache, 1 followed by the cache or 0 for null, so
                    // the caller knows whether a cache follows.
                    if (cache != null) {
                        reply.writeInt(1);
                        cache.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    _result = true;
                    break;
                }
                case TRANSACTION_hasEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    String domain = data.readString();
                    String key = data.readString();
                    boolean result = hasEntry(domain, key);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false.
                    reply.writeInt(result ? 1 : 0);
                    _result = true;
                    break;
                }
                default: {
                    // Unknown codes fall through to Binder's default handling.
                    _result = super.onTransact(code, data, reply, flags);
                    break;
                }
            }

            return _result;
        }
    }
}
