package com.android.fmradio.utils;

import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.android.fmradio.FmConstants;
import com.android.fmradio.database.QFStation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The fm radio qf utils class includes: <br/>
 *     convert value <br/>
 *     compute integer or frequency of number, for example 87.60 to 8760 <br/>
 *     get radio area frequency <br/>
 *     judge current channel is valid or not <br/>
 *     increase or decrease channel <br/>
 *
 */
public class QFUtils {
    private static final String TAG = "QFUtils";

    public static final int CONVERT_RATE = 100;
    /**
     * Each byte becomes two lowercase hex digits plus a space, so {0x0A, 0xFF} gives "0a ff ". A
     * null array gives the text "null" and an empty one gives "".
     */
    public static String ByteToString(byte[] sByte){
        String strHexString = "";
        if(null == sByte) {
            return "null";
        }
        int n=0;
        for (byte byteChar : sByte) {
            n = (int) byteChar & 0xff;
            String strTmp = Integer.toHexString(n);
            if (1 == strTmp.length()) {
                strTmp = "0" + strTmp;
            }
            strHexString = strHexString + strTmp + " ";
        }
        return strHexString;
    }
    public static String byteToHexString(byte byteChar){
        // No zero padding: 0x0A gives "a".
        int temp = byteChar & 0xff;
        return Integer.toHexString(temp);
    }

    /**
     * Converses the array of byte to integer type.
     *
     * @param src The array of byte.
     * @return The integer value.
     */
    public static int bytes2Int(byte[] src) {
        int result = 0;
        // Little-endian: src[0] is the lowest byte, so {0x34, 0x12} gives 0x1234. An empty array
        // gives 0; beyond four bytes only the first four remain.
        for (int i = src.length - 1; i >= 0; i--) {
            result = (result << 8) | (src[i] & 0xFF);
        }
        return result;
    }

    /**
     * Computes the previous station value through current frequency station and current radio
     * area and band.
     *
     * @return The previous station value.
     */
    public static int computeDecreaseStation(final Context context, int station) {
        int retStation = station;
        int radioArea = getRadioArea();
        int band = QFStation.getCurrentBand(context);
        LogUtils.print(TAG, "radioArea: " + radioArea + " - band: " + band);
        int minFreq = 0;
        int maxFreq = 0;
        int step = 0;
        if (isFMBand(band)) {
            minFreq = getRadioAreaFMMinFreq(radioArea, band);
            maxFreq = getRadioAreaFMMaxFreq(radioArea, band);
            step = getRadioAreaFMStep(radioArea, band);
        } else {
            minFreq = getRadioAreaAMMinFreq(radioArea);
            maxFreq = getRadioAreaAMMaxFreq(radioArea);
            step = getRadioAreaAMStep(radioArea);
        }
        // Wraps to the top edge rather than by the overflow: with min 8750, max 10800 and step 5,
        // 8750 goes to 8745 and then to 10800. A station off the step grid stays off it.
        retStation -= step;
        if (retStation < minFreq) {
            retStation = maxFreq;
        }
        return retStation;
    }

    /**
     * Converts the integer station value to a frequency.
     *
     * @return The frequency.
     */

    public static float computeFrequency(final Context context, int station) {
        float frequency = 0.0F;
        int band = QFStation.getCurrentBand(context);
        LogUtils.print(TAG, "station: " + station + " - band: " + band);
        if (isFMBand(band)) {
            // FM values are hundredths: 8750 gives 87.5. AM values are returned unchanged.
            frequency = station / (float) CONVERT_RATE;
        } else {
            frequency = station;
        }
        return frequency;
    }

    /**
     * Computes the next station value through current frequency station and current radio
     * area and band.
     *
     * @return The next station value.
     */
    public static int computeIncreaseStation(final Context context, int station) {
        int retStation = station;
        int radioArea = getRadioArea();
        int band = QFStation.getCurrentBand(context);
        LogUtils.print(TAG, "radioArea: " + radioArea + " - band: " + band);
        int minFreq = 0;
        int maxFreq = 0;
        int step = 0;
        if (isFMBand(band)) {
            minFreq = getRadioAreaFMMinFreq(radioArea, band);
            maxFreq = getRadioAreaFMMaxFreq(radioArea, band);
            step = getRadioAreaFMStep(radioArea, band);
        } else {
            minFreq = getRadioAreaAMMinFreq(radioArea);
            maxFreq = getRadioAreaAMMaxFreq(radioArea);
            step = getRadioAreaAMStep(radioArea);
        }
        // With min 8750, max 10800 and step 5, 10800 goes to 10805 and wraps to 8750.
        retStation += step;
        if (retStation > maxFreq) {
            retStation = minFreq;
        }
        return retStation;
    }

