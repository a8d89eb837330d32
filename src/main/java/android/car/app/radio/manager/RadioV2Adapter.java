/*
 * Builds the V1-format radio snapshot in mRadioDataV1 from values stored in PrefStore, with a
 * RadioV2Helper holding the V2 state that picks the band, list and page index. The constructor
 * does all the work, in this order: it loads each band's range and saved lists, then copies the
 * current band, frequency, range and RDS flags into the V1 object. It then checks the saved lists
 * against their ranges, asks for list type 0 if another type is active, copies six entries of the
 * current page into the preset slots and fires two change events. getCurrentIndex reads the
 * per-band page index through the MemoryPositions singleton, which every instance shares.
 */
package android.car.app.radio.manager;

import GarroNia.OPEN_BRACE.MemoryPositions;
import GarroNia.OPEN_BRACE.RadioListKeys;
import GarroNia.OPEN_BRACE.RadioRequest;
import GarroNia.OPEN_BRACE.RadioRequestImpl;
import GarroNia.OPEN_BRACE.PrefStore;

import android.os.Bundle;

/**
 * Provide radio data in V1 format, loaded from preferences.
 */
public class RadioV2Adapter implements RadioAdapter {

    private static final String TAG = "RadioV2Adapter";

    public final RadioListKeys.RadioDataV1 mRadioDataV1;

    public final RadioRequest mRadioRequest;
    public final RadioV2Helper mRadioHelpV2;

    public final RadioManager mRadioManager;
    public final MemoryPositions mMemoryPositions;
    public final PrefStore mDM;

    /**
     * True when the low 16 bits of the helper's seek state equal 6 at construction.
     */
    private boolean mLastInSearch;
    private int mNextSearchSaveIndex = 0;

    public int mUiPrevNextFunc = 0;
    public int mUiRewFffFunc = 0;

