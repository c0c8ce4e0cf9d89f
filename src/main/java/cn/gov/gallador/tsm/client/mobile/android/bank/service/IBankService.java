/*
 * Defines a remote interface of ten calls over Android Binder, with a stub that serves calls on
 * the service side and a proxy that makes them from a client. A client passes an IBinder to
 * asInterface and gets back either the local object or a proxy. Each proxy method packs its
 * arguments into a Parcel behind an interface token, sends a numbered transaction and unpacks the
 * reply. The stub's onTransact reads the same token and arguments in the same order, calls the
 * matching abstract method, and writes the result after a no-exception marker. Both sides must
 * agree on the descriptor string, the transaction numbers and the argument order.
 */
package cn.gov.gallador.tsm.client.mobile.android.bank.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IBankService
    extends IInterface
{
    public abstract boolean isReady()
        throws RemoteException;

    public abstract boolean isInitialized()
        throws RemoteException;

    public abstract byte[] processBytes(byte[] abyte0)
        throws RemoteException;

    public abstract byte[] processBytesWithKey(byte[] abyte0, String s)
        throws RemoteException;

    public abstract boolean verify(String s)
        throws RemoteException;

    public abstract String callService(String s)
        throws RemoteException;

    public abstract Map queryMap(String s, String s1)
        throws RemoteException;

    public abstract byte[] handleBytes(byte[] abyte0)
        throws RemoteException;

    public abstract String getSessionId()
        throws RemoteException;

    public abstract String getDeviceId()
        throws RemoteException;

    /**
     * Service implementations extend this class; as a Binder it receives incoming transactions and
     * turns them into calls on the abstract methods.
     */
    public static abstract class BankServiceStub extends Binder
        implements IBankService
    {

        /**
         * Returns null for a null binder. When the binder holds a local IBankService registered
         * under the descriptor, that object is returned as is, so in-process calls skip parceling;
         * any other binder is wrapped in a proxy that marshals each call.
         */
        public static IBankService asInterface(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
            if(iinterface != null && ((iinterface instanceof IBankService)))
                return (IBankService)iinterface;
            else
                return new BankServiceProxy(ibinder);
        }

        /**
         * Dispatches on the transaction code i, reading arguments from parcel and writing the
         * reply into parcel1. It returns true for every code handled here and the superclass
         * result for any other code. Each numbered case first enforces the interface token, so a
         * request without the matching descriptor is rejected before any arguments are read.
         */
        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
            throws RemoteException
        {
            // Starts true because every explicit case below handles its code; only the default
            // branch replaces it.
            boolean flag1 = true;
            switch(i)
            {
            default:
                flag1 = super.onTransact(i, parcel, parcel1, j);
                break;

            // Descriptor query: replies with the descriptor string alone, without checking a token
            // or calling any method.
            case 1598968902: 
                parcel1.writeString("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                break;

            case 1: // '\001'
                parcel.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                byte abyte0[] = parcel.createByteArray();
                byte abyte3[] = processBytes(abyte0);
                // writeNoException must come before the result, because the proxy's readException
                // reads this marker first and only then the payload.
                parcel1.writeNoException();
                parcel1.writeByteArray(abyte3);
                break;

            case 7: // '\007'
                parcel.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                byte abyte1[] = parcel.createByteArray();
                String s2 = parcel.readString();
                byte abyte4[] = processBytesWithKey(abyte1, s2);
                parcel1.writeNoException();
                parcel1.writeByteArray(abyte4);
                break;

            case 8: // '\b'
                parcel.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                String s5 = parcel.readString();
                boolean flag3 = verify(s5);
                parcel1.writeNoException();
                // Booleans travel as an int, 1 for true and 0 for false; the proxy treats any
                // nonzero value as true.
                int l = 0;
                if(flag3)
                    l = 1;
                parcel1.writeInt(l);
                break;

            case 3: // '\003'
                parcel.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                String s = parcel.readString();
                String s4 = callService(s);
                parcel1.writeNoException();
                parcel1.writeString(s4);
                break;

            case 4: // '\004'
                parcel.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                boolean flag2 = isReady();
                parcel1.writeNoException();
                int k = 0;
                if(flag2)
                    k = 1;
                parcel1.writeInt(k);
                break;

            case 5: // '\005'
                parcel.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                boolean flag1_ = isInitialized();
                parcel1.writeNoException();
                int j1 = 0;
                if(flag1_)
                    j1 = 1;
                parcel1.writeInt(j1);
                break;

            case 6: // '\006'
                parcel.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                String s1 = parcel.readString();
                String s3 = parcel.readString();
                // The reply map is written with writeMap, so its keys and values must be types
                // Parcel can write, or the write fails.
                Map map = queryMap(s1, s3);
                parcel1.writeNoException();
                parcel1.writeMap(map);
                break;

            case 2: // '\002'
                parcel.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                byte abyte2[] = parcel.createByteArray();
                byte abyte5[] = handleBytes(abyte2);
                parcel1.writeNoException();
                parcel1.writeByteArray(abyte5);
                break;

            case 9: // '\t'
                parcel.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                String s6 = getSessionId();
                parcel1.writeNoException();
                parcel1.writeString(s6);
                break;

            case 10: // '\n'
                parcel.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                String s7 = getDeviceId();
                parcel1.writeNoException();
                parcel1.writeString(s7);
                break;
            }
            return flag1;
        }

        /**
         * Client-side implementation that forwards every call across the binder held in remote;
         * only asInterface creates it.
         */
        private static final class BankServiceProxy
            implements IBankService
        {

            @Override
            public final String callService(String s)
                throws RemoteException
            {
                // Every proxy method follows the same steps. It obtains a request and a reply
                // parcel and writes the token and arguments in the order the stub reads them. It
                // then transacts synchronously with flags 0, lets readException rethrow any
                // failure reported by the service, and reads the result. Both parcels are recycled
                // in finally, even when the call throws.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1;
                parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                    parcel.writeString(s);
                    // Code 3 must match the callService case in onTransact; a mismatch would run a
                    // different method or fall to the default.
                    remote.transact(3, parcel, parcel1, 0);
                    parcel1.readException();
                    String s1 = parcel1.readString();
                    return s1;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final Map queryMap(String s, String s1)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1;
                parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                    parcel.writeString(s);
                    parcel.writeString(s1);
                    // Arguments go in the order s then s1, the same order in which the stub's code
                    // 6 case reads them for queryMap.
                    remote.transact(6, parcel, parcel1, 0);
                    parcel1.readException();
                    // readHashMap needs a class loader to rebuild any parcelable or serializable
                    // values; the proxy's own loader is used, so value classes must be visible to
                    // it.
                    Map map = parcel1.readHashMap(getClass().getClassLoader());
                    return map;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final boolean isReady()
                throws RemoteException
            {
                boolean flag = false;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1;
                parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                    remote.transact(4, parcel, parcel1, 0);
                    parcel1.readException();
                    // Any nonzero int counts as true; the stub writes 1 or 0.
                    int i = parcel1.readInt();
                    if(i != 0)
                        flag = true;
                    return flag;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final byte[] processBytes(byte[] abyte0)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1;
                parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                    parcel.writeByteArray(abyte0);
                    remote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                    byte abyte1[] = parcel1.createByteArray();
                    return abyte1;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final byte[] processBytesWithKey(byte[] abyte0, String s)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1;
                parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                    parcel.writeByteArray(abyte0);
                    parcel.writeString(s);
                    // The byte array is written before the string; swapping them here without
                    // swapping the reads in the stub's case 7 would misparse the request.
                    remote.transact(7, parcel, parcel1, 0);
                    parcel1.readException();
                    byte abyte1[] = parcel1.createByteArray();
                    return abyte1;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Returns the wrapped remote binder rather than this object, since the proxy is not
             * itself a Binder.
             */
            @Override
            public final IBinder asBinder()
            {
                return remote;
            }

            @Override
            public final boolean isInitialized()
                throws RemoteException
            {
                boolean flag = false;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1;
                parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                    remote.transact(5, parcel, parcel1, 0);
                    parcel1.readException();
                    int i = parcel1.readInt();
                    if(i != 0)
                        flag = true;
                    return flag;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final boolean verify(String s)
                throws RemoteException
            {
                boolean flag = false;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1;
                parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                    parcel.writeString(s);
                    // Code 8 pairs with the verify case, whose reply carries the result as an int.
                    remote.transact(8, parcel, parcel1, 0);
                    parcel1.readException();
                    int i = parcel1.readInt();
                    if(i != 0)
                        flag = true;
                    return flag;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final byte[] handleBytes(byte[] abyte0)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1;
                parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                    parcel.writeByteArray(abyte0);
                    // Code 2 is handleBytes, distinct from code 1 processBytes even though both
                    // take and return a byte array, so the two numbers must not be swapped.
                    remote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                    byte abyte1[] = parcel1.createByteArray();
                    return abyte1;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final String getSessionId()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1;
                parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                    // No arguments follow the token; the reply is a single string, which reads
                    // back as null if the service returned null.
                    remote.transact(9, parcel, parcel1, 0);
                    parcel1.readException();
                    String s = parcel1.readString();
                    return s;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final String getDeviceId()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1;
                parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
                    // Code 10 is the highest number used; it pairs with the stub's case that calls
                    // getDeviceId.
                    remote.transact(10, parcel, parcel1, 0);
                    parcel1.readException();
                    String s = parcel1.readString();
                    return s;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Binder of the remote service, set once in the constructor and used by every transact
             * and by asBinder.
             */
            private IBinder remote;

            /**
             * Called only from asInterface, with a binder already checked for null.
             */
            BankServiceProxy(IBinder ibinder)
            {
                remote = ibinder;
            }
        }
    }

}
