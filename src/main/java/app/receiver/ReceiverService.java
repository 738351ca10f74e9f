/*
 * Defines a Binder interface with one call, sendPayload, that takes a Bundle and returns an int.
 * asInterface gives back the local implementation when the binder lives in this process, and
 * otherwise wraps it in a proxy. The proxy writes the descriptor and the Bundle into a Parcel,
 * makes a blocking transaction and reads an int reply.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ReceiverService extends IInterface {

    int sendPayload(Bundle payload) throws RemoteException;

    public static abstract class ReceiverServiceStub extends Binder implements ReceiverService {

        public static ReceiverService asInterface(IBinder obj) {
            // A null binder yields a null interface.
            if (obj == null) return null;
            final String DESCRIPTOR = "com.facebook.ppml.receiver.IReceiverService";
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface finds an object only for a local Binder registered under this
            // descriptor; anything else is reached through the proxy.
            if (iInterface == null || !(iInterface instanceof ReceiverService)) {
                return new ReceiverServiceProxy(obj);
            }
            return (ReceiverService) iInterface;
        }

        private static class ReceiverServiceProxy implements ReceiverService {

            private IBinder remote;

            ReceiverServiceProxy(IBinder obj) {
                this.remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int sendPayload(Bundle payload) throws RemoteException {
                final String DESCRIPTOR = "com.facebook.ppml.receiver.IReceiverService";
                int returnValue;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The receiving side checks this token, so it must match the descriptor string
                    // used in asInterface.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A flag int comes first, 1 followed by the Bundle or 0 for null, and the
                    // receiver must read it in the same order.
                    ReceiverServiceParcel.writeNullableParcelable(data, payload, 0);
                    // The first call code selects sendPayload. Flags 0 make the call block until
                    // the reply arrives.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // readException rethrows any exception the remote side reported before the
                    // result is read.
                    reply.readException();
                    returnValue = reply.readInt();
                } finally {
                    // The finally block recycles both parcels even when the transaction throws.
                    reply.recycle();
                    data.recycle();
                }
                return returnValue;
            }
        }
    }

    abstract class ReceiverServiceParcel {
        private static void writeNullableParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else parcel.writeInt(0);
        }
    }
}