    public RadioV2Adapter(final RadioManager radioManager) {
        mRadioRequest = new RadioRequestImpl(radioManager);

        mRadioManager = radioManager;
        mDM = radioManager.mDataManager;
        // The first instance creates the shared MemoryPositions with its own PrefStore, and later
        // instances reuse it.
        if (MemoryPositions.instance == null) {
            MemoryPositions.instance = new MemoryPositions(mDM);
        }
        mMemoryPositions = MemoryPositions.instance;
        mRadioDataV1 = radioManager.getRadioDataV1();
        mRadioHelpV2 = new RadioV2Helper(radioManager);

        mUiPrevNextFunc = mDM.getInt("data.factory.radio_ui_prev_next_func", 0);
        mUiRewFffFunc = mDM.getInt("data.factory.radio_ui_rew_ff_func", 0);

        // Range info is loaded here for each of the three bands because the helper does not load
        // it, and refreshSearchList skips any band whose step is still 0.
        for (int id = 0; id < 3; ++id) {
            RadioListKeys.BandData bandData = mRadioHelpV2.getRadioData().bandAt(id);
            Bundle bandBundle = mDM.getBundle(bandData.rangeInfoKey);
            bandData.rangeInfo.load(bandBundle);

            for (int priority = 0; priority < 2; ++priority) {
                Bundle listBundle = mDM.getBundle(RadioListKeys.listKey(id, priority));
                RadioListKeys.SavedList savedList = bandData.savedListAt(priority);
                // Clearing first means a missing bundle leaves an empty list instead of older
                // entries; a missing selection key gives -1.
                savedList.clear();
                if (listBundle != null) {
                    savedList.load(listBundle);
                }
                savedList.selectedIndex = mDM.getInt(
                                            RadioListKeys.listSelectKey(id, priority), -1);
            }
        }

        int savedBand = mDM.getInt("data.radio.curr_band", 0);
        RadioListKeys.BandData bandData = mRadioHelpV2.getRadioData().bandAt(savedBand);
        // Band 2 gets its own default frequency when none is stored; every other band shares the
        // other default.
        int savedFreq = mDM.getInt(
                    bandData.mainFreqKey, savedBand != 2 ? 8750 : 522);
        int currentIndex = getCurrentIndex();

        Bundle bundle = new Bundle();
        bundle.putInt("band", savedBand);
        bundle.putInt("band_index", currentIndex);
        bundle.putInt("freq", savedFreq);
        mRadioDataV1.mainFreq.load(bundle);

        // Must follow mainFreq.load, since the slot is looked up with mainFreq.bandType.
        updateSelectedPosition(getCurrentIndex());

        Bundle rangeBundle = mDM.getBundle(bandData.rangeInfoKey);
        mRadioDataV1.range.load(rangeBundle);
        // Only the V1 copy is scaled. With a stored step of 5 the V1 range gets 50, while
        // bandData.rangeInfo, loaded from the same bundle, keeps 5, and that unscaled step is the
        // one refreshSearchList checks against.
        mRadioDataV1.range.step *= 10;
        bandData.rangeInfo.load(rangeBundle);

        mRadioDataV1.seekState = mDM.getInt("state.radio.seek_state", 0);
        mRadioDataV1.stOn = mDM.getBoolean("data.radio.st_on");
        mRadioDataV1.stSignal = mDM.getBoolean("state.radio.st_signal");

        mRadioDataV1.locOn = mDM.getBoolean("data.radio.loc_on");
        mRadioDataV1.ptySelIndex = mDM.getInt("data.radio.pty_sel_index", 0);
        mRadioDataV1.ptyRecvIndex = mDM.getInt("state.radio.pty_recv_index", 0);

        String psText = mDM.getPsText();
        mRadioDataV1.psText = psText;

        mRadioDataV1.afOn = mDM.getBoolean("data.radio.af_on");
        mRadioDataV1.taOn = mDM.getBoolean("data.radio.ta_on");

        mRadioDataV1.ptyOn = mDM.getBoolean("data.radio.pty_on");

        mRadioDataV1.afSignal = mDM.getBoolean("state.radio.af_signal");
        mRadioDataV1.taSignal = mDM.getBoolean("state.radio.ta_signal");
        mRadioDataV1.tpSignal = mDM.getBoolean("state.radio.tp_signal");

        mRadioDataV1.ptySignal = mDM.getBoolean("state.radio.pty_signal");

        // This raw memory position is replaced by the 1 to 6 slot number that
        // updateSelectedPosition writes at the end of the constructor.
        mRadioDataV1.selectPos = mMemoryPositions.getMemoryPosition(0, getCurrentIndex());


        int seekState = mRadioHelpV2.getRadioData().seekState & 0xFFFF;
        mLastInSearch = (seekState == 6);
        // Bands 0 and 1 expect 18 saved entries and band 2 expects 12, which matches the three and
        // two pages of six that the preset branches below read.
        refreshSearchList(0, 18);
        refreshSearchList(1, 18);
        refreshSearchList(2, 12);

        // Only a request is sent to the manager; the helper's currListType, which populatePresets
        // reads, is not changed here.
        if (mRadioHelpV2.getRadioData().currListType != 0) {
            mRadioHelpV2.resetListType();
        }

        // fill the six preset slots from the saved list, chosen by the current index
        currentIndex = getCurrentIndex();

        // Each page index picks six consecutive entries: on band 1 with index 2,
        // populatePresets(1, 12, 18) copies entries 12 to 17 into slots 0 to 5. An index with no
        // branch, such as 2 on band 2, leaves the slots as they were. Any band other than 0 and 2
        // uses band 1's list.
        if (mRadioHelpV2.getRadioData().currBand == 0) {
            if (currentIndex == 0) {
                populatePresets(0, 0, 6);
            } else if (currentIndex == 1) {
                populatePresets(0, 6, 12);
            } else if (currentIndex == 2) {
                populatePresets(0, 12, 18);
            }
        } else if (mRadioHelpV2.getRadioData().currBand == 2) {
            if (currentIndex == 0) {
                populatePresets(2, 0, 6);
            } else if (currentIndex == 1) {
                populatePresets(2, 6, 12);
            }
        } else {
            if (currentIndex == 0) {
                populatePresets(1, 0, 6);
            } else if (currentIndex == 1) {
                populatePresets(1, 6, 12);
            } else if (currentIndex == 2) {
                populatePresets(1, 12, 18);
            }
        }

        updateSelectedPosition(currentIndex);

        radioManager.mEventHub.notifyEvent(
                RadioEventHub.EventCode.EVENT_SUB_FREQ_LIST_CHANGED);
    }

