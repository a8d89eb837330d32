/*
 * Routes string-named callback actions, each with a Bundle of arguments, to overridable hooks.
 * dispatchCallback switches on the action and reads that action's arguments from the Bundle.
 * Source-change actions call onSourceChanged and data-change actions call onDataChanged.
 * Subclasses override the hooks they need. Each dispatcher builds an OwnerWrapper that refers back
 * to it only weakly.
 */
package GarroNia.OPEN_BRACE;

import android.os.Bundle;

import java.lang.ref.WeakReference;

public abstract class CallbackDispatcher {

    /**
     * Created with each dispatcher. It holds the dispatcher only through a WeakReference, so the
     * wrapper alone does not keep the dispatcher reachable.
     */
    public final OwnerWrapper mWrapper = new OwnerWrapper(this);

    public static final class OwnerWrapper extends CallbackHelper {
        public final WeakReference<CallbackDispatcher> ownerRef;

        public OwnerWrapper(CallbackDispatcher callbackDispatcher) {
            ownerRef = new WeakReference<>(callbackDispatcher);
        }
    }

    /**
     * A null action and any action not listed are ignored. For a listed action params must be
     * non-null, because every case reads from it. A String switch compares with equals, so action
     * names must match exactly.
     */
    public final void dispatchCallback(String action, Bundle params) {
        if (action != null) {
            switch (action) {
                case "callback.main.on_system_state_changed":
                    int state = params.getInt("arg_int");
                    int lastState = params.getInt("arg_int1");
                    break;
                case "callback.main.on_source_changed":
                    // Only the destination is forwarded, and a missing key reads as 0. For
                    // example, app_to 3 with app_from 1 results in onSourceChanged(3).
                    int app = params.getInt("app_to");
                    int lastApp = params.getInt("app_from");
                    String reason = params.getString("reason");
                    onSourceChanged(app);
                    break;
                case "callback.main.on_car_key":
                    int type = params.getInt("arg_int");
                    int data = params.getInt("arg_int1");
                    break;
                case "callback.main.on_client_request":
                case "callback.main.on_mcu_request":
                    String caller = params.getString("key");
                    int requestId = params.getInt("arg_int");
                    Bundle bundle = params.getBundle("bundle");
                    break;
                case "callback.main.on_mcu_key":
                case "callback.main.on_enter_app":
                case "callback.main.on_exit_app":
                    int appId = params.getInt("arg_int");
                    break;
                case "callback.dm.data_changed":
                    String key = params.getString("key");
                    // Bundle.get returns the stored value whatever its type, or null if the key is
                    // absent, so the hook receives an untyped Object.
                    Object value = params.get("value");
                    onDataChanged(key, value);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empty by default, so an unhandled notification has no effect.
     */
    public void onDataChanged(String key, Object value) {
    }

    public void onSourceChanged(int source) {
    }
}
