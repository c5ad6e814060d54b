package com.baidu.sso.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * SSO 信息供应器
 */
public interface BaiduSSOInfo extends IInterface {

    /**
     * The string travels as-is through the parcel and may be null; the order of writes and reads
     * for every call must match the remote side exactly.
     */
    void sendAppInfo(String dataParams) throws RemoteException;

    void registerListener(SsoInfoListener listener) throws RemoteException;

    void unregisterListener(SsoInfoListener listener) throws RemoteException;

    /**
     * Every transaction is tagged with the descriptor "com.baidu.sumeru.sso.aidl.BaiduSSOInfo",
     * not this Java package name. Both processes must use the same string, or enforceInterface
     * rejects the call.
     */
    abstract class Stub extends Binder implements com.baidu.sso.aidl.BaiduSSOInfo {
        //-=======================================================
        // Utility methods
        //-=======================================================

        /**
         * Cast an IBinder object into an com.baidu.sso.aidl.BaiduSSOInfo interface,
         * generating a proxy if needed.
         */
        public static com.baidu.sso.aidl.BaiduSSOInfo asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local object is only found when the binder was attached under this same descriptor
            // in this process. Otherwise every call goes through the proxy.
            IInterface iinterface = obj.queryLocalInterface("com.baidu.sumeru.sso.aidl.BaiduSSOInfo");
            if (iinterface != null && iinterface instanceof com.baidu.sso.aidl.BaiduSSOInfo) {
                return (com.baidu.sso.aidl.BaiduSSOInfo) iinterface;
            }
            // Object is in a different process and wrapped.
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1, 2 and 3 are the wire contract for sendAppInfo, registerListener and
            // unregisterListener. The proxy below must send the same numbers in the same order.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.baidu.sumeru.sso.aidl.BaiduSSOInfo");
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.baidu.sumeru.sso.aidl.BaiduSSOInfo");
                    String _arg0;
                    _arg0 = data.readString();
                    sendAppInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.baidu.sumeru.sso.aidl.BaiduSSOInfo");
                    SsoInfoListener _arg0;
                    // A null binder becomes a null listener, so implementations of
                    // registerListener and unregisterListener must accept null.
                    _arg0 = com.baidu.sso.aidl.SsoInfoListener.Stub.asInterface(data.readStrongBinder());
                    registerListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.baidu.sumeru.sso.aidl.BaiduSSOInfo");
                    SsoInfoListener _arg0;
                    _arg0 = com.baidu.sso.aidl.SsoInfoListener.Stub.asInterface(data.readStrongBinder());
                    unregisterListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder, which reports them as not handled.
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements com.baidu.sso.aidl.BaiduSSOInfo {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final void sendAppInfo(String params) throws RemoteException {
                // Both parcels are recycled in finally, so they return to the pool even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.sumeru.sso.aidl.BaiduSSOInfo");
                    _data.writeString(params);
                    mRemote.transact(1, _data, _reply, 0);
                    // Rethrows, in this process, an exception the remote side wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void registerListener(SsoInfoListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.sumeru.sso.aidl.BaiduSSOInfo");
                    // A null listener is sent as a null binder, which the stub turns back into
                    // null.
                    _data.writeStrongBinder((listener != null ? listener.asBinder() : null));
                    mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void unregisterListener(SsoInfoListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.sumeru.sso.aidl.BaiduSSOInfo");
                    _data.writeStrongBinder((listener != null ? listener.asBinder() : null));
                    mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
