/*
 * Binder IPC contract for a service that answers feature queries, commands, version, state,
 * status, bundle transforms and token-carrying requests. Each method has a fixed transaction code
 * (2 to 7, and 9) shared by Stub.onTransact and by Proxy. Stub.onTransact decodes arguments and
 * writes results, while Proxy encodes arguments through one call helper and decodes the reply.
 * Arguments and results travel in the same order on both sides, and each reply starts with the
 * no-exception header. Bundles go as typed objects so that null survives the trip.
 */
package trusted.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TrustedWebActivityService extends IInterface {

    public static final String DESCRIPTOR =
            "android$support$customtabs$trusted$ITrustedWebActivityService".replace('$', '.');

    abstract Bundle queryFeature(
            Bundle p0
    );

    abstract void dispatchCommand(
            Bundle p0
    );

    abstract int getVersion();

    abstract Bundle getState();

    abstract Bundle transformBundle(
            Bundle p0
    );

    abstract Bundle getStatus();

    abstract Bundle requestWithToken(
            String p0,
            Bundle p1,
            IBinder p2
    );

    abstract class Stub
            extends Binder
            implements TrustedWebActivityService {

        /**
         * Attaching this Stub under DESCRIPTOR lets asInterface, called with this very binder,
         * return it directly instead of wrapping it in a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TrustedWebActivityService asInterface(final IBinder iBinder) {
            if (iBinder == null) return null;
            IInterface iface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof TrustedWebActivityService)
                return (TrustedWebActivityService) iface;

            return new TrustedWebActivityService.Stub.Proxy(iBinder);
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
            // Codes 1 through 0xffffff are user calls and must start with the interface token;
            // codes above that range, such as INTERFACE_TRANSACTION, are not checked.
            if (code >= 1 && code <= 0xffffff)
                data.enforceInterface(desc);
            if (code == INTERFACE_TRANSACTION) {
                // Answers descriptor queries by writing the token string itself.
                reply.writeString(desc);
                return true;
            }
            switch (code) {
                case 2 -> {
                    android.os.Bundle p0 = data.readTypedObject(android.os.Bundle.CREATOR);
                    android.os.Bundle r = this.queryFeature(p0);
                    reply.writeNoException();
                    // Flag 1 marks the Bundle as a return value; a null result is written as a
                    // null marker that the Proxy reads back as null.
                    reply.writeTypedObject(r, 1);
                    return true;
                }
                case 3 -> {
                    android.os.Bundle p0 = data.readTypedObject(android.os.Bundle.CREATOR);
                    // No result follows the header, matching the Proxy's reply reader that returns
                    // null.
                    this.dispatchCommand(p0);
                    reply.writeNoException();
                    return true;
                }
                case 4 -> {
                    int r = this.getVersion();
                    reply.writeNoException();
                    reply.writeInt(r);
                    return true;
                }
                case 5 -> {
                    android.os.Bundle r = this.getState();
                    reply.writeNoException();
                    reply.writeTypedObject(r, 1);
                    return true;
                }
                case 6 -> {
                    android.os.Bundle p_bundleIn = data.readTypedObject(android.os.Bundle.CREATOR);
                    android.os.Bundle r = this.transformBundle(p_bundleIn);
                    reply.writeNoException();
                    reply.writeTypedObject(r, 1);
                    return true;
                }
                case 7 -> {
                    android.os.Bundle r = this.getStatus();
                    reply.writeNoException();
                    reply.writeTypedObject(r, 1);
                    return true;
                }
                case 9 -> {
                    java.lang.String p0 = data.readString();
                    android.os.Bundle p1 = data.readTypedObject(android.os.Bundle.CREATOR);
                    // The token is read as a strong binder after the string and Bundle, the order
                    // in which Proxy.requestWithToken writes them.
                    android.os.IBinder p2 = data.readStrongBinder();
                    android.os.Bundle r = this.requestWithToken(p0, p1, p2);
                    reply.writeNoException();
                    reply.writeTypedObject(r, 1);
                    return true;
                }
                default -> {
                    // Codes not listed fall to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side implementation that forwards each method over the remote binder through
         * call.
         */
        private static class Proxy
                implements TrustedWebActivityService {

            private android.os.IBinder remote;

            Proxy(android.os.IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the interface token and the arguments, makes the call and reads the result
             * after the no-exception header.
             */
            private <T> T call(int code, java.util.function.Consumer<Parcel> args, java.util.function.Function<Parcel, T> result) {
                // Both parcels come from the pool and are recycled in finally, even when the call
                // fails.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    args.accept(data);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    // The result is read here, before finally recycles the reply parcel it comes
                    // from.
                    return result.apply(reply);
                } catch (RemoteException e) {
                    // Binder failures become unchecked because the interface methods declare no
                    // checked exceptions.
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle queryFeature(Bundle p0) {
                // Arguments use flag 0; only Stub-side results use the return-value flag.
                return call(2, d -> d.writeTypedObject(p0, 0), r -> r.readTypedObject(Bundle.CREATOR));
            }

            @Override
            public void dispatchCommand(Bundle p0) {
                // r -> null discards the reply after readException has checked its header.
                call(3, d -> d.writeTypedObject(p0, 0), r -> null);
            }

            @Override
            public int getVersion() {
                // No arguments; the int is boxed through the generic helper and unboxed on return.
                return call(4, d -> {}, Parcel::readInt);
            }

            @Override
            public Bundle getState() {
                return call(5, d -> {}, r -> r.readTypedObject(Bundle.CREATOR));
            }

            @Override
            public Bundle transformBundle(Bundle p0) {
                return call(6, d -> d.writeTypedObject(p0, 0), r -> r.readTypedObject(Bundle.CREATOR));
            }

            @Override
            public Bundle getStatus() {
                return call(7, d -> {}, r -> r.readTypedObject(Bundle.CREATOR));
            }

            @Override
            public Bundle requestWithToken(String p0, Bundle p1, IBinder p2) {
                // The write order of string, Bundle and binder must match the reads in case 9 of
                // onTransact.
                return call(9, d -> {
                    d.writeString(p0);
                    d.writeTypedObject(p1, 0);
                    d.writeStrongBinder(p2);
                }, r -> r.readTypedObject(Bundle.CREATOR));
            }

        }
    }
}
