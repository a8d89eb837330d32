// Stand-in for ColorSeekBar (com.rtugeek.android:colorseekbar), which no registry serves: a slider
// over the colour seeds; only the members the app calls.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A plain SeekBar over 0..100 stands in for the colour slider: each progress change, from the user
 * or from setColorBarPosition, reports the position, an alpha position of 0 and the opaque colour
 * that getColor blends between the seeds.
 */
public class ColorSeekBar extends SeekBar {
    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private int[] seeds = {0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF};
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (listener != null) listener.onColorChangeListener(progress, 0, getColor());
            }
            @Override public void onStartTrackingTouch(SeekBar bar) { }
            @Override public void onStopTrackingTouch(SeekBar bar) { }
        });
    }

    public void setColorSeeds(int[] colors) {
        seeds = colors;
    }

    public void setOnColorChangeListener(OnColorChangeListener l) {
        listener = l;
    }

    public void setColorBarPosition(int position) {
        setProgress(position);
    }

    /** The colour at the thumb, blended between the two nearest seeds. */
    public int getColor() {
        float at = getProgress() / 100f * (seeds.length - 1);
        int i = Math.min((int) at, seeds.length - 2);
        float t = at - i;
        int a = seeds[i], b = seeds[i + 1];
        int r = (int) (((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = (int) (((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = (int) ((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }
}
