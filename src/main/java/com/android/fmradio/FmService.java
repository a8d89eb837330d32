/*
 * Drives an FM/AM tuner through FmNative: power, tune, seek, scan, RDS queries and volume, with
 * each native request sent as an input and output Bundle pair through test_fmsyu_jni. The async
 * variants only queue numbered messages on FmRadioController.fytRadioHandler, while the blocking
 * variants do the native work, so the handler side is expected to call back into them.
 * mPowerStatus gates the audio path: setVolume and tuneStation act on hardware only after powerUp
 * has reached POWER_UP. Scan results become sorted, padded preset lists of formatted frequency
 * strings, which sendRadioInfo2Mcu later matches against the current frequency when it reports
 * state to the MCU. Listeners in FmNative.mInterfaceRadio are told about scan progress, found
 * stations and band changes.
 */
package com.android.fmradio;

import GarroNia.OPEN_BRACE.FmRadioController;
import GarroNia.OPEN_BRACE.McuLink;
import GarroNia.OPEN_BRACE.RadioHardware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioSystem;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.priritro.radio.R;
import com.priritro.radio.RadioService;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Framework FM radio service, provides FM radio basic function.
 *
 */
public class FmService extends RadioService {
    public static final String TAG = FmService.class.getSimpleName();

    /**
     * Bundle keys that the async helpers use to carry the frequency and the seek direction inside
     * handler messages.
     */
    private static final String FM_FREQUENCY = "frequency";
    private static final String OPTION = "option";
    /**
     * powerUp moves mPowerStatus from POWER_DOWN through DURING_POWER_UP to POWER_UP, and falls
     * back to POWER_DOWN if the native call fails; powerDown sets it back to POWER_DOWN.
     */
    public static final int POWER_UP = 0;
    public static final int DURING_POWER_UP = 1;
    public static final int POWER_DOWN = 2;

    // Broadcast receiver for volume changes
    private FmServiceBroadcastReceiver mBroadcastReceiver = null;
    // Config values
    private static final String FM_SEEK_PREVIOUS = "fmradio.seek.previous";
    private static final String FM_SEEK_NEXT = "fmradio.seek.next";
    /**
     * Set only by initService and read only by isServiceInited.
     */
    private boolean mIsServiceInited = false;

    private Object mAudioPatch = null;

    /**
     * Set from the constructor; powerUp, powerDown and mRunnable_SeekTa do nothing with hardware
     * while it is null, and setParameter passes it to the reflected AudioManager constructor.
     */
    public Context mContext;

    /**
     * Whether LOC mode is on, refreshed from the radio controller.
     */
    public static boolean mLocFm = false;
    /**
     * Current power status, see POWER_UP, POWER_DOWN
     */
    public int mPowerStatus = POWER_DOWN;

    /**
     * Whether a scan is running.
     */
    public boolean mIsScanning = false;


    //for Radio6025

    public static int[] mDatas=new int[]{0,0,0,0,0,0,0};

    /**
     * Acts only when bandMode is 1 or 2; setVolume(0) then mutes natively, but only if the radio
     * is already powered up.
     */
    public void Radio6025_Mute()
    {
        if(FmRadioController.bandMode!=1&&FmRadioController.bandMode!=2)return;
        setVolume(0);

    }
    /**
     * Restores the stream-10 volume for bandModes 1 and 2. It is skipped during a scan, so the
     * mute applied by startScan holds until the scan ends.
     */
    public void Radio6025_UnMute()
    {
        if(FmRadioController.bandMode!=1&&FmRadioController.bandMode!=2)return;
		if(!isScanning()) {
			// A stored volume of 0 is replaced by 15, so unmuting always gives audible output; for
			// example, a stream volume of 7 is kept as 7.
			int iVolume = (mAudioManager.getStreamVolume(10) == 0 ? 15 : mAudioManager.getStreamVolume(10));
			setVolume(iVolume);
		}
    }


    /**
     * Returns false and touches nothing unless mPowerStatus is POWER_UP. A volume of 0 mutes at
     * once. A nonzero volume leaves the native mute in place and queues run_un_mute 1200 ms later.
     * Either way the value is passed on as the "FM_Volume" audio parameter.
     */
    public boolean setVolume(int volume)
    {
        if (mPowerStatus == POWER_UP) {
            // Cancelling any pending unmute first means a zero volume can't be undone by an older
            // delayed unmute, and repeated nonzero calls restart the 1200 ms wait, so only the
            // last call unmutes.
            RadioHardware.removeRunnable(run_un_mute);

            if(volume==0)FmNative.getInstance().test_setMute(true);
            else {
                RadioHardware.postRunnableWithDelay(true, run_un_mute, 1200L);
            }

            setParameter("FM_Volume", "" + volume);
            return true;
        } else {
            return false;
        }
    }

	public static int mTaOnVisibility=0;
	public static int mAfOnVisibility=0;


	/**
	 * Registered in the receiver filter, but onReceive below acts only on volume-change
	 * broadcasts.
	 */
	static private final String SOUND_POWER_DOWN_MSG = "com.android.music.musicservicecommand";

    /**
     * Event ids for RDS notifications run from 0 to 11, and RDS_CMD_NONE (-1) lies outside that
     * range.
     */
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
    public static final int RDS_CMD_NONE = -1;

    public static void setCurrentArea(int area){
    }

    public static int getCurrentArea(){

        return 2;
    }
    /**
     * Because getCurrentArea returns 2, this and the two helpers below evaluate to false, so
     * startScan takes its non-OIRT branch.
     */
    public static boolean isAreaOirt(){
        return getCurrentArea()==3;
    }
    /**
     * Bands 1 to 3 are the FM bands here; bands above 3 are sent to native code with the AM flag.
     */
    public static boolean isAreaOirtFM(int band){
        return isAreaOirt() && band<=3;
    }
    public static boolean isAreaOirtFMBand1(int band){
        return isAreaOirt() && band==1;
    }

