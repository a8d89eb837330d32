package com.android.fmradio.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;

import com.android.fmradio.FmUtils;
import com.android.fmradio.utils.QFUtils;

public class QFStation {
    public static final String AUTHORITY = "com.android.fmradio.ext";

    public static final String STATION = "station";

    /**
     * These preference keys are the stored names; changing a spelling makes previously saved
     * values unreadable and the defaults come back.
     */
    public static final String CURRENT_STATION = "curent_station";

    public static final String CURRENT_BAND = "current_band";

    public static final String CURRENT_LOC = "curent_loc";

    /**
     * Projection without INDEX and RADIO_BAND.
     */
    public static final String[] COLUMNS = {
            Station._ID,
            Station.FREQUENCY,
            Station.IS_FAVORITE,
            Station.STATION_NAME,
            Station.PROGRAM_SERVICE,
            Station.RADIO_TEXT,
    };

    /**
     * Marks the station with the given frequency as favorite.
     * 
     * @param context The context.
     * @param frequency The frequency.
     */
    public static void addToFavorite(Context context, int frequency) {
        ContentValues values = new ContentValues(1);
        values.put(Station.IS_FAVORITE, true);
        // Updates every row with this frequency in any band; if none exists, nothing is inserted
        // and the call has no effect.
        context.getContentResolver().update(Station.CONTENT_URI, values,
                Station.FREQUENCY + "=?", new String[] {
                    String.valueOf(frequency)
                });
    }

    /**
     * Clean all the stations in db.
     * 
     * @param context
     */
    public static void cleanAllStations(Context context) {
        context.getContentResolver().delete(Station.CONTENT_URI, null, null);
    }

    /**
     * Deletes only rows of the given band; cleanAllStations removes every band.
     */
    public static void cleanSearchedStations(Context context,int band){
            context.getContentResolver().delete(Station.CONTENT_URI
                    ,Station.RADIO_BAND+"=?",new String[]{String.valueOf(band)});
    }


    /**
     * Matches the preset index in every band, unlike queryStationsForIndex and stationIndexExist,
     * which also filter on band.
     */
    public static void deleteStationAccordingToIndex(Context context,int index){
            context.getContentResolver().delete(Station.CONTENT_URI,
                    Station.INDEX+"=?",
                 new String[]{String.valueOf(index)});
    }

    /**
     * Deletes the station which has the special frequency.
     * 
     * @param context The context.
     * @param frequency The frequence.
     */
    public static void deleteStationInDb(Context context, int frequency) {
        context.getContentResolver().delete(Station.CONTENT_URI,
                Station.FREQUENCY + "=?", new String[] {
                    String.valueOf(frequency)
                });
    }

    /**
     * Get current band.
     * 
     * @param context The context.
     * @return The current band.
     */
    public static int getCurrentBand(Context context) {

        // Returns FmUtils.mBand; the context is unused and the CURRENT_BAND preference written by
        // setCurrentBand is not read here.
        return FmUtils.mBand;

    }

    /**
     * Get current station, this method provides a default station value.
     * 
     * @param context THe context.
     * @return The value of station.
     */
    public static int getCurrentStation(Context context) {
        SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is the FM minimum for the current area and band, taken from the FM table
        // even when the current band is AM.
        return mSharedPrefs.getInt(CURRENT_STATION, 
                QFUtils.getRadioAreaFMMinFreq(QFUtils.getRadioArea(), getCurrentBand(context)));
    }

    /**
     * Get last station location.
     * @param context The context.
     * @return The stored location value.
     */
    public static int getLoc(Context context) {
        SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 when no location has been stored yet.
        return mSharedPrefs.getInt(CURRENT_LOC, 0);
    }

