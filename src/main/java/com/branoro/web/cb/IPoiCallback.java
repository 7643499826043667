/*
 * Hand-written AIDL binding for a callback that delivers a single string, named json, across
 * processes. Stub receives transactions and passes the string to the implementor's onResult.
 * asInterface returns the local Stub inside the same process, or else a Proxy. The Proxy writes
 * the string into a parcel and sends it to the remote binder.
 */
package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * POI返回回调
 */
public interface IPoiCallback extends IInterface {

    void onResult(String json) throws RemoteException;

    public abstract static class Stub extends Binder implements IPoiCallback {
        private static final String DESCRIPTOR = "com.branoro.web.cb.IPoiCallback";
        /**
         * Code 1 equals IBinder.FIRST_CALL_TRANSACTION, and Proxy and onTransact must agree on it.
         */
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            this.attachInterface(this, "com.branoro.web.cb.IPoiCallback");
        }

        public static IPoiCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // A local interface means the binder lives in this process, so calls go straight
                // to the object without parceling.
                IInterface iin = obj.queryLocalInterface("com.branoro.web.cb.IPoiCallback");
                return iin != null && iin instanceof IPoiCallback ? (IPoiCallback) iin : new IPoiCallback.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_onResult:
                    data.enforceInterface("com.branoro.web.cb.IPoiCallback");
                    // Reads the string that Proxy wrote. A null string sent by the caller reads
                    // back as null.
                    this.onResult(data.readString());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.branoro.web.cb.IPoiCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPoiCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.branoro.web.cb.IPoiCallback";
            }

            @Override
            public void onResult(String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.branoro.web.cb.IPoiCallback");
                    _data.writeString(json);
                    // Blocks until the remote side replies. The parcels are recycled in finally,
                    // even when transact or readException throws.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

}
