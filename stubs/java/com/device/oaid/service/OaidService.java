package com.device.oaid.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the binder interface of a device's OAID service (com.device.oaid.service.OaidService), in the usual
 * AIDL shape: asInterface wraps the service's binder in a proxy whose getOaid makes the call.
 */
public interface OaidService extends IInterface {

    String getOaid() throws RemoteException;

    abstract class aidl extends Binder implements OaidService {

        private static final String DESCRIPTOR = "com.device.oaid.service.OaidService";

        public static OaidService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OaidService) {
                return (OaidService) local;
            }
            return new OaidService() {
                @Override
                public String getOaid() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
