/*
 * Receiving side of a result-receiver Binder interface. The stub registers itself under its
 * descriptor and answers descriptor queries. For transaction FIRST_CALL_TRANSACTION it unpacks a
 * result code and an optional Bundle and hands them to the abstract send. The proxy only wraps a
 * remote binder.
 */
package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Objects;

public interface ResultReceiverApi extends IInterface{


    abstract class ResultReceiverApiStub extends Binder implements ResultReceiverApi {


        public ResultReceiverApiStub() {
           // Registering the descriptor lets queryLocalInterface return this object directly to
           // callers in the same process.
           attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // The receiver's send(resultCode, resultData), called for transaction 1
        public abstract void send(int resultCode, Bundle resultData);

        public static class ResultReceiverApiProxy implements ResultReceiverApi {
            public IBinder remote;
            public ResultReceiverApiProxy(IBinder remote) {
                this.remote = remote;
            }
            @Override
            public IBinder asBinder() {
                return remote;
            }


        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Any code other than the single call and INTERFACE_TRANSACTION falls through to
            // Binder's default handling.
            if (code != IBinder.FIRST_CALL_TRANSACTION) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
            // Reads the caller's token and throws if it does not match this descriptor, before any
            // argument is read.
            data.enforceInterface("android.support.v4.os.IResultReceiver");
            int resultCode = data.readInt();
            // An int flag comes before the Bundle: 0 means null and nothing follows, and any other
            // value means a parcelled Bundle comes next.
            Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            send(resultCode, resultData);
            return true;

        }

    }
}
