/*
 * Client-side proxy for a custom-tabs Binder service that turns method calls into Parcel
 * transactions on a remote IBinder. Each call writes the interface token and its arguments, then
 * sends transaction FIRST_CALL_TRANSACTION plus 1 for warmup or plus 2 for newSession. It rethrows
 * any exception the service wrote into the reply, then reads an int where any nonzero value means
 * true. The stub class only holds this proxy.
 */
package app.customtabs.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {

    boolean newSession(CustomTabsCallback callback) throws RemoteException;

    boolean warmup(long flags) throws RemoteException;


    abstract class CustomTabsServiceStub extends Binder implements CustomTabsService {

        public CustomTabsServiceStub() {
        }

        public static class CustomTabsServiceProxy implements CustomTabsService {
            /**
             * Binder that every transaction is sent to; asBinder returns it rather than the proxy
             * itself.
             */
            public IBinder remote;

            public CustomTabsServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    // The receiving side checks this token first, so it must match the descriptor
                    // the service enforces or the call is rejected.
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(flags);
                    // Flags 0 makes the call synchronous: transact blocks until the service has
                    // written the reply.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean newSession(CustomTabsCallback callback) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The callback must be a CustomTabsCallbackStub because it is written as a
                    // Binder for the service to call back on; any other implementation throws
                    // ClassCastException here.
                    data.writeStrongBinder((CustomTabsCallback.CustomTabsCallbackStub) callback);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
