/*
 * Builds string keys for stored radio list data and holds plain data objects for radio state.
 * RadioStateV2 owns three BandData entries. Each BandData owns a FreqRangeInfo, a main frequency
 * and two SavedLists of SavedItems. FreqInfo, FreqRangeInfo and SavedList fill themselves from
 * Bundle values, and FreqInfo can also unpack one packed int. RadioDataV1 keeps a separate flat
 * layout: one main FreqInfo, a range, six sub-frequency entries and the same RDS-style flags. No
 * locking is done, so callers must coordinate access to the public mutable fields.
 */
package GarroNia.OPEN_BRACE;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

public final class RadioListKeys {

    /**
     * Labels are looked up by position, and some labels repeat: positions 7 and 8 are both PS, and
     * 9 and 10 are both SCAN, so a label does not identify a single position.
     */
    public static final String[] modeNames = {"", "AUTO", "AF SEEK", "TA SEEK", "PTY SEEK", "PI SEEK", "AMS", "PS", "PS", "SCAN", "SCAN"};

    /**
     * The '_' char concatenates as text because the left side is already a String, so band 1, pos
     * 0 gives "data.radio.list_1_0".
     */
    public static String listKey(int band, int pos) {
        return "data.radio.list_" + band + '_' + pos;
    }

    /**
     * Uses the same pattern with a list_select_ prefix, so band 2, pos 3 gives
     * "data.radio.list_select_2_3".
     */
    public static String listSelectKey(int band, int pos) {
        return "data.radio.list_select_" + band + '_' + pos;
    }

    public static final class FreqInfo {
        public int bandType;
        public int bandIndex;
        public int freq;

        /**
         * Bundle.getInt returns 0 for missing keys. Unlike FreqRangeInfo.load, a null bd is not
         * checked here.
         */
        public void load(Bundle bd) {
            bandType = bd.getInt("band");
            bandIndex = bd.getInt("band_index");
            freq = bd.getInt("freq");
        }

        /**
         * Arithmetic shifts sign-extend, but the 0xff masks keep each byte in 0..255. For example,
         * 0x01022238 decodes to bandType 1, bandIndex 2 and freq 0x2238 = 8760.
         */
        public void decode(int val) {
            // tttt tttt iiii iiii ffff ffff ffff ffff: band type, band index, frequency
            bandType = val >> 24 & 0xff;
            bandIndex = val >> 16 & 0xff;
            // Only the low 16 bits are kept, so freq is always in 0..65535.
            freq = (val & 0xffff);
        }

        @Override
        public String toString() {
            return "FreqInfo{bandType=" + bandType + ", bandIndex=" + bandIndex + ", freq=" + freq + '}';
        }
    }

    public static final class FreqRangeInfo {
        public int band;
        public int step;
        public int freqMin;
        public int freqMax;

        /**
         * A null bundle leaves all four fields unchanged rather than zeroing them.
         */
        public void load(Bundle bd) {
            if (null != bd) {
                band = bd.getInt("band");
                step = bd.getInt("step");
                freqMin = bd.getInt("freqMin");
                freqMax = bd.getInt("freqMax");
            }
        }

        @Override
        public String toString() {
            return "FreqRangeInfo{band=" + band + ", step=" + step + ", freqMin=" + freqMin + ", freqMax=" + freqMax + '}';
        }
    }

    public static final class RadioStateV2 {
        public int currBand;
        public int currListType;
        /**
         * There are exactly three bands, indexed 0..2. The constructor fills every slot.
         */
        public final BandData[] bandDataArray = new BandData[3];
        public boolean stOn;
        public boolean stSignal;
        public boolean locOn;
        public boolean afOn;
        public boolean taOn;
        public boolean ptyOn;
        public boolean afSignal;

        public boolean taSignal;
        public boolean ptySignal;
        public boolean tpSignal;
        public int seekState;
        public int ptySelIndex;
        public int ptyRecvIndex;
        public String psText;
        public boolean rdsEnable;
        public int radioArea;

        /**
         * Returns null for any band outside 0..2 instead of throwing.
         */
        public BandData getBandData(int band) {
            return band < 0 ? null : band < bandDataArray.length ? bandDataArray[band] : null;
        }

        public RadioStateV2() {
            // Pre-creating each BandData means getBandData never returns null for a valid index.
            // Each entry receives its index as its band number.
            for (int i = 0; i < bandDataArray.length; i++) {
                bandDataArray[i] = new BandData(i);
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("RadioDataV2{");
            sb.append("currBand=").append(currBand);
            sb.append(", currListType=").append(currListType);
            // Arrays.toString calls BandData.toString, which nests SavedList and SavedItem output,
            // so the string can grow long.
            sb.append(", bandData=").append(Arrays.toString(bandDataArray));
            sb.append(", stOn=").append(stOn);
            sb.append(", stSignal=").append(stSignal);
            sb.append(", locOn=").append(locOn);
            sb.append(", afOn=").append(afOn);
            sb.append(", taOn=").append(taOn);
            sb.append(", ptyOn=").append(ptyOn);
            sb.append(", afSignal=").append(afSignal);
            sb.append(", taSignal=").append(taSignal);
            sb.append(", ptySignal=").append(ptySignal);
            sb.append(", tpSignal=").append(tpSignal);
            sb.append(", seekState=").append(seekState);
            sb.append(", ptySelIndex=").append(ptySelIndex);
            sb.append(", ptyRecvIndex=").append(ptyRecvIndex);
            sb.append(", psText='").append(psText).append('\'');
            sb.append(", rdsEnable=").append(rdsEnable);
            sb.append(", radioArea=").append(radioArea);
            sb.append('}');
            return sb.toString();
        }
    }

