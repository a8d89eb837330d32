package com.priritro.radio;

import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

public class Station {
    /**
     * Name comparators throw NullPointerException when either name is null. The Down variants swap
     * the arguments instead of negating the result.
     */
    public static final Comparator<Station> StationNameComparatorUP    = (s1, s2) -> s1.name.compareToIgnoreCase(s2.name);
    public static final Comparator<Station> StationNameComparatorDown  = (s1, s2) -> s2.name.compareToIgnoreCase(s1.name);
    public static final Comparator<Station> StationFreqComparatorUP    = (s1, s2) -> Integer.compare(s1.freq, s2.freq);
    public static final Comparator<Station> StationFreqComparatorDown  = (s1, s2) -> Integer.compare(s2.freq, s1.freq);
    /**
     * Stations with an imguri sort before those without. Ties keep their order under a stable
     * sort.
     */
    public static final Comparator<Station> StationLogoFirstComparator = (s1, s2) -> Boolean.compare(s2.imguri != null, s1.imguri != null);

    @com.google.gson.annotations.SerializedName("name")
    public String name;
    @com.google.gson.annotations.SerializedName("freqRangeId")
    public int freqRangeId = 0;
    @com.google.gson.annotations.SerializedName("freq")
    public int freq;

    @com.google.gson.annotations.SerializedName("sid")
    public int sid;

    @com.google.gson.annotations.SerializedName("uuid")
    public String uuid;
    @com.google.gson.annotations.SerializedName("imguri")
    public String imguri;
    @com.google.gson.annotations.SerializedName("freqlist")    //freqlist to lista 9 ostatnio zapamiętanych częstotliowśći dla tej stacji,
    public Integer[] freqlist = {-1, -2, -3, -4, -5, -6, -7, -8, -9};
    @com.google.gson.annotations.SerializedName("sign")
    public String sign;
    @com.google.gson.annotations.SerializedName("favorite")
    public boolean favorite = false;

    /**
     * Merges two freqlists into this station's freqlist.
     * Result: up to 9 unique positive (real) frequencies from both lists,
     * followed by negative (virtual) placeholders to fill up to 9 entries.
     */
    public final void mergeFreqlists(Integer[] first, Integer[] second) {
        // Collect unique positive frequencies from both lists (preserving order, first list first)
        Integer[] merged = Stream.concat(Arrays.stream(first), Arrays.stream(second))
            .distinct()
            .filter(n -> n > 0)
            .limit(9)
            .toArray(Integer[]::new);

        // Pad with virtual placeholders (-1..-9) to fill up to 9
        Integer[] defaults = {-1, -2, -3, -4, -5, -6, -7, -8, -9};
        // Example: first {101,-1,…}, second {98,101,…} gives merged {101,98}, then
        // {101,98,-1,-2,-3,-4,-5,-6,-7}. A null element throws NullPointerException in the n > 0
        // filter.
        freqlist = Stream.concat(Arrays.stream(merged), Arrays.stream(defaults))
            .distinct()
            .limit(9)
            .toArray(Integer[]::new);
    }

    /**
     * Promotes a frequency to the top of the freqlist (index 0) and updates
     * the station's current freq field.
     *
     * If the freq is already in the list behind the head, the entries before
     * it shift right by one and it is put at position 0. If missing, it is
     * inserted at 0 and the last entry is dropped. If it is already at the
     * head, nothing changes.
     */
    public final void promoteFreq(int freq) {
        if (freqlist == null || freqlist.length == 0) return;
        int idx = -1;
        for (int i = 0; i < freqlist.length; i++) {
            // The Integer element is unboxed, so values are compared, and a null element throws
            // NullPointerException.
            if (freqlist[i] == freq) { idx = i; break; }
        }
        if (idx > 0) {
            // Existing entry — shift entries [0..idx) right by one and put freq at head
            Integer picked = freqlist[idx];
            // Example with idx 2: [A,B,C,D] becomes [C,A,B,D].
            System.arraycopy(freqlist, 0, freqlist, 1, idx);
            freqlist[0] = picked;
            this.freq = picked;
        } else if (idx < 0) {
            // Absent — drop the last slot and insert new freq at the head
            System.arraycopy(freqlist, 0, freqlist, 1, freqlist.length - 1);
            freqlist[0] = freq;
            this.freq = freqlist[0];
        }
    }

    /**
     * Rotates the real (positive) entries at the front of the freqlist one
     * step toward the head, i.e. [A, B, C, …] → [B, C, …, A].
     * Placeholder entries after them stay where they are.
     *
     * The current station.freq field is updated to reflect the new head.
     */
    public final void rotateFreqlist() {
        if (freqlist == null) return;
        int realCount = 0;
        for (Integer n : freqlist) if (n > 0) realCount++;
        if (realCount <= 1) return; // nothing meaningful to rotate
        Integer head = freqlist[0];
        // realCount is used as a prefix length, so this expects all positive entries to come
        // first. Example: [A,B,C,-1,…] becomes [B,C,A,-1,…].
        System.arraycopy(freqlist, 1, freqlist, 0, realCount - 1);
        freqlist[realCount - 1] = head;
        this.freq = freqlist[0];
    }

    /**
     * uuid stays null here. The uuid lookups in Stations call uuid.equals and throw
     * NullPointerException on such a station.
     */
    public Station(String name, int freq) {
        this.name = name;
        this.freq = freq;
    }

    public Station(String name, int freq, int freqRangeId) {
        this.name = name;
        this.freq = freq;
        this.freqRangeId = freqRangeId;
        this.uuid = UUID.randomUUID().toString();

    }

    public Station(String name, int freq, int freqRangeId, String uuid) {
        this.name = name;
        this.freq = freq;
        this.freqRangeId = freqRangeId;
        this.uuid = uuid;
    }

    public Station(String name, int freq, int freqRangeId, String uuid, String imguri) {
        this.name = name;
        this.freq = freq;
        this.freqRangeId = freqRangeId;
        this.uuid = uuid;
        this.imguri = imguri;
    }

    public Station(String name, int freq, int freqRangeId, String uuid, String imguri, int sid) {
        this.name = name;
        this.freq = freq;
        this.freqRangeId = freqRangeId;
        this.uuid = uuid;
        this.imguri = imguri;
        this.sid = sid;
    }

    /**
     * The array is stored as given, so promoteFreq and rotateFreqlist later change the caller's
     * array.
     */
    public Station(String name, int freq, int freqRangeId, String uuid, String imguri, int sid,Integer[] freqlist) {
        this.name = name;
        this.freq = freq;
        this.freqRangeId = freqRangeId;
        this.uuid = uuid;
        this.imguri = imguri;
        this.sid = sid;
        this.freqlist = freqlist;
    }

    public Station(String name, int freq, int freqRangeId, String uuid, String imguri, int sid, Integer[] freqlist,String sign) {
        this.name = name;
        this.freq = freq;
        this.freqRangeId = freqRangeId;
        this.uuid = uuid;
        this.imguri = imguri;
        this.sid = sid;
        this.freqlist = freqlist;
        this.sign = sign;
    }

    /**
     * Field initialisers still apply here: freqlist gets its placeholders and freqRangeId is 0.
     */
    public Station() {
        super();
    }

    public Station(int sid) {
        super();
        this.sid = sid;
    }
}
