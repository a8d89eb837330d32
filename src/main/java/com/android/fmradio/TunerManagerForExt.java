/*
 * Bridges the radio UI and an mcu-side tuner reached through TunerClient. The singleton is set up
 * by init, which wires the mcu service once and registers UITunerObserver; commands then go out as
 * small byte arrays and state comes back through the observer's callbacks. Each callback decodes a
 * frame into shared fields such as band, frequency, presets, search flags and RDS text, then
 * usually posts a numbered message to the handler taken from init so the UI rereads them through
 * the getters. init must run before any frame arrives, because the callbacks use the handler and
 * context it stores.
 */
package com.android.fmradio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.qf.mcu.IMcuManager;
import android.qf.mcu.McuManager;

import androidx.emoji2.text.n;

import com.android.fmradio.database.QFStation;
import com.android.fmradio.utils.LogUtils;
import com.android.fmradio.utils.QFUtils;
import com.google.android.material.internal.d;
import com.priritro.radio.RadioActivity;
import com.priritro.radio.RadioService;
import com.priritro.radio.qf01.RadioActivityInterface;
import com.qf.clientsdk.ClientSession;
import com.qf.clientsdk.McuClient;
import com.qf.clientsdk.SdkManager;
import com.qf.clientsdk.TunerClient;
import com.qf.clientsdk.listeners.TunerObserver;

import java.util.concurrent.CopyOnWriteArrayList;

public class TunerManagerForExt {
    private static final String TAG = TunerManagerForExt.class.getSimpleName();
    private int mBand = 0;
    private Context mContext;
    private Handler mHandler;
    private int mPresetIndex = 0;
    private int mFrequency = 0;
    /**
     * Six preset frequencies filled by onTunerPresetListChanged; getPresetList hands out this same
     * array, so callers see later updates and any write they make changes this state.
     */
    private int[] mPresetList = new int[6];
    /**
     * True while the last tuner-info frame had either the autoscan bit or the seek bit set.
     */
    private boolean mIsSearching;
    private int mLocFlag = 0;
    private int mStFlag = 0;
    private int mRdsSwitch = 0;
    private int mRdsAFSwitch = 0;
    private int mRdsTASwitch = 0;
    private int mRdsPtyType = 0;
    private String mRdsPsInfo = "";
    private String mRdsRTInfo = "";
    /**
     * Holds the autoscan bit from the previous tuner-info frame so the end of an autoscan can be
     * detected as a 1-to-0 edge.
     */
    private boolean mTempSearching;

    // Tuner observer to observe mcu service.
    private UITunerObserver tunerObserver = new UITunerObserver();

    /**
     * Six 8-byte RDS station names decoded by onTunerRdsPSPresetListInfo; returned as the live
     * array by getRdsPsPresetList.
     */
    private String[] mRdsPsPresetList = new String[6];

    private TunerManagerForExt() {
    }

    private static final Object mLock = new Object();
    private static volatile TunerManagerForExt instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static TunerManagerForExt getInstance(){
        if(instance == null){
            synchronized(mLock){
                if(instance == null){
                    instance = new TunerManagerForExt();
                }
            }
        }
        return instance;
    }

