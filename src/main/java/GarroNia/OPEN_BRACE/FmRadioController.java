/*
 * Connects the app's RadioService to several head-unit tuner back ends, picked by static
 * RadioService flags: a twUtil register interface, a command-string bridge (rdsBridge), a
 * RadioManager with an event hub, and FmService/FmNative. Actions such as setFrequency, seek, tune
 * and the AF/LOC/ST/TA setters branch on those flags and send each platform's own command. Tuner
 * events come back through the PX message handler, radioEventListener, onNotify and the *_6025
 * callbacks. Both directions end in the notify helpers, which update shared fields like frequency
 * and afSignal and then call every RadioStateListener in stateListeners.
 */
package GarroNia.OPEN_BRACE;

import android.annotation.SuppressLint;
import android.car.app.radio.manager.RadioEventHub;
import android.car.app.radio.manager.RadioManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.tw.john.TWUtil;
import android.widget.Toast;

import com.android.fmradio.FmNative;
import com.android.fmradio.FmService;
import com.android.fmradio.FmStation;
import com.android.fmradio.FmUtils;
import com.android.fmradio.FytRadioHandler;
import com.android.fmradio.InterfaceRadio;
import com.priritro.radio.R;
import com.priritro.radio.RadioService;
import com.priritro.radio.SettingsActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * Radio controller that drives the tuner on the supported head unit platforms
 * (Allwinner/TS9, PX, S32 and FYT7862).
 */
public final class FmRadioController implements InterfaceRadio {

    // ======= Static/Shared =======
    public static FmService fmService;
    /**
     * Set once in the constructor from sys.fyt.radio_type and RadioHardware.version; combinations
     * not listed there leave it at its previous value, which is 0 on first class load.
     */
    public static int bandMode;
    /**
     * Shared by all instances: onNotify clears it when key 0x03 or 0x04 starts a seek, and
     * SeekGuardResetTask sets it back to true 100 ms later, so a second seek key inside that
     * window is dropped.
     */
    public static boolean seekGuard = true;
    /**
     * Used by stopScan, which checks whether the caller is on this handler's looper before
     * re-posting, and by setStEnabled, which powers the tuner up again only when the handler is
     * non-null.
     */
    public static FytRadioHandler fytRadioHandler;

    // ======= Collaborators =======
    public final RadioService radioService;
    public final SharedPreferences prefs;
    /**
     * Fixed English labels for PTY codes 0 to 31; the table has exactly 32 entries, and
     * showPty_6025 maps every code above 31 to 0 before reporting it.
     */
    public final String[] ptyNames;           // raw PTY table (0..31)
    public final String[] ptyNamesRes;        // localized names from res
    /**
     * Holds the FM and AM BandRange entries; their min, max and step are written by the
     * constructor defaults, applyRadioConfig and S32 event 7, and setFrequency clamps against
     * whichever entry currentBand points to.
     */
    public final BandTable bandTable;        // "FM"/"AM" entries
    /**
     * Refers to a bandTable entry itself, so later range updates to that band take effect in
     * setFrequency without reselecting it.
     */
    public BandRange currentBand;

    // Platform adapters
    public RadioManager radioManager;         // S32
    /**
     * Created only on the PX path; sendControl, queryControl and reportPowerState treat null as no
     * bridge.
     */
    public RdsBridge rdsBridge;               // PX
    /**
     * Created lazily by startCheckSt and then reused on later calls.
     */
    public StFocusChecker stFocusChecker = null;
    /**
     * Every use below checks it for null first; when it is null the twUtil branches do nothing, or
     * in seek and tune fall through to the other platform checks.
     */
    public TWUtil twUtil;                     // Allwinner/TS9

    // ======= Observers =======
    public final ArrayList stateListeners;
    public final RadioEventHandler eventHandler;

    // ======= RDS/PS/Region state =======
    public int lastPsLength;
    public int psRepeatCount;
    public int textRepeatCount;
    public int psMaxLength;
    /**
     * Passed as the station name for PX auto-seek results and cleared by S32 event 2.
     */
    public String stationName; // name reported for auto-seek results
    public String psText;
    public String radioText;

    // ======= Scan state =======
    public boolean scanning;
    /**
     * Loaded in applyRadioConfig; while false, the S32 PS handlers always report live as false,
     * whatever the repeat count is.
     */
    public boolean useLiveRds;
    /**
     * -1 means nothing pending; setBandAndFreq stores the requested frequency here when the band
     * changes and resets it to -1 when the band is unchanged.
     */
    public int pendingFreq;    // pending when switching band

    // ======= Flags and ints =======
    public boolean locOn;
    public boolean stOn;
    public boolean taOn;
    public boolean afOn;
    public boolean afSignal;

    /**
     * Written by setFrequency after clamping and by every notifyFrequencyChanged call;
     * setFrequency compares each new request against this value.
     */
    public int frequency; // current frequency
    public int currentFreq; // frequency last reported by the tuner
    /**
     * Kept in 0 to 8 by applyRadioConfig; on PX, region 0 also selects gb2312 for decoding rt and
     * psn text.
     */
    public int regionId;
    /**
     * Reset to 0 on PX seek_start and freq events, so the next pi event is reported even when it
     * repeats the previous code.
     */
    public int piCode;
    public int afFlags; // AF (0x40) and TA (0x20) state bits
    public int locFlags; // LOC state bit (0x08)
    public boolean seekActive;