    /**
     * Computes the integer value through frequency.
     *
     * @param context The context.
     * @param frequency The frequency value.
     *
     * @return The station integer value.
     */
    public static int computeStation(final Context context, float frequency) {
        int station = 0;
        int band = QFStation.getCurrentBand(context);
        if (isFMBand(band)) {
            // The cast truncates instead of rounding, so a float product just below a whole number
            // loses one unit.
            station = (int) (frequency * CONVERT_RATE);
        } else {
            station = (int) frequency;
        }
        return station;
    }

    /**
     * Formats the frequency value.
     *
     * @param station The station.
     * @return The formatted string.
     */
    public static String formatStation(final Context context, int station) {
        String retStation = "";
        int band = QFStation.getCurrentBand(context);
        LogUtils.print(TAG, "station: " + station + " - band: " + band);
        if (isFMBand(band)) {
            getRadioArea();
            DecimalFormat df = new DecimalFormat("0.00");
            // Important! Don't remove this line. It's for compatible issue, 
            //and leads to the decimal point to "."
            df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
            // 8750 is formatted as "87.50"; AM stations are printed as plain integers.
            retStation = df.format(station / (float) CONVERT_RATE);
        } else {
            retStation = String.valueOf(station);
        }
        return retStation;
    }

    /**
     * Get the current radio area.
     *
     * @return The radio area value.
     */
    public static int getRadioArea() {
        // Defaults to area 4 when the property is unset. The area indexes the FmConstants tables,
        // so a value outside their length throws ArrayIndexOutOfBoundsException.
        int radioArea = SystemProperties.getInt("persist.sys.radio_area", 4);
        return radioArea;
    }

    /**
     * Gets the maximum AM frequency in the radio area.
     * 
     * @param the radio area
     * @return Returns the maximum AM frequency in the radio area.
     */
    public static int getRadioAreaAMMaxFreq(int radioArea) {
        int maxFreq = 0;
        maxFreq = FmConstants.RADIO_AREA_AM_MAX_FREQ[radioArea];
        return maxFreq;
    }

    /**
     * Gets the minimum AM frequency in the radio area.
     * 
     * @param the radio area
     * @return Returns the minimum AM frequency in the radio area.
     */
    public static int getRadioAreaAMMinFreq(int radioArea) {
        int minFreq = 0;
        minFreq = FmConstants.RADIO_AREA_AM_MIN_FREQ[radioArea];
        return minFreq;
    }

    /**
     * Gets the step of AM channel in the radio area.
     * 
     * @param the radio area
     * @return Returns the step of AM channel in the radio area.
     */
    public static int getRadioAreaAMStep(int radioArea) {
        int step = 0;
        step = FmConstants.RADIO_AREA_AM_STEP[radioArea];
        return step;
    }

    /**
     * Gets the maximum FM frequency in the radio area.
     * 
     * @param the radio area
     * @return Returns the maximum FM frequency in the radio area.
     */
    public static int getRadioAreaFMMaxFreq(int radioArea, int band) {
        int maxFreq = 0;

        // Area 3 with bands 1 and 2 uses fixed limits instead of the table; band 0 in area 3 still
        // reads the table. In CONVERT_RATE units 10800 formats as "108.00".
        if (radioArea == 3 && (band == 1 || band == 2)) {
            maxFreq = 10800;
        } else {
            maxFreq = FmConstants.RADIO_AREA_FM_MAX_FREQ[radioArea];
        }
        return maxFreq;
    }

    /**
     * Gets the minimum FM frequency in the radio area.
     * 
     * @param the radio area
     * @return Returns the minimum FM frequency in the radio area.
     */
    public static int getRadioAreaFMMinFreq(int radioArea, int band) {
        int minFreq = 0;

        if (radioArea == 3 && (band == 1 || band == 2)) {
            minFreq = 8750;
        } else {
            minFreq = FmConstants.RADIO_AREA_FM_MIN_FREQ[radioArea];
        }
        return minFreq;
    }

    /**
     * Gets the step of FM channel in the radio area.
     * 
     * @param the radio area
     * @return Returns the step of FM channel in the radio area.
     */
    public static int getRadioAreaFMStep(int radioArea, int band) {
        int step = 0;

        if (radioArea == 3 && (band == 1 || band == 2)) {
            step = 5;
        } else {
            step = FmConstants.RADIO_AREA_FM_STEP[radioArea];
        }

        return step;
    }