    /**
     * A single shared instance: callers set freq and then post it, so if freq is overwritten
     * before the runnable runs, listeners see only the latest value.
     */
    public static RunnableRefreshSearchFreq mRunnableRefreshSearchFreq=new RunnableRefreshSearchFreq();
    /**
     * Passes one band value to every listener's setPara; startScan posts it with 1 before the OIRT
     * pass and with 2 after it.
     */
    public static class RunnableSetParaBand implements Runnable {
        public int iBand;
        public RunnableSetParaBand(int iBand){
            this.iBand=iBand;
        }
        @Override
        public void run() {
            for(InterfaceRadio o:FmNative.mInterfaceRadio){
                o.setPara(iBand);
            }
        }
    }
    public static interface OnExitListener {
        public abstract void onExit();
    }

    public static class RunnableRefreshSearchFreq implements Runnable {
        public int freq=0;
        @Override
        public void run() {

            for(InterfaceRadio o:FmNative.mInterfaceRadio) {
                o.updateSearchFreq(freq);
            }

        }
    }

    public static class RunnableHandleScanFinish implements Runnable{
        public boolean bRun=true;
        public int iBand;
        public List<FmChannel> listChannels;
        public RunnableHandleScanFinish(int iBand,List<FmChannel> listChannels){
            this.iBand=iBand;
            this.listChannels=listChannels;
        }
        public void stopRun(){
            bRun=false;
        }
        @Override
        public void run() {

        }
    }
    /**
     * Each preset entry is a SparseArray holding its formatted frequency under key 23. mListRadio
     * is the FM list followed by the AM list, and sendRadioInfo2Mcu indexes it by (band-1)*6 plus
     * the preset index.
     */
    public List<SparseArray<String>> mListRadio_AM = new ArrayList<SparseArray<String>>();
    public List<SparseArray<String>> mListRadio_FM = new ArrayList<SparseArray<String>>();
    public List<SparseArray<String>> mListRadio = new ArrayList<SparseArray<String>>();


    public RunnableHandleScanFinish mRunnableHandleScanFinish=null;
    /**
     * Source of the LOC flag; while it is null, mLocFm keeps its previous value and the FM
     * sensitivity is chosen from that.
     */
    public FmRadioController mRadio;

    public Runnable mRunnable_SeekTa_6025;
    /**
     * Posted by powerUp after a successful power-up so that every listener starts its stereo
     * check.
     */
    public Runnable mRunnableStartCheckSt = new Runnable() {

        @Override
        public void run() {
            for(InterfaceRadio o:FmNative.mInterfaceRadio)
            {
                o.startCheckSt();
            }
        }
    };

    /**
     * Queued by setVolume 1200 ms after a nonzero volume and cancelled on every setVolume call, so
     * the native mute is lifted only once the volume has settled.
     */
    public Runnable run_un_mute = new Runnable() {

        @Override
        public void run() {
            FmNative.getInstance().test_setMute(false);

        }
    };


    /**
     * Fills out with exactly count channels: the strongest entries of in, then filler channels at
     * defaultFreq with strength 0. With null out or in nothing happens and out keeps its contents.
     * For example, 4 found stations and count 6 give those 4 strongest-first, followed by 2
     * fillers.
     */
    public void getStableList(List<FmChannel> out, List<FmChannel> in, int count, int defaultFreq) {
        if (out == null || in == null) {
            return;
        }
        // Sorts the caller's list in place, so in is left in descending strength order after the
        // call.
        Collections.sort(in, comparatorFmStrength);
        out.clear();
        int iCount = 0;
        for (FmChannel ch : in) {
            out.add(ch);
            iCount++;
            if (iCount >= count) {
                break;
            }
        }
        // Runs only when in held fewer than count channels; with 20 found stations and count 18,
        // the loop above stops at 18 and nothing is added here.
        for (; iCount < count; iCount++) {
            FmChannel ch = new FmChannel();
            ch.station = defaultFreq;
            ch.strength = 0;
            out.add(ch);
        }
    }

    /**
     * Orders by descending strength; autoScan fills strength from a short array, so the
     * subtraction stays well inside the int range.
     */
    public static Comparator<FmChannel> comparatorFmStrength = new Comparator<FmChannel>() {
        public int compare(FmChannel lhs, FmChannel rhs) {
            return rhs.strength - lhs.strength;
        }
    };

    /**
     * Replaces mListRadio_FM with one entry per channel, in the order given, each formatted to two
     * decimals after FmUtils.trans2Freq; a null list leaves the old entries in place.
     */
    public void getListRadioFm(List<FmChannel> in){
        if(in!=null) {
            mListRadio_FM.clear();
            for (FmChannel ch : in) {

                SparseArray<String> m= new SparseArray<String>();
                m.put(23, String.format(Locale.US, "%.02f",FmUtils.trans2Freq(ch.station)));
                mListRadio_FM.add(m);
                String.format(Locale.US, "%.02f",FmUtils.trans2Freq(ch.station));
            }
        }
    }

    /**
     * Replaces mListRadio_AM with one entry per channel, using the raw station number without
     * conversion; a null list leaves the old entries in place.
     */
    public void getListRadioAm(List<FmChannel> in){
        if(in!=null) {
            mListRadio_AM.clear();
            for (FmChannel ch : in) {

                SparseArray<String> m= new SparseArray<String>();
                m.put(23, String.format(Locale.US, "%d",ch.station));
                mListRadio_AM.add(m);
            }
        }
    }


