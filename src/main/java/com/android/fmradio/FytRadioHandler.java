/*
 * Runs radio commands on the given looper's thread and picks the action from msg.what. Every
 * command goes to the FmService that was read from FmRadioController at construction, and
 * frequencies arrive as floats under "frequency" in the message bundle. When a seek or tune lands
 * on a valid station, each listener in FmNative.mInterfaceRadio gets the integer frequency through
 * setFreq_fyt. Seeks return their results directly, so a later message waits until the current
 * seek is done. TA and PTY seeks also record their start time in static fields so that stale
 * results can be dropped.
 */
package com.android.fmradio;

import GarroNia.OPEN_BRACE.FmRadioController;
import GarroNia.OPEN_BRACE.RadioHardware;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.priritro.radio.RadioService;

import java.util.List;

public class FytRadioHandler extends Handler {
    public static final String TAG = "FytRadioHandler";

    /**
     * Read once from the static FmRadioController.fmService, so that field must be set before this
     * handler is built, and a later change to it is not seen here.
     */
    private final FmService mFMService;

    /**
     * Uptime in ms at which the latest TA seek began; it is compared with FmService.lSeekTaMillis1
     * once the seek returns.
     */
    public static long lSeekTaMillis2 = 0;
    /**
     * Uptime in ms at which the latest PTY seek began; it is compared with
     * FmService.lSeekPtyMillis1.
     */
    public static long lSeekPtyMillis2 = 0;

    public FmRadioController mRadio;

    private RadioService radioService;

