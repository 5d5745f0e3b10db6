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

        public static final int transactionOffset = 0;


        public ResultReceiverApiStub() {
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
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
            data.enforceInterface("android.support.v4.os.IResultReceiver");
            int _arg0 = data.readInt();
            Bundle _arg1 = data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null;
            send(_arg0, _arg1);
            return true;

        }

    }
}