    /**
     * The padding is written back into mListRadio_FM and mListRadio_AM themselves, and lists
     * already longer than 18 or 12 are not trimmed. AM filler i comes from mFreqDefault[i+18], so
     * the combined default table holds FM slots 0–17 and then AM slots 18–29. For example, 15 FM
     * entries get fillers from mFreqDefault[15..17].
     */
    public Runnable mRunnableUpdateList=new Runnable() {
        @Override
        public void run() {

            mListRadio.clear();
            // pad the FM list to 18 and the AM list to 12 entries with default frequencies
            for(int count=mListRadio_FM.size();count<18;count++){
                SparseArray<String> map=new SparseArray<String>();
                map.put(23, String.format(Locale.US, "%.02f",FmUtils.trans2Freq(FmUtils.mFreqDefault[count])));
                mListRadio_FM.add(map);
            }
            for(int count=mListRadio_AM.size();count<12;count++){
                SparseArray<String> map=new SparseArray<String>();
                map.put(23, String.format(Locale.US, "%d",FmUtils.mFreqDefault[count+18]));
                mListRadio_AM.add(map);
            }
            mListRadio.addAll(mListRadio_FM);
            mListRadio.addAll(mListRadio_AM);
        }
    };



    public static int mPtyConf=-1;

	/**
	 * Stamped with SystemClock.uptimeMillis by seekStationAsync_TA each time a TA seek is queued.
	 */
	public static long lSeekTaMillis1=0;
	/**
	 * Stops any listener scan UI and then goes on only if the RDS config read succeeds and its TA
	 * entry (index 0) is 1. The seek is queued inside the listener loop, which returns after the
	 * first listener, so with no listeners no TA seek is started.
	 */
	public Runnable mRunnable_SeekTa=new Runnable(){
        @Override
        public void run() {
            if(mContext==null)return;
            for(InterfaceRadio o:FmNative.mInterfaceRadio)
            {
                o.stopScan(true);
            }

            int[] rdsConf = getRdsConf();
            if (rdsConf == null) return;
            if (rdsConf[0] != 1) return;

			getFreq();

            for(InterfaceRadio o:FmNative.mInterfaceRadio)
            {
                o.showLoading();
                Toast.makeText(mContext, mContext.getString(R.string.scanning), Toast.LENGTH_SHORT).show();

				seekStationAsync_TA(getFreq()/100f);

				return;
            }
        }

    };

    /**
     * The band argument is not used; the call only marks the service as initialised.
     */
    public void initService(int band) {
        mIsServiceInited = true;

    }
    /**
     * Returns false for AM bands (above 3), on any nonzero native status, or when native code
     * leaves "monostero" at its preset 0; only a reported 1 gives true.
     */
    public boolean isRadioArmExternalSt_6025(){//外部信号状态

        if(FmUtils.mBand>3)return false;
        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();
        bundle2.putInt("monostero",0);
        if(0!=test_fmsyu_jni(FmNative.FMJNI_CMD_9_GETMONOSTERO,bundle1,bundle2))return false;

        return 1==bundle2.getInt("monostero",0);
    }

    /**
     * Same pattern as above, using FMJNI_CMD_19 and the "isforcemono" key preset to 0.
     */
    public boolean isRadioArmExternalStOpen_6025(){//是否开启外部信号设置

        if(FmUtils.mBand>3)return false;
        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();
        bundle2.putInt("isforcemono",0);
        if(0!=test_fmsyu_jni(FmNative.FMJNI_CMD_19_GET_STMN_STATUS,bundle1,bundle2))return false;

        return 1==bundle2.getInt("isforcemono",0);
    }

    /**
     * Returns {TA, AF, PTY} config values when the native call returns 0, and null otherwise, so
     * every caller must check for null, as mRunnable_SeekTa does.
     */
    public static int[] getRdsConf(){// 负责返回RDS配置
        int rtn=-1;

        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();

        bundle1.putInt("type",0);

        rtn=FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_26_GETRDSCONFIG,bundle1,bundle2);

