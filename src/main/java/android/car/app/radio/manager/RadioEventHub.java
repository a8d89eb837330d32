package android.car.app.radio.manager;

import GarroNia.OPEN_BRACE.EventHub;

/** S32 radio events. Smallest form for FmRadioController; filled in with the S32 platform. */
public final class RadioEventHub extends EventHub<RadioEventHub.EventCode> {
    private static RadioEventHub instance;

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

    public void register(RadioEventListener listener) {
        addListener(listener);
    }

    public void unregister(RadioEventListener listener) {
        removeListener(listener);
    }
}
