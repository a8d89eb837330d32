/*
 * Holds one theme's colours for ThemeView: a primary and a stroke colour shared by day and night,
 * plus separate day and night values for background, gradient end and text. Every field is public,
 * final and set once by the constructor.
 */
package com.priritro.radio.ui.themes;

/** The colours of one theme for {@link ThemeView}: colour resource ids or ARGB values. */
public final class ThemePalette {
    public final int id;
    public final int primaryColor;
    public final int dayBackgroundColor;
    public final int nightBackgroundColor;
    public final int strokeColor;
    public final int dayGradientEndColor;
    public final int nightGradientEndColor;
    public final int dayTextColor;
    public final int nightTextColor;

    /**
     * Nine int arguments of the same type in field order, so swapping two of them still compiles
     * and only shows up as wrong colours.
     */
    public ThemePalette(int id, int primaryColor, int dayBackgroundColor, int nightBackgroundColor, int strokeColor,
                        int dayGradientEndColor, int nightGradientEndColor, int dayTextColor, int nightTextColor) {
        this.id = id;
        this.primaryColor = primaryColor;
        this.dayBackgroundColor = dayBackgroundColor;
        this.nightBackgroundColor = nightBackgroundColor;
        this.strokeColor = strokeColor;
        this.dayGradientEndColor = dayGradientEndColor;
        this.nightGradientEndColor = nightGradientEndColor;
        this.dayTextColor = dayTextColor;
        this.nightTextColor = nightTextColor;
    }
}
