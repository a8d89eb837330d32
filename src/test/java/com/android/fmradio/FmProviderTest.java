/*
 * Tests the station content provider through the app's ContentResolver as the manifest declares
 * it: inserting rows, reading a frequency by _index, updating and deleting by index, refusing a
 * second row at the same index and ignoring a URI outside the station table. frequencyAt is the
 * only read path and returns -1 when no row has the given index.
 */
package com.android.fmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The station list provider (content://com.syu.radio/station) as declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class FmProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Only index and frequency are filled in; these are the two columns the tests read back.
     */
    private static ContentValues station(int index, int freq) {
        ContentValues values = new ContentValues();
        values.put(FmStation.Station.INDEX, index);
        values.put(FmStation.Station.FREQUENCY, freq);
        return values;
    }

    private int frequencyAt(int index) {
        try (Cursor c = resolver.query(FmStation.Station.CONTENT_URI, new String[] {FmStation.Station.FREQUENCY},
                FmStation.Station.INDEX + "=?", new String[] {String.valueOf(index)}, null)) {
            // -1 marks "no row at this index", e.g. after the delete below.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void storesAndReturnsStations() {
        // insert returns the new row's URI; its trailing id must be positive for a stored row.
        Uri first = resolver.insert(FmStation.Station.CONTENT_URI, station(1, 8750));
        resolver.insert(FmStation.Station.CONTENT_URI, station(2, 9810));
        assertTrue(ContentUris.parseId(first) > 0);
        assertEquals(8750, frequencyAt(1));

        ContentValues change = new ContentValues();
        change.put(FmStation.Station.FREQUENCY, 10500);
        // Exactly one row matches index 2, so update reports 1.
        assertEquals(1, resolver.update(FmStation.Station.CONTENT_URI, change, FmStation.Station.INDEX + "=?", new String[] {"2"}));
        assertEquals(10500, frequencyAt(2));

        assertEquals(1, resolver.delete(FmStation.Station.CONTENT_URI, FmStation.Station.INDEX + "=?", new String[] {"1"}));
        // Index 1 now has no row, so the helper returns -1, and only index 2 remains.
        assertEquals(-1, frequencyAt(1));
        try (Cursor all = resolver.query(FmStation.Station.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, all.getCount());
        }
    }

    @Test
    public void duplicateIndexAndOtherUrisChangeNothing() {
        resolver.insert(FmStation.Station.CONTENT_URI, station(1, 8750));
        // _index is unique: a second station at the same place is refused.
        assertTrue(ContentUris.parseId(resolver.insert(FmStation.Station.CONTENT_URI, station(1, 9810))) < 0);
        // The refused insert left the first row's frequency unchanged.
        assertEquals(8750, frequencyAt(1));
        // A path other than station matches no table, so delete reports 0 rows.
        assertEquals(0, resolver.delete(Uri.parse("content://com.syu.radio/other"), null, null));
        assertEquals(8750, frequencyAt(1));
    }
}