    // Connects to the mcu service once and registers the tuner observer.
    public void init(RadioService radioService, RadioActivityInterface mRadioActivityInterface) {
        // Both fields are overwritten on every call, so the latest service and activity interface
        // win.
        mContext = radioService;
        mHandler = mRadioActivityInterface.handler;
        McuClient client = McuClient.getInstance();
        Context context = mContext;
        n callback = new n();
        callback.a = context;
        // The mcu wiring below runs only while the McuClient callback is still null; later calls
        // skip it and just make sure the observer is registered.
        if (client.callback == null) {
            client.callback = callback;
            client.context = context;
            client.mcuInfoListener = new com.google.gson.stream.a();
            IMcuManager mcuService = IMcuManager.Stub.asInterface(ServiceManager.getService("mcu_service"));
            McuManager mcuManager = new McuManager(client.context, mcuService);
            // A RemoteException here is swallowed and setup carries on to the package
            // registration.
            try {
                mcuManager.RPC_RequestMcuInfoChangedListener(client.mcuInfoListener);
            } catch (RemoteException ex) {
                ex.getMessage();
            }
            if (com.google.gson.internal.c.N == null) {
                com.google.gson.internal.c.N = new com.google.gson.internal.c();
            }

            // Registers this package with the mcu service (transaction 1001).
            String packageName = client.context.getPackageName();
            IInterface binderService = IMcuManager.Stub.asInterface(ServiceManager.getService("mcu_service"));
            // If the service lookup yields nothing, the registration transaction is skipped
            // without any error.
            if (binderService != null) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    binderService.asBinder().getInterfaceDescriptor();
                    d.d();
                    data.writeInterfaceToken(binderService.asBinder().getInterfaceDescriptor());
                    data.writeString(packageName);
                    binderService.asBinder().transact(1001, data, reply, 0);
                } catch (RemoteException ex) {
                    ex.toString();
                    d.d();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            ClientSession.getInstance();
            if (SdkManager.instance == null) {
                synchronized (SdkManager.class) {
                    SdkManager.instance = new SdkManager();
                }
            }
        } else {
            d.d();
        }
        // The contains check keeps repeated init calls from registering the same observer twice,
        // which would double every callback.
        CopyOnWriteArrayList observers = TunerClient.getInstance().observers;
        if (!observers.contains(tunerObserver)) {
            observers.add(tunerObserver);
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean isScanning() {
        return mIsSearching;
    }

    public int getLocFlag() {
        return mLocFlag;
    }

    public int getStFlag() {
        return mStFlag;
    }

    /**
     * Always returns the single-element array {-100}; scan results arrive later through the
     * observer, not through this return value.
     */
    public int[] autoScan() {
        if (TunerClient.getService() != null) {
            TunerClient.sendData(new byte[]{});
        }
        return new int[]{-100};
    }

    public int isRdsSupport() {
        return 0;
    }

    public int setMute(boolean mute) {
        return 1;
    }

    public int setRds(boolean on) {
        return 1;
    }

    public boolean setVolume(int volume) {
        return true;
    }

    public boolean powerDown() {
        return true;
    }

    public boolean powerUp() {
        return true;
    }

    public boolean stopScan() {
        if (TunerClient.getService() != null) {
            TunerClient.sendData(new byte[]{});
        }
        return true;
    }

    public int getBand() {
        return mBand;
    }

    public int getPresetIndex() {
        return mPresetIndex;
    }

    public int[] getPresetList() {
        return mPresetList;
    }

    public int getFrequency() {
        return mFrequency;
    }

    public void setFrequency(int freq) {
        mFrequency = freq;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Sends a four-byte frame of -96, command 7, the value and 0; the cast keeps only the low 8
     * bits of loc, so 257 is sent as 1.
     */
    public void onLoc(int loc) {
        if (TunerClient.getService() != null) {
            TunerClient.sendData(new byte[]{-96, 7, (byte) loc, 0});
        }
    }

    /**
     * Fine step uses command 4 for down and 3 for up, while onSeek uses 2 and 1 in the same frame
     * layout.
     */
    public void onFine(boolean isDownSeek) {
        if (RadioActivity.DEBUG) {
            LogUtils.print(TAG, "isDownSeek: " + isDownSeek);
        }
        if (TunerClient.getService() != null) {
            TunerClient.sendData(new byte[]{-96, (byte) (isDownSeek ? 4 : 3), 0, 0});
        }
    }

    public void onPre() {
        if (RadioActivity.DEBUG) {
            LogUtils.print(TAG, "start");
        }
        if (TunerClient.getService() != null) {
            TunerClient.sendData(new byte[]{});
        }
    }

    public void onNext() {
        if (RadioActivity.DEBUG) {
            LogUtils.print(TAG, "start");
        }
        if (TunerClient.getService() != null) {
            TunerClient.sendData(new byte[]{});
        }
    }

    public void onBand(byte band) {
        if (RadioActivity.DEBUG) {
            LogUtils.print(TAG, "band: " + band);
        }
        if (TunerClient.getService() != null) {
            TunerClient.sendData(new byte[]{-96, 6, band, 0});
        }
    }

    /**
     * Select and save share one layout and differ only in the command byte (13 versus 11), with
     * the preset index as the argument.
     */
    public void onPresetSelect(byte index) {
        if (TunerClient.getService() != null) {
            TunerClient.sendData(new byte[]{-96, 13, index, 0});
        }
    }

    public void onPresetSave(byte index) {
        if (TunerClient.getService() != null) {
            TunerClient.sendData(new byte[]{-96, 11, index, 0});
        }
    }

    public void onRadioArea(int area) {
        if (RadioActivity.DEBUG) {
            LogUtils.print(TAG, "radioArea: " + area);
        }
        if (TunerClient.getService() != null) {
            TunerClient.sendData(new byte[]{-96, 10, (byte) area, 0});
        }
    }

    /**
     * Always returns 0.0f; the frequency reached by the seek arrives later through
     * onTunerPresetListChanged.
     */
    public float onSeek(boolean isDownSeek) {
        if (RadioActivity.DEBUG) {
            LogUtils.print(TAG, "isDownSeek: " + isDownSeek);
        }
        if (TunerClient.getService() != null) {
            TunerClient.sendData(new byte[]{-96, (byte) (isDownSeek ? 2 : 1), 0, 0});
        }
        return 0.0f;
    }

    public boolean onTune(float freq) {
        // On an FM band the float is scaled by 100 and rounded, e.g. 98.1 becomes 9810; on other
        // bands it is truncated, e.g. 999.0 becomes 999.
        int pa = QFUtils.isFMBand(mBand) ? Math.round(freq * 100.0f) : (int) freq;

        if (RadioActivity.DEBUG) {
            LogUtils.print(TAG, "mBand: " + mBand + " - freq: " + pa);
        }
        // Unlike the byte commands, tune is called without first checking
        // TunerClient.getService().
        TunerClient.tune(pa);
        return true;
    }

    /**
     * Passes the value through without scaling, so the caller must already supply the unit onTune
     * would produce, e.g. 9810 rather than 98.1.
     */
    public boolean onTuneExt(int freq) {
        int pa = freq;

        if (RadioActivity.DEBUG) {
            LogUtils.print(TAG, "mBand: " + mBand + " - freq: " + pa);
        }
        TunerClient.tune(pa);
        return true;
    }

    /**
     * The local value is stored before sending, so it changes even if no service is connected; the
     * byte cast wraps values above 127, e.g. 300 is sent as 44.
     */
    public void setRdsPtyType(int rdsPtyType) {
        mRdsPtyType = rdsPtyType;
        byte ptyType = (byte) mRdsPtyType;
        if (TunerClient.getService() != null) {
            TunerClient.sendData(new byte[]{-96, 21, ptyType, 0});
        }
    }

    public int getRdsPtyType() {
        return mRdsPtyType;
    }

    public void setRdsTASwitch() {
        if (TunerClient.getService() != null) {
            TunerClient.sendData(new byte[]{});
        }
    }

    public void setRdsAFSwitch() {
        if (TunerClient.getService() != null) {
            TunerClient.sendData(new byte[]{});
        }
    }

    /**
     * The on/off state comes from QFUtils.isRDSEnable(), not from a parameter; mRdsSwitch itself
     * changes only when onTuneRdsIndicateInfo reports back.
     */
    public void setRdsSwitch() {
        boolean isOn = QFUtils.isRDSEnable();
        if (TunerClient.getService() != null) {
            byte[] data = new byte[2];
            data[0] = -94;
            data[1] = (byte) (isOn ? 1 : 0);
            String hex = "";
            for (int i = 0; i < 2; i++) {
                hex = hex + Integer.toHexString(data[i] & 0xff) + " ";
            }
            TunerClient.sendData(data);
        }
    }

    public int getRdsSwitch() {
        return mRdsSwitch;
    }

    public int getRdsAFSwitch() {
        return mRdsAFSwitch;
    }

    public int getRdsTASwitch() {
        return mRdsTASwitch;
    }

    /**
     * Prepends -95 to the caller's bytes, e.g. {1, 2} is sent as {-95, 1, 2}; a null array throws
     * only when a service is present.
     */
    public void setPresetList(byte[] bytes) {
        if (TunerClient.getService() != null) {
            byte[] data = new byte[bytes.length + 1];
            data[0] = -95;
            System.arraycopy(bytes, 0, data, 1, bytes.length);
            TunerClient.sendData(data);
        }
    }

    public String getRdsPsInfo() {
        return mRdsPsInfo;
    }

    public String getRdsRTInfo() {
        return mRdsRTInfo;
    }

    public String[] getRdsPsPresetList() {
        return mRdsPsPresetList;
    }


    /**
     * Decodes incoming tuner frames; no decoder here reads data[0], and field values start at
     * data[1].
     */
    public class UITunerObserver extends TunerObserver {
        private UITunerObserver() {
        }

        @Override
        public void onTunerInfoChanged(byte[] data) {
            // Bits 0, 3, 4 and 5 of data[1] are autoscan, seek, stereo and loc; e.g. 0x38 gives
            // asFlag 0, seekFlag 1, stFlag 1, locFlag 1, so isSearching is true.
            int asFlag = data[1] & (0x01 << 0x00);
            int seekFlag = (data[1] & (0x01 << 0x03)) >> 0x03;
            mStFlag = (data[1] & (0x01 << 0x04)) >> 0x04;
            mLocFlag = (data[1] & (0x01 << 0x05)) >> 0x05;
            boolean isSearching = (asFlag == 1) || (seekFlag == 1);
            mIsSearching = isSearching;

            // Message 51 is sent only on the frame where the autoscan bit falls from 1 to 0, not
            // on every idle frame.
            if (asFlag == 1 && !mTempSearching) {
                mTempSearching = true;
            } else if (asFlag == 0 && mTempSearching) {
                mTempSearching = false;
                mHandler.sendMessage(mHandler.obtainMessage(51));
            }

            if (RadioActivity.DEBUG) {
                LogUtils.print(TAG, "mIsSearching: " + mIsSearching + " - mTempSearching: " + mTempSearching + " - asFlag: " + asFlag + " - seekFlag: " + seekFlag);
            }
            // Removing pending 55 messages before posting keeps at most one queued refresh no
            // matter how fast frames arrive.
            mHandler.removeMessages(55);
            mHandler.sendMessage(mHandler.obtainMessage(55));
        }

        @Override
        public void onTuneRdsInfo(byte[] data) {
            // AF is bit 0 and TA is bit 1 of data[1]; the persisted property reads e.g. "1-0" when
            // only AF is on.
            mRdsAFSwitch = (data[1] & (0x01 << 0x00));
            mRdsTASwitch = (data[1] & (0x01 << 0x01)) >> 0x01;
            SystemProperties.set("persist.sys.rds_info", mRdsAFSwitch + "-" + mRdsTASwitch);
            if (RadioActivity.DEBUG) {
                LogUtils.print(TAG, "onTuneRdsInfo - flag: " + data[1] + "" + mRdsAFSwitch + "" + mRdsTASwitch);
            }


            mHandler.removeMessages(57);
            mHandler.sendMessage(mHandler.obtainMessage(57));
        }

        @Override
        public void onTuneRdsPtyTypeInfo(byte[] data) {
            // Masking with 0xFF turns the signed byte into 0..255, so 0x90 becomes 144 rather than
            // -112.
            mRdsPtyType = data[1] & 0xFF;
            mHandler.removeMessages(58);
            mHandler.sendMessage(mHandler.obtainMessage(58));
        }

        @Override
        public void onTunerPresetListChanged(byte[] data) {
            // Layout: band at 1, preset index at 2, current frequency in bytes 3 and 4, then six
            // two-byte presets from 5 to 16, each pair swapped before QFUtils.bytes2Int; frames
            // shorter than 17 bytes throw.
            mBand = data[1] & 0xFF;
            mPresetIndex = data[2] & 0xFF;

            byte[] buf = new byte[2];
            buf[0] = data[4];
            buf[1] = data[3];
            mFrequency = QFUtils.bytes2Int(buf);
            String debugInfo = " - mBand: " + mBand + " - mPresetIndex: " + mPresetIndex + " - mFrequency: " + mFrequency;

            for (int i = 0; i < 6; i++) {
                byte[] bufStation = new byte[2];
                bufStation[0] = data[i * 2 + 6];
                bufStation[1] = data[i * 2 + 5];

                mPresetList[i] = QFUtils.bytes2Int(bufStation);
                debugInfo += " - index: " + i + " - preset: " + mPresetList[i];
            }

            if (RadioActivity.DEBUG) {
                LogUtils.print(TAG, debugInfo);
            }

            mHandler.removeMessages(56);
            mHandler.sendMessage(mHandler.obtainMessage(56));
        }

        @Override
        public void onTuneRdsPSInfo(byte[] data) {
            if (RadioActivity.DEBUG) {
                LogUtils.print(TAG, "onTuneRdsPSInfo - len: " + data.length + " - data: " + QFUtils.ByteToString(data));
            }

            // Copies the 8 name bytes at offsets 1 to 8, so the frame needs at least 9 bytes.
            byte[] temp = new byte[8];
            System.arraycopy(data, 1, temp, 0, 8);

            int zeroCharCount = 0;
            int matchCount = 0;
            for (int i = 0; i < 8; i++) {
                // A comma or '#' anywhere rejects the whole name, e.g. "ABC,DEF " stops at index 3
                // with matchCount reset to 0.
                if (temp[i] == 0x2C || temp[i] == 0x23) {
                    matchCount = 0;
                    if (RadioActivity.DEBUG) {
                        LogUtils.print(TAG, "onTuneRdsPSInfo - has char 0x2c(,) or 0x23(#)");
                    }
                    break;
                } else {
                    matchCount++;
                }

                // Bytes are signed, so values from 0x80 up are negative and are also counted here
                // along with spaces and control bytes.
                if (temp[i] <= 0x20) {
                    zeroCharCount++;
                }
            }

            // matchCount is nonzero only when the loop ran all 8 bytes without a comma or '#', in
            // which case it is 8.
            if (matchCount != 0) {
                if (zeroCharCount == 8) {
                    if (RadioActivity.DEBUG) {
                        LogUtils.print(TAG, "onTuneRdsPSInfo - all char is 0x20");
                    }
                } else {
                    // Built with the platform default charset and not trimmed, so padding spaces
                    // stay in mRdsPsInfo.
                    mRdsPsInfo = new String(temp);
                    if (RadioActivity.DEBUG) {
                        LogUtils.print(TAG, "" + mRdsPsInfo);
                    }
                    mHandler.removeMessages(59);
                    mHandler.sendMessage(mHandler.obtainMessage(59));
                }
            }
        }

        @Override
        public void onTuneRdsRTInfo(byte[] data) {

            // Drops the first byte and the last two, e.g. a 67-byte frame yields 64 characters; a
            // frame shorter than 3 bytes throws.
            byte[] temp = new byte[data.length - 3];
            if (RadioActivity.DEBUG) {
                LogUtils.print(TAG, "onTuneRdsRTInfo - len: " + data.length + " - data: " + QFUtils.ByteToString(data));
            }
            System.arraycopy(data, 1, temp, 0, data.length - 3);
            mRdsRTInfo = new String(temp);
            if (RadioActivity.DEBUG) {
                LogUtils.print(TAG, "" + mRdsRTInfo.trim());
            }
            mHandler.removeMessages(60);
            mHandler.sendMessage(mHandler.obtainMessage(60));
        }

        @Override
        public void onTuneRdsIndicateInfo(byte[] data) {
            // RDS on/off is bit 2 of data[1], e.g. 0x04 gives 1.
            mRdsSwitch = (data[1] & (0x01 << 0x02)) >> 0x02;
            if (RadioActivity.DEBUG) {
                LogUtils.print(TAG, "onTuneRdsIndicateInfo - flag: " + data[1] + " - mRdsSwitch: " + mRdsSwitch);
            }

            // When RDS reports off, PS is cleared to "" and RT is set to UNKNOWN_MSG, and both
            // refresh messages are posted so the UI drops the stale text.
            if (mRdsSwitch == 0) {
                mRdsPsInfo = "";

                mHandler.removeMessages(59);
                mHandler.sendMessage(mHandler.obtainMessage(59));

                mRdsRTInfo = UNKNOWN_MSG;

                mHandler.removeMessages(60);
                mHandler.sendMessage(mHandler.obtainMessage(60));
            }
        }

        /**
         * The raw frame is passed to the UI unparsed under "key_tune_rang_info" in message 54.
         */
        @Override
        public void onTunerRangInfoChanged(byte[] data) {
            mHandler.removeMessages(54);
            Bundle bundle = new Bundle(1);
            bundle.putByteArray("key_tune_rang_info", data);
            Message msg = mHandler.obtainMessage(54);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onTunerRdsPSPresetListInfo(byte[] data) {
            // Band at 1, then six 8-byte names from offset 2, so the frame needs at least 50
            // bytes; unlike the other decoders this one posts no handler message.
            mBand = data[1] & 0xFF;
            QFStation.setCurrentBand(mContext, mBand);
            String debugInfo = "onTunerRdsPSPresetListInfo - mBand: " + mBand;
            for (int i = 0; i < 6; i++) {
                byte[] temp = new byte[8];
                System.arraycopy(data, i * 8 + 2, temp, 0, 8);
                mRdsPsPresetList[i] = new String(temp);
                debugInfo += " - index: " + i + "" + mRdsPsPresetList[i];
            }
            if (RadioActivity.DEBUG) {
                LogUtils.print(TAG, debugInfo);
            }
        }
    }

    /**
     * RT text shown after RDS is reported off.
     */
    private static final String UNKNOWN_MSG = "None";
}
