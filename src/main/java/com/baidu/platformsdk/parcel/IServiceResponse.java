/*
 * Defines a one-method Binder callback, onResult(int, String, String), through which the service
 * side reports back to a caller. The Stub attaches itself under its descriptor, so a callback in
 * the same process is called directly, and its onTransact decodes code 1 back into onResult. The
 * Proxy sends code 1 with the int and the two strings in parameter order and waits for the reply.
 */
package com.baidu.platformsdk.parcel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IServiceResponse
        extends IInterface {

    public abstract void onResult(int i, String s, String s1)
            throws RemoteException;


    public static abstract class Stub extends Binder implements IServiceResponse {

        /**
         * attachInterface makes queryLocalInterface return this object, so asInterface on its own
         * binder skips the Proxy and calls onResult directly.
         */
        public Stub() {
            attachInterface(this, "com.baidu.platformsdk.aidl.IServiceResponse");
        }

        public static IServiceResponse asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface("com.baidu.platformsdk.aidl.IServiceResponse");
            if (iInterface != null && iInterface instanceof IServiceResponse)
                return (IServiceResponse) iInterface;
            else
                return new Proxy(obj);
        }

        /**
         * The Stub is itself the binder, and it is what writeStrongBinder sends when this callback
         * is passed to an IService method.
         */
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case 1:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IServiceResponse");
                    // Reads the int, then the two strings, in the order Proxy.onResult writes
                    // them.
                    onResult(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString("com.baidu.platformsdk.aidl.IServiceResponse");
                    return true;
            }
        }

        static final class Proxy implements IServiceResponse {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            public final void onResult(int i, String s, String s1)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IServiceResponse");
                    parcel.writeInt(i);
                    parcel.writeString(s);
                    parcel.writeString(s1);
                    // Flags 0 makes this call block until the receiver's onResult has returned and
                    // the reply has arrived.
                    remote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final IBinder asBinder() {
                return remote;
            }
        }
    }
}