    public static final class BandData {
        public final int band;
        public final String rangeInfoKey;
        public final String mainFreqKey;
        public final FreqRangeInfo rangeInfo = new FreqRangeInfo();
        public int mainFreq;
        /**
         * Two list types, 0 and 1, each pre-created by the constructor.
         */
        public final SavedList[] savedLists = new SavedList[2];

        public SavedList getList(int listType) {
            // Returns null for any listType outside 0..1.
            return listType < 0 ? null : listType < savedLists.length ? savedLists[listType] : null;
        }

        public BandData(int band) {
            this.band = band;
            // Band 2 starts at 522, and every other band starts at 8750.
            mainFreq = band == 2 ? 522 : 8750;
            // Keys are per band, for example band 0 gives "data.radio.range_info_0" and
            // "data.radio.main_freq_0".
            rangeInfoKey = "data.radio.range_info_" + band;
            mainFreqKey = "data.radio.main_freq_" + band;
            for (int i = 0; i < savedLists.length; i++) {
                savedLists[i] = new SavedList();
            }
        }

        @Override
        public String toString() {
            return "BandData{" +
                    "band=" + band +
                    ", rangeInfo=" + rangeInfo +
                    ", mainFreq=" + mainFreq +
                    ", list=" + Arrays.toString(savedLists) +
                    '}';
        }
    }

    public static final class SavedList {
        public final ArrayList<SavedItem> list = new ArrayList<>();
        /**
         * -1 marks no selection. clear() resets to it, while load() leaves it untouched.
         */
        public int selected = -1;

        public SavedItem getItem(int index) {
            // Returns null rather than throwing for a negative or too-large index.
            return index < 0 || index >= list.size() ? null : list.get(index);
        }

        public void clear() {
            selected = -1;
            list.clear();
        }

        @Override
        public Object clone() {
            // The copy gets its own ArrayList but shares the same SavedItem objects, so changing
            // an item's fields is visible through both lists.
            SavedList data = new SavedList();
            data.list.clear();
            data.list.addAll(list);
            data.selected = selected;
            return data;
        }

        public int size() {
            return list.size();
        }

        @Override
        public String toString() {
            return "SavedList{" +
                    "list=" + list +
                    ", selected=" + selected +
                    '}';
        }

        public void load(Bundle bd) {
            // A missing "count" reads as 0, which leaves the list empty.
            int count = bd.getInt("count");
            list.clear();
            // Item j is read from the indexed keys "freq"+j, "name"+j and "style"+j. For example,
            // j=2 reads freq2, name2 and style2. A missing name comes back as null.
            for (int j = 0; j < count; j++) {
                SavedItem item = new SavedItem();
                item.freq = bd.getInt("freq" + j);
                item.name = bd.getString("name" + j);
                item.style = bd.getInt("style" + j);
                list.add(item);
            }
        }
    }

    public static final class SavedItem {
        public int freq;
        public String name;
        public int style;

        @Override
        public String toString() {
            return "SavedItem{" +
                    "freq=" + freq +
                    ", name='" + name + '\'' +
                    ", style=" + style +
                    '}';
        }
    }

    public static final class RadioDataV1 {
        /**
         * Final field: the holder object is fixed, and only its fields change, for example through
         * load or decode.
         */
        public final FreqInfo mainFreq = new FreqInfo();
        public int selectPos;
        public int seekState;
        public final FreqRangeInfo range = new FreqRangeInfo();
        public boolean stOn;
        public boolean stSignal;
        public boolean locOn;
        /**
         * Holds exactly six entries, all created in the constructor, so no slot is null.
         */
        public final FreqInfo[] subFreqList = new FreqInfo[6];
        public int ptySelIndex;
        public int ptyRecvIndex;
        public String psText;
        public boolean afOn;
        public boolean taOn;
        public boolean ptyOn;
        public boolean afSignal;
        public boolean taSignal;
        public boolean ptySignal;
        public boolean tpSignal;

        public RadioDataV1() {
            for (int i = 0; i < subFreqList.length; i++) {
                subFreqList[i] = new FreqInfo();
            }
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("RadioDataV1{");
            sb.append("mainFreq=").append(mainFreq);
            sb.append(", selectPos=").append(selectPos);
            sb.append(", seekState=").append(seekState);
            sb.append(", range=").append(range);
            sb.append(", stOn=").append(stOn);
            sb.append(", stSignal=").append(stSignal);
            sb.append(", locOn=").append(locOn);
            sb.append(", subFreqList=").append(Arrays.toString(subFreqList));
            sb.append(", ptySelIndex=").append(ptySelIndex);
            sb.append(", ptyRecvIndex=").append(ptyRecvIndex);
            sb.append(", psText='").append(psText).append('\'');
            sb.append(", afOn=").append(afOn);
            sb.append(", taOn=").append(taOn);
            sb.append(", ptyOn=").append(ptyOn);
            sb.append(", afSignal=").append(afSignal);
            sb.append(", taSignal=").append(taSignal);
            sb.append(", ptySignal=").append(ptySignal);
            sb.append(", tpSignal=").append(tpSignal);
            sb.append('}');
            return sb.toString();
        }
    }
}
