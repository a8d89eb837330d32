/*
 * Binder callback interface whose Stub accepts one transaction carrying a key string and an
 * optional Bundle. The stub treats itself as a CarManager.Callback, and when the key is in the
 * outer manager's key set it posts a Message to the manager's handler, so the event is handled on
 * that handler's thread rather than the binder thread. Interface queries get the descriptor back
 * and other codes go to Binder's default handling.
 */
package GarroNia.OPEN_BRACE;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICarManageCallback extends IInterface {
    abstract class Stub extends Binder implements ICarManageCallback {
        private static final String DESCRIPTOR = "android.microntek.ICarManageCallback";
        private static final int TRANSACTION_carManageCallback = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_carManageCallback: {
                    // Rejects parcels written for a different interface descriptor before any
                    // field is read.
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    Bundle extras;
                    // A non-zero int means a parcelled Bundle follows and zero means no extras, so
                    // the sender must write the same layout in this order.
                    if ((0 != (data.readInt()))) {
                        extras = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extras = null;
                    }
                    // Cast assumes each concrete Stub is a CarManager.Callback; any other subclass
                    // fails here with ClassCastException.
                    CarManager.Callback callback = (CarManager.Callback) this;
                    // Forward the event to the manager's handler only for registered keys.
                    if (callback.this$0.keys.contains(key)) {
                        try {
                            // The message carries what -1, the key as obj and the extras (possibly
                            // null) as data.
                            Message message = Message.obtain(callback.this$0.handler, -1);
                            message.obj = key;
                            message.setData(extras);
                            callback.this$0.handler.sendMessage(message);
                        } catch (Exception e) {
                        }
                    }
                    // The reply reports success whether or not the key was registered or the post
                    // worked.
                    reply.writeNoException();

                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
}
