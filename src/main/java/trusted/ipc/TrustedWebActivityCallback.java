/*
 * Binder IPC contract for a callback that delivers a string and a Bundle to notifyCallback. The
 * Stub side decodes incoming transaction code 2 and calls its own notifyCallback. The Proxy side,
 * handed out by asInterface for a binder without a matching local interface, writes the same
 * arguments under code 2 and waits for the reply. Both sides must use the same descriptor and the
 * same order, string first and then Bundle.
 */
package trusted.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TrustedWebActivityCallback extends IInterface {

    /**
     * Built by swapping $ for dots, giving the dotted descriptor used as the interface token on
     * both sides.
     */
    public static final String DESCRIPTOR =
            "android$support$customtabs$trusted$ITrustedWebActivityCallback".replace('$', '.');

    abstract void notifyCallback(
            java.lang.String p0,
            android.os.Bundle p1
    );

    abstract class Stub
            extends Binder
            implements TrustedWebActivityCallback {

        public static TrustedWebActivityCallback asInterface(final IBinder iBinder) {
            if (iBinder == null) return null;
            IInterface iface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A binder that already holds a local implementation under DESCRIPTOR is returned
            // directly, so no parcel marshalling occurs.
            if (iface != null && iface instanceof TrustedWebActivityCallback)
                return (TrustedWebActivityCallback) iface;

            return new TrustedWebActivityCallback.Stub.Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(
                int code,
                Parcel data,
                Parcel reply,
                int flags) throws RemoteException {
            String desc = DESCRIPTOR;
            // Only user call codes, from 1 up to 0xffffff, carry an interface token; system codes
            // skip the check.
            if (code >= 1 && code <= 0xffffff)
                data.enforceInterface(desc);
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(desc);
                return true;
            }
            switch (code) {
                case 2 -> {
                    java.lang.String p0 = data.readString();
                    // Read order matches what the Proxy writes; a null Bundle arrives as null.
                    android.os.Bundle p1 = data.readTypedObject(android.os.Bundle.CREATOR);
                    this.notifyCallback(p0, p1);
                    reply.writeNoException();
                    return true;
                }
                default -> {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy
                implements TrustedWebActivityCallback {

            private android.os.IBinder remote;

            Proxy(android.os.IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notifyCallback(java.lang.String p0, android.os.Bundle p1) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(p0);
                    data.writeTypedObject(p1, 0);
                    remote.transact(2, data, reply, 0);
                    // Rethrows any exception the Stub side reported in place of writeNoException.
                    reply.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