    /**
     * Converses the value to the array of byte type.
     *
     * @param value The integer value.
     * @param slen The length of array of byte.
     * @return The array of byte.
     */
    public static byte[] int2Bytes(int value, int slen) {
        byte[] bytes = new byte[slen];

        for (int i = 0; i < bytes.length; i++) {
            // Little-endian, the inverse of bytes2Int for slen up to 4: (0x1234, 2) gives {0x34,
            // 0x12}. Java masks int shift counts to 5 bits, so bytes past index 3 repeat the low
            // bytes.
            bytes[i] = (byte) ((value >> (8 * i)) & 0xff);

        }
        return bytes;
    }

    /**
     * Checks whether the currProduct is client product.
     *
     * @param currProduct The current product name.
     * @return True represents current product is client product.
     */
    public static boolean isClientProduct(String currProduct) {
        String product = SystemProperties.get("ro.qf.product.name");
        LogUtils.print(TAG, "product: " + product + " - currProduct: " + currProduct);
        // True only when both names are non-empty and equal.
        return (!TextUtils.isEmpty(currProduct) &&
                !TextUtils.isEmpty(product) &&
                product.equals(currProduct));
    }

    /**
     * check if the band is FM band
     */
    public static boolean isFMBand(int band) {
        // Bands 0 to 2 are FM; every other value, negative ones included, is treated as AM.
        return (band >= 0 && band <= 2);
    }

    /**
     * Check the PTY Enable.
     * 
     * @return true for enable, false for disable.
     */

    public static boolean isPTYEnable() {
        // Held only in memory, so it is false again after every process start.
        return mPTYEnable;
    }

    /**
     * Check the RDS Enable.
     * 
     * @return true for enable, false for disable.
     */
    public static boolean isRDSEnable() {
        boolean isRdsEnable = SystemProperties.getBoolean("persist.sys.qf.rds_switch", false);
        return isRdsEnable;
    }

    /**
     * Checks whether the channel is legal, always against band 0.
     *
     * @param context The context.
     * @param station The station value.
     * @return True represents the station is legal.
     */
    public static boolean isValidStation(final Context context, int station) {
        int radioArea = getRadioArea();
        // The band is fixed at 0, so the area 3 override for bands 1 and 2 never applies here.
        int band = 0;
        int minFreq = 0;
        int maxFreq = 0;
        int step = 0;
        if (isFMBand(band)) {
            minFreq = getRadioAreaFMMinFreq(radioArea, band);
            maxFreq = getRadioAreaFMMaxFreq(radioArea, band);
            step = getRadioAreaFMStep(radioArea, band);
        } else {
            minFreq = getRadioAreaAMMinFreq(radioArea);
            maxFreq = getRadioAreaAMMaxFreq(radioArea);
            step = getRadioAreaAMStep(radioArea);
        }
        boolean isValid = (station >= minFreq && station <= maxFreq);
        if (isValid) {
            // Calculate the value to determine whether the station is valid,
            //maybe include the decimal.
            isValid = (station - minFreq) % step == 0;
        }
        return isValid;
    }

    /**
     * Set the PTY Enable.
     * 
     */
    public static void setPTYEnable(boolean pTYEnable) {
        mPTYEnable = pTYEnable;
    }

    /**
     * Checks whether the channel is legal.
     *
     * @param station The station value.
     * @param band The band.
     * @return True represents the station is legal.
     */
    public static boolean isValidStation(int station,int band) {
        int radioArea = getRadioArea();
        int minFreq = 0;
        int maxFreq = 0;
        int step = 0;
        if (isFMBand(band)) {
            minFreq = getRadioAreaFMMinFreq(radioArea, band);
            maxFreq = getRadioAreaFMMaxFreq(radioArea, band);
            step = getRadioAreaFMStep(radioArea, band);
        } else {
            minFreq = getRadioAreaAMMinFreq(radioArea);
            maxFreq = getRadioAreaAMMaxFreq(radioArea);
            step = getRadioAreaAMStep(radioArea);
        }
        boolean isValid = (station >= minFreq && station <= maxFreq);
        if (isValid) {
            // Calculate the value to determine whether the station is valid,
            //maybe include the decimal.
            isValid = (station - minFreq) % step == 0;
        }
        return isValid;
    }

    private static final String FM_IS_SPEAKER_MODE = "fm_is_speaker_mode";
    private static boolean mPTYEnable = false;
}