    /**
     * Get how many stations in db.
     * 
     * @param context The context.
     * @return The number of station.
     */
    public static int getStationCount(Context context) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Station.CONTENT_URI,
                    new String[] {
                        Station._ID
                    }, null, null, null);
            if (null != cursor) {
                count = cursor.getCount();
            }
        } finally {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
        return count;
    }

    /**
     * Inserts a station with its name, program service and radio text.
     * 
     * @param context The context.
     * @param frequency The frequency.
     * @param stationName The station name.
     * @param programService The program service.
     * @param radioText The radio text.
     */
    public static void insertStationToDb(Context context, int frequency, 
            String stationName, String programService, String radioText) {
        ContentValues values = new ContentValues(4);
        values.put(Station.FREQUENCY, frequency);
        values.put(Station.STATION_NAME, stationName);
        values.put(Station.PROGRAM_SERVICE, programService);
        values.put(Station.RADIO_TEXT, radioText);
        context.getContentResolver().insert(Station.CONTENT_URI, values);
    }

    public static final class Station implements BaseColumns {

        /**
         * The authority here repeats AUTHORITY literally, so changing one string means changing
         * the other.
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.android.fmradio.ext/station");


        public static final String FREQUENCY = "frequency";

        public static final String INDEX = "preset";
        public static final String IS_FAVORITE = "is_favorite";
        public static final String STATION_NAME = "station_name";
        public static final String PROGRAM_SERVICE = "program_service";
        public static final String RADIO_TEXT = "radio_text";
        public static final String RADIO_BAND = "radio_band";

    }

    /**
     * Checks whether the frequency station is a favorite station.
     * 
     * @param context The context.
     * @param frequency The frequency.
     * @return True represents it is favorite station.
     */
    public static boolean isFavoriteStation(Context context, int frequency) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Station.CONTENT_URI,
                    new String[] {
                        Station.IS_FAVORITE
                    }, Station.FREQUENCY + "=?", new String[] {
                        String.valueOf(frequency)
                    }, null);
            // Only the first matching row is checked; no match, a null cursor or a value of 0 all
            // give false.
            if (null != cursor && cursor.moveToFirst()) {
                int isFavorite = cursor.getInt(0);
                if (isFavorite > 0) {
                    return true;
                }
                return false;
            }
        } finally {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
        return false;
    }

    public static boolean isStationExist(Context context,int frequency){

        Cursor cursor = null;
        cursor = context.getContentResolver().query(Station.CONTENT_URI,
                new String[] {
                    Station.STATION_NAME
                }, Station.FREQUENCY + "=?", new String[] {
                    String.valueOf(frequency)
                }, null);


        if(null != cursor ) {
          cursor.close();
        }
        return false;
    }

    /**
     * Shortcut for deriving the stations which is displayed in listview.
     * 
     * @param context The context.
     * @return Returns cursor of query, otherwise null for query failure.
     */
    public static Cursor queryAllStations(Context context) {
        // Any exception from the query is swallowed and turns into null, so callers must check for
        // null and close the returned cursor.
        try {
            return context.getContentResolver().query(Station.CONTENT_URI, null, null,
                    null, null);
        } catch (Exception e) {
        }
        return null;
    }

    public static Cursor queryStations(Context context,int band){
        try{
            return context.getContentResolver().query(Station.CONTENT_URI, null,
                    Station.RADIO_BAND+"=?", new String[]{String.valueOf(band)}, null);
        }catch(Exception e){

        }
        return null;
    }

    public static Cursor queryStationsForIndex(Context context,int index,int band){
        try{
            return context.getContentResolver().query(Station.CONTENT_URI, null,
                    Station.INDEX+"=? and "+Station.RADIO_BAND+"=?",
                    new String[]{String.valueOf(index),String.valueOf(band)}, null);
        }catch(Exception e){

        }
        return null;
    }

    /**
     * Removes the station with the given frequency from favorites and clears its name.
     * 
     * @param context The context.
     * @param frequency The frequency.
     */
    public static void removeFromFavorite(Context context, int frequency) {
        ContentValues values = new ContentValues(1);
        values.put(Station.IS_FAVORITE, false);
        // Unmarking a favorite also clears its name to an empty string.
        values.put(Station.STATION_NAME,"");
        context.getContentResolver().update(Station.CONTENT_URI, values,
                Station.FREQUENCY + "=?", new String[] {
                    String.valueOf(frequency)
                });
    }

    /**
     * Set current band.
     * 
     * @param context The context.
     * @param value The band value.
     */
    public static void setCurrentBand(Context context, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        editor.putInt(CURRENT_BAND, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new value.
        editor.apply();
    }

    /**
     * Set current station.
     * 
     * @param context The context.
     * @param value The frequency value.
     */
    public static void setCurrentStation(Context context, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        editor.putInt(CURRENT_STATION, value);
        editor.apply();
    }

    /**
     * Set the last station location.
     */
    public static void setLoc(Context context, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        editor.putInt(CURRENT_LOC, value);
        editor.apply();
    }

    public static boolean stationIndexExist(Context context, int index,int band) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Station.CONTENT_URI, null,
                    Station.INDEX + "=? and "+Station.RADIO_BAND + "=?",
                    new String[]{String.valueOf(index), String.valueOf(band)}
                    , null);
            // True as soon as any row has this index in this band.
            if (null != cursor && cursor.moveToFirst()) {
                return true;
            }
        } finally {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
        return false;
    }

    /**
     * Updates name and band of the station with the given frequency.
     * 
     * @param context The context.
     * @param band The band.
     * @param frequency The frequency.
     * @param stationName The station name.
     */
    public static int updateStationToDb(Context context, int band,int frequency, String stationName) {
        ContentValues values = new ContentValues(2);
        values.put(Station.STATION_NAME, stationName);
        values.put(Station.RADIO_BAND, band);
        // Returns the number of rows changed; 0 means no row has this frequency, and nothing is
        // inserted.
        return context.getContentResolver().update(Station.CONTENT_URI, values,
                Station.FREQUENCY + "=?", new String[] {String.valueOf(frequency)});
    }

    /**
     * Updates the station stored at the given preset index.
     *
     * @param context The context.
     * @param index The preset index.
     * @param values The values to write.
     */
    public static int updateStationToDbForIndex(Context context,int index,ContentValues values){
        // Matches the preset index in every band, so rows sharing this index in other bands are
        // updated too; returns the number of rows changed.
        return context.getContentResolver().update(Station.CONTENT_URI, values,
                Station.INDEX + "=?", new String[] {String.valueOf(index)});
    }

    /**
     * Sets the band, so queryStations finds the row. Nothing here stops a second row with the same
     * frequency.
     */
    public static void insertStationToDb(Context context, int band,
                                         int frequency, String stationName) {
        ContentValues values = new ContentValues(3);
        values.put(Station.FREQUENCY, frequency);
        values.put(Station.STATION_NAME, stationName);
        values.put(Station.RADIO_BAND, band);
        context.getContentResolver().insert(Station.CONTENT_URI, values);
    }


    public static int updateStationToDb(Context context, int frequency, ContentValues values ) {
        return context.getContentResolver().update(Station.CONTENT_URI, values,
                Station.FREQUENCY + "=?", new String[] {String.valueOf(frequency)});
    }



    public static void insertStationToDb(Context context,  ContentValues values) {
        context.getContentResolver().insert(Station.CONTENT_URI, values);
    }


}
