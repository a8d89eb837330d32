package GarroNia.OPEN_BRACE;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * TW platform (Allwinner/TS9/T3L): the MCU reports the controller's link (TWUtil) delivers, on the
 * main thread. Message.what is the report, arg1/arg2/obj its values:
 * RADIO_STATE arg1 = seek state (0 idle, 1 seek, 2 auto search), arg2 = flags (0x08 LOC on, 0x01
 * stereo); FREQUENCY arg1 = frequency, arg2 = strength (a station found while searching);
 * RDS_FLAGS arg1 = flags (0x40 AF on, 0x20 TA on, 0x10 TP, 0x04 traffic announcement now);
 * PTY arg1 = code; PS_NAME and RADIO_TEXT obj = the text.
 */
public final class RadioEventHandler extends Handler {
    public static final int RADIO_STATE = 1025;
    public static final int FREQUENCY = 1026;
    public static final int RDS_FLAGS = 1028;
    public static final int PTY = 1029;
    public static final int PS_NAME = 1030;
    public static final int RADIO_TEXT = 1031;
    /** The reports the controller asks the MCU for. */
    public static final short[] REPORTS = {RADIO_STATE, FREQUENCY, RDS_FLAGS, PTY, PS_NAME, RADIO_TEXT};

    public final FmRadioController controller;

    public RadioEventHandler(FmRadioController controller) {
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case RADIO_STATE: {
                controller.seekActive = msg.arg1 == 1;
                if ((msg.arg1 == 2) != controller.scanning) controller.setScanning(msg.arg1 == 2);
                controller.locFlags = msg.arg2;
                controller.notifyLocChanged((msg.arg2 & 0x08) != 0);
                controller.notifyRdsStChanged((msg.arg2 & 0x01) != 0);
                break;
            }
            case FREQUENCY: {
                controller.currentFreq = msg.arg1;
                controller.notifyFrequencyChanged(msg.arg1);
                if (controller.scanning && msg.arg2 > 0) controller.dispatchStationFound(msg.arg1, msg.arg2, "", 0);
                break;
            }
            case RDS_FLAGS: {
                controller.afFlags = msg.arg1;
                controller.notifyAfChanged((msg.arg1 & 0x40) != 0);
                controller.notifyTaChanged((msg.arg1 & 0x20) != 0);
                controller.notifyRdsTpChanged((msg.arg1 & 0x10) != 0);
                controller.notifyRdsTaChanged((msg.arg1 & 0x04) != 0);
                break;
            }
            case PTY: {
                int pty = msg.arg1 >= 0 && msg.arg1 <= 31 ? msg.arg1 : 0;
                controller.notifyPtyFound(pty, pty);
                break;
            }
            case PS_NAME:
                if (msg.obj != null) controller.notifyPsText(msg.obj.toString().trim(), true);
                break;
            case RADIO_TEXT:
                if (msg.obj != null) controller.notifyRdsText(msg.obj.toString().trim());
                break;
            default:
                break;
        }
    }
}
