/*
 * Defines a Binder remote interface and both ends of its wire protocol. Stub.onTransact, on the
 * serving side, unpacks a Parcel by transaction code and calls the matching abstract method.
 * Stub.Proxy, on the calling side, packs each call's arguments under that same code and unpacks
 * the reply. Both ends must agree on every code, the descriptor string, and the exact order and
 * encoding of arguments and results, because a Parcel is read back strictly in the order it was
 * written. Optional Parcelables travel as an int presence flag followed by the body, and callbacks
 * travel as IServiceResponse binders that are rewrapped on arrival.
 */
package com.baidu.platformsdk.parcel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stub and Proxy both use the descriptor "com.baidu.platformsdk.aidl.IService", which differs from
 * this package name. Interface tokens and local lookups match only against that exact string, so
 * it must stay identical on both ends.
 */
public abstract interface IService
        extends IInterface {

    /**
     * Sent as transaction code 4. Either argument may be null: a null stateinfo is carried as a 0
     * flag and a null iresponse as a null binder.
     */
    public abstract void init(StateInfo stateinfo, IServiceResponse iresponse)
            throws RemoteException;

    public abstract void release()
            throws RemoteException;

    /**
     * Sent as code 26; the six strings go in declared order, and each may be null.
     */
    public abstract void reportEvent(String s, String s1, String s2, String s3, String s4, String s5)
            throws RemoteException;

    /**
     * Sent as code 3, with the two strings written and read in parameter order; removeValue, code
     * 25, uses the same layout.
     */
    public abstract void putValue(String s, String s1)
            throws RemoteException;

    public abstract void removeValue(String s, String s1)
            throws RemoteException;

    public abstract void registerListener(IServiceResponse iresponse)
            throws RemoteException;

    public abstract void unregisterListener(IServiceResponse iresponse)
            throws RemoteException;

    /**
     * Sent as code 12. The wire layout is the presence flag, the ServiceInfo body when present,
     * the string, then the callback binder.
     */
    public abstract void connect(ServiceInfo serviceinfo, String s, IServiceResponse iresponse)
            throws RemoteException;

    public abstract void subscribe(String s, IServiceResponse iresponse)
            throws RemoteException;

    public abstract void setToken(String s)
            throws RemoteException;

    public abstract void addObserver(IServiceResponse iresponse)
            throws RemoteException;

    public abstract void removeObserver(IServiceResponse iresponse)
            throws RemoteException;

    /**
     * The boolean queries (isAvailable 8, isEnabled 11, isConnected 19) reply with an int after
     * the no-exception header: 1 for true, 0 for false.
     */
    public abstract boolean isAvailable()
            throws RemoteException;

    public abstract boolean isEnabled()
            throws RemoteException;

    public abstract boolean isConnected()
            throws RemoteException;

    /**
     * The string queries (getVersion 1, getSessionId 9, getAppKey 10, getLastError 20) reply with
     * one string after the header, and that string may be null.
     */
    public abstract String getVersion()
            throws RemoteException;

    public abstract String getSessionId()
            throws RemoteException;

    public abstract String getAppKey()
            throws RemoteException;

    public abstract String getLastError()
            throws RemoteException;

    /**
     * These take no arguments and return nothing beyond the exception header: resume 16, flush 18,
     * refresh 22, reset 15, close 21, disconnect 17 and release 23.
     */
    public abstract void resume()
            throws RemoteException;

    public abstract void flush()
            throws RemoteException;

    public abstract void refresh()
            throws RemoteException;

    public abstract void reset()
            throws RemoteException;

    public abstract void close()
            throws RemoteException;

    public abstract void disconnect()
            throws RemoteException;

    /**
     * Sent as code 24. The reply carries a presence flag, so a null SdkInfo from the service
     * reaches the caller as null.
     */
    public abstract SdkInfo getInfo()
            throws RemoteException;


    /**
     * Base class for the serving side: a subclass supplies the abstract methods, and Binder
     * delivers incoming calls to onTransact, which decodes them and invokes those methods.
     */
    public static abstract class Stub extends Binder implements IService {

        /**
         * Turns a binder received from elsewhere into an IService. A null binder yields null. A
         * binder whose local interface under the descriptor is already an IService is returned as
         * is, with no marshaling. Any other binder is wrapped in a Proxy that sends every call
         * through transact.
         */
        public static IService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            // queryLocalInterface returns non-null only for an in-process binder attached under
            // this descriptor. The instanceof test rejects an object attached under the same
            // string that does not implement IService.
            IInterface iInterface = obj.queryLocalInterface("com.baidu.platformsdk.aidl.IService");
            if (iInterface != null && iInterface instanceof IService)
                return (IService) iInterface;
            else
                return new Proxy(obj);
        }

        /**
         * Decodes one incoming call. Each handler checks the interface token, reads arguments in
         * the order Proxy wrote them, invokes the implementation, and writes the no-exception
         * header before any result. Returning true tells Binder the code was handled; unknown
         * codes fall through to Binder's own onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // The order of the cases does not matter. Each case is bound to its method only by its
            // code, which must equal the code the matching Proxy method passes to transact; for
            // example, setToken is 2 on both sides.
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case 2:
                    // Rejects a data whose interface token names a different descriptor before
                    // any argument is read.
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    setToken(data.readString());
                    reply.writeNoException();
                    return true;
                case 1:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    String s = getVersion();
                    // The header goes first and the string after it, because Proxy.getVersion
                    // calls readException before readString.
                    reply.writeNoException();
                    reply.writeString(s);
                    return true;
                case 3:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    // Java evaluates arguments left to right, so the first readString fills the
                    // first parameter. Swapping the parameter order on only one side would
                    // silently exchange the two strings.
                    putValue(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    StateInfo stateinfo;
                    // Reads the presence flag that Proxy.init wrote. Non-zero means a StateInfo
                    // body follows and is rebuilt by its CREATOR; zero means null was sent and no
                    // body follows.
                    if (data.readInt() != 0)
                        stateinfo = StateInfo.CREATOR.createFromParcel(data);
                    else
                        stateinfo = null;
                    // A null callback arrives as a null binder, and asInterface maps null to null,
                    // so the implementation receives a null response in that case.
                    init(stateinfo, IServiceResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 12: // '\f'
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    // Left-to-right evaluation reads the flag, then the ServiceInfo body only when
                    // the flag is non-zero, then the string, then the binder. That is exactly the
                    // order Proxy.connect writes; with a 0 flag, the string is read right after
                    // it.
                    connect(data.readInt() != 0 ? ServiceInfo.CREATOR.createFromParcel(data) : null, data.readString(), IServiceResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 13: // '\r'
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    subscribe(data.readString(), IServiceResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    // When the listener comes from another process, asInterface wraps its binder
                    // in an IServiceResponse Proxy, so calls on it go back across Binder to the
                    // caller.
                    registerListener(IServiceResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    unregisterListener(IServiceResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 8: // '\b'
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    boolean flag5 = isAvailable();
                    reply.writeNoException();
                    // Booleans are sent as int 1 or 0, and Proxy.isAvailable treats any non-zero
                    // value as true.
                    reply.writeInt(flag5 ? 1 : 0);
                    return true;
                case 7:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    addObserver(IServiceResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 10: // '\n'
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    String s3 = getAppKey();
                    reply.writeNoException();
                    reply.writeString(s3);
                    return true;
                case 9: // '\t'
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    String s2 = getSessionId();
                    reply.writeNoException();
                    reply.writeString(s2);
                    return true;
                case 11:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    boolean flag1 = isEnabled();
                    reply.writeNoException();
                    reply.writeInt(flag1 ? 1 : 0);
                    return true;
                case 14:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    removeObserver(IServiceResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 17:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    disconnect();
                    reply.writeNoException();
                    return true;
                case 16:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    resume();
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    reset();
                    reply.writeNoException();
                    return true;
                case 18:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    flush();
                    reply.writeNoException();
                    return true;
                case 19:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    boolean flag = isConnected();
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                case 20:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    String s1 = getLastError();
                    reply.writeNoException();
                    reply.writeString(s1);
                    return true;
                case 21:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    close();
                    reply.writeNoException();
                    return true;
                case 22:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    refresh();
                    reply.writeNoException();
                    return true;
                case 23:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    release();
                    reply.writeNoException();
                    return true;
                case 24:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    SdkInfo info = getInfo();
                    reply.writeNoException();
                    // A null result is sent as flag 0 alone; otherwise flag 1 precedes the body.
                    // This matches Proxy.getInfo, which reads the body only after a non-zero flag.
                    if (info != null) {
                        reply.writeInt(1);
                        // The flag 1 passed here is Parcelable.PARCELABLE_WRITE_RETURN_VALUE,
                        // which marks the object as a return value.
                        info.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 25:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    removeValue(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // This code is IBinder.INTERFACE_TRANSACTION, the descriptor query. It is answered
                // with the bare descriptor string, with no interface check and no exception
                // header.
                case 1598968902:
                    reply.writeString("com.baidu.platformsdk.aidl.IService");
                    return true;
                case 26:
                    data.enforceInterface("com.baidu.platformsdk.aidl.IService");
                    // The six strings are read in parameter order, matching the six writeString
                    // calls in Proxy.reportEvent.
                    reportEvent(data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
            }
        }

        /**
         * Calling side, used for any binder whose local interface is not an IService. Each method
         * packs its arguments, sends them with transact under the method's code, rethrows any
         * exception the service reported, unpacks the result, and recycles both parcels.
         */
        static final class Proxy implements IService {
            /**
             * The binder that every call is sent through; it is set once in the constructor and
             * returned by asBinder.
             */
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public final void init(StateInfo stateinfo, IServiceResponse iresponse)
                    throws RemoteException {
                // parcel carries the request and parcel1 receives the reply. Both are taken from
                // Android's Parcel pool and handed back in finally.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    // Written first so that enforceInterface, the serving side's first read, finds
                    // this descriptor.
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    // The 1/0 flag lets a null StateInfo travel; Stub reads the flag before
                    // deciding whether to rebuild a body.
                    if (stateinfo != null) {
                        parcel.writeInt(1);
                        stateinfo.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // A null callback is sent as a null binder; otherwise the callback's own
                    // binder is sent, so the service can call back into it.
                    parcel.writeStrongBinder(iresponse != null ? iresponse.asBinder() : null);
                    // Flags 0 makes this a two-way call: transact returns only after the service
                    // has written its reply into parcel1.
                    remote.transact(4, parcel, parcel1, 0);
                    // Consumes the header that Stub wrote with writeNoException, and throws here
                    // if the service reported an exception instead.
                    parcel1.readException();
                } finally {
                    // Recycling in finally hands both parcels back to the pool even when transact
                    // or readException throws.
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final void release()
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    // No arguments follow the token; code 23 selects release in Stub.onTransact.
                    remote.transact(23, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final void reportEvent(String s, String s1, String s2, String s3, String s4, String s5)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    parcel.writeString(s);
                    parcel.writeString(s1);
                    parcel.writeString(s2);
                    parcel.writeString(s3);
                    parcel.writeString(s4);
                    parcel.writeString(s5);
                    // Sent as code 26; the strings were written above in parameter order, which is
                    // the order Stub reads them.
                    remote.transact(26, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            /**
             * Returns the wrapped binder, so passing this proxy to writeStrongBinder forwards the
             * original service binder rather than a new one.
             */
            public final IBinder asBinder() {
                return remote;
            }

            public final String getVersion()
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    remote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                    // The result string sits directly after the exception header in the reply.
                    String s = parcel1.readString();
                    // Returning from inside try still runs finally, but the string has already
                    // been read, so recycling the reply afterward does not affect it.
                    return s;
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public final void setToken(String s)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    parcel.writeString(s);
                    // Code 2 routes to setToken in Stub.onTransact.
                    remote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final void putValue(String s, String s1)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    parcel.writeString(s);
                    parcel.writeString(s1);
                    // Sent as code 3; Stub reads the two strings back in the order written here.
                    remote.transact(3, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final void removeValue(String s, String s1)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    parcel.writeString(s);
                    parcel.writeString(s1);
                    // Code 25 shares putValue's two-string layout, so only the code tells removal
                    // apart from storing.
                    remote.transact(25, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final void registerListener(IServiceResponse iresponse)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    parcel.writeStrongBinder(iresponse != null ? iresponse.asBinder() : null);
                    // Sent as code 5; unregisterListener uses code 6 with the same single-binder
                    // layout.
                    remote.transact(5, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final void unregisterListener(IServiceResponse iresponse)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    parcel.writeStrongBinder(iresponse != null ? iresponse.asBinder() : null);
                    remote.transact(6, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final void connect(ServiceInfo serviceinfo, String s, IServiceResponse iresponse)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    if (serviceinfo != null) {
                        parcel.writeInt(1);
                        // Flag 0 is passed because this object is an argument, not a return value.
                        serviceinfo.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // The string follows the ServiceInfo, so Stub reads it only after the optional
                    // body has been consumed.
                    parcel.writeString(s);
                    parcel.writeStrongBinder(iresponse != null ? iresponse.asBinder() : null);
                    remote.transact(12, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final void subscribe(String s, IServiceResponse iresponse)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    parcel.writeString(s);
                    parcel.writeStrongBinder(iresponse != null ? iresponse.asBinder() : null);
                    // Sent as code 13; the string precedes the binder in both write and read
                    // order.
                    remote.transact(13, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final boolean isAvailable()
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    remote.transact(8, parcel, parcel1, 0);
                    parcel1.readException();
                    // Any non-zero int counts as true, mirroring Stub writing 1 for true and 0 for
                    // false.
                    boolean flag = parcel1.readInt() != 0;
                    return flag;
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public final void addObserver(IServiceResponse iresponse)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    parcel.writeStrongBinder(iresponse != null ? iresponse.asBinder() : null);
                    // Sent as code 7; removeObserver sends the same layout under code 14.
                    remote.transact(7, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final String getAppKey()
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    // Code 10 returns the single string that Stub wrote after the header.
                    remote.transact(10, parcel, parcel1, 0);
                    parcel1.readException();
                    String s = parcel1.readString();
                    return s;
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public final String getSessionId()
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    // Code 9 selects getSessionId; the reply holds one string, possibly null.
                    remote.transact(9, parcel, parcel1, 0);
                    parcel1.readException();
                    String s = parcel1.readString();
                    return s;
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public final boolean isEnabled()
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    // Code 11; the reply is decoded the same way as in isAvailable.
                    remote.transact(11, parcel, parcel1, 0);
                    parcel1.readException();
                    boolean flag = parcel1.readInt() != 0;
                    return flag;
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public final void removeObserver(IServiceResponse iresponse)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    parcel.writeStrongBinder(iresponse != null ? iresponse.asBinder() : null);
                    remote.transact(14, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final void reset()
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    // reset, resume, disconnect and flush use consecutive codes 15, 16, 17 and 18,
                    // all with an empty argument list. A mismatched code would run the wrong
                    // action with no decoding error, since none of them reads arguments.
                    remote.transact(15, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final void resume()
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    remote.transact(16, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final void disconnect()
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    remote.transact(17, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final void flush()
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    remote.transact(18, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final boolean isConnected()
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    // Code 19; the reply is decoded the same way as in isAvailable.
                    remote.transact(19, parcel, parcel1, 0);
                    parcel1.readException();
                    boolean flag = parcel1.readInt() != 0;
                    return flag;
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public final String getLastError()
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    // Code 20; the reply string may be null.
                    remote.transact(20, parcel, parcel1, 0);
                    parcel1.readException();
                    String s = parcel1.readString();
                    return s;
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public final void close()
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    // Code 21. close, refresh (22) and release (23) each carry only the token.
                    remote.transact(21, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final void refresh()
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    remote.transact(22, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return;
            }

            public final SdkInfo getInfo()
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                // Starts as null so that a reply flag of 0 returns null. It is declared outside
                // try so the value outlives the finally block.
                SdkInfo info = null;
                try {
                    parcel.writeInterfaceToken("com.baidu.platformsdk.aidl.IService");
                    remote.transact(24, parcel, parcel1, 0);
                    parcel1.readException();
                    // The body is read only after a non-zero flag, because after a 0 flag Stub
                    // wrote nothing more.
                    if (parcel1.readInt() != 0)
                        info = SdkInfo.CREATOR.createFromParcel(parcel1);
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
                // info was fully built before the reply parcel was recycled, so returning it here
                // is unaffected by the recycle.
                return info;
            }
        }
    }
}