    /**
     * Also publishes mRadio through the static FmStation.mRadio. FmStation is constructed only
     * when mRadio has a non-null radioService, and the new instance is not kept.
     */
    public FytRadioHandler(Looper looper, FmRadioController mRadio) {
        super(looper);
        mFMService = FmRadioController.fmService;
        this.mRadio = mRadio;
        this.radioService = mRadio.radioService;
        FmStation.mRadio = mRadio;
        if (radioService != null) new FmStation(radioService);
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle;

        switch (msg.what) {
            case 11: // power down
                mFMService.powerDown();
                break;
            case 16: // native seek
                bundle = msg.getData();
                // Muted and flagged as seeking before the seek runs; both flags are cleared once
                // the seek has ended.
                mFMService.setVolume(0);
                mFMService.mIsNativeSeeking = true;
                mRadio.setScanning(true);
                float[] nativeSeekFreqs = mFMService.seekStation(FmUtils.mBand,
                        bundle.getFloat("frequency"), bundle.getBoolean("option"));
                if (nativeSeekFreqs != null && nativeSeekFreqs.length > 0) {
                    // The first seek result becomes the integer frequency that isValidStation and
                    // the listeners take; a null or empty array goes to the unmute branch instead.
                    int nativeSeekStationFreq = FmUtils.trans2KB(nativeSeekFreqs[0]);
                    int nativeSeekCurStation = FmUtils.mCurStation;
                    boolean nativeSeekValid = false;
                    // Listeners get a valid frequency even if tuneStation returns false. An
                    // invalid frequency leaves nativeSeekValid false, so it also takes the
                    // fallback below.
                    if (FmUtils.isValidStation(nativeSeekStationFreq)) {
                        nativeSeekValid = mFMService.tuneStation(nativeSeekFreqs[0]);
                        for (InterfaceRadio interfaceRadio : FmNative.mInterfaceRadio) {
                            interfaceRadio.setFreq_fyt(nativeSeekStationFreq);
                        }
                    }
                    if (!nativeSeekValid) {
                        // fall back to the station that was playing before the seek
                        nativeSeekFreqs[0] = FmUtils.trans2Freq(nativeSeekCurStation);
                        mFMService.tuneStation(nativeSeekFreqs[0]);
                    }
                } else {
                    // No result: the muted station is heard again.
                    mFMService.setVolume(mFMService.mAudioManager.getStreamVolume(10));
                }
                mRadio.setScanning(false);
                mFMService.mIsNativeSeeking = false;
                break;
            case 15: // tune station
                // Rounded, e.g. 79.7 (79.69999...) becomes 7970.
                int stationFreq = Math.round(msg.getData().getFloat("frequency") * 100.0F);
                // The tune is issued for any value; only the listener update depends on
                // isValidStation.
                mFMService.tuneStation(msg.getData().getFloat("frequency"));
                if (FmUtils.isValidStation(stationFreq)) {
                    for (InterfaceRadio interfaceRadio : FmNative.mInterfaceRadio) {
                        interfaceRadio.setFreq_fyt(stationFreq);
                    }
                }
                break;
            case 13: // scan
                mFMService.mIsScanning = true;
                // Waits here for the band scan to return its channel list; msg.arg1 is passed to
                // startScan unchanged.
                List<FmChannel> channels = mFMService.startScan(FmUtils.mBand, msg.arg1);
                mFMService.mIsScanning = false;
                // Unless a stop was requested, any earlier scan-finish runnable is removed from
                // RadioHardware and stopped first, so mRunnableHandleScanFinish holds only the
                // newest channel list.
                if (!FmUtils.mStopScan) {
                    if (mFMService.mRunnableHandleScanFinish != null) {
                        RadioHardware.removeRunnable(mFMService.mRunnableHandleScanFinish);
                        mFMService.mRunnableHandleScanFinish.stopRun();
                        mFMService.mRunnableHandleScanFinish = null;
                    }
                    mFMService.mRunnableHandleScanFinish = new FmService.RunnableHandleScanFinish(FmUtils.mBand, channels);
                }
                break;
            case 27: // TA seek
                lSeekTaMillis2 = SystemClock.uptimeMillis();
                bundle = msg.getData();
                mFMService.setVolume(0);
                float freqTa = bundle.getFloat("frequency");
                float[] freqsTa = mFMService.seekStation_TA(FmUtils.mBand, freqTa);
                // If FmService.lSeekTaMillis1 is later than this seek's start, the result is
                // ignored and none of the steps below run; equal times still pass.
                if (lSeekTaMillis2 >= FmService.lSeekTaMillis1) {
                    if (freqsTa != null && freqsTa.length > 0) {
                        int i_freq = FmUtils.trans2KB(freqsTa[0]);
                        int f_freq = FmUtils.mCurStation;
                        // An invalid result is replaced by FmUtils.mCurStation, which is read just
                        // after the seek returns.
                        if (FmUtils.isValidStation(i_freq)){
                            mFMService.tuneStationAsync(freqsTa[0]);
                        }else{
                            freqsTa[0] = FmUtils.trans2Freq(f_freq);
                        }
                        mFMService.tuneStationAsync(freqsTa[0]);
                    } else {
                        // With no TA station found, autoScanRunnable runs 20 s later and the
                        // volume is set to 10 after 500 ms.
                        RadioHardware.postRunnableWithDelay(true, mRadio.autoScanRunnable, 20000L);
                        RadioHardware.postRunnableWithDelay(true, () -> {
                            mFMService.setVolume(10);
                        }, 500L);
                    }
                    // For any result that passed the staleness check, each listener dismisses its
                    // loading indicator 500 ms later.
                    RadioHardware.postRunnableWithDelay(true, () -> {
                        for (InterfaceRadio interfaceRadio : FmNative.mInterfaceRadio) {
                            interfaceRadio.disLoading();
                        }
                    }, 500);
                }
                break;
            case 28: // PTY seek
                lSeekPtyMillis2 = SystemClock.uptimeMillis();
                bundle = msg.getData();
                mFMService.setVolume(0);
                float freqPty = bundle.getFloat("frequency");
                float[] freqsPty = mFMService.seekStation_PTY(FmUtils.mBand, freqPty);
                // Same staleness check as the TA seek, this time against
                // FmService.lSeekPtyMillis1.
                if (lSeekPtyMillis2 >= FmService.lSeekPtyMillis1) {
                    if (freqsPty != null && freqsPty.length > 0) {
                        int i_freq = FmUtils.trans2KB(freqsPty[0]);
                        int f_freq = FmUtils.mCurStation;
                        // tuneStationAsync runs once here, on either the found frequency or the
                        // current station.
                        if (!FmUtils.isValidStation(i_freq)){
                            freqsPty[0] = FmUtils.trans2Freq(f_freq);
                        }
                        mFMService.tuneStationAsync(freqsPty[0]);
                    } else {
                        RadioHardware.postRunnableWithDelay(true, () -> {
                            mFMService.setVolume(mFMService.mAudioManager.getStreamVolume(10));
                        }, 500L);
                    }
                    RadioHardware.postRunnableWithDelay(true, () -> {

                    }, 500L);
                }
                break;
            case 9: // external antenna mono setting, then tune and unmute
                bundle = msg.getData();
                // Mono is forced before the tune only when FmStation's current force-mono value is
                // 1; any other value passes false. The unmute comes after the tune is issued.
                mFMService.setRadioArmExternalForceMono_6025(FmStation.getCurrentForceMono() == 1);
                mFMService.tuneStationAsync(bundle.getFloat("frequency"));
                mFMService.Radio6025_UnMute();
                break;
        }
    }
}
