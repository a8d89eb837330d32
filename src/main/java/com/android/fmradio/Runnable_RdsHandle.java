/*
 * Carries one RDS notification as an id and three ints, and applies it when run. For TA, PTY and
 * AF settings and for AF switches, it first stores mD0 in static FmService or FmStation state. It
 * then calls the matching show or refresh method on every listener in FmNative.mInterfaceRadio.
 * Ids without a case, and RDS_CMD_NONE, do nothing.
 */
package com.android.fmradio;

public class Runnable_RdsHandle implements Runnable {
    public static final String TAG = "Runnable_RdsHandle";

    /**
     * Command ids matched by run(). The seeking ids (3, 4 and 5) have no case there, so running
     * them changes nothing.
     */
    public static final int RDS_CMD_NONE = -1;
    public static final int RDS_CMD_NOTIFY_TP_STATE = 0;
    public static final int RDS_CMD_NOTIFY_TA_STATE = 1;
    public static final int RDS_CMD_NOTIFY_PTY_TYPE = 2;
    public static final int RDS_CMD_NOTIFY_TA_Seeking = 3;
    public static final int RDS_CMD_NOTIFY_PTY_Seeking = 4;
    public static final int RDS_CMD_NOTIFY_PI_Seeking = 5;
    public static final int RDS_CMD_NOTIFY_TA_CONFIG = 6;
    public static final int RDS_CMD_NOTIFY_PTY_CONFIG = 7;
    public static final int RDS_CMD_NOTIFY_AF_CONFIG = 8;
    public static final int RDS_CMD_NOTIFY_AF_SWITCH = 9;
    public static final int RDS_CMD_NOTIFY_PSNAME = 10;
    public static final int RDS_CMD_NOTIFY_TEXT = 11;


    /**
     * The constructor always replaces these -1 defaults. run() reads mID to choose the case and
     * mD0 as the payload; mD1 and mD2 are kept as given.
     */
    public int mID = -1;
    public int mD0 = -1;
    public int mD1 = -1;
    public int mD2 = -1;

    public Runnable_RdsHandle(int id_p, int d0_p, int d1_p, int d2_p) {
        mID = id_p;
        mD0 = d0_p;
        mD1 = d1_p;
        mD2 = d2_p;
    }

    @Override
    public void run() {
        switch (mID) {
            case RDS_CMD_NOTIFY_TEXT:
                for (InterfaceRadio interfaceRadio : FmNative.mInterfaceRadio) {
                    interfaceRadio.showRds_6025();
                }
                break;
            case RDS_CMD_NOTIFY_TA_CONFIG:
                // The value is stored before the loop, so a listener that reads
                // FmService.mTaOnVisibility inside showTaOn_6025 sees the new value.
                FmService.mTaOnVisibility = mD0;
                for (InterfaceRadio interfaceRadio : FmNative.mInterfaceRadio) {
                    interfaceRadio.showTaOn_6025();
                }
                break;
            case RDS_CMD_NOTIFY_PSNAME:
                for (InterfaceRadio interfaceRadio : FmNative.mInterfaceRadio) {
                    interfaceRadio.showPs_6025();
                }
                break;
            case RDS_CMD_NOTIFY_TA_STATE:
                for (InterfaceRadio interfaceRadio : FmNative.mInterfaceRadio) {
                    interfaceRadio.showTa_6025();
                }
                break;
            case RDS_CMD_NOTIFY_PTY_CONFIG:
                // PTY config and PTY type take the same path: both overwrite FmService.mPtyConf
                // with mD0 and call showPty_6025, so listeners cannot tell the two apart.
                FmService.mPtyConf = mD0;
                for (InterfaceRadio interfaceRadio : FmNative.mInterfaceRadio) {
                    interfaceRadio.showPty_6025();
                }
                break;
            case RDS_CMD_NOTIFY_TP_STATE:
                for (InterfaceRadio interfaceRadio : FmNative.mInterfaceRadio) {
                    interfaceRadio.showTp_6025();
                }
                break;
            case RDS_CMD_NOTIFY_PTY_TYPE:
                FmService.mPtyConf = mD0;
                for (InterfaceRadio interfaceRadio : FmNative.mInterfaceRadio) {
                    interfaceRadio.showPty_6025();
                }
                break;
            case RDS_CMD_NOTIFY_AF_SWITCH:
                // After an AF switch, mD0 is saved as the current station before listeners refresh
                // their station display.
                FmStation.saveCurrentStation(mD0);
                for (InterfaceRadio interfaceRadio : FmNative.mInterfaceRadio) {
                    interfaceRadio.refreshStationUI();
                }
                break;
            case RDS_CMD_NOTIFY_AF_CONFIG:
                FmService.mAfOnVisibility = mD0;
                for (InterfaceRadio interfaceRadio : FmNative.mInterfaceRadio) {
                    interfaceRadio.showAfOn_6025();
                }
                break;
            case RDS_CMD_NONE:
                break;
            default:
                break;
        }
    }
}
