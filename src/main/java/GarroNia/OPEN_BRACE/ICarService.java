/*
 * Binder client contract for a remote car service: callers register callbacks and query named
 * properties as strings, ints or presence flags. Stub.Proxy carries out each method by writing the
 * service's interface token and the arguments into a pooled Parcel, calling transact with a fixed
 * code, rethrowing any exception the service wrote back, then reading the reply. Both parcels go
 * back to the pool whatever the outcome. hasProperty differs from the rest: it declares no
 * RemoteException and reports false on any failure.
 */
package GarroNia.OPEN_BRACE;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICarService extends IInterface {

    /**
     * Binder base type for the service; its nested Proxy is what callers hold to reach a remote
     * instance.
     */
    abstract class Stub extends Binder implements ICarService {
        public static final int TRANSACTION_BASE;

        static {
            TRANSACTION_BASE = 0;
        }

        public static final class Proxy implements ICarService {
            /**
             * Binder of the remote service; every call goes through its transact, and asBinder
             * hands back this same object.
             */
            public final IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final void removeListener(ICarCallback iCarCallback) throws RemoteException {
                // Both parcels come from the Parcel pool and must be recycled exactly once, which
                // the finally block ensures even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must match the descriptor the service checks on its side, or the
                    // call is rejected.
                    data.writeInterfaceToken("android.microntek.ICarService");
                    // Null is sent as a null binder; a non-null callback is cast to
                    // ICarCallback.Stub, so any other implementation throws ClassCastException
                    // before the transaction is sent.
                    data.writeStrongBinder(iCarCallback != null ? (ICarCallback.Stub) iCarCallback : null);
                    // Transaction codes here (15 add, 16 remove, 17 int, 18 string, 8 presence, 11
                    // AV channel) must match the numbering the service dispatches on.
                    this.remote.transact(16, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply; if none was written,
                    // the call succeeded.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getProperty(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.ICarService");
                    data.writeString(str);
                    this.remote.transact(18, data, reply, 0);
                    reply.readException();
                    // A null string written by the service comes back as null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final boolean hasProperty(String str) {
                // Default result; only a non-zero int read from a completed reply turns it true.
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.ICarService");
                    data.writeString(str);
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (Throwable th) {
                    // Any failure is reported as the property being absent.
                }
                // Recycling sits after the catch rather than in a finally, but because the catch
                // takes every Throwable this line is still reached on failure.
                reply.recycle();
                data.recycle();
                return result;
            }

            @Override
            public final void addListener(ICarCallback iCarCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.ICarService");
                    data.writeStrongBinder(iCarCallback != null ? (ICarCallback.Stub) iCarCallback : null);
                    this.remote.transact(15, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getPropertyInt(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.ICarService");
                    data.writeString(str);
                    this.remote.transact(17, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getAvChannel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.ICarService");
                    // The key is fixed to "av_channel" and sent with code 11, apart from
                    // getProperty's code 18.
                    data.writeString("av_channel");
                    this.remote.transact(11, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void addListener(ICarCallback iCarCallback) throws RemoteException;

    String getAvChannel() throws RemoteException;

    String getProperty(String str) throws RemoteException;

    int getPropertyInt(String str) throws RemoteException;

    boolean hasProperty(String str);

    void removeListener(ICarCallback iCarCallback) throws RemoteException;
}
