/*
 * Holds global tuning state (band, current and displayed station, scan flags) and per-band limits,
 * with frequencies as integers such as 8750 for 87.5 FM and 522 for AM. Bands 1–3 are FM and any
 * band above FM_BAND3 is treated as AM. Within FM, FmService.isAreaOirtFMBand1 switches to the
 * OIRT limits. Stepping wraps at the ends of the range, and the trans2 methods convert between the
 * float and integer forms. The limits and steps are mutable statics; the OIRT ones start at 0, so
 * OIRT stepping does nothing until they are set.
 */
package com.android.fmradio;

public class FmUtils
{
	public static final int AM_BAND1 = 4;	
	public static final int AM_BAND2 = 5;	
	public static final int FM_BAND1 = 1;	
	public static final int FM_BAND2 = 2;	
	public static final int FM_BAND3 = 3;	
	public static int HIGHEST_STATION_AM = 1620;	
	public static int HIGHEST_STATION_FM = 10800;
	public static int HIGHEST_STATION_OIRT = 0;	
	public static int LOWEST_STATION_AM = 522;	
	public static int LOWEST_STATION_FM = 8750;	
	public static int LOWEST_STATION_OIRT = 0;	
	public static int STEP_AM = 9;
	public static int STEP_FM = 10;	
	public static int STEP_OIRT = 0;	
		
	public static int mAmSens_Default = 47;	
	public static int mAmSens_Max = 100;	
	public static int mAmSens_Min = 0;
		
	public static int mBand = FM_BAND1;
	
	public static int mCurStation = 0;
	public static int mDispStation = 0;	
	public static int mFmSens_Default = 10;	
	public static int mFmSens_Max = 100;	
	public static int mFmSens_Min = 0;	
	public static boolean mScan = false;	
	public static boolean mSearch = false;	
	public static boolean mStopScan = false;	
	public static String mStrFreqRange = "";
	
	/**
	 * Wraps to the top of the range: in FM, 8750 - 10 = 8740 is below 8750, so 10800 is returned;
	 * in AM, 522 - 9 = 513 becomes 1620.
	 */
	public static int computeDecreaseStation() {
	    int station = mCurStation;
	
	    if (mBand > FM_BAND3) {
	        station -= STEP_AM;
	        if (station < LOWEST_STATION_AM) {
	            station = HIGHEST_STATION_AM;
	        }
	    } else if (FmService.isAreaOirtFMBand1(mBand)) {
            station -= STEP_OIRT;
            if (station < LOWEST_STATION_OIRT) {
                station = HIGHEST_STATION_OIRT;
            }
	    } else {
	        station -= STEP_FM;
	        if (station < LOWEST_STATION_FM) {
	            station = HIGHEST_STATION_FM;
	        }
	    }
	
	    return station;
	}
	
	/**
	 * Wraps to the bottom of the range: 10800 + 10 becomes 8750, and 1620 + 9 becomes 522. AM
	 * steps of 9 from 522 land exactly on 1620 after 122 steps.
	 */
	public static int computeIncreaseStation() {
	    int station = mCurStation;
	
	    if (mBand > FM_BAND3) {
	        station += STEP_AM;
	        if (station > HIGHEST_STATION_AM) {
	            station = LOWEST_STATION_AM;
	        }
	    } else if (FmService.isAreaOirtFMBand1(mBand)) {
            station += STEP_OIRT;
            if (station > HIGHEST_STATION_OIRT) {
                station = LOWEST_STATION_OIRT;
            }
        } else {
	        station += STEP_FM;
	        if (station > HIGHEST_STATION_FM) {
	            station = LOWEST_STATION_FM;
	        }
	    }
	
	    return station;
	}
	
	/**
	 * When auto sensitivity is on, the stored FmService value is ignored and the default 47 is
	 * used.
	 */
	public static int getAmSensitivity() {
	    int sensitivity = FmService.mAmSenstivity;	
	    if (FmService.mAutoSensitivity)
	        sensitivity = getDefaultAmSens();
	
	    return sensitivity;
	}
	
	public static int getDefaultAmSens() {
	    return mAmSens_Default;
	}
	
	public static int getDefaultFmSens() {
	    return mFmSens_Default;
	}
	
	public static int getDefaultStation() {
	    int station = LOWEST_STATION_FM;	
	    if (mBand > FM_BAND3)
	        station = LOWEST_STATION_AM;
	    return station;
	}
	
	/**
	 * The +10 is added after the auto choice: with auto on and the default 10, plus10 gives 20.
	 */
	public static int getFmSensitivity(boolean plus10) {
	    int sensitivity = FmService.mFmSenstivity;		
	    if (FmService.mAutoSensitivity)		
	        sensitivity = getDefaultFmSens();
	
	    if (plus10)	
	        sensitivity += 10;
	
	    return sensitivity;
	}
	
	public static boolean isValidStation(int station) {
	    return isValidStation(station, mBand);
	}	
	
	/**
	 * For example, 8750 is valid for band 1 but 522 is not, while 522 is valid for band 4.
	 */
	public static boolean isValidStation(int station, int band) {
		boolean validStation = true;
		if (band <= FM_BAND3) {
			if (FmService.isAreaOirtFMBand1(band))
				return station >= LOWEST_STATION_OIRT && station <= HIGHEST_STATION_OIRT;
			
			if ((station < LOWEST_STATION_FM) || (station > HIGHEST_STATION_FM))
				validStation = false;
		} else if ((station < LOWEST_STATION_AM) || (station > HIGHEST_STATION_AM))
			validStation = false;
		
		return validStation;	
	}	
	
	public static float trans2Freq(int value) {
	    // 0x1388 is 5000: larger values are treated as hundredths, so 8750 becomes 87.5, while AM
	    // values such as 1620 pass through as 1620.0.
	    if (value > 0x1388) {
	        return value / 100.0f;
	    } else {
	        return (float) value;
	    }
	}
	
	/**
	 * Inverse of trans2Freq: a value below 200 is taken as MHz, so 87.5 becomes 8750. The result
	 * is rounded, so the float 79.7 (79.69999...) becomes 7970.
	 */
	public static int trans2KB(float freq) {
	    // Values of 200 or more are truncated to int, so 1620.0 stays 1620.
	    int iFreq = (int) freq;
	
	    if (freq < 200) {
	        iFreq = Math.round(freq * 100.0f);
	    }
	    return iFreq;
	}
	
	public static int[] mIndexRadio = new int[5];

	/**
	 * Holds 18 FM entries followed by 12 AM entries, each within its band's limits.
	 */
	public static int[] mFreqDefault = new int[]{
	    8750, 9010, 9810, 10610, 10800,		
	    8750, 8750, 8750, 8750, 8750, 
	    8750, 8750, 8750, 8750, 8750,
	    8750, 8750, 8750,
	    
	    //mw
	    522, 603, 999, 1404, 1620,
	    522, 522, 522, 522, 522, 522,522,	
	};
}
