/*
 * A list of Station objects with lookups by frequency, sid and uuid, and in-place bulk edits. Each
 * index lookup scans the whole list without stopping and returns the last matching position, or -1
 * when nothing matches; for frequencies [100, 200, 100], indexOfFreq(100) returns 2.
 */
package com.priritro.radio;

import java.util.ArrayList;
import java.util.Iterator;

public class Stations extends ArrayList<Station> {

    /**
     * Changes the stations in place, so list order and size stay the same.
     */
    public final void clearFavorites() {
        int cout = size();
        for(int i = 0; i < cout; i++) {
            this.get(i).favorite = false;
        }
    }

    public final int indexOfFreq(int freq) {
        int i = -1;
        int j = 0;
        for(int cout = size(); j < cout; ++j) {
            int o = this.get(j).freq;
            if(o == freq) {
                i = j;
            }
        }
        return i;
    }

    public final int indexOfSid(int sid) {
        int i = -1;
        int j = 0;
        for(int cout = size(); j < cout; ++j) {
            int o = this.get(j).sid;
            if(o == sid) {
                i = j;
            }
        }
        return i;
    }

    /**
     * A station with a null uuid matches nothing. A null argument matches nothing and returns -1.
     */
    public final int indexOfUuid(String uuid) {
        int i = -1;
        int j = 0;
        for(int cout = size(); j < cout; ++j) {
            String o = this.get(j).uuid;
            if(o != null && o.equals(uuid)) {
                i = j;
            }
        }
        return i;
    }

    /**
     * Removing through the iterator lets every matching station be dropped during the scan without
     * a ConcurrentModificationException.
     */
    public final void removeByUuid(String uuid) {
        Iterator<Station> iterator = this.iterator();

        while(iterator.hasNext()) {
            Station station = iterator.next();
            String sU = station.uuid;
            if(sU != null && sU.equals(uuid)) {
                iterator.remove();
            }
        }

    }

    /**
     * Every position whose uuid matches is set to the same s.
     */
    public final void replaceByUuid(String uuid, Station s) {
        // set replaces an element without changing the size, so reading the size once before the
        // loop stays correct.
        int n = this.size();
        int i = 0;
        for(; i < n; ++i) {
            String sU = this.get(i).uuid;
            if(sU != null && sU.equals(uuid)) {
                this.set(i, s);
            }
        }

    }

}