    // ======= Constructor / Init =======
    @SuppressLint("HandlerLeak")
    public FmRadioController(RadioService svc) {
        this.lastPsLength = 0;
        this.stOn = false;
        this.taOn = false;
        this.afOn = false;
        this.afFlags = 0;
        this.locFlags = 0;
        this.afSignal = false;
        this.rdsBridge = null;
        this.currentFreq = 0;
        this.regionId = 0;
        this.piCode = 0;
        this.pendingFreq = -1;
        this.locOn = false;
        this.seekActive = false;
        this.scanning = false;
        this.stationName = "";
        this.psText = "";
        this.radioText = "";
        this.psRepeatCount = 0;
        this.textRepeatCount = 0;
        this.psMaxLength = 0;
        this.stateListeners = new ArrayList();
        this.eventHandler = new RadioEventHandler(this);
        this.stationName = "";
        this.psText = "";
        this.radioText = "";
        this.radioService = svc;

        Resources res = svc.getResources();
        this.ptyNamesRes = res.getStringArray(R.array.pty_names);

        this.ptyNames = new String[] {
            "None","News","Information","Sport","Talk",
            "Rock","Classic Rock","Adult Hits","Soft Rock","Top 40",
            "Country Music","Oldies","Soft Music","Nostalgia","Jazz",
            "Classical","Rhythm & Blues","Soft Rhythm & Blues","Language","Religious Music",
            "Religious Talk","Personality","Public","College","None",
            "None","None","None","None","Weather",
            "Test","Emergency"
        };

        this.bandTable = new BandTable();
        // The FM entry is created with 0 and the AM entry with 2, the same values that selectBand,
        // the PX seek_found_auto branch and the PX branch of setFrequency use to tell the bands
        // apart.
        BandRange fm = new BandRange(0);
        fm.unit = "MHz";
        this.bandTable.entries.put("FM", fm);
        BandRange am = new BandRange(2);
        am.unit = "KHz";
        this.bandTable.entries.put("AM", am);

        this.prefs = PreferenceManager.getDefaultSharedPreferences(svc);

        // Default ranges (may be overridden by applyRadioConfig)
        this.bandTable.getByName("FM").minValue = 8750;
        this.bandTable.getByName("FM").maxValue = 10800;
        this.bandTable.getByName("FM").stepValue = 10;
        // On the twUtil platforms the default AM range is 8175 to 11337; all others use 522 to
        // 1725. Both use a step of 5.
        if (RadioService.isAllwinner || RadioService.isTS9) {
            this.bandTable.getByName("AM").minValue = 8175;
            this.bandTable.getByName("AM").maxValue = 11337;
        } else {
            this.bandTable.getByName("AM").minValue = 522;
            this.bandTable.getByName("AM").maxValue = 1725;
        }
        this.bandTable.getByName("AM").stepValue = 5;
        // FM is the starting band, so until applyRadioConfig or a band change alters it,
        // setFrequency clamps to 8750..10800.
        this.currentBand = this.bandTable.getByName("FM");

        // PX path: radio and key events arrive through the bridge
        if (RadioService.isPX) {
            this.rdsBridge = new RdsBridge();
            // Bound to the main looper, so the messages it receives, and the listener calls made
            // from them, run on the main thread.
            Handler h = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Radio messages carry a type string in their data Bundle; each type either
                    // updates controller state or notifies listeners, and unknown types are
                    // ignored.
                    if ("Radio".equals(msg.obj)) {
                        FmRadioController controller = FmRadioController.this;
                        Bundle data = msg.getData();
                        String type = data.getString("type");
                        if (Objects.equals(type, "seek_start")) {
                            controller.piCode = 0;
                            controller.seekActive = true;
                        } else if ("seek_end".equals(type)) {
                            controller.seekActive = false;
                            controller.setScanning(false);
                        } else if ("seek_found".equals(type)) {
                            data.getInt("strength");
                            // Re-applies currentFreq through setFrequency; it reaches the platform
                            // only when it differs from the stored frequency.
                            controller.setFrequency(controller.currentFreq);
                        } else if ("seek_start_auto".equals(type)) {
                            controller.seekActive = true;
                            controller.setScanning(true);
                        } else if ("seek_end_auto".equals(type)) {
                            controller.seekActive = false;
                            controller.setScanning(false);
                        } else if ("seek_found_auto".equals(type)) {
                            data.getInt("strength");
                            // Infers the band from the found frequency. Example: 1000 selects band
                            // 2, while 9810 selects band 0.
                            if (controller.currentFreq < 2000) {
                                controller.selectBand(2);
                            } else {
                                controller.selectBand(0);
                            }
                            int found = controller.currentFreq;
                            // The frequency fills both the first and the quality slot, so
                            // dispatchStationFound's positive-quality test passes for any positive
                            // frequency; the event still reaches listeners only while scanning,
                            // searchingFlag or afSignal is set.
                            controller.dispatchStationFound(found, found, controller.stationName, 0);
                        } else if ("rt".equals(type)) {
                            byte[] bytes = data.getByteArray("value");
                            try {
                                // Region 0 decodes with gb2312, other regions use
                                // Formatters.decodeRdsText; if the charset is unsupported the
                                // exception is printed and the text is dropped.
                                controller.notifyRdsText(controller.regionId == 0 ? new String(bytes, "gb2312").trim()
                                        : Formatters.decodeRdsText(bytes).trim());
                            } catch (UnsupportedEncodingException ex) {
                                ex.printStackTrace();
                            }
                        } else if ("freq".equals(type)) {
                            int value = data.getInt("value");
                            int freq;
                            // Scales the raw value by size. Example: 98100000 is above 10000000
                            // and becomes 9810, while 981000 becomes 981.
                            if (value > 10000000) {
                                freq = value / 10000;
                            } else {
                                freq = value / 1000;
                            }
                            controller.currentFreq = freq;
                            controller.piCode = 0;
                            controller.notifyFrequencyChanged(freq);
                        } else if ("tp".equals(type)) {
                            controller.notifyRdsTpChanged(data.getInt("value") == 1);
                        } else if ("ta".equals(type)) {
                            controller.notifyRdsTaChanged(data.getInt("value") == 1);
                        } else if ("psn".equals(type)) {
                            byte[] bytes = data.getByteArray("value");
                            try {
                                // PS name bytes are decoded as gb2312 in region 0 and as iso8859-1
                                // otherwise, trimmed, and always reported as live.
                                controller.notifyPsText((controller.regionId == 0 ? new String(bytes, "gb2312")
                                        : new String(bytes, "iso8859-1")).trim(), true);
                            } catch (UnsupportedEncodingException ex) {
                                ex.printStackTrace();
                            }
                        } else if ("pi".equals(type)) {
                            int value = data.getInt("value");
                            // Listeners hear about a PI code only when it changes; the resets on
                            // seek_start and freq force the next one through.
                            if (controller.piCode != value) {
                                controller.piCode = value;
                                Iterator<FmRadioController.RadioStateListener> it = controller.stateListeners.iterator();
                                while (it.hasNext()) it.next().onFoundRDSsid(value);
                            }
                        } else if ("pty".equals(type)) {
                            int value = data.getInt("value");
                            // The same value goes in as both PTY code and name index.
                            controller.notifyPtyFound(value, value);
                        } else if ("stereo".equals(type)) {
                            controller.notifyRdsStChanged(data.getInt("value") == 1);
                        }
                    } else if ("KeyDown".equals(msg.obj)) {
                        Bundle data = msg.getData();
                        // Only messages of type key are handled; value holds the head-unit key
                        // code.
                        if ("key".equals(data.getString("type"))) {
                            FmRadioController controller = FmRadioController.this;
                            int key = data.getInt("value");
                            RadioService service = controller.radioService;
                            if (service.testMode) { }
                            // Key 257 triggers play/pause whenever mBtlock is false, even without
                            // audio focus.
                            if (!service.mBtlock && key == 257) {
                                Iterator<FmRadioController.RadioStateListener> it = controller.stateListeners.iterator();
                                while (it.hasNext()) it.next().onPlayPause();
                            }
                            // All other keys also need RadioService.audioFocus, which powerOnRadio
                            // sets and powerOffRadio clears, and radioService.timech() to return
                            // true.
                            if (!controller.radioService.mBtlock && RadioService.audioFocus && controller.radioService.timech()) {
                                // head unit key codes
                                switch (key) {
                                    case 276: controller.seekDown(); break;
                                    case 278: controller.seekUp(); break;
                                    case 338: controller.startAutoSeek(); break;
                                    case 348: controller.toggleSt(); break;
                                    case 351: controller.toggleLoc(); break;
                                    case 299: controller.radioService.prevStation(); break;
                                    case 300: controller.radioService.nextStation(); break;
                                    case 311: controller.tuneDown(); break;
                                    case 312: controller.tuneUp(); break;
                                    case 334: controller.toggleAf(); break;
                                    case 335: controller.toggleTa(); break;
                                    // Keys 283 to 288 select stored positions 0 to 5 in order.
                                    case 283: controller.radioService.setStationbyPosition(0); break;
                                    case 284: controller.radioService.setStationbyPosition(1); break;
                                    case 285: controller.radioService.setStationbyPosition(2); break;
                                    case 286: controller.radioService.setStationbyPosition(3); break;
                                    case 287: controller.radioService.setStationbyPosition(4); break;
                                    case 288: controller.radioService.setStationbyPosition(5); break;
                                    default: break;
                                }
                            }
                        }
                    } else if ("CarEvent".equals(msg.obj) && radioService.testMode) {
                    }
                }
            };
            // The handler is installed only once. The filter limits delivery to Radio and KeyDown
            // messages, and a failure to register the callback is swallowed, so the bridge then
            // delivers nothing and no error is raised.
            if (this.rdsBridge.handler == null) {
                this.rdsBridge.handler = h;
                this.rdsBridge.filter = "Radio,KeyDown";
                try { this.rdsBridge.service.registerCallback(this.rdsBridge.callback);} catch (Exception ignored) { }
            }
        }

        // S32 path
        if (RadioService.isS32) {
            // radioState is fetched once and kept; radioEventListener reads the fields of this
            // same object on every event instead of asking the manager again.
            this.radioManager = RadioManager.getInstance(svc);
            this.radioState = this.radioManager.getRadioState();
            // Registered here once; the EVENT_EXIT_MODE case is the only place that unregisters
            // it.
            RadioEventHub.getInstance().register(this.radioEventListener);
            if (radioService.testMode) { }
        }

        // FYT7862 path
        if (RadioService.isFYT7862) {
            if (radioService.testMode) { }
            // fmService is static, so a second controller replaces the instance that all
            // controllers and the static paths use.
            fmService = new FmService(svc);
            // sys.fyt.radio_type defaults to 1, which matches neither branch. Types 3 and 4 both
            // give bandMode 3 on hardware version 5, and for versions 6 and 8 they give 1 and 2
            // respectively.
            int rt = SystemProperties.getInt("sys.fyt.radio_type", 1);
            if (rt == 3) {
                switch (RadioHardware.version) {
                    case 5: bandMode = 3; break;
                    case 6:
                    case 8: bandMode = 1; break;
                }
            } else if (rt == 4) {
                switch (RadioHardware.version) {
                    case 5: bandMode = 3; break;
                    case 6:
                    case 8: bandMode = 2; break;
                }
            }
            if (radioService.testMode) { }
        }

        // Runs last so that the bridge, radio manager or FmService created above exist when the
        // configuration is applied.
        this.applyRadioConfig();
    }

    // ======= Public API =======

    public final BandRange selectBand(int bandCode) {
        // The band becomes current before any platform call, so a following setFrequency clamps
        // against it. On FYT, code 0 sets FmUtils.mBand to 1 and code 2 sets it to 4; any other
        // code leaves mBand unchanged, and the twUtil path forwards band.code as it is.
        BandRange band = this.bandTable.findByCode(bandCode);
        this.currentBand = band;

        if ((RadioService.isAllwinner || RadioService.isTS9) && this.twUtil != null) {
            this.twUtil.write(1025, 0x05, band.code); // select band
        }
        if (RadioService.isFYT7862) {
            switch (bandCode) {
                case 0: FmUtils.mBand = 1; break;
                case 2: FmUtils.mBand = 4; break;
            }
        }
        return this.currentBand;
    }

    /**
     * The comparison uses the raw request, not the clamped one: with frequency at 10800, a request
     * of 11000 differs, is clamped back to 10800 and is sent to the platform again. Each platform
     * branch returns, except the twUtil branch when twUtil is null, which falls through to the
     * checks below.
     */
    public final void setFrequency(int freq) {
        int old = this.frequency;
        if (old != freq) {
            // maxValue is the upper limit and minValue the lower. The upper clamp runs
            // first, so with FM 8750..10800 a request of 11000 becomes 10800 and one of 8000
            // becomes 8750.
            if (freq > this.currentBand.maxValue) freq = this.currentBand.maxValue;
            if (freq < this.currentBand.minValue) freq = this.currentBand.minValue;
            this.frequency = freq;

            if ((RadioService.isAllwinner || RadioService.isTS9) && this.twUtil != null) {
                this.twUtil.write(1026, 0xFF, this.frequency);
                return;
            }
            // A device flagged both PX and S32 skips this branch and is tuned through the
            // RadioManager branch below.
            if (RadioService.isPX && !RadioService.isS32) {
                // band code 2 is sent as is, other bands are multiplied by 10
                if (this.currentBand.code == 0x02) {
                    sendControl("ctl_radio_frequency=" + freq);
                } else {
                    // Example: with FM at 9810 this sends ctl_radio_frequency=98100.
                    sendControl("ctl_radio_frequency=" + (freq * 10));
                }
                return;
            }
            if (RadioService.isS32) {
                if (this.radioManager != null) {
                    this.radioManager.setBandFrequency(this.currentBand.code, freq);
                    // Clears the longest-length trackers so that PS and text repeat detection
                    // starts over on the new frequency; the repeat counters themselves are reset
                    // only by S32 event 2.
                    this.lastPsLength = 0;
                    this.psMaxLength = 0;
                }
                return;
            }
            if (RadioService.isFYT7862) {
                if (fmService != null) {
                    // On first use, the FYT service is initialised and the chip powered up at the
                    // target frequency before any tune command is sent.
                    if (!fmService.isServiceInited()) {
                        fmService.initService(this.frequency);
                        FmNative.getInstance().test_powerUp(this.frequency);
                    }
                    // A running native scan is stopped first, and the preference values and the
                    // station list name are reloaded before tuning.
                    if (FmService.mIsNativeScanning) {
                        fmService.stopScanSeek();
                        Handler h = new Handler(Looper.getMainLooper());
                        this.radioService.initPreferenceValues();
                        this.radioService.setStationListName(Formatters.formatFreq(this.currentBand.code));
                        FmNative.getInstance().test_tune(freq);
                        this.notifyFrequencyChanged(freq);
                        h.postDelayed(null, 500L);
                    } else {
                        FmNative.getInstance().test_tune(this.frequency);
                        this.notifyFrequencyChanged(this.frequency);
                    }
                    // Only the FYT path updates currentFreq here; on the other platforms it
                    // follows tuner events.
                    this.currentFreq = this.frequency;
                }
                return;
            }
            return;
        }
        // equal frequency: only platforms without a tuner backend notify listeners again
        if (RadioService.isPX || RadioService.isAllwinner || RadioService.isTS9 || RadioService.isS32 || RadioService.isFYT7862) {
            return;
        } else {
            // Reached only when none of the platform flags is set: listeners get
            // onFrequencyChanged with the unchanged value, and no tuner call is made.
            this.notifyFrequencyChanged(old);
        }
    }

    /**
     * Same band: tunes directly and clears pendingFreq. New band: selects it, stores the frequency
     * in pendingFreq, and tunes at once on PX, S32 and FYT, while the twUtil platforms only record
     * it. Example: on FM, calling (2, 1000) makes AM current, then clamps 1000 against the AM
     * range.
     */
    public final void setBandAndFreq(int bandCode, int freq) {
        if (this.currentBand != null && bandCode == this.currentBand.code) {
            this.setFrequency(freq);
            this.pendingFreq = -1;
        } else {
            this.selectBand(bandCode);
            this.pendingFreq = freq;
            if (RadioService.isPX || RadioService.isS32 || RadioService.isFYT7862) {
                this.setFrequency(freq);
            }
        }
    }

    /**
     * Each platform flag is tested separately, so more than one branch can run. PX and FYT save
     * the choice as afon, which toggleAf reads back, and notifyAfChanged also sets afSignal, which
     * lets every station event through dispatchStationFound. The S32 branch calls
     * radioManager.toggleAf() without looking at enable.
     */
    public final void setAfEnabled(boolean enable) {
        if (RadioService.isAllwinner || RadioService.isTS9) {
            if (this.twUtil != null) this.twUtil.write(1028, 0, enable ? 1 : 0);
        }
        if (RadioService.isPX) {
            sendControl("ctl_radio_af=" + (enable ? 1 : 0));
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean("afon", enable);
            ed.apply();
            this.notifyAfChanged(enable);
            this.afOn = enable;
        }
        if (RadioService.isS32) {
            this.radioManager.toggleAf();
        }
        if (RadioService.isFYT7862) {
            FmService.setRdsAfOnOff(enable ? 1 : 0);
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean("afon", enable);
            ed.apply();
            this.notifyAfChanged(enable);
            this.afOn = enable;
        }
    }

    /**
     * Follows setAfEnabled for LOC with the locon key; FYT also copies the flag to
     * FmService.mLocFm, and the S32 branch calls toggleLoc() without looking at enable.
     */
    public final void setLocEnabled(boolean enable) {
        if (RadioService.isAllwinner || RadioService.isTS9) {
            if (this.twUtil != null) this.twUtil.write(1025, 0x04, enable ? 1 : 0);
        }
        if (RadioService.isPX) {
            sendControl("ctl_radio_loc=" + (enable ? 1 : 0));
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean("locon", enable);
            ed.apply();
            this.notifyLocChanged(enable);
            this.locOn = enable;
        }
        if (RadioService.isS32) {
            this.radioManager.toggleLoc();
        }
        if (RadioService.isFYT7862) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean("locon", enable);
            ed.apply();
            this.notifyLocChanged(enable);
            this.locOn = enable;
            FmService.mLocFm = enable;
        }
    }

    /**
     * Has branches only for PX, S32 and FYT, so the twUtil platforms get no stereo command. PX and
     * FYT store the flag through saveStSetting under ston, the key isStOn reads, and the S32
     * branch calls toggleSt() without looking at enable.
     */
    public final void setStEnabled(boolean enable) {
        if (RadioService.isPX) {
            sendControl("ctl_radio_st=" + (enable ? 1 : 0));
            this.saveStSetting(enable);
            this.notifyStChanged(enable);
            this.stOn = enable;
        }
        if (RadioService.isS32) {
            this.radioManager.toggleSt();
        }
        if (RadioService.isFYT7862) {
            this.saveStSetting(enable);
            this.notifyStChanged(enable);
            this.stOn = enable;
            // The forced mono reaches the tuner with the power-up message, here on the running radio.
            if (this.radioService.powered && fytRadioHandler != null) fmService.powerUp_Async(this.frequency);
        }
    }

    /**
     * Unlike AF and LOC, this neither notifies listeners nor updates taOn. On S32 it toggles only
     * when radioState.taOn differs from enable, so repeating a call does not flip it back. On FYT,
     * enabling schedules autoScanRunnable 3000 ms later and disabling removes it, so setFreq_fyt,
     * which disables TA, cancels a pending TA seek.
     */
    public final void setTaEnabled(boolean enable) {
        if (RadioService.isAllwinner || RadioService.isTS9) {
            if (this.twUtil != null) this.twUtil.write(1028, 0x01, enable ? 1 : 0);
        }
        if (RadioService.isPX) {
            sendControl("ctl_radio_ta=" + (enable ? 1 : 0));
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean("taon", enable);
            ed.apply();
        }
        if (RadioService.isS32) {
            if (this.radioState.taOn != enable) {
                this.radioManager.toggleTa();
            }
        }
        if (RadioService.isFYT7862) {
            FmService.setRdsTaOnOff(enable ? 1 : 0);
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean("taon", enable);
            ed.apply();
            if (enable) {
                RadioHardware.postRunnableWithDelay(true, autoScanRunnable, 3000L);
            } else {
                RadioHardware.removeRunnable(autoScanRunnable);
            }
        }
    }

    /**
     * On the twUtil platforms the method returns after the register write only when twUtil exists.
     * The FYT branch shows loading on every registered InterfaceRadio and seeks upward from
     * RadioService.getFreq(), not from this.frequency.
     */
    public final void seekUp() {
        if (RadioService.isAllwinner || RadioService.isTS9) {
            if (this.twUtil != null) {
                this.twUtil.write(1025, 0x01, 0);
                return;
            }
        }
        if (RadioService.isPX) {
            sendControl("ctl_radio_seek=up");
        } else if (RadioService.isS32) {
            this.radioManager.seekUp();
        } else if (RadioService.isFYT7862) {
            ArrayList<InterfaceRadio> list = FmNative.mInterfaceRadio;
            for (int i = 0; i < list.size(); i++) list.get(i).showLoading();
            if (fmService != null) fmService.seekStationAsync(this.radioService.getFreq(), true);
        }
    }

    /**
     * Same flow as seekUp, with 1 in place of 0 in the twUtil write and false as the direction of
     * the FYT seek.
     */
    public final void seekDown() {
        if (RadioService.isAllwinner || RadioService.isTS9) {
            if (this.twUtil != null) {
                this.twUtil.write(1025, 0x01, 1);
                return;
            }
        }
        if (RadioService.isPX) {
            sendControl("ctl_radio_seek=down");
        } else if (RadioService.isS32) {
            this.radioManager.seekDown();
        } else if (RadioService.isFYT7862) {
            ArrayList<InterfaceRadio> list = FmNative.mInterfaceRadio;
            for (int i = 0; i < list.size(); i++) list.get(i).showLoading();
            if (fmService != null) fmService.seekStationAsync(this.radioService.getFreq(), false);
        }
    }

    /**
     * PX is tested first and takes precedence over the other flags. On FYT the step comes from the
     * current band: with FM at 9810 and step 10 it requests 9820, and at the top of the band
     * setFrequency's clamp keeps the value at maxValue.
     */
    public final void tuneUp() {
        if (RadioService.isPX) {
            sendControl("ctl_radio_tune=up");
        } else {
            if (RadioService.isAllwinner || RadioService.isTS9) {
                if (this.twUtil != null) {
                    this.twUtil.write(1025, 0x02, 0);
                    return;
                }
            }
            if (RadioService.isS32) {
                this.radioManager.stepUp();
            } else if (RadioService.isFYT7862) {
                this.setFrequency(this.radioService.getFreq() + this.currentBand.stepValue);
            }
        }
    }

    /**
     * Mirror of tuneUp: 1 in the twUtil write and the band step subtracted on FYT.
     */
    public final void tuneDown() {
        if (RadioService.isPX) {
            sendControl("ctl_radio_tune=down");
        } else {
            if (RadioService.isAllwinner || RadioService.isTS9) {
                if (this.twUtil != null) {
                    this.twUtil.write(1025, 0x02, 1);
                    return;
                }
            }
            if (RadioService.isS32) {
                this.radioManager.stepDown();
            } else if (RadioService.isFYT7862) {
                // Stepping below the lower limit is clamped the same way, so the frequency stays
                // at minValue.
                this.setFrequency(this.radioService.getFreq() - this.currentBand.stepValue);
            }
        }
    }

    /**
     * The branches are independent ifs, so every flagged platform starts its own scan; the twUtil
     * write is skipped when twUtil is null.
     */
    public final void startAutoSeek() {
        if (RadioService.isAllwinner || RadioService.isTS9) {
            if (this.twUtil != null) this.twUtil.write(1025, 0x00, 0);
        }
        if (RadioService.isPX) {
            sendControl("ctl_radio_seek=auto");
        }
        if (RadioService.isS32) {
            this.radioManager.autoSearch();
        }
        if (RadioService.isFYT7862) {
            fmService.startScan();
        }
    }

    // ======= Internal dispatch helpers =======

    public final void notifyPsText(String text, boolean live) {
        // Forwards PS text as given. live is always true from PX and FYT, and on S32 it reflects
        // the repeat check.
        Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
        while (it.hasNext()) it.next().onFoundRDSPSText(text, live);
    }

    /**
     * Callers trim the text before passing it in.
     */
    public final void notifyRdsText(String text) {
        Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
        while (it.hasNext()) it.next().onFoundRDSText(text);
    }

    /**
     * Every call site in this class passes the same number for both arguments.
     */
    public final void notifyPtyFound(int code, int nameIndex) {
        Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
        while (it.hasNext()) it.next().onFoundPTY(code, nameIndex);
    }

    /**
     * Stores f before notifying, so listeners that read frequency back see the new value, and the
     * next setFrequency compares against it.
     */
    public final void notifyFrequencyChanged(int f) {
        this.frequency = f;
        Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
        while (it.hasNext()) it.next().onFrequencyChanged(f);
    }

    /**
     * Also records the value in afSignal, which dispatchStationFound uses as a bypass, so this
     * call changes filtering as well as notifying.
     */
    public final void notifyAfChanged(boolean on) {
        this.afSignal = on;
        Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
        while (it.hasNext()) it.next().onFlagChangedAF(on);
    }

    /**
     * Reports the received AF indicator. It is separate from the AF setting reported by
     * notifyAfChanged and leaves afSignal untouched.
     */
    public final void notifyRdsAfChanged(boolean on) {
        Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
        while (it.hasNext()) it.next().onFlagChangedRDSAF(on);
    }

    /**
     * Reports the TA setting, from showTaOn_6025 and S32 event 8; notifyRdsTaChanged carries the
     * received TA indicator instead.
     */
    public final void notifyTaChanged(boolean on) {
        Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
        while (it.hasNext()) it.next().onFlagChangedTA(on);
    }

    public final void notifyRdsTaChanged(boolean on) {
        Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
        while (it.hasNext()) it.next().onFlagChangedRDSTA(on);
    }

    /**
     * Reports the ST setting, from setStEnabled and S32 event 4; notifyRdsStChanged carries the
     * received stereo indicator.
     */
    public final void notifyStChanged(boolean on) {
        Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
        while (it.hasNext()) it.next().onFlagChangedST(on);
    }

    public final void notifyRdsStChanged(boolean on) {
        Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
        while (it.hasNext()) it.next().onFlagChangedRDSST(on);
    }

    /**
     * Reports the LOC setting, from setLocEnabled and S32 event 4.
     */
    public final void notifyLocChanged(boolean on) {
        Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
        while (it.hasNext()) it.next().onFlagChangedLOC(on);
    }

    /**
     * Reports the TP indicator, from PX tp events, showTp_6025 and S32 event 8.
     */
    public final void notifyRdsTpChanged(boolean on) {
        Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
        while (it.hasNext()) it.next().onFlagChangedRDSTP(on);
    }

    /**
     * The condition reads as ((scanning or searchingFlag) and qualityOrTp > 0) or afSignal.
     * Example: while scanning, an event with quality 0 is dropped, but once AF has been enabled
     * (afSignal true) even a quality-0 event outside a scan is forwarded.
     */
    public final void dispatchStationFound(int freqOrIndex, int qualityOrTp, String name, int pty) {
        boolean searching = this.radioService.searchingFlag;
        if ((this.scanning || searching) && qualityOrTp > 0 || this.afSignal) {
            Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
            while (it.hasNext()) it.next().onStationFound(freqOrIndex, qualityOrTp, name, pty);
        }
    }

    // ======= Scanning =======

    @Override
    public void stopScan(boolean endSeek) {
        // With endSeek true during a native seek on another thread, the call re-posts itself on
        // fytRadioHandler and returns, so in that case the rest runs on the handler's thread.
        // fytRadioHandler is dereferenced only when the first two conditions hold.
        if (radioService.testMode) { }
        // endSeek clears scanning; otherwise scanning is set. On end, the volume is set to 15 and
        // the tuner powered up on currentFreq. A running native seek ends on the tuner's thread after its
        // seek message, where currentFreq is already the frequency the seek reached and the screen shows.
        if (endSeek && FmService.mIsNativeSeeking && !fytRadioHandler.getLooper().isCurrentThread()) {
            fytRadioHandler.post(() -> this.stopScan(true));
            return;
        }
        // Reports scanning off when ending and on otherwise; the scanning field itself changes
        // only when no native seek is running.
        this.setScanning(!endSeek);
        if (endSeek) {
            fmService.setVolume(15);
            // Powers up on currentFreq rather than frequency, so the tuner stays where the last
            // tuner event or FYT setFrequency left currentFreq.
            FmNative.getInstance().test_powerUp(this.currentFreq);
        }
    }

    /**
     * Listeners always receive active, even when a native seek keeps the scanning field unchanged,
     * so the field and the listeners' flag can differ until the seek ends.
     */
    public final void setScanning(boolean active) {
        if (!FmService.mIsNativeSeeking) {
            this.scanning = active;
        }
        Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
        while (it.hasNext()) it.next().onFlagChangedScanning(active);
    }

    // ======= RDS callbacks from FmService =======

    @Override
    public void showTp_6025() {
        // The TP indicator comes from element 0 of FmService.getRdsState(); a null array is
        // reported as off.
        int[] state = FmService.getRdsState();
        notifyRdsTpChanged(state != null && state[0] == 1);
    }

    /**
     * Shows the TA setting as on only when FmService.mTaOnVisibility is 1.
     */
    @Override
    public void showTaOn_6025() {
        notifyTaChanged(FmService.mTaOnVisibility == 1);
    }

    @Override
    public void showTa_6025() { }

    /**
     * Always reports the received AF indicator as on; it is turned off again only through
     * showPty_6025 code 38 or S32 event 8.
     */
    @Override
    public void showAfOn_6025() {
        if (radioService.testMode) { }
        notifyRdsAfChanged(true);
    }

    /**
     * mPtyConf also carries the TA and AF indicator codes 35 to 38, which are handled first. After
     * that, any value above 31, and any value while a native scan runs, is reported as PTY 0.
     * Example: 36 turns the RDS TA indicator on and reports PTY 0, while 9 is reported as 9.
     */
    @Override
    public void showPty_6025() {
        int pty = FmService.mPtyConf;
        switch (pty) {
            case 35: notifyRdsTaChanged(false); break;
            case 36: notifyRdsTaChanged(true); break;
            case 37: notifyRdsAfChanged(true); break;
            case 38: notifyRdsAfChanged(false); break;
        }
        if (pty > 31 || FmService.mIsNativeScanning) pty = 0;
        notifyPtyFound(pty, pty);
    }

    /**
     * Skipped when the trimmed PS is empty or a native seek is running, so names seen mid-seek
     * never reach listeners; the text is read from FmService a second time for the notification.
     */
    @Override
    public void showPs_6025() {
        String ps = FmService.getPs().trim();
        if (radioService.testMode) { }
        if (!"".equals(ps) && !FmService.mIsNativeSeeking) {
            notifyPsText(FmService.getPs().trim(), true);
        }
    }

    /**
     * Radio text is held back during a native scan but, unlike PS, not during a seek.
     */
    @Override
    public void showRds_6025() {
        String rds = FmService.getRds().trim();
        if (!FmService.mIsNativeScanning) notifyRdsText(rds);
    }

    // ======= Inner helper classes =======

    /** Observer interface for radio state changes. */
    public interface RadioStateListener {
        /**
         * Receives dispatchStationFound's four arguments in order. Callers fill the first two in
         * different ways: PX auto seek sends the frequency twice, and S32 event 3 sends 0 and then
         * the frequency.
         */
        void onStationFound(int index, int quality, String name, int pty);
        void onPlayPause();
        void onSwitchBand();
        void onFlagChangedAF(boolean on);
        void onFlagChangedLOC(boolean on);
        void onFlagChangedST(boolean on);
        void onFlagChangedTA(boolean on);
        void onFlagChangedREG(boolean on);
        void onFlagChangedScanning(boolean on);
        void onFoundRDSText(String text);
        void onFoundRDSPSText(String text, boolean live);
        void onFoundPTY(int code, int index);
        void onFrequencyChanged(int freq);
        void onFlagChangedRDSTP(boolean on);
        void onFlagChangedRDSTA(boolean on);
        void onFlagChangedRDSAF(boolean on);
        void onFlagChangedRDSST(boolean on);
        void onFoundRDSsid(int sid);
        void onKeyPress(int keyCode, int state);
        void onFreqRangeChanged(BandRange ent);
        void onFreqRangeParamsReceived();
        void onSetRegionId(int region);
    }

    /** Handles radio events from RadioEventHub (S32). */
    public final RadioEventHub.RadioEventListener radioEventListener = new RadioEventHub.RadioEventListener() {
        // Each hub event is translated through EventCodeMap into the case numbers below. Codes
        // missing from the map become 0 and fall to default, as do the mapped codes 6, 11, 12, 14
        // and 15, which have no case. State is read from the shared radioState, except for events
        // 13, 16 and 17, which get theirs from the manager or e.obj.
        @Override
        public void onEvent(EventHub.Event<RadioEventHub.EventCode> e) {
            switch (EventCodeMap.eventOrdinalMap[e.what.ordinal()]) {
                case 1: // EVENT_EXIT_MODE
                    // Unregisters this listener, so this controller receives no further hub
                    // events.
                    RadioEventHub.getInstance().unregister(radioEventListener);
                    break;
                case 2: { // EVENT_MAIN_FREQ_CHANGED
                    RadioListKeys.FreqInfo mf = FmRadioController.this.radioState.mainFreq;
                    // A new main frequency clears all PS and text state, so repeat detection and
                    // names start over for the new station.
                    FmRadioController.this.lastPsLength = 0;
                    FmRadioController.this.psRepeatCount = 0;
                    FmRadioController.this.textRepeatCount = 0;
                    FmRadioController.this.psMaxLength = 0;
                    FmRadioController.this.stationName = "";
                    FmRadioController.this.psText = "";
                    FmRadioController.this.radioText = "";
                    FmRadioController.this.notifyFrequencyChanged(mf.freq);
                    break;
                }
                case 3: { // EVENT_SELECT_POS_CHANGED
                    RadioListKeys.RadioDataV1 st = FmRadioController.this.radioState;
                    // Reported only in seekState 6, which event 5 treats as scanning, and with a
                    // positive selectPos; the frequency goes in the quality slot, so the positive
                    // check in dispatchStationFound passes.
                    if (st.seekState == 6 && st.selectPos > 0)
                        FmRadioController.this.dispatchStationFound(0, st.mainFreq.freq, "", 0);
                    break;
                }
                case 4: // EVENT_FM_FLAG_CHANGED
                    FmRadioController.this.notifyRdsStChanged(FmRadioController.this.radioState.stSignal);
                    FmRadioController.this.notifyLocChanged(FmRadioController.this.radioState.locOn);
                    FmRadioController.this.notifyStChanged(FmRadioController.this.radioState.stOn);
                    break;
                case 5: {// EVENT_SEEK_STATE_CHANGED
                    int state = FmRadioController.this.radioState.seekState;
                    String name = (state >= 0 && state < 11) ? RadioListKeys.modeNames[state] : null;
                    // Seek states used here: 1 marks a seek as active, 6 reports scanning, 0 ends
                    // both, and 8 asks the manager to sync its seek state.
                    if (state == 1) FmRadioController.this.seekActive = true;
                    if (state == 6) FmRadioController.this.setScanning(true);
                    if (state == 0) {
                        FmRadioController.this.setScanning(false);
                        FmRadioController.this.seekActive = false;
                    }
                    if (state == 8) {
                        FmRadioController.this.radioManager.syncSeekState();
                    }
                    break;
                }
                case 7: { // EVENT_FREQ_RANGE_CHANGED
                    RadioListKeys.RadioDataV1 rv = FmRadioController.this.radioState;
                    // The band is chosen from the reported maximum: a range of 522..1620 updates
                    // AM, while 8750..10800 updates FM because 8750 is not below 8750.
                    String key = rv.range.freqMax < 8750 ? "AM" : "FM";
                    BandRange ent = FmRadioController.this.bandTable.getByName(key);
                    ent.minValue = rv.range.freqMin;
                    ent = FmRadioController.this.bandTable.getByName(key);
                    ent.maxValue = rv.range.freqMax;
                    ent = FmRadioController.this.bandTable.getByName(key);
                    ent.stepValue = rv.range.step;
                    break;
                }
                case 8: // EVENT_RDS_FLAG_CHANGED
                    FmRadioController.this.notifyRdsAfChanged(FmRadioController.this.radioState.afSignal);
                    FmRadioController.this.notifyRdsTaChanged(FmRadioController.this.radioState.taSignal);
                    FmRadioController.this.notifyRdsTpChanged(FmRadioController.this.radioState.tpSignal);
                    FmRadioController.this.notifyAfChanged(FmRadioController.this.radioState.afOn);
                    FmRadioController.this.notifyTaChanged(FmRadioController.this.radioState.taOn);
                    break;
                case 9: { // EVENT_RDS_PS_TEXT_CHANGED
                    FmRadioController.this.psText = FmRadioController.this.radioState.psText.trim();
                    int length = FmRadioController.this.psText.length();
                    // the text counts as live once the same length has repeated
                    if (length >= 3 && (FmRadioController.this.textRepeatCount < 4 && FmRadioController.this.psMaxLength == length)) {
                        FmRadioController.this.textRepeatCount++;
                    }
                    // Trace with psMaxLength 0 and PS text ABCD arriving four times: the first
                    // sets psMaxLength to 4 and count 0, the next three raise the count to 3, so
                    // the fourth is sent live if useLiveRds is true. A longer text resets the
                    // count, a shorter one neither counts nor resets it, texts under 3 characters
                    // never count, and the count stops at 4.
                    if (FmRadioController.this.textRepeatCount > 2 && FmRadioController.this.useLiveRds) {
                        FmRadioController.this.notifyPsText(FmRadioController.this.psText, true);
                    } else {
                        FmRadioController.this.notifyPsText(FmRadioController.this.psText, false);
                    }
                    if (length > FmRadioController.this.psMaxLength) {
                        FmRadioController.this.psMaxLength = length;
                        FmRadioController.this.textRepeatCount = 0;
                    }
                    break;
                }
                case 10: {// EVENT_PTY_RECV_INDEX_CHANGED
                    int pty = FmRadioController.this.radioState.ptyRecvIndex;
                    FmRadioController.this.notifyPtyFound(pty, pty);
                    break;
                }
                case 13: { // EVENT_RADIO_AREA_CHANGED
                    // store the radio area in the preferences
                    int ar = FmRadioController.this.radioManager.getRadioArea();
                    // Written only when the area differs from RadioService.mprefArea; it is stored
                    // as a string under pref_key_radio_region_id, the same key applyRadioConfig
                    // writes on PX.
                    if (ar != FmRadioController.this.radioService.mprefArea && RadioService.isS32) {
                        SharedPreferences.Editor ed = FmRadioController.this.prefs.edit();
                        ed.putString("pref_key_radio_region_id", String.valueOf(ar));
                        ed.apply();
                    }
                    break;
                }
                case 16: { // EVENT_RADIO_STATE_RDS_PS_INFO_CHANGED
                    Bundle b = (Bundle) e.obj;
                    // Uses the same repeat logic as event 9, but on psRepeatCount and
                    // lastPsLength, with counting paused while seekState is 8. The text comes from
                    // the bundle's arg_string and goes out through notifyPsText, not
                    // notifyRdsText.
                    FmRadioController.this.radioText = b.getString("arg_string").trim();
                    int length = FmRadioController.this.radioText.length();
                    if (length >= 3 && (FmRadioController.this.psRepeatCount < 4 && FmRadioController.this.lastPsLength == length)
                            && FmRadioController.this.radioState.seekState != 8) {
                        FmRadioController.this.psRepeatCount++;
                    }
                    if (FmRadioController.this.psRepeatCount > 2 && FmRadioController.this.useLiveRds) {
                        FmRadioController.this.notifyPsText(FmRadioController.this.radioText, true);
                    } else {
                        FmRadioController.this.notifyPsText(FmRadioController.this.radioText, false);
                    }
                    if (length > FmRadioController.this.lastPsLength) {
                        FmRadioController.this.lastPsLength = length;
                        FmRadioController.this.psRepeatCount = 0;
                    }
                    break;
                }
                case 17: { // EVENT_RADIO_STATE_RDS_TEXT_CHANGED
                    String t = (String) e.obj;
                    // e.obj must be a String here; any other type fails the cast.
                    FmRadioController.this.notifyRdsText(t.trim());
                    break;
                }
                default: break;
            }
        }
    };

    /** TA seek: stops running scans and seeks the next traffic station when RDS is active. */
    public Runnable autoScanRunnable = new Runnable() {
        @Override
        public void run() {
            // First ends the scan on every registered InterfaceRadio. The TA seek starts only when
            // element 0 of FmService.getRdsConf() is 1 and at least one interface is registered,
            // and only the first interface gets showLoading. The frequency is divided by 100 as a
            // float, so 9810 becomes 98.1.
            RadioService service = FmRadioController.this.radioService;
            if (service != null) {
                for (InterfaceRadio radio : FmNative.mInterfaceRadio) {
                    radio.stopScan(true);
                }
                int[] rdsConf = FmService.getRdsConf();
                if (rdsConf != null && rdsConf[0] == 1) {
                    if (service.testMode) {
                        service.getFreq();
                    }
                    Iterator<InterfaceRadio> iterator = FmNative.mInterfaceRadio.iterator();
                    if (iterator.hasNext()) {
                        iterator.next().showLoading();
                        Toast.makeText(service, service.getString(R.string.scanning), Toast.LENGTH_SHORT).show();
                        fmService.seekStationAsync_TA(service.getFreq() / 100.0F);
                    }
                }
            }
        }
    };

    public static final class EventCodeMap {
        /**
         * Maps enum ordinals to the case numbers used by radioEventListener.
         */
        public static final int[] eventOrdinalMap;
        static {
            // Sized to the enum as loaded at run time. Each constant is looked up in its own try,
            // so a constant missing from that enum throws NoSuchFieldError only for its own entry
            // and leaves its slot at 0, which the listener treats as default.
            int[] map = new int[RadioEventHub.EventCode.values().length];
            try { map[RadioEventHub.EventCode.EVENT_EXIT_MODE.ordinal()] = 1; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_MAIN_FREQ_CHANGED.ordinal()] = 2; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_SELECT_POS_CHANGED.ordinal()] = 3; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_FM_FLAG_CHANGED.ordinal()] = 4; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_SEEK_STATE_CHANGED.ordinal()] = 5; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_SUB_FREQ_LIST_CHANGED.ordinal()] = 6; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_FREQ_RANGE_CHANGED.ordinal()] = 7; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_RDS_FLAG_CHANGED.ordinal()] = 8; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_RDS_PS_TEXT_CHANGED.ordinal()] = 9; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_PTY_RECV_INDEX_CHANGED.ordinal()] = 10; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_PTY_SEL_INDEX_CHANGED.ordinal()] = 0x0B; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_RDS_ENABLE_CHANGED.ordinal()] = 0x0C; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_RADIO_AREA_CHANGED.ordinal()] = 0x0D; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_LATEST_HOME_PACKAGE_CHANGED.ordinal()] = 0x0E; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_PS_NAME_REPLACE_FREQ_CHANGED.ordinal()] = 0x0F; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_RADIO_STATE_RDS_PS_INFO_CHANGED.ordinal()] = 0x10; } catch (NoSuchFieldError e) { }
            try { map[RadioEventHub.EventCode.EVENT_RADIO_STATE_RDS_TEXT_CHANGED.ordinal()] = 0x11; } catch (NoSuchFieldError e) { }
            eventOrdinalMap = map;
        }
    }

    // S32 radio state
    public RadioListKeys.RadioDataV1 radioState;

    /**
     * Each run refreshes the stereo indicator and posts itself again 1000 ms later, so once posted
     * it repeats every second.
     */
    public final class StFocusChecker implements Runnable {
        @Override
        public void run() {
            FmRadioController.this.updateStFocus();
            RadioHardware.postRunnableWithDelay(true, this, 1000L);
        }
    }

    // ======= Key events from the FYT platform =======
    @Override
    public void onNotify(int code, int[] ints, float[] floats, String[] strs) {
        // Acts only on code 0x1C when ints passes CollectionsCompat.contains for 0x01; ints[0]
        // then selects the action. The index arithmetic uses FmUtils.mBand - 1, so mBand must be
        // at least 1, and mIndexRadio holds positions 0 to 5 for each band.
        if (code == 0x1C && CollectionsCompat.contains(ints, 0x01)) {
            if (this.radioService.testMode) { }
            switch (ints[0]) {
                case 0x00: {
                    // Mutes first, then moves forward: the index rises up to 5, after which the
                    // next band in its group is chosen (1→2→3→1 or 4→5→4) at index 0. Example:
                    // band 3 at index 5 becomes band 1 at index 0.
                    fmService.setVolume(0x00);
                    if (FmUtils.mIndexRadio[FmUtils.mBand - 1] < 5) {
                        int idx = FmUtils.mIndexRadio[FmUtils.mBand - 1] + 1;
                        FmUtils.mIndexRadio[FmUtils.mBand - 1] = idx;
                    } else {
                        if (FmUtils.mBand <= 3) {
                            if (FmUtils.mBand >= 3) FmUtils.mBand = 1; else FmUtils.mBand += 1;
                        } else if (FmUtils.mBand <= 5) {
                            if (FmUtils.mBand >= 5) FmUtils.mBand = 4; else FmUtils.mBand += 1;
                        }
                        FmStation.saveCurrentBand();
                        FmUtils.mIndexRadio[FmUtils.mBand - 1] = 0;
                        if (this.radioService.testMode) { }
                    }
                    FmStation.setCurrentIndexRadio(FmUtils.mBand, FmUtils.mIndexRadio[FmUtils.mBand - 1]);
                    this.radioService.nextStation();
                    break;
                }
                case 0x01: {
                    fmService.setVolume(0x00);
                    // Moves backward: the index falls down to 0, after which the previous band in
                    // its group is chosen (1→3, 4→5, otherwise one lower) at index 5. Example:
                    // band 1 at index 0 becomes band 3 at index 5.
                    if (FmUtils.mIndexRadio[FmUtils.mBand - 1] > 0) {
                        int idx = FmUtils.mIndexRadio[FmUtils.mBand - 1] - 1;
                        FmUtils.mIndexRadio[FmUtils.mBand - 1] = idx;
                    } else {
                        if (FmUtils.mBand <= 3) {
                            if (FmUtils.mBand <= 1) FmUtils.mBand = 3; else FmUtils.mBand -= 1;
                        } else if (FmUtils.mBand <= 5) {
                            if (FmUtils.mBand <= 4) FmUtils.mBand = 5; else FmUtils.mBand -= 1;
                        }
                        FmStation.saveCurrentBand();
                        FmUtils.mIndexRadio[FmUtils.mBand - 1] = 5;
                        if (this.radioService.testMode) { }
                    }
                    FmStation.setCurrentIndexRadio(FmUtils.mBand, FmUtils.mIndexRadio[FmUtils.mBand - 1]);
                    this.radioService.prevStation();
                    break;
                }
                case 0x03: {
                    // the guard blocks repeated seeks until it is re-armed 100 ms later
                    if (seekGuard) {
                        seekGuard = false;
                        // A new SeekGuardResetTask is posted for each accepted key, and while the
                        // guard is down both seek directions are blocked.
                        RadioHardware.postRunnableWithDelay(false, new SeekGuardResetTask(), 100L);
                        this.seekUp();
                    }
                    break;
                }
                case 0x04: {
                    if (seekGuard) {
                        seekGuard = false;
                        RadioHardware.postRunnableWithDelay(false, new SeekGuardResetTask(), 100L);
                        this.seekDown();
                    }
                    break;
                }
                case 0x05: {
                    // Stops any native scan first; if a native seek is still running, the key only
                    // ends it through stopScan(true) and returns instead of starting another seek.
                    FmNative.getInstance().test_stopScan();
                    if (FmService.mIsNativeSeeking) { this.stopScan(true); return; }
                    this.seekUp();
                    break;
                }
                case 0x06: {
                    // Same as key 0x05, but it seeks downward.
                    FmNative.getInstance().test_stopScan();
                    if (FmService.mIsNativeSeeking) { this.stopScan(true); return; }
                    this.seekDown();
                    break;
                }
                case 0x0B: {
                    // Only notifies listeners; the band itself is not changed here.
                    Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
                    while (it.hasNext()) it.next().onSwitchBand();
                    break;
                }
                case 0x16: {
                    Iterator<FmRadioController.RadioStateListener> it = this.stateListeners.iterator();
                    while (it.hasNext()) it.next().onPlayPause();
                    break;
                }
            }
        }
    }

    // ======= FYT7862 InterfaceRadio callbacks =======

    @Override
    public void initPara() {
        if (this.radioService.testMode) { }
        // Powers the FYT tuner at the stored frequency.
        fmService.powerUp(this.frequency);
    }

    @Override
    public void setPara(int freq) {
        if (this.radioService.testMode) { }
    }

    @Override
    public void disLoading() {
        if (this.radioService.testMode) { }
        // Clears FmUtils.mSearch when the native layer hides its loading state.
        FmUtils.mSearch = false;
    }

    @Override
    public void showLoading() {
        if (this.radioService.testMode) { }
    }

    @Override
    public void initlist(boolean a, boolean b, boolean c) {
        if (this.radioService.testMode) { }
    }

    @Override
    public void resetIndexFMAM() { }

    @Override
    public void foundStation_fyt(int freq, int flag, String name, int pty) {
        // Native seek results pass through the same filter as results from the other platforms.
        this.dispatchStationFound(freq, flag, name, pty);
    }

    @Override
    public void setFreq_fyt(int freq) {
        if (this.radioService.testMode) { }
        // Tunes first, then disables TA, which on FYT also cancels a scheduled autoScanRunnable.
        this.setFrequency(freq);
        this.setTaEnabled(false);
    }

    @Override
    public void updateCurrentFreq(int freq, boolean a) {
        if (this.radioService.testMode) { }
    }

    @Override
    public void updateListRadio() {
        if (this.radioService.testMode) { }
    }

    @Override
    public void refreshStationUI() {
        // Clears scanning before tuning to FmUtils.mCurStation; setFrequency skips the tuner call
        // if that value already equals frequency.
        this.setScanning(false);
        if (this.radioService.testMode) { }
        this.setFrequency(FmUtils.mCurStation);
    }

    @Override
    public void scrollToPrev() { }

    @Override
    public void scrollToNext() { }

    @Override
    public void jump1stChannel() { }

    @Override
    public void updateSearchFreq(int freq) {
        if (this.radioService.testMode) { }
    }

    @Override
    public void scrollOk() { }

    @Override
    public void goPage(int page) {
        if (this.radioService.testMode) { }
    }

    @Override
    public void checkTuneFromSpeech() {
        if (this.radioService.testMode) { }
    }

    @Override
    public void updateStFocus() {
        // The stereo indicator is on only when the ston preference is on,
        // isRadioArmExternalSt_6025 reports true and FmUtils.mBand is 1 to 3, the group selectBand
        // sets for code 0; in every other case false is sent.
        boolean fg = this.isStOn();
        if (fg) {
            fg = fmService.isRadioArmExternalSt_6025();
        } else {
            fg = false;
        }
        if (FmUtils.mBand <= 3 && fg) this.notifyRdsStChanged(true);
        else this.notifyRdsStChanged(false);
    }

    @Override
    public void onKeyLeft() { }

    @Override
    public void onKeyUp() { }

    @Override
    public void onKeyRight() { }

    @Override
    public void onKeyDown() { }

    @Override
    public void setBtnBk() { }

    @Override
    public void startCheckSt() {
        // Starts only while ston is on. The checker is created once and reused, so each call posts
        // the same instance again.
        if (this.isStOn()) {
            if (this.stFocusChecker == null) this.stFocusChecker = new StFocusChecker();
            RadioHardware.postRunnable(true, this.stFocusChecker);
        }
    }

    // ======= Platform command helpers =======

    public final void sendControl(String cmd) {
        // Does nothing without a bridge, and bridge exceptions are swallowed, so callers cannot
        // tell whether a command was delivered.
        RdsBridge bridge = this.rdsBridge;
        if (bridge != null) {
            try { bridge.service.sendCommand(cmd); } catch (Exception ignored) { }
        }
    }

    public final String queryControl(String cmd) {
        // Returns null without a bridge or on any exception; applyRadioConfig relies on
        // Integer.parseInt throwing on that null and then falls back to 0.
        RdsBridge bridge = this.rdsBridge;
        if (bridge != null) {
            try { return bridge.service.queryCommand(cmd); } catch (Exception ignored) { }
        }
        return null;
    }

    public final void toggleSt() {
        boolean on = false;
        // Only PX and FYT compute the opposite of isStOn(); elsewhere false is passed, and on S32
        // setStEnabled calls the manager's toggle anyway.
        if (RadioService.isPX || RadioService.isFYT7862) on = !this.isStOn();
        this.setStEnabled(on);
    }

    public final void toggleLoc() {
        boolean on = false;
        // On the twUtil platforms the new value is the opposite of bit 0x08 in locFlags, so
        // locFlags 0x08 gives false. PX and FYT negate the locon preference, and S32 passes false
        // to a setter that toggles regardless.
        if ((RadioService.isAllwinner || RadioService.isTS9) && this.twUtil != null) on = (this.locFlags & 0x08) != 0x08;
        if (RadioService.isPX || RadioService.isFYT7862) on = !this.isLocOn();
        this.setLocEnabled(on);
    }

    public final void toggleAf() {
        boolean on = false;
        // twUtil negates bit 0x40 of afFlags, so 0x60 gives false. PX and FYT negate afon, whose
        // default is false, so the first toggle with no stored value enables AF.
        if ((RadioService.isAllwinner || RadioService.isTS9) && this.twUtil != null) on = (this.afFlags & 0x40) != 0x40;
        if (RadioService.isPX || RadioService.isFYT7862) on = !(this.prefs != null ? this.prefs.getBoolean("afon", false) : true);
        this.setAfEnabled(on);
    }

    public final void toggleTa() {
        boolean on = false;
        // twUtil uses bit 0x20 of afFlags. PX and FYT negate taon, whose default here is true, so
        // the first toggle with no stored value disables TA. S32 negates radioState.taOn, so
        // setTaEnabled always toggles there.
        if ((RadioService.isAllwinner || RadioService.isTS9) && this.twUtil != null) on = (this.afFlags & 0x20) != 0x20;
        if (RadioService.isPX || RadioService.isFYT7862) on = !(this.prefs != null ? this.prefs.getBoolean("taon", true) : true);
        if (RadioService.isS32) on = !this.radioState.taOn;
        this.setTaEnabled(on);
    }

    /**
     * An absent ston key counts as on and an absent locon key as off.
     */
    public final boolean isStOn() { return this.prefs != null ? this.prefs.getBoolean("ston", true) : true; }
    public final boolean isLocOn() { return this.prefs != null ? this.prefs.getBoolean("locon", false) : false; }

    public final void saveStSetting(boolean on) {
        // apply() writes to disk asynchronously, while the in-memory value is visible to isStOn at
        // once.
        SharedPreferences.Editor ed = this.prefs.edit();
        ed.putBoolean("ston", on);
        ed.apply();
    }

    // ======= Configuration =======

    public final void applyRadioConfig() {
        // On PX the area comes from the bridge. A null reply or a value outside 0 to 8 becomes 0,
        // and a value that differs from mprefArea is saved. The switch then rewrites FM and AM
        // min, max and step; for example, region 2 gives FM 6500..7400 with step 3 and AM
        // 522..1620 with step 9.
        int afEnabled = 0;
        if (RadioService.isPX) {
            try { this.regionId = Integer.parseInt(queryControl("cfg_radio_area=")); } catch (Exception ignored) { this.regionId = 0; }
            if (this.regionId > 8 || this.regionId < 0) this.regionId = 0;
            if (this.regionId != this.radioService.mprefArea && RadioService.isPX) {
                SharedPreferences.Editor ed = this.prefs.edit();
                ed.putString("pref_key_radio_region_id", String.valueOf(this.regionId));
                ed.apply();
            }
            switch (this.regionId) {
                case 0: {
                    this.bandTable.getByName("FM").minValue = 8750;
                    this.bandTable.getByName("FM").maxValue = 10800;
                    this.bandTable.getByName("FM").stepValue = 10;
                    this.bandTable.getByName("AM").minValue = 522;
                    this.bandTable.getByName("AM").maxValue = 1725;
                    this.bandTable.getByName("AM").stepValue = 5;
                    break;
                }
                case 1: {
                    this.bandTable.getByName("FM").minValue = 8750;
                    this.bandTable.getByName("FM").maxValue = 10800;
                    this.bandTable.getByName("FM").stepValue = 5;
                    this.bandTable.getByName("AM").minValue = 522;
                    this.bandTable.getByName("AM").maxValue = 1725;
                    this.bandTable.getByName("AM").stepValue = 9;
                    break;
                }
                case 2: {
                    this.bandTable.getByName("FM").minValue = 6500;
                    this.bandTable.getByName("FM").maxValue = 7400;
                    this.bandTable.getByName("FM").stepValue = 3;
                    this.bandTable.getByName("AM").minValue = 522;
                    this.bandTable.getByName("AM").maxValue = 1620;
                    this.bandTable.getByName("AM").stepValue = 9;
                    break;
                }
                case 3: {
                    this.bandTable.getByName("FM").minValue = 6500;
                    this.bandTable.getByName("FM").maxValue = 10800;
                    this.bandTable.getByName("FM").stepValue = 3;
                    this.bandTable.getByName("AM").minValue = 522;
                    this.bandTable.getByName("AM").maxValue = 1620;
                    this.bandTable.getByName("AM").stepValue = 9;
                    break;
                }
                case 4: {
                    this.bandTable.getByName("FM").minValue = 8750;
                    this.bandTable.getByName("FM").maxValue = 10800;
                    this.bandTable.getByName("FM").stepValue = 10;
                    this.bandTable.getByName("AM").minValue = 530;
                    this.bandTable.getByName("AM").maxValue = 1710;
                    this.bandTable.getByName("AM").stepValue = 10;
                    break;
                }
                case 5: {
                    this.bandTable.getByName("FM").minValue = 8750;
                    this.bandTable.getByName("FM").maxValue = 10790;
                    this.bandTable.getByName("FM").stepValue = 20;
                    this.bandTable.getByName("AM").minValue = 530;
                    this.bandTable.getByName("AM").maxValue = 1710;
                    this.bandTable.getByName("AM").stepValue = 10;
                    break;
                }
                case 6: {
                    this.bandTable.getByName("FM").minValue = 7600;
                    this.bandTable.getByName("FM").maxValue = 9000;
                    this.bandTable.getByName("FM").stepValue = 10;
                    this.bandTable.getByName("AM").minValue = 522;
                    this.bandTable.getByName("AM").maxValue = 1620;
                    this.bandTable.getByName("AM").stepValue = 9;
                    break;
                }
                case 7: {
                    this.bandTable.getByName("FM").minValue = 8750;
                    this.bandTable.getByName("FM").maxValue = 10800;
                    this.bandTable.getByName("FM").stepValue = 10;
                    this.bandTable.getByName("AM").minValue = 522;
                    this.bandTable.getByName("AM").maxValue = 1710;
                    this.bandTable.getByName("AM").stepValue = 9;
                    break;
                }
                case 8: {
                    this.bandTable.getByName("FM").minValue = 7600;
                    this.bandTable.getByName("FM").maxValue = 10800;
                    this.bandTable.getByName("FM").stepValue = 10;
                    this.bandTable.getByName("AM").minValue = 522;
                    this.bandTable.getByName("AM").maxValue = 1620;
                    this.bandTable.getByName("AM").stepValue = 9;
                    break;
                }
            }
            // The cfg_rds reply is reduced to 0 or 1; it matters only for the first-run AF default
            // below.
            try { afEnabled = Integer.parseInt(queryControl("cfg_rds=")) != 0 ? 1 : 0; } catch (Exception ignored) { afEnabled = 0; }
        }

        // Re-read on every call, so a changed live-RDS preference takes effect the next time the
        // configuration is applied.
        this.useLiveRds = this.prefs != null ? this.prefs.getBoolean("pref_key_radio_use_liverds", false) : true;

        // FYT7862: band ranges and default stations for the area come from the native layer
        if (RadioService.isFYT7862) {
            Bundle sys = new Bundle();
            // The area index sent to the native layer is mprefArea + 1, and a return value of 0
            // means the query succeeded.
            sys.putInt("setradioarea", this.radioService.mprefArea + 1);
            Bundle out = new Bundle();
            if (FmNative.getInstance().test_fmsyu_jni(FmNative.FMJNI_CMD_20_SETGET_AREA, sys, out) == 0) {
                int[] r = out.getIntArray("radiorangs");
                int[] defaults = out.getIntArray("defaultband");
                // The range array lists the maximum before the minimum: indices 0 to 2 are FM max,
                // min and step, 3 to 5 are the same for AM, and 6 to 8 are OIRT values kept only
                // in FmUtils. A shorter array leaves the earlier ranges in place.
                if (r != null && r.length >= 9) {
                    if (this.radioService.testMode) { }
                    this.bandTable.getByName("FM").maxValue = r[0x00];
                    this.bandTable.getByName("FM").minValue = r[0x01];
                    this.bandTable.getByName("FM").stepValue = r[0x02];
                    this.bandTable.getByName("AM").maxValue = r[0x03];
                    this.bandTable.getByName("AM").minValue = r[0x04];
                    this.bandTable.getByName("AM").stepValue = r[0x05];
                    FmUtils.HIGHEST_STATION_FM = r[0x00];
                    FmUtils.LOWEST_STATION_FM = r[0x01];
                    FmUtils.STEP_FM = r[0x02];
                    FmUtils.HIGHEST_STATION_AM = r[0x03];
                    FmUtils.LOWEST_STATION_AM = r[0x04];
                    FmUtils.STEP_AM = r[0x05];
                    FmUtils.HIGHEST_STATION_OIRT = r[0x06];
                    FmUtils.LOWEST_STATION_OIRT = r[0x07];
                    FmUtils.STEP_OIRT = r[0x08];
                }
                // Exactly 30 default frequencies are copied; extra entries are ignored, and a
                // shorter array copies none.
                if (defaults != null && defaults.length >= 0x1E) {
                    for (int i = 0x00; i < 0x1E; i++) FmUtils.mFreqDefault[i] = defaults[i];
                }
            }
        }

        // non-S32 platforms restore the flags from preferences, or apply defaults on first run
        if (!RadioService.isS32) {
            // First run is detected when none of the four flag keys exists. The setters then store
            // the keys on PX and FYT, so later runs take the restore branch; on the twUtil
            // platforms these setters store no preference.
            if (!this.prefs.contains("ston") && !this.prefs.contains("locon") && !this.prefs.contains("afon") && !this.prefs.contains("taon")) {
                this.setStEnabled(true);
                this.setLocEnabled(false);
                if (afEnabled != 0) this.setAfEnabled(true); else this.setAfEnabled(false);
                this.setTaEnabled(false);
            } else {
                // Restore path: values are read from preferences and then replayed through the
                // setters so the hardware matches them; on platforms other than PX and FYT, AF and
                // TA are forced off.
                this.stOn = this.isStOn();
                this.locOn = this.isLocOn();
                if (RadioService.isPX || RadioService.isFYT7862) {
                    this.afOn = this.prefs != null ? this.prefs.getBoolean("afon", false) : true;
                    this.taOn = this.prefs != null ? this.prefs.getBoolean("taon", true) : true;
                    if (this.prefs != null) this.prefs.getInt("pty", 0);
                } else {
                    this.afOn = false;
                    this.taOn = false;
                }
                this.setStEnabled(this.stOn);
                this.setLocEnabled(this.locOn);
                this.setAfEnabled(this.afOn);
                this.setTaEnabled(this.taOn);
            }
        }

        if (RadioService.isFYT7862) {
            FmService.mLocFm = this.locOn;
            int sens = FmStation.getFmSensitivity();
            FmService.mFmSenstivity = sens;
            // A stored sensitivity outside its FmUtils min..max range falls back to the FmUtils
            // default, for FM and for AM alike.
            if (sens < FmUtils.mFmSens_Min || sens > FmUtils.mFmSens_Max) FmService.mFmSenstivity = FmUtils.mFmSens_Default;
            sens = FmStation.getAmSensitivity();
            FmService.mAmSenstivity = sens;
            if (sens < FmUtils.mAmSens_Min || sens > FmUtils.mAmSens_Max) FmService.mAmSenstivity = FmUtils.mAmSens_Default;
            FmService.mAutoSensitivity = FmStation.getAutoSenstivity();
        }
        SettingsActivity.configChanged = false;
        return;
    }

    /**
     * A single shared instance, posted 150 ms after power-on by powerOnRadio on PX, FYT and the
     * twUtil platforms other than TS9 and T3L.
     */
    public final DismissTask resumeRunnable = new DismissTask(this, 7);

    /**
     * State 1 reports on, -1 derives the state from the bridge, and any other value reports off.
     * Example: -1 with a bridge whose currentSource() is fm sends true, and -1 without a bridge
     * sends false.
     */
    public final void reportPowerState(int state) {
        Intent intent = new Intent("com.microntek.radio.report");
        intent.putExtra("type", "power");
        boolean on = true;
        if (state != -1) {
            if (state != 1) {
                on = false;
            }
        } else {
            // -1: derive the state from the bridge's current source
            RdsBridge bridge = this.rdsBridge;
            if (bridge == null || !"fm".equals(bridge.currentSource())) {
                on = false;
            }
        }
        intent.putExtra("state", on);
        this.radioService.sendBroadcast(intent);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. RadioService.audioFocus is set at the end on every platform, which enables the seek,
     * tune and preset keys in the PX key handler.
     */
    public final void powerOnRadio() {
        if (RadioService.isAllwinner || RadioService.isTS9) {
            if (this.twUtil != null) {
                this.twUtil.write(769, 192, 1);
                this.twUtil.write(40448, 1);
                this.twUtil.write(40465, 192, 1);
                if (!RadioService.isTS9 && !RadioService.isT3L) {
                    Handler h = new Handler();
                    h.postDelayed(resumeRunnable, 150L);
                }
            }
        }
        if (RadioService.isPX) {
            sendControl("av_channel_enter=fm");
            sendControl("av_focus_gain=fm");
            sendControl("ctl_radio_mute=false");
            new Handler().postDelayed(resumeRunnable, 150L);
        }
        if (RadioService.isFYT7862) {
            Handler h = new Handler();
            h.postDelayed(resumeRunnable, 150L);
        }
        RadioService.audioFocus = true;
    }

    /**
     * Releases audio focus on PX and FYT, and on the twUtil platforms only when twUtil exists,
     * then clears RadioService.audioFocus everywhere, which disables all PX head-unit keys except
     * play/pause.
     */
    public final void powerOffRadio() {
        if (RadioService.isAllwinner || RadioService.isTS9) {
            if (this.twUtil != null) {
                this.twUtil.write(769, 192, 0);
                this.twUtil.write(40465, 192, 129);
                if (RadioService.isTS9) {
                    this.twUtil.write(40448, 129);
                    this.twUtil.write(40448, 129, 0);
                }
                this.releaseAudioFocus();
            }
        }
        if (RadioService.isPX) {
            sendControl("av_channel_exit=fm");
            sendControl("av_focus_loss=fm");
            sendControl("ctl_radio_mute=true");
            this.releaseAudioFocus();
        }
        if (RadioService.isFYT7862) {
            this.releaseAudioFocus();
        }
        RadioService.audioFocus = false;
    }

    public final void releaseAudioFocus() {
        // Any Throwable from abandonAudioFocus is printed and swallowed, so power-off carries on.
        try {
            this.radioService.mAudioManager.abandonAudioFocus(this.radioService.mAudioFocusChangeListener);
        } catch (Throwable t) { t.printStackTrace(); }
    }
}
