/*
 * Callbacks on a radio UI listener. The handler and the RDS runnable in this package loop over
 * FmNative.mInterfaceRadio and call these to refresh RDS indicators, the station display, the
 * loading state and the shown frequency.
 */
package com.android.fmradio;

public interface InterfaceRadio {
    void onNotify(int cellid, int[] codes, float[] freqs, String[] rds);

    void startCheckSt();

    /**
     * From a direct tune this gets hundredths of the float frequency, so for example 79.7 arrives
     * as 7970.
     */
    void setFreq_fyt(int freq);

    void foundStation_fyt(int count, int total, String format, int mode);

    void setPara(int band);

    void refreshStationUI();

    void initlist(boolean reset, boolean isFull, boolean isHand);

    void showTp_6025();

    void showTa_6025();

    void showTaOn_6025();

    void showPty_6025();

    void showAfOn_6025();

    void jump1stChannel();

    void showPs_6025();

    void showRds_6025();

    void scrollToPrev();

    void scrollToNext();

    void scrollOk();

    void resetIndexFMAM();

    void goPage(int page);

    void initPara();

    void checkTuneFromSpeech();

    void onKeyLeft();

    void onKeyRight();

    void onKeyUp();

    void onKeyDown();

    void updateStFocus();

    void disLoading();

    void updateCurrentFreq(int freq, boolean force);

    void updateSearchFreq(int freq);

    void showLoading();

    void setBtnBk();

    void updateListRadio();

    void stopScan(boolean stop);
}
