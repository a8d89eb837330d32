/*
 * Reads and writes radio settings in the default SharedPreferences. Most methods are static and
 * use the application context MyApplication.d, while getCurrentStation reads through the
 * instance's own preferences. The frequency key also serves as the station column name, and
 * Station defines the columns and content URI that FmProvider serves. Force-mono is not stored
 * here but mapped onto mRadio's stereo setting. Writes use apply, so they update memory at once
 * and reach disk asynchronously.
 */
package com.android.fmradio;

import GarroNia.OPEN_BRACE.FmRadioController;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;

import com.google.gson.GsonBuilder;
import com.syu.MyApplication;

public class FmStation
{
    public static final String AUTHORITY = "com.syu.radio";
    public static final String CURRENT_AmSensitivity = "pref_key_radio_am_sens";
    public static final String CURRENT_AutoSens = "pref_key_radio_autosens";
    public static final String CURRENT_BAND = "current_band";
    public static final String CURRENT_Context = "current_context";
    public static final String CURRENT_FmSensitivity = "pref_key_radio_fm_sens";
    public static final String CURRENT_ForceMono = "current_forcemono";
    public static final String CURRENT_IndexRadio = "current_index";
    public static final String CURRENT_Loc = "current_loc";
    public static final String CURRENT_RdsEnable = "current_rdsenable";
    public static final String CURRENT_STATION = "curent_station";
    public static final String STATION ="station";
    public static final String TAG ="FmStation";
    /**
     * Must be assigned before getCurrentForceMono or setCurrentForceMono is called, because both
     * dereference it.
     */
    public static FmRadioController mRadio=null;
    /**
     * Projection in table order: row id, index, frequency and strength.
     */
    public static final String[] COLUMNS = { Station._ID, Station.INDEX, Station.FREQUENCY, Station.STRENGTH };
    
    public SharedPreferences sharedPreferences;	

    
    public FmStation(Context context) {
	// Only the preferences are kept; the Gson object built below is not stored.
	this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	GsonBuilder builder = new GsonBuilder();
	builder.serializeNulls();
	builder.create();
    }
    
    public static int getAmSensitivity() {
	return PreferenceManager.getDefaultSharedPreferences(MyApplication.d)
	    .getInt(CURRENT_AmSensitivity, FmUtils.getDefaultAmSens());	
    }
    
    /**
     * With nothing stored, this returns true.
     */
    public static boolean getAutoSenstivity() {
	return PreferenceManager.getDefaultSharedPreferences(MyApplication.d)
		.getBoolean(CURRENT_AutoSens, true);
    }
    
    /**
     * With nothing stored, this returns FM_BAND1 (1).
     */
    public static int getCurrentBand() {
	return PreferenceManager.getDefaultSharedPreferences(MyApplication.d)
		.getInt(CURRENT_BAND, FmUtils.FM_BAND1);
    }
    
    /**
     * Inverts the stereo state: 0 means stereo is on, 1 means mono is forced.
     */
    public static int getCurrentForceMono() {
	if (mRadio.isStOn())
	    return 0;
	return 1;
    }
    
    /**
     * Uses one key per band, for example "current_index4" for band 4, and returns 0 when nothing
     * is stored.
     */
    public static int getCurrentIndexRadio(int band) {
	return PreferenceManager.getDefaultSharedPreferences(MyApplication.d)
		.getInt(CURRENT_IndexRadio + band, 0);
    }
    
    /**
     * Repairs an out-of-range stored value against the current FmUtils.mBand. In an FM band, a
     * stored 875 is invalid, 8750 is valid, so 8750 is saved and returned. With nothing stored, -1
     * becomes -10, which is also invalid, so the band default (8750 for FM, 522 for AM) is saved.
     * Only the repair path updates FmUtils.mCurStation; a valid stored value is returned without
     * touching it.
     */
    public int getCurrentStation() {
	int freq = this.sharedPreferences.getInt(Station.FREQUENCY, -1);	
	if (FmUtils.isValidStation(freq))
	    return freq;	
	int freq2 = freq*10;
	if (!FmUtils.isValidStation(freq2))
	    freq2 = FmUtils.getDefaultStation();	    
	saveCurrentStation(freq2);
	
	return freq2;
    }
    
    public static int getFmSensitivity() {
	return PreferenceManager.getDefaultSharedPreferences(MyApplication.d)
		.getInt(CURRENT_FmSensitivity, FmUtils.getDefaultFmSens());
    }
    
    public static boolean getLoc() {
	return PreferenceManager.getDefaultSharedPreferences(MyApplication.d).getBoolean(CURRENT_Loc, false);
    }
    
    /**
     * Stores FmUtils.mBand, not an argument, so callers must set mBand before calling.
     */
    public static void saveCurrentBand() {
	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.d).edit();
	editor.putInt(CURRENT_BAND, FmUtils.mBand);
	editor.apply();
    }
    
    /**
     * Keeps the in-memory FmUtils.mCurStation and the persisted "frequency" value equal.
     */
    public static void saveCurrentStation( int current_station) {
	FmUtils.mCurStation = current_station;
	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.d).edit();
	editor.putInt(Station.FREQUENCY, FmUtils.mCurStation);
	editor.apply();
    }
    
    public static void setAmSensitivity( int sensitivity) {
	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.d).edit();
	editor.putInt(CURRENT_AmSensitivity, sensitivity);
	editor.apply();
    }
    
    public static void setAutoSenstivity(boolean auto_senstivity) {
	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.d).edit();
	editor.putBoolean(CURRENT_AutoSens, auto_senstivity);
	editor.apply();
    }
    
    /**
     * Only 0 turns stereo on; any other value saves stereo as off.
     */
    public static void setCurrentForceMono(int forceMono) {
	boolean stereoOn = false;
	if (forceMono == 0)
	    stereoOn = true;
	mRadio.saveStSetting(stereoOn);
    }
    
    public static void setCurrentIndexRadio(int band, int index) {
	SharedPreferences.Editor editor = PreferenceManager
			.getDefaultSharedPreferences(MyApplication.d).edit();
	editor.putInt(FmStation.CURRENT_IndexRadio + band, index);
	editor.apply();
    }
    
    public static void setFmSensitivity(int sensitivity) {
	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.d).edit();
	editor.putInt(CURRENT_FmSensitivity, sensitivity);
	editor.apply();
    }
    
    public static void setLoc( boolean loc) {
	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.d).edit();
	editor.putBoolean(CURRENT_Loc, loc);
	editor.apply();
    }
    
    public static final class Station implements BaseColumns {
	public static final String FREQUENCY = "frequency";
	public static final String INDEX = "_index";
	public static final String STRENGTH = "strength";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"+ STATION);		
    }
}
