/*
 * Stand-in for the S32 head unit's vendor radio manager (android.car.app.radio.manager.RadioManager),
 * which the car firmware provides. Smallest form FmRadioController needs: one radio state that the
 * calls change. The S32 platform is filled in by a later issue.
 */
package android.car.app.radio.manager;

import android.content.Context;

import GarroNia.OPEN_BRACE.RadioListKeys;

public class RadioManager {
    private static RadioManager instance;
    private final RadioListKeys.RadioDataV1 state = new RadioListKeys.RadioDataV1();
    private int area;

    public static synchronized RadioManager getInstance(Context context) {
        if (instance == null) instance = new RadioManager();
        return instance;
    }

    public RadioListKeys.RadioDataV1 getRadioState() {
        return state;
    }

    public void setBandFrequency(int band, int freq) {
        state.mainFreq.bandType = band;
        state.mainFreq.freq = freq;
    }

    public void toggleAf() { state.afOn = !state.afOn; }

    public void toggleLoc() { state.locOn = !state.locOn; }

    public void toggleSt() { state.stOn = !state.stOn; }

    public void toggleTa() { state.taOn = !state.taOn; }

    public void seekUp() { state.seekState = 1; }

    public void seekDown() { state.seekState = 1; }

    public void stepUp() { state.mainFreq.freq += state.range.step; }

    public void stepDown() { state.mainFreq.freq -= state.range.step; }

    public void autoSearch() { state.seekState = 6; }

    public void syncSeekState() { state.seekState = 0; }

    public int getRadioArea() { return area; }
}
