/*
 * Defines a binder callback that carries a filter code plus int, float and string arrays, with a
 * stub that receives those calls from a Parcel. The stub registers itself under its descriptor at
 * construction, so asInterface returns the local object in the same process and otherwise wraps
 * the IBinder in a proxy. FIRST_CALL_TRANSACTION is unpacked in the fixed order int, int array,
 * float array, string array, which must match the order the sender wrote them.
 */
package GarroNia.OPEN_BRACE;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ModuleCallback extends IInterface {
    void onResult(int filter,
                            int[] intS,
                            float[] floatS,
                            String[] strS);

    abstract class ModuleCallbackStub extends Binder implements ModuleCallback {
        private static final String DESCRIPTOR =
                "com.syu.ipc.IModuleCallback";

        public ModuleCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder; queryLocalInterface finds an object only when a stub
         * registered under DESCRIPTOR lives in this process.
         */
        public static ModuleCallback asInterface(IBinder b) {
            if (b == null) return null;

            IInterface iface = b.queryLocalInterface(DESCRIPTOR);

            if (iface != null && iface instanceof ModuleCallback) {
                return (ModuleCallback) iface;
            }

            return new ModuleCallbackProxy(b);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the descriptor query so the other side can check which interface this
                // binder implements.
                case IBinder.INTERFACE_TRANSACTION -> {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION -> {
                    // Throws before any argument is read when the parcel's interface token is not
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    onResult(data.readInt(),
                            data.createIntArray(),
                            data.createFloatArray(),
                            data.createStringArray());
                    // Nothing is written to reply; returning true marks the call as handled.
                    return true;
                }
                default -> {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static final class ModuleCallbackProxy
                implements ModuleCallback {
            public IBinder remote;

            public ModuleCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(int filter, int[] intS, float[] floatS, String[] strS) {
                // this proxy forwards no calls
            }

        }

    }

}
