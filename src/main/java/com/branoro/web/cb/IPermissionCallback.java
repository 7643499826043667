/*
 * Hand-written AIDL binding for a one-method callback that reports a boolean result across
 * processes. Implementors subclass Stub, and onTransact unpacks each incoming call into onResult.
 * asInterface returns the local Stub to same-process callers. Other callers get a Proxy that turns
 * onResult into a transaction on the remote binder.
 */
package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 权限返回回调
 */
public interface IPermissionCallback extends IInterface {

    void onResult(boolean isOpen) throws RemoteException;

    public abstract static class Stub extends Binder implements IPermissionCallback {
        private static final String DESCRIPTOR = "com.branoro.web.cb.IPermissionCallback";
        /**
         * Code 1 equals IBinder.FIRST_CALL_TRANSACTION, the first code open to user calls. Proxy
         * and onTransact must use the same value.
         */
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in asInterface
            // can return it directly inside the same process.
            this.attachInterface(this, "com.branoro.web.cb.IPermissionCallback");
        }

        public static IPermissionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.branoro.web.cb.IPermissionCallback");
                return iin != null && iin instanceof IPermissionCallback ? (IPermissionCallback) iin : new IPermissionCallback.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_onResult:
                    data.enforceInterface("com.branoro.web.cb.IPermissionCallback");
                    // The boolean travels as an int, and any non-zero value reads as true. This
                    // matches Proxy, which writes 1 for true and 0 for false.
                    this.onResult(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                // Answers the framework's descriptor query with the same string used as the
                // interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.branoro.web.cb.IPermissionCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPermissionCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.branoro.web.cb.IPermissionCallback";
            }

            @Override
            public void onResult(boolean isOpen) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.branoro.web.cb.IPermissionCallback");
                    _data.writeInt(!isOpen ? 0 : 1);
                    // Flags 0 make this a blocking two-way call. readException then rethrows here
                    // any exception that the remote onResult reported, and the finally block
                    // recycles both parcels even on failure.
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