    /**
     * Copies entries startIdx to endIdx - 1 of the list picked by the helper's currListType into
     * subFreqList from slot 0, each slot getting the band id, the current page index and the
     * entry's frequency. The list needs at least endIdx entries and subFreqList at least endIdx -
     * startIdx slots.
     */
    public final void populatePresets(int id, int startIdx, int endIdx) {
        RadioListKeys.RadioStateV2 radioData = mRadioHelpV2.getRadioData();
        int priority = mRadioHelpV2.getRadioData().currListType;

        RadioListKeys.BandData bandData = radioData.bandAt(id);
        RadioListKeys.SavedList savedList = null;
        if (bandData != null) {
            savedList = bandData.savedListAt(priority);
        }

        int seq = 0;
        for (int i = startIdx; i < endIdx; ++i) {
            int currIdx = getCurrentIndex();
            int freq = savedList.itemAt(i).freq;
            Bundle bundle = new Bundle();
            bundle.putInt("band", id);
            bundle.putInt("band_index", currIdx);
            bundle.putInt("freq", freq);
            RadioListKeys.FreqData freqData = mRadioDataV1.subFreqList[seq];
            freqData.load(bundle);
            seq++;
        }
    }

    /**
     * A band whose range step is 0 is not checked. A list is reset when its size differs from
     * listSize or when hasInvalidFrequency finds a bad entry, so a band 2 list of 18 valid entries
     * is still reset against 12. The reset list is then sent for the same band and list type.
     */
    public final void refreshSearchList(int id, int listSize) {
        // valid the list user saved, reset the list if invalid frequencies are found
        RadioListKeys.RadioStateV2 radioData = mRadioHelpV2.getRadioData();
        RadioListKeys.BandData bandData = radioData.bandAt(id);
        boolean hasRangeInfo = (bandData.rangeInfo.step != 0);
        if (hasRangeInfo) {

            RadioListKeys.SavedList list0 = bandData.savedListAt(0);

            if (list0.size() != listSize
                || RadioV2Helper.hasInvalidFrequency(bandData.rangeInfo, list0)) {
                list0.clear();
                mRadioHelpV2.sendFrequencyList(id, 0);
            }

            RadioListKeys.SavedList list1 = bandData.savedListAt(1);
            if (list1.size() != listSize
                || RadioV2Helper.hasInvalidFrequency(bandData.rangeInfo, list1)) {
                list1.clear();
                for (int i = 0; i < listSize; i++) {
                }

                mRadioHelpV2.sendFrequencyList(id, 1);
            }

        }
    }

    /**
     * The helper's currBand picks which stored page index is read: band 0 and band 2 have their
     * own keys and any other band uses the third key. A missing key gives 0.
     */
    public final int getCurrentIndex() {
        int index = 0;
        if (mRadioHelpV2.getRadioData().currBand == 0) {
            index = mMemoryPositions.preferences.getInt("data.radio.curr_fm_index", 0);
        } else if (mRadioHelpV2.getRadioData().currBand == 2) {
            index = mMemoryPositions.preferences.getInt("data.radio.curr_am_index", 0);
        } else {
            index = mMemoryPositions.preferences.getInt("data.radio.curr_orit_index", 0);
        }

        return index;
    }

    public final void updateSelectedPosition(int index) {

        int memoryPosition = mMemoryPositions.getMemoryPosition(
                mRadioDataV1.mainFreq.bandType, index);
        // Folds the position into a slot from 1 to 6: position 8 gives 8 % 6 + 1 = 3. Java's
        // remainder keeps the sign, so a negative position gives 0 or below.
        mRadioDataV1.selectPos = memoryPosition % 6 + 1;

        mRadioManager.mEventHub.notifyEvent(RadioEventHub.EventCode.EVENT_SELECT_POS_CHANGED);
    }
}
