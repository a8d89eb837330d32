/*
 * Wraps the FM tuner driver: some calls go to FmJni, the rest are native methods of the loaded
 * library, and the test_ methods add ordering and cleanup around them. test_powerUp opens the
 * device and then powers it up, closing it again if either step fails. On success it posts
 * mRunnableInitPara through RadioHardware, which calls initPara on every listener in the shared
 * static mInterfaceRadio list. test_powerDown powers down before closing. test_stopScan raises the
 * shared FmUtils.mStopScan flag before asking the driver to stop.
 */
package com.android.fmradio;

import GarroNia.OPEN_BRACE.RadioHardware;

import fmjni.FmJni;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Singleton wrapper over the native library "fmjni" (here the tuner stand-in fmjni.FmJni; the
 * methods it serves call it, the others stay native). getInstance() returns null if the library
 * cannot be loaded, so callers must check for null.
 */
public class FmNative
{
    public static final int FMJNI_CMD_10_SETMONOSTERO       = 10;
    public static final int FMJNI_CMD_11_GETRSSI            = 11;
    public static final int FMJNI_CMD_12_PRESEARCH          = 12;
    public static final int FMJNI_CMD_13_RESTORESEARCH      = 13;
    public static final int FMJNI_CMD_14_DENSENSEDETECT     = 14;
    public static final int FMJNI_CMD_15_ANASWITCH          = 15;
    public static final int FMJNI_CMD_16_SMTUNE             = 16;
    public static final int FMJNI_CMD_17_GETFMTTYPE         = 17;
    public static final int FMJNI_CMD_18_CURRENTFREQ        = 18;
    public static final int FMJNI_CMD_19_GET_STMN_STATUS    = 19;
    public static final int FMJNI_CMD_1_AUTOSCAN            = 1;
    public static final int FMJNI_CMD_20_SETGET_AREA        = 20;
    public static final int FMJNI_CMD_21_RDSONOFF           = 21;
    public static final int FMJNI_CMD_22_GETRDSONOFF        = 22;
    public static final int FMJNI_CMD_23_RDSTACONFIG        = 23;
    public static final int FMJNI_CMD_24_RDSAFCONFIG        = 24;
    public static final int FMJNI_CMD_25_RDSPTYCONFIG       = 25;
    public static final int FMJNI_CMD_26_GETRDSCONFIG       = 26;
    public static final int FMJNI_CMD_27_GETRDSSTATE        = 27;
    public static final int FMJNI_CMD_28_RDSTASEEK          = 28;
    public static final int FMJNI_CMD_29_RDSPTYSEEK         = 29;
    public static final int FMJNI_CMD_2_OPENDEV             = 2;
    public static final int FMJNI_CMD_30_RDSGETPS           = 30;
    public static final int FMJNI_CMD_31_RDSGETTEXT         = 31;
    public static final int FMJNI_CMD_32_RDSGETFREQPS       = 32;
    public static final int FMJNI_CMD_3_CLOSEDEV            = 3;
    public static final int FMJNI_CMD_4_POWERUP             = 4;
    public static final int FMJNI_CMD_5_POWERDOWN           = 5;
    public static final int FMJNI_CMD_6_SEEK                = 6;
    public static final int FMJNI_CMD_7_TUNE                = 7;
    public static final int FMJNI_CMD_8_SETMUTE             = 8;
    public static final int FMJNI_CMD_9_GETMONOSTERO        = 9;
    public static FmNative INSTANCE = null;
    public static final String TAG = "FmNative";
    /**
     * Static and shared by all instances; mRunnableInitPara reads it, so it must not be modified
     * while that runnable is iterating, or the ArrayList iterator throws
     * ConcurrentModificationException.
     */
    public static ArrayList<InterfaceRadio> mInterfaceRadio;
    /**
     * Calls initPara on each listener in list order and returns as soon as the iterator is
     * exhausted, so an empty list does nothing.
     */
    public Runnable mRunnableInitPara = new Runnable() {
	
	public void run() {
	    Iterator<InterfaceRadio> it = mInterfaceRadio.iterator();
	    
	    do {
		if(!it.hasNext()){
		    return;
		}
		it.next().initPara();
	    }while(true);
	}
    };
    
    static {
	mInterfaceRadio = new ArrayList();
    }
    
    /**
     * Private so instances come only from getInstance; a failure to load the library is thrown
     * here and caught there.
     */
    private FmNative()
    {
	FmJni.loadLibrary("fmjni");
    }
    
    public static native short[] autoScan(int band);
    
    public static FmNative getInstance()
    {
	// Creation happens only while INSTANCE is null, so after one successful load every call
	// returns the same object.
	try {
	    if (INSTANCE == null)
		INSTANCE = new FmNative();
	} catch (Throwable ex) {
	    // Catching Throwable also covers link errors from loading the library; INSTANCE stays null
	    // and the load is retried on the next call.
	    INSTANCE = null;
	}
	return INSTANCE;
    }
    
    public native short activeAf();
    
    public boolean closeDev() { return FmJni.closeDev(); }
    
    public int fmsyu_jni(int cmd, Object para1, Object para2) { return FmJni.fmsyu_jni(cmd, para1, para2); }
    
    public native byte[] getLrText();
    
    public native int getmonostero(int mode);
    
    public native byte[] getPs();
    
    public native int isRdsSupport();
    
    public boolean openDev() { return FmJni.openDev(); }
    
    public boolean powerDown(int type) { return FmJni.powerDown(type); }
    
    public boolean powerUp(float frequency) { return FmJni.powerUp(frequency); }
    
    public native short readRds();
    
    public native float[] seek(float frequency, boolean isUp);
    
    public int setMute(boolean mute) { return FmJni.setMute(mute); }
    
    public native int setRds(boolean enable);
    
    public native int setconfig(String config);
    
    public native int setmonostero(int mode);
    
    public native int sqlautoScan(int band, short[] frequencies, short[] strengths);
    
    public boolean stopScan() { return FmJni.stopScan(); }
    
    public native int switchAntenna(int antenna);
    
    public int test_fmsyu_jni(int cmd, Object para1, Object para2) {
	return fmsyu_jni(cmd, para1, para2);
    }
    
    /**
     * With &&, closeDev runs only if powerDown returned true, and the result is true only when
     * both succeed.
     */
    public boolean test_powerDown(int type) {
	if (powerDown(type) && closeDev())
	    return true;
	return false;
    }
    
    public boolean test_powerUp(float frequency) {
	// With ||, powerUp is tried only after openDev succeeds; either failure reaches closeDev, so a
	// half-opened device is closed before returning false.
	if (!openDev() || !powerUp(frequency)) {
	    closeDev();
	    return false;
	}
	// Listener initialisation is queued only after the tuner is open and powered, so initPara
	// never runs for a failed power-up.
	RadioHardware.postRunnable(true, mRunnableInitPara);
	return true;
    }
    
    public int test_setMute(boolean mute) {
	return setMute(mute);
    }
    
    public boolean test_stopScan() {
	// The shared flag is set before the driver call, so code that polls FmUtils.mStopScan sees the
	// stop request even if stopScan returns false.
	FmUtils.mStopScan = true;
	return stopScan();
    }
    
    public boolean test_tune(float frequency) {
	return tune(frequency);
    }
    
    public boolean tune(float frequency) { return FmJni.tune(frequency); }
}
