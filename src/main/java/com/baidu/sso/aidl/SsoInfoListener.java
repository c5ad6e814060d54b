package com.baidu.sso.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SsoInfoListener extends IInterface {

    void onInfoReceived(String result) throws RemoteException;

    /**
     * The listener uses its own descriptor, separate from the service's. Callbacks built from this
     * Stub register themselves under it in the constructor.
     */
    abstract class Stub extends Binder implements com.baidu.sso.aidl.SsoInfoListener {

        public Stub() {
            this.attachInterface(this, "com.baidu.sumeru.sso.aidl.BaiduSSOInfoListener");
        }

        /**
         * Cast an IBinder object into an com.baidu.sso.aidl.SsoInfoListener interface,
         * generating a proxy if needed.
         */
        public static com.baidu.sso.aidl.SsoInfoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // This succeeds when the listener lives in the same process, because the constructor
            // attached it, so callbacks skip the parcel round trip.
            IInterface iinterface = obj.queryLocalInterface("com.baidu.sumeru.sso.aidl.BaiduSSOInfoListener");
            if (iinterface != null && iinterface instanceof com.baidu.sso.aidl.SsoInfoListener) {
                return (com.baidu.sso.aidl.SsoInfoListener) iinterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // When we've been asked for our Binder interface, we return "this" since we're
            // not relaying calls to another process.
            return Stub.this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.baidu.sumeru.sso.aidl.BaiduSSOInfoListener");
                    return true;
                }
                // Code 1 is onInfoReceived. It must stay in step with the proxy's transact(1,
                // ...).
                case 1: {
                    data.enforceInterface("com.baidu.sumeru.sso.aidl.BaiduSSOInfoListener");
                    String _arg0;
                    _arg0 = data.readString();
                    onInfoReceived(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements com.baidu.sso.aidl.SsoInfoListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final void onInfoReceived(String fgLevel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.sumeru.sso.aidl.BaiduSSOInfoListener");
                    _data.writeString(fgLevel);
                    // The call blocks until the listener returns, because the flags are 0 rather
                    // than one-way.
                    mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
