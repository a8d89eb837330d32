/*
 * Loads the V2 radio state from PrefStore once, in the constructor: both saved lists of each of
 * the three bands, the current band and list type, and the stored RDS flags, signal states and
 * factory settings. getRadioData hands out that same object, so callers such as RadioV2Adapter
 * read and change it in place. Range info is not loaded here, so a caller must fill
 * bandData.rangeInfo before checking lists. The remaining methods check a list against a range or
 * send requests through the manager.
 */
package android.car.app.radio.manager;

import GarroNia.OPEN_BRACE.RadioListKeys;
import GarroNia.OPEN_BRACE.RadioRequest;
import GarroNia.OPEN_BRACE.RadioRequestImpl;
import GarroNia.OPEN_BRACE.PrefStore;

import android.os.Bundle;

/**
 * Provide raw radio data in V2 format
 */
public class RadioV2Helper {

    public static final String TAG = "RadioV2Helper";

    /**
     * Every call to getRadioData returns this one reference.
     */
    private final RadioListKeys.RadioStateV2 mRadioData = new RadioListKeys.RadioStateV2();

    private final RadioManager mRadioManager;
    private final PrefStore mDataManager;
    private final RadioRequest mRadioRequest;

    private int mUiPrevNextFunc = 0;
    private int mUiRewFffFunc = 0;

    public RadioV2Helper(final RadioManager radioManager) {
        mRadioManager = radioManager;
        mDataManager = radioManager.mDataManager;
        mRadioRequest = new RadioRequestImpl(radioManager);

        for (int id = 0; id < 3; ++id) {
            RadioListKeys.BandData bandData = mRadioData.bandAt(id);

            for (int priority = 0; priority < 2; ++priority) {
                Bundle listBundle = mDataManager.getBundle(RadioListKeys.listKey(id, priority));
                RadioListKeys.SavedList savedList = bandData.savedListAt(priority);
                // Cleared first so a band with no stored bundle ends with an empty list; with no
                // stored selection the index is -1.
                savedList.clear();
                if (listBundle != null) {
                    savedList.load(listBundle);
                }

                savedList.selectedIndex =
                        mDataManager.getInt(RadioListKeys.listSelectKey(id, priority), -1);
            }
        }

        mRadioData.currBand = mDataManager.getInt("data.radio.curr_band", 0);
        mRadioData.currListType = mDataManager.getInt("data.radio.curr_list_type", 0);
        mRadioData.psText = mDataManager.getPsText();

        mRadioData.stOn = mDataManager.getBoolean("data.radio.st_on");
        mRadioData.locOn = mDataManager.getBoolean("data.radio.loc_on");
        mRadioData.ptyOn = mDataManager.getBoolean("data.radio.pty_on");
        mRadioData.afOn = mDataManager.getBoolean("data.radio.af_on");
        mRadioData.taOn = mDataManager.getBoolean("data.radio.ta_on");
        mRadioData.stSignal = mDataManager.getBoolean("state.radio.st_signal");
        mRadioData.ptySignal = mDataManager.getBoolean("state.radio.pty_signal");
        mRadioData.afSignal = mDataManager.getBoolean("state.radio.af_signal");
        mRadioData.taSignal = mDataManager.getBoolean("state.radio.ta_signal");
        mRadioData.tpSignal = mDataManager.getBoolean("state.radio.tp_signal");

        mRadioData.seekState = mDataManager.getInt("state.radio.seek_state", 0);
        mRadioData.ptySelIndex = mDataManager.getInt("data.radio.pty_sel_index", 0);
        mRadioData.ptyRecvIndex = mDataManager.getInt("state.radio.pty_recv_index", 0);
        mRadioData.rdsEnable = mDataManager.getBoolean("data.factory.rds_enable");
        mRadioData.radioArea = mDataManager.getInt("data.factory.radio_area", 0);

        mUiPrevNextFunc = mDataManager.getInt("data.factory.radio_ui_prev_next_func", 0);
        mUiRewFffFunc = mDataManager.getInt("data.factory.radio_ui_rew_ff_func", 0);
    }

    /**
     * Returns true at the first entry that is out of range or off the step grid. Null entries and
     * entries with frequency 0 are skipped, so an empty list gives false. For min 100, max 200 and
     * step 10, 150 passes, 155 fails on the remainder and 210 fails on the bound.
     */
    public static boolean hasInvalidFrequency(
                        RadioListKeys.FreqRangeInfo rangeInfo, RadioListKeys.SavedList list) {
        // check freq range, range step,
        for (int i = 0; i < list.size(); i++) {
            RadioListKeys.SavedItem item = list.itemAt(i);
            if (item == null || item.freq == 0) {
                continue;
            }

            int freq = item.freq;
            // The step test comes before the remainder, so a step of 0 marks the entry invalid
            // instead of dividing by zero; a null range also marks every nonzero entry invalid.
            boolean valid = (rangeInfo != null
                    && rangeInfo.step != 0
                    && freq >= rangeInfo.freqMin
                    && freq <= rangeInfo.freqMax
                    && (freq - rangeInfo.freqMin) % rangeInfo.step == 0);

            if (!valid) {
                return true;
            }
        }

        return false;
    }

    public final RadioListKeys.RadioStateV2 getRadioData() {
        return mRadioData;
    }

    public final void resetListType() {
        Bundle bundle = new Bundle();
        bundle.putInt("list_type", 0);
        // This method does not change mRadioData.currListType.
        mRadioManager.sendRequest("request.radio.set_curr_list_type", bundle);
    }

    /**
     * Flattens one band's list into numbered keys after count. For two entries the bundle holds
     * freq0, name0, style0, freq1, name1 and style1; an empty list sends only band, list_type and
     * count 0.
     */
    public final void sendFrequencyList(int id, int priority) {
        Bundle bundle = new Bundle();
        bundle.putInt("band", id);
        bundle.putInt("list_type", priority);

        RadioListKeys.BandData bandData = mRadioData.bandAt(id);
        RadioListKeys.SavedList list = bandData.savedListAt(priority);
        final int N = list.items.size();
        bundle.putInt("count", N);
        for (int i = 0; i < N; i++) {
            RadioListKeys.SavedItem item = list.items.get(i);
            bundle.putInt("freq" + i, item.freq);
            bundle.putString("name" + i, item.name);
            bundle.putInt("style" + i, item.style);
        }

        mRadioManager.sendRequest("request.radio.set_list", bundle);
    }
}
