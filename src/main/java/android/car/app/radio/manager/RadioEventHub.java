package android.car.app.radio.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import GarroNia.OPEN_BRACE.EventHub;

/**
 * S32 radio events: the radio manager sends them (sendWhat, sendWhatWithArg) from any thread; they
 * pass the hub's own thread and reach each registered RadioEventListener on the main thread, in the
 * order sent, because the listeners change the state the screen shows. A listener that unregisters
 * hears nothing more, not even events already under way.
 */
public final class RadioEventHub extends EventHub<RadioEventHub.EventCode> {
    private static RadioEventHub instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HashMap<RadioEventListener, EventHub.Listener<EventCode>> onMain = new HashMap<>();

    public enum EventCode {
        EVENT_EXIT_MODE, EVENT_MAIN_FREQ_CHANGED, EVENT_SELECT_POS_CHANGED, EVENT_FM_FLAG_CHANGED,
        EVENT_SEEK_STATE_CHANGED, EVENT_SUB_FREQ_LIST_CHANGED, EVENT_FREQ_RANGE_CHANGED,
        EVENT_RDS_FLAG_CHANGED, EVENT_RDS_PS_TEXT_CHANGED, EVENT_PTY_RECV_INDEX_CHANGED,
        EVENT_PTY_SEL_INDEX_CHANGED, EVENT_RDS_ENABLE_CHANGED, EVENT_RADIO_AREA_CHANGED,
        EVENT_LATEST_HOME_PACKAGE_CHANGED, EVENT_PS_NAME_REPLACE_FREQ_CHANGED,
        EVENT_RADIO_STATE_RDS_PS_INFO_CHANGED, EVENT_RADIO_STATE_RDS_TEXT_CHANGED
    }

    public interface RadioEventListener extends EventHub.Listener<EventCode> {
    }

    public static synchronized RadioEventHub getInstance() {
        if (instance == null) instance = new RadioEventHub();
        return instance;
    }

    /** Registering the same listener twice is ignored. */
    public void register(RadioEventListener listener) {
        synchronized (onMain) {
            if (onMain.containsKey(listener)) return;
            EventHub.Listener<EventCode> relay = ev -> mainHandler.post(() -> {
                if (isRegistered(listener)) listener.onEvent(ev);
            });
            onMain.put(listener, relay);
            addListener(relay);
        }
    }

    public void unregister(RadioEventListener listener) {
        EventHub.Listener<EventCode> relay;
        synchronized (onMain) {
            relay = onMain.remove(listener);
        }
        if (relay != null) removeListener(relay);
    }

    private boolean isRegistered(RadioEventListener listener) {
        synchronized (onMain) {
            return onMain.containsKey(listener);
        }
    }
}