        if(rtn==0)
            return new int[]{bundle2.getInt("TAconfig"),bundle2.getInt("AFconfig"),bundle2.getInt("PTYconfig")};
        return null;

    }


    /**
     * Uses the native value when the call returns 0; otherwise falls back to the
     * persist.fyt.fm.rdsstate property, where "on" gives 1 and anything else, including an unset
     * property, gives -1.
     */
    public static int getRdsOnOff(){
        int rtn=-1;
        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();
        if(0==FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_22_GETRDSONOFF,bundle1,bundle2))
            return bundle2.getInt("rdsonoff");
        if("on".equals(SystemProperties.get("persist.fyt.fm.rdsstate"))){//返回RDS开关状态

            return 1;

        }else{

            return -1;

        }

    }

    /**
     * Sends the type under "configdata" and returns the native status unchanged; the other getters
     * here treat 0 as success.
     */
    public static int setRdsPtyType(int type){
        int rtn;
        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();

        bundle1.putInt("configdata",type);
        rtn=FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_25_RDSPTYCONFIG,bundle1,bundle2);


        return rtn;
    }
    /**
     * Sends the value under "rdsonoff" and returns the native status unchanged.
     */
    public static int setRdsOnOff(int onOff){
        int rtn;
        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();

        bundle1.putInt("rdsonoff",onOff);
        rtn=FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_21_RDSONOFF,bundle1,bundle2);


        return rtn;
    }
    /**
     * Sends the TA setting under "configdata" with FMJNI_CMD_23 and returns the native status.
     */
    public static int setRdsTaOnOff(int taOnOff){
        int rtn;
        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();

        bundle1.putInt("configdata",taOnOff);
        rtn=FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_23_RDSTACONFIG,bundle1,bundle2);

        return rtn;

    }
    /**
     * Sends the AF setting under "configdata" with FMJNI_CMD_24 and returns the native status.
     */
    public static int setRdsAfOnOff(int afOnOff){

        int rtn;
        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();

        bundle1.putInt("configdata",afOnOff);
        rtn=FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_24_RDSAFCONFIG,bundle1,bundle2);


        return rtn;
    }
    /**
     * Returns {TP, TA, PTY} states on native status 0, otherwise null.
     */
    public static int[] getRdsState(){

        int rtn=-1;

        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();

        bundle1.putInt("type",0);

        rtn=FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_27_GETRDSSTATE,bundle1,bundle2);

        int[] state=null;
        if(rtn==0)
            state= new int[]{bundle2.getInt("TPstate"),bundle2.getInt("TAstate"),bundle2.getInt("PTYstate")};
        return state;
    }

    /**
     * Returns an empty string when the call fails or reports TextSize 0. A missing "Text" array
     * makes the String constructor throw, and that exception is caught, so the result is again
     * empty.
     */
    public static String getRds(){// 负责返回RadioText

        String rtn="";
        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();

        int rtn_0 = FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_31_RDSGETTEXT, bundle1, bundle2);
        if (rtn_0 == 0&&bundle2.getInt("TextSize")!=0) {
            try {
                rtn = new String(bundle2.getByteArray("Text"), StandardCharsets.US_ASCII);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rtn;
    }

    /**
     * Unlike getRds there is no size check; a failed call or a missing "PSname" array gives an
     * empty string.
     */
    public static String getPs(){// 负责返回PSname
        String rtn="";
        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();

        int rtn_0 = FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_30_RDSGETPS, bundle1, bundle2);
        if (rtn_0 == 0) {
            try {
                rtn = new String(bundle2.getByteArray("PSname"), StandardCharsets.US_ASCII);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rtn;
    }


    public static String getPSbyfreq(int freq){
        String rtn="";
        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();
        bundle1.putInt("freq",freq);

        FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_32_RDSGETFREQPS, bundle1, bundle2);

        // The result depends on this call's status together with the RDS switch state.
        int rtn_0 = FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_32_RDSGETFREQPS, bundle1, bundle2);
        // getRdsOnOff makes its own native call or property read, so text is returned only while
        // RDS reports 1; a failed decode is caught and leaves the empty string.
        if (rtn_0 == 0 && getRdsOnOff() == 1) {
            try {
                rtn = new String(bundle2.getByteArray("FreqPSname"), "ascii");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rtn;
    }

    /**
     * Instance-side shorthand that forwards to the FmNative singleton with the same event id and
     * Bundles.
     */
    public static int test_fmsyu_jni(final int eventid,final Object obj0,final Object obj1){
        return FmNative.getInstance().test_fmsyu_jni(eventid,obj0,obj1);

    }

    private static int callback(int func, int param) {
        return 0;
    }

    /**
     * Wraps the RDS event in a Runnable_RdsHandle posted through RadioHardware instead of handling
     * it inline, and always reports 0 to the caller.
     */
    public static int Rdscallback( int eventid, int data1, int data2,int data3){
        RadioHardware.postRunnable(false,new Runnable_RdsHandle( eventid,  data1,  data2, data3));

        return 0;

    }


    /**
     * Service is created.
     *
     * @param context
     *            registered context
     */
    public FmService(RadioService context) {
        mContext = context;
        // Shares the AudioManager already held by the given service; with a null context the field
        // is left as it was.
        if (context != null) mAudioManager = context.mAudioManager;
    }



    /**
     * Listens for the music-service command, shutdown, screen on and off, headset plug and volume
     * changes; the receiver is registered on this service.
     */
    public void registerFmBroadcastReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(SOUND_POWER_DOWN_MSG);
        filter.addAction(android.content.Intent.ACTION_SHUTDOWN);
        filter.addAction(android.content.Intent.ACTION_SCREEN_ON);
        filter.addAction(android.content.Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.VOLUME_CHANGED_ACTION);

        mBroadcastReceiver = new FmServiceBroadcastReceiver();
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Clearing the field after unregistering makes a second call do nothing.
     */
    public void unregisterFmBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * Power up FM radio device.
     *
     * @param frequency
     *            will tune to this frequency.
     * @return false if power up FM device failed.
     */
    public boolean powerUp(float frequency) {
        // With a null context no hardware call is made, and the result is true only if the status
        // was already POWER_UP.
        if (mContext != null) {
            setforceuse(true);
            // An already powered radio returns here before the start-check runnable is posted, so
            // listeners are not asked to check again.
            if (mPowerStatus == POWER_UP) {
                return true;
            }
            boolean success;
            // While the native power-up runs, setVolume sees DURING_POWER_UP and refuses to send
            // volume.
            mPowerStatus = DURING_POWER_UP;
            success = FmNative.getInstance().test_powerUp(frequency);

            if (!success) {
                // A failed power-up restores POWER_DOWN so a later call retries from scratch.
                mPowerStatus = POWER_DOWN;
                return false;
            }
            setforceuse(true);
            mPowerStatus = POWER_UP;
        }
        // Listener stereo checks start only when the status ends as POWER_UP on this path.
        if(mPowerStatus==POWER_UP)RadioHardware.postRunnable(true,mRunnableStartCheckSt);
        return mPowerStatus==POWER_UP;
    }

    /**
     * Removes any queued message 9 or 10 before sending, so only the latest power-up request is
     * pending, carrying its frequency under FM_FREQUENCY.
     */
    public void powerUp_Async(float freq) {
        Message msg = FmRadioController.fytRadioHandler.obtainMessage(9);
        Bundle bundle = new Bundle(1);
        bundle.putFloat(FM_FREQUENCY, freq);
        msg.setData(bundle);

        FmRadioController.fytRadioHandler.removeMessages(9);
        FmRadioController.fytRadioHandler.removeMessages(10);
        FmRadioController.fytRadioHandler.sendMessage(msg);
    }


    /**
     * Power down FM radio device.
     *
     * @return false if power down FM device failed.
     */
    public boolean powerDown() {
        // Refuses with false while RadioHardware.stateValues[0] is 1, the same value that
        // sendRadioInfo2Mcu requires before it reports anything.
        if(RadioHardware.stateValues[0]==1)return false;
        setforceuse(false);
        if (mContext == null) {
            return true;
        }
        if (mPowerStatus == POWER_DOWN) {
            return true;
        }
        // Muting runs before the native power-down, while the status is still POWER_UP, because
        // setVolume ignores calls in any other state.
        setVolume(0);
        boolean success = FmNative.getInstance().test_powerDown(0);
        // If the native power-down fails, mPowerStatus stays POWER_UP and false is returned.
        if (!success) {
            return false;
        }
        mPowerStatus = POWER_DOWN;
        return true;
    }

    /**
     * Sends 1 or 0 under "forcemono" through FMJNI_CMD_10.
     */
    public void setRadioArmExternalForceMono_6025(boolean bSt) { //切换外部信号设置
        int forceMono = bSt?1:0;
        Bundle bundle1=new Bundle();
        bundle1.putInt("forcemono",forceMono);
        Bundle bundle2=new Bundle();
        bundle2.putInt("forcemono",0);
        int rtn=test_fmsyu_jni(FmNative.FMJNI_CMD_10_SETMONOSTERO,bundle1,bundle2);



    }
    /**
     * Drops pending scan (13) and seek (16) messages, stops a native scan or seek that is flagged
     * as running, then clears every message and callback on the handler so that message 11 is the
     * only one left queued.
     */
    public void exitFm() {

        FmRadioController.fytRadioHandler.removeMessages(13);
        FmRadioController.fytRadioHandler.removeMessages(16);
            if (mIsNativeScanning || mIsNativeSeeking) {
                FmNative.getInstance().test_stopScan();
            }
        FmRadioController.fytRadioHandler.removeCallbacksAndMessages(null);
        FmRadioController.fytRadioHandler.removeMessages(11);
        FmRadioController.fytRadioHandler.sendEmptyMessage(11);
    }

    /**
     * When powered up with a nonzero stream volume, it tunes, reapplies that volume (which unmutes
     * after 1200 ms) and returns the tune result. In every other case it returns
     * powerUp(frequency), which is true at once when the radio is already up; the radio then stays
     * tuned but muted.
     */
    public boolean tuneStation(float frequency) {

        if (mPowerStatus == POWER_UP) {
            boolean success = FmNative.getInstance().test_tune(frequency);
            if (mAudioManager != null && mAudioManager.getStreamVolume(10) != 0) {
                setVolume(mAudioManager.getStreamVolume(10));
                return success;
            }
        }
        return powerUp(frequency);
    }

    /**
     * Tune to a radio station, powering up first if needed.
     *
     * @param frequency
     *            to tune
     * @return boolean, true is operate success
     */
    public boolean tuneStation(float frequency, boolean isMute) {
        // The isMute argument is not read; the stream-10 volume is always reapplied, so a volume
        // of 0 keeps the radio muted.
        if (mPowerStatus == POWER_UP) {
            boolean success = FmNative.getInstance().test_tune(frequency);
            setVolume(mAudioManager.getStreamVolume(10));
            return success;
        } else {
            // After a successful power-up, the stream volume is applied only once mPowerStatus is
            // POWER_UP, so setVolume accepts it.
            boolean doPowerDownSucc = powerUp(frequency);
            if (doPowerDownSucc) {
                setforceuse(true);
                setVolume(mAudioManager.getStreamVolume(10));
            }
            return doPowerDownSucc;
        }
    }

    /**
     * Replaces any queued message 15 with one carrying the new frequency.
     */
    public void tuneStationAsync(float frequency) {
        Message msg = FmRadioController.fytRadioHandler.obtainMessage(15);
        Bundle bundle = new Bundle(1);
        bundle.putFloat(FM_FREQUENCY, frequency);
        msg.setData(bundle);
        FmRadioController.fytRadioHandler.removeMessages(15);
        FmRadioController.fytRadioHandler.sendMessage(msg);
    }

    /**
     * Static flags set by startScan and by the PTY and TA seeks around their blocking native
     * calls; exitFm and stopScanSeek read them to decide whether test_stopScan is needed.
     */
    public static boolean mIsNativeScanning = false;
    public static boolean mIsNativeSeeking = false;

    /**
     * Unlike exitFm, this also clears both native flags and queues nothing afterwards.
     */
    public void stopScanSeek() {
        FmRadioController.fytRadioHandler.removeMessages(13);
        FmRadioController.fytRadioHandler.removeMessages(16);
            if (mIsNativeScanning || mIsNativeSeeking) {
                FmNative.getInstance().test_stopScan();
            }

        mIsNativeScanning = false;
        mIsNativeSeeking = false;
        FmRadioController.fytRadioHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads mIsScanning; startScan sets only mIsNativeScanning.
     */
    public boolean isScanning(){
        return mIsScanning;
    }
    public boolean isSeeking(){
        return mIsNativeSeeking;
    }
    /**
     * Refreshes LOC, picks AM or FM sensitivity, and flags AM for bands above 3. It returns null
     * on native status -1 or when no stations come back. FM stations are multiplied by 10, so a
     * native 875 becomes station 8750; the strengths array is read with the stations array's
     * length.
     */
    public FmChannel[] autoScan(int iBand,int lowestStation) {

        if(mRadio!=null)mLocFm=mRadio.isLocOn();
        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();
        bundle1.putInt("param0",lowestStation);
        bundle1.putInt("sensitivity",iBand>=4?FmUtils.getAmSensitivity():FmUtils.getFmSensitivity(mLocFm));
        if (iBand > 3) {
            bundle1.putInt("isuseam", 1);
        }
        int rtn=FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_1_AUTOSCAN,bundle1,bundle2);
        if(rtn==-1)return null;
        short[] stations=bundle2.getShortArray("param0");
        short[] strengths=bundle2.getShortArray("param1");
        if(stations==null||stations.length<=0)return null;
        FmChannel[] channels=new FmChannel[stations.length];
        for(int i=0;i<channels.length;i++){
            channels[i]=new FmChannel();
            channels[i].station=stations[i];
            channels[i].strength=strengths[i];
            if(iBand<=3){
                channels[i].station*=10;
            }
        }
        return channels;
    }

    /**
     * Mutes, flags a native scan and tells listeners a scan has started. It then runs the blocking
     * scan and keeps the strongest channels padded to a fixed count: 18 for FM, 12 for AM, or 6
     * OIRT plus 12 FM. The FM or AM preset source list is refreshed, but mListRadio is rebuilt
     * only by mRunnableUpdateList. Volume is not restored here.
     */
    public List<FmChannel> startScan(int iBand, int lowestStation) {
        FmUtils.mStopScan = false;
        ArrayList<FmChannel> result = new ArrayList<FmChannel>();
        ArrayList<FmChannel> listOirt = new ArrayList<FmChannel>();
        ArrayList<FmChannel> listBand = new ArrayList<FmChannel>();
        setVolume(0);
        mIsNativeScanning = true;
        for(InterfaceRadio o:FmNative.mInterfaceRadio)
        {
            o.stopScan(false);
        }
        boolean bOirtFM = isAreaOirtFM(iBand);
        if (bOirtFM) {
            // scan the OIRT part first, then switch back to the normal FM band
            RadioHardware.postRunnable(false, new RunnableSetParaBand(1));
            // Native scans take and return FM values at one tenth of the station scale used here,
            // so the lowest OIRT station is divided by 10 on the way in.
            FmChannel[] oirtChannels = autoScan(iBand, FmUtils.LOWEST_STATION_OIRT / 10);
            // FmUtils.mStopScan can be set while autoScan blocks; the scan then ends with null,
            // and the remaining steps, including the listener stop notice, are skipped.
            if (FmUtils.mStopScan) {
                return null;
            }
            ArrayList<FmChannel> found = new ArrayList<FmChannel>();
            if (oirtChannels != null) {
                for (FmChannel ch : oirtChannels) {
                    found.add(ch);
                }
            }
            getStableList(listOirt, found, 6, FmUtils.LOWEST_STATION_OIRT);
            RadioHardware.postRunnable(false, new RunnableSetParaBand(2));
        }
        // The band sent to native code is narrowed to 2 for any FM band and 4 for any AM band.
        FmChannel[] channels = autoScan(iBand > 3 ? 4 : 2, lowestStation);
        if (FmUtils.mStopScan) {
            return null;
        }
        ArrayList<FmChannel> found = new ArrayList<FmChannel>();
        if (channels != null) {
            for (FmChannel ch : channels) {
                found.add(ch);
                // Each found station is reported to every listener in native order, before sorting
                // and trimming, so listeners may see stations that don't make the final list.
                for(InterfaceRadio o:FmNative.mInterfaceRadio)
                {
                    int station = ch.station;
                    o.foundStation_fyt(station, station, "", 0);
                }
            }
        }
        if (bOirtFM) {
            // In OIRT mode only 12 FM slots follow the 6 OIRT ones, keeping the total at 18.
            getStableList(listBand, found, 12, FmUtils.LOWEST_STATION_FM);
            result.clear();
            result.addAll(listOirt);
        } else {
            if (iBand <= 3) {
                // For example, 20 FM stations found keeps the 18 strongest, and 5 found gives
                // those 5 plus 13 entries at LOWEST_STATION_FM.
                getStableList(listBand, found, 18, FmUtils.LOWEST_STATION_FM);
            } else {
                getStableList(listBand, found, 12, FmUtils.LOWEST_STATION_AM);
            }
            result.clear();
        }
        result.addAll(listBand);
        if (iBand <= 3) getListRadioFm(listBand);
        else getListRadioAm(listBand);
        mIsNativeScanning = false;
        for(InterfaceRadio o:FmNative.mInterfaceRadio)
        {
            o.stopScan(true);
        }
        return result;
    }


    public static int mAmSenstivity = 22;// 负责返回AM灵敏度
    public static int mFmSenstivity = 22;// 负责返回FM灵敏度
    public static boolean mEnableRds = true;// 负责返回Rds开关状态
    public static boolean mAutoSensitivity = true;// 负责返回是否是自动灵敏度

    /**
     * Runs without a power check and without setting mIsNativeSeeking. The native status is not
     * consulted, and the "freqrssi" array is returned as native code left it, or null if it left
     * none.
     */
    public float[] seekStation(int iBand,float frequency, boolean isUp) {
        if(mRadio!=null)mLocFm=mRadio.isLocOn();
        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();
        bundle1.putFloat("startfreq",frequency);
        bundle1.putInt("isup",isUp?1:0);
        bundle1.putInt("sensitivity",iBand>=4?FmUtils.getAmSensitivity():FmUtils.getFmSensitivity(mLocFm));
        if (iBand > 3) {
            bundle1.putInt("isuseam", 1);
        }

        FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_6_SEEK,bundle1,bundle2);
        return bundle2.getFloatArray("freqrssi");
    }

    /**
     * Replaces any queued message 16 with the new start frequency and direction.
     */
    public void seekStationAsync(float frequency, boolean isUp) {
        Bundle bundle=new Bundle(2);
        bundle.putFloat(FM_FREQUENCY, frequency);
        bundle.putBoolean(OPTION, isUp);
        Message msg = FmRadioController.fytRadioHandler.obtainMessage(16);
        msg.setData(bundle);
        FmRadioController.fytRadioHandler.removeMessages(16);
        FmRadioController.fytRadioHandler.sendMessage(msg);
    }

    public static long lSeekPtyMillis1=0;
    /**
     * Records the request time in lSeekPtyMillis1 and replaces any queued message 28.
     */
    public void seekStationAsync_PTY(float frequency) {
        lSeekPtyMillis1=SystemClock.uptimeMillis();
        Message msg = FmRadioController.fytRadioHandler.obtainMessage(28);
        Bundle bundle=new Bundle(2);
        bundle.putFloat(FM_FREQUENCY, frequency);
        msg.setData(bundle);
        FmRadioController.fytRadioHandler.removeMessages(28);
        FmRadioController.fytRadioHandler.sendMessage(msg);

    }
    public float[] seekStation_PTY(int iBand,float frequency) {
        if(mRadio!=null)mLocFm=mRadio.isLocOn();
        // A power-down gives {-1,-1} rather than null, so callers can tell it apart from a failed
        // native call, which yields null.
        if(mPowerStatus!=POWER_UP)return new float[]{-1,-1};
        // The flag is raised for the length of the blocking call so that stopScanSeek and exitFm
        // issue test_stopScan while it runs.
        mIsNativeSeeking=true;
        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();
        bundle1.putFloat("startfreq",frequency);
        bundle1.putInt("sensitivity",iBand>=4?FmUtils.getAmSensitivity():FmUtils.getFmSensitivity(mLocFm));
        if (iBand > 3) {
            bundle1.putInt("isuseam", 1);
        }

        int rtn_0=FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_29_RDSPTYSEEK,bundle1,bundle2);

        float[] freqRssi=null;
        if (rtn_0==0)freqRssi= bundle2.getFloatArray("freqrssi");
        mIsNativeSeeking=false;
        return freqRssi;
    }



    /**
     * Records the request time in lSeekTaMillis1 and replaces any queued message 27.
     */
    public void seekStationAsync_TA(float frequency) {
        lSeekTaMillis1=SystemClock.uptimeMillis();
        Message msg = FmRadioController.fytRadioHandler.obtainMessage(27);
        Bundle bundle=new Bundle(2);
        bundle.putFloat(FM_FREQUENCY, frequency);
        msg.setData(bundle);
        FmRadioController.fytRadioHandler.removeMessages(27);
        FmRadioController.fytRadioHandler.sendMessage(msg);

    }
    /**
     * Unlike seekStation_PTY there is no power check here. The result is "freqrssi" on native
     * status 0 and null otherwise.
     */
    public float[] seekStation_TA(int iBand,float frequency) {
        if(mRadio!=null)mLocFm=mRadio.isLocOn();
        mIsNativeSeeking=true;
        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();
        bundle1.putFloat("startfreq",frequency);
        bundle1.putInt("sensitivity",iBand>=4?FmUtils.getAmSensitivity():FmUtils.getFmSensitivity(mLocFm));
        if (iBand > 3) {
            bundle1.putInt("isuseam", 1);
        }

        int rtn_0=FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_28_RDSTASEEK,bundle1,bundle2);

        float[] freqRssi=null;
        if (rtn_0==0)freqRssi= bundle2.getFloatArray("freqrssi");
        mIsNativeSeeking=false;
        if (freqRssi == null) {
            return freqRssi;
        }
		
        if (freqRssi[0] == -1) {
            return freqRssi;
        }
        return freqRssi;
    }


    /**
     * Builds an AudioManager by reflection and calls its setParameter. The loop keeps the first
     * declared constructor with two generic parameters, or the last constructor if none has two.
     * Any lookup, access or invocation exception is logged under TAG and swallowed, so setVolume
     * still returns true.
     */
    private void setParameter(String strKey, String strValue) {
        Class classAudioManager = null;
        try {
            classAudioManager = Class.forName("android.media.AudioManager");
            Constructor[] cc = classAudioManager.getDeclaredConstructors();
            Constructor c2 = null;
            for (Constructor c : cc) {
                c2 = c;
                Type[] tt = c.getGenericParameterTypes();
                if (tt.length == 2) {
                    break;
                }
            }
            c2.setAccessible(true);
            Object o = c2.newInstance(mContext);
            java.lang.reflect.Method m0 = o.getClass().getDeclaredMethod("setParameter", String.class, String.class);
            m0.invoke(o, strKey, strValue);
        } catch (Exception e) {
            Log.e(TAG, "setParameter failed: " + e);
        }
    }

    public void setforceuse(boolean b){
    }
    /**
     * Calls AudioSystem.setForceUse through reflection; failures are logged and not rethrown.
     */
    private static void setForceUse(int usage, int config) {
        try {
            Class classAudioSystem = AudioSystem.class;
            classAudioSystem.getMethod("setForceUse", new Class[]{int.class,int.class}).invoke(AudioSystem.class,new Object[]{usage,config});
        } catch (Exception e) {
            Log.e(TAG, "setForceUse failed: " + e);
        }

    }
    private static int getForceUse(int usage) {

        int rtn=usage;

        try {
            final Object obj=AudioSystem.class.getMethod("getForceUse", new Class[]{int.class}).invoke(AudioSystem.class,new Object[]{usage});

        } catch (Exception e) {
            Log.e(TAG, "getForceUse failed: " + e);

        }
        return rtn;
    }


    /**
     * Queues message 13 with the lowest station as both arg1 and arg2, dividing FM by 10 to match
     * the native scale that autoScan uses; any pending scan message is replaced.
     */
    public void startScan(){

        Message msg;
        if(FmUtils.mBand<=3) {
            msg = FmRadioController.fytRadioHandler.obtainMessage(13, FmUtils.LOWEST_STATION_FM/10, FmUtils.LOWEST_STATION_FM/10);
        }else{
            msg = FmRadioController.fytRadioHandler.obtainMessage(13, FmUtils.LOWEST_STATION_AM, FmUtils.LOWEST_STATION_AM);
        }
        FmRadioController.fytRadioHandler.removeMessages(13);
        FmRadioController.fytRadioHandler.sendMessage(msg);


    }

    public boolean isServiceInited() {
        return mIsServiceInited;
    }

    /**
     * FM radio receiver
     */
    public class FmServiceBroadcastReceiver extends BroadcastReceiver {
        /**
         * The private constructor limits creation to this service, which does it in
         * registerFmBroadcastReceiver.
         */
        private FmServiceBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only volume changes are acted on. They are ignored during a scan so its mute holds,
            // ignored when RadioHardware.version is 8, and limited to stream type 10; the -1
            // defaults filter out missing extras.
            if (AudioManager.VOLUME_CHANGED_ACTION.equals(action)) {
                if (!isScanning()) {
                    if (RadioHardware.version != 8) {
                        if (intent.hasExtra(AudioManager.EXTRA_VOLUME_STREAM_TYPE)
                                && intent.hasExtra(AudioManager.EXTRA_VOLUME_STREAM_VALUE)) {
                            int streamType = intent.getIntExtra(AudioManager.EXTRA_VOLUME_STREAM_TYPE, -1);
                            int currentVolume = -1;
                            if (streamType == 10) {
                                currentVolume = intent.getIntExtra(AudioManager.EXTRA_VOLUME_STREAM_VALUE, -1);
                                if (currentVolume != -1) {
                                    setVolume(currentVolume);
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a seven-value state record and sends it to the MCU only when it differs from the
     * static snapshot mDatas, which every instance shares. Nothing is sent when bandMode is 0,
     * when stateValues[0] is not 1, or when mFreq is not a valid station.
     */
    public void sendRadioInfo2Mcu() {
        int pSaveInfo[] = RadioHardware.stateValues;//state
        int nCurFreq = getFreq();//freq

        if(FmRadioController.bandMode==0) return;
        if(pSaveInfo[0]!=1||!FmUtils.isValidStation(mFreq)) return;


        // [0] on flag, [1] state bits, [2] band, [3] preset index, [4..6] frequency bytes (high to low)
        int[] ImcuHandler_pInfo = {1, 0, 0, 0, 0, 0, 0};
        ImcuHandler_pInfo[1] = 0;
        if(FmUtils.mSearch)ImcuHandler_pInfo[1] |= 0x1;
        if(FmUtils.mScan)ImcuHandler_pInfo[1] |= 0x2;

        // Bit 0x4 is set only on FM bands with forced mono off in bandMode 3 or 2; bit 0x8 is
        // added only in bandMode 2 when native code reports "monostero" as 1.
        if(FmUtils.mBand<=3) {
            if (FmRadioController.bandMode == 3 && FmStation.getCurrentForceMono() == 0) {
                ImcuHandler_pInfo[1] |= 0x4;
            } else if (FmRadioController.bandMode == 2) {
                if (FmStation.getCurrentForceMono() == 0) {
                    ImcuHandler_pInfo[1] |= 0x4;
                    if (isRadioArmExternalSt_6025()) ImcuHandler_pInfo[1] |= 0x8;
                }
            }
        }

        if(!mLocFm)ImcuHandler_pInfo[1]|=0x10;

        ImcuHandler_pInfo[2] = FmUtils.mBand-1;
        int iFreq=FmUtils.mIndexRadio[FmUtils.mBand-1];
        // With six presets per band, bands 1–3 map onto the 18 FM entries and bands 4–5 onto the
        // 12 AM entries. For example, band 2 with index 3 checks position 9 and reports preset 4.
        // The size check stops an out-of-range lookup before mRunnableUpdateList has filled the
        // list.
        if (mListRadio.size() > (FmUtils.mBand - 1) * 6 + iFreq) {//freq
            // The two formats match those used to build the preset entries, so an exact string
            // match means the current frequency is that preset; otherwise slot 3 stays 0.
            String freqAM = String.format(Locale.US, "%d",(int)FmUtils.trans2Freq(mFreq));
            String freqFM = String.format(Locale.US, "%.02f",FmUtils.trans2Freq(mFreq));

            String freq=(FmUtils.mBand<=3?freqFM:freqAM);

            if (freq.equals(mListRadio.get((FmUtils.mBand - 1) * 6 + iFreq).get(23))) {
                ImcuHandler_pInfo[3] = iFreq+1;
            }
        }
        {
            nCurFreq=getFreq();//freq
            // FM values are scaled by 10 and then split into three bytes, most significant first.
            // For example, 87500 (0x0155CC) becomes 1, 85 and 204; bits above 24 are dropped.
            if(FmUtils.mBand<=3)nCurFreq*=10;
            ImcuHandler_pInfo[4] = nCurFreq>>16&0xff;
            ImcuHandler_pInfo[5] = nCurFreq>>8&0xff;
            ImcuHandler_pInfo[6] = nCurFreq&0xff;
        }

        boolean bChange=false;

        // The snapshot is updated while it is compared, so an unchanged state later produces no
        // further send.
        for(int i=0;i<ImcuHandler_pInfo.length;i++){
            if(mDatas[i]!=ImcuHandler_pInfo[i]){
                mDatas[i]=ImcuHandler_pInfo[i];
                bChange=true;
            }
        }

        if(bChange){
            // Sent as message id 0x1a; the snapshot already holds these values, so a send of
            // identical data is not repeated.
            McuLink.sender.send(0x1a,ImcuHandler_pInfo,null,null);
        }

    }
}
