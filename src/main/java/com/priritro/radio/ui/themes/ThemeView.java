/*
 * Draws a small preview of a radio station card in the colors of a ThemePalette. Every five
 * seconds it moves to the next of four looks: light or dark, each either outlined or filled.
 * cycleStep (0–3) is the one value that drawing and coloring decode. It starts from the system
 * night mode, is advanced by cycleStyle through refreshRunnable on the main-thread handler, and is
 * reset by setTheme. After each change, updatePaintColors recolors the shared paints and
 * invalidate schedules onDraw, which layers the body, a stroke or accent line, a numbered badge,
 * the title texts, a right-edge fade, the border and, when the view is activated, a triangle. Both
 * listeners are cast to ThemeToggleHolder so their icons can be swapped and their callbacks run.
 */
package com.priritro.radio.ui.themes;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.priritro.radio.R;
import com.priritro.radio.settings.ThemeToggleHolder;

/**
 * Renders a theme preview thumbnail with four day/night × outline/filled
 * style combinations.
 */
public class ThemeView extends View {

    /**
     * Sets the button shape style based on the selected button layout.
     *
     * <p>Styles:
     * <ul>
     *   <li>pill == true                 -> rounded pill</li>
     *   <li>gradientFill == true         -> gradient background</li>
     *   <li>outlined == true             -> outline stroke</li>
     *   <li>all false                    -> slightly rounded rectangle</li>
     * </ul>
     *
     * @param pill whether the button should use a pill shape
     * @param gradientFill whether the button should use a gradient fill
     * @param outlined whether the button should render an outline
     */
    public void setButtonStyle(boolean pill, boolean gradientFill, boolean outlined) {
        this.pillShape = pill;
        this.gradientFill = gradientFill;
        this.outlined = outlined;
        updatePaintColors();
        invalidate();
    }

    public void setOnStyleChangedListener(OnStyleChangedListener l)         { }
    public void setOnDayNightChangedListener(OnDayNightChangedListener l)   { this.dayNightListener = l; }
    public void setOnSelectedChangedListener(OnSelectedChangedListener l)   { this.selectedListener = l; }
    public int  getCurrentCycleStep() { return cycleStep; }

    // ── Theme state ───────────────────────────────────────────────────────────
    public ThemePalette theme = new ThemePalette(0, R.color.primaryColorAmber, R.color.primaryColorAmber, R.color.primaryDarkColorAmber, R.color.secondaryColorAmber, R.color.secondaryColorAmber, R.color.primaryDarkColorAmber, 0xFFFFFFFF, 0xFF000000);

    // ── Paints (styled in initPaints) ─────────────────────────────────────────
    public final Paint backgroundPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint innerPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint        = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint titlePaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint subtitlePaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This paint has no anti-alias flag. It only fills the plain fade rectangle, and
     * updateGradient gives it its shader.
     */
    public final Paint gradientPaint    = new Paint();
    public final Paint borderPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dimPaint         = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint indicatorPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint accentPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);

    // ── State flags ───────────────────────────────────────────────────────────
    public int  cycleStep  = 0;
    public boolean pillShape    = false;
    public boolean gradientFill = false;
    public boolean outlined     = false;

    // ── Listeners ─────────────────────────────────────────────────────────────
    public OnDayNightChangedListener dayNightListener = null;
    public OnSelectedChangedListener selectedListener = null;

    // ── Re-posted with a 5 s delay on attach and after each cycle step ───────
    public final Handler  handler      = new Handler(Looper.getMainLooper());
    /**
     * Each run advances one step, and cycleStyle posts it again, so while the view is attached the
     * look changes every 5 s.
     */
    public final Runnable refreshRunnable = () -> cycleStyle(this);


    // ── Constructors ──────────────────────────────────────────────────────────

    public ThemeView(Context context) {
        super(context);
        initPaints();
    }

    public ThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public ThemeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    // ── Paint initialisation ──────────────────────────────────────────────────

    public final void initPaints() {
        strokePaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStyle(Paint.Style.STROKE);
        accentPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStyle(Paint.Style.FILL);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Auto-detect system dark mode at startup
        cycleStep = isNightMode() ? 2 : 0;
        updatePaintColors();
    }

    public final boolean isNightMode() {
        int nightMode = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    //  The 4 states cycle in the same order every time:
    //  Step 0 : Light + Outline
    //  Step 1 : Light + Filled
    //  Step 2 : Dark  + Outline
    //  Step 3 : Dark  + Filled
    //
    //  - isNight  = step >= 2  (Dark mode for steps 2 and 3, Light for steps 0 and 1)
    //  - isFilled = step % 2 == 1  (Filled for steps 1 and 3, Outline for steps 0 and 2)

    public static void cycleStyle(ThemeView view) {
        // The step wraps from 3 back to 0.
        view.cycleStep = (view.cycleStep + 1) % 4;
        view.updatePaintColors();
        view.invalidate();

        // For example, step 3 decodes to night (3 ≥ 2) and filled (3 % 2 == 1).
        boolean isNight  = view.cycleStep >= 2;
        boolean isFilled = (view.cycleStep % 2) == 1;

        if (view.dayNightListener != null) {
            ((ThemeToggleHolder) view.dayNightListener).iconView.setImageResource(
                isNight ? R.drawable.ic_moon : R.drawable.ic_sun
            );
            ((ThemeToggleHolder) view.dayNightListener).callback.run();
        }

        if (view.selectedListener != null) {
            ImageView icon = ((ThemeToggleHolder) view.selectedListener).iconView;
            if (icon != null) {
                icon.setImageResource(
                    isFilled ? R.drawable.ic_check : R.drawable.ic_uncheck
                );
            }
            ((ThemeToggleHolder) view.selectedListener).callback.run();
        }

        // Removing the callback before posting leaves exactly one pending refresh, so the 5 s
        // rhythm never doubles.
        view.handler.removeCallbacks(view.refreshRunnable);
        view.handler.postDelayed(view.refreshRunnable, 5000);
    }

    private int getSurfaceColor() {
        TypedValue tv = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        // With resolveRefs true, references are followed. windowBackground can still resolve to a
        // drawable, so only a value typed as a color int is used.
        theme.resolveAttribute(android.R.attr.windowBackground, tv, true);

        if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return tv.data;
        }


        // The fallback is a near-black or near-white surface that follows the current system night
        // mode.
        return isNightMode() ? 0xFF121212 : 0xFFFAFAFA;
    }

    public final void updatePaintColors() {
        boolean isNight  = cycleStep >= 2;
        boolean isFilled = (cycleStep % 2) == 1;

        int primary         = resolveColor(theme.primaryColor);
        int dayBackground   = resolveColor(theme.dayBackgroundColor);
        int nightBackground = resolveColor(theme.nightBackgroundColor);
        int strokeColor     = resolveColor(theme.strokeColor);
        resolveColor(theme.dayGradientEndColor);
        resolveColor(theme.nightGradientEndColor);
        int dayText         = resolveColor(theme.dayTextColor);
        int nightText       = resolveColor(theme.nightTextColor);

        // Fallbacks
        if (dayBackground == 0) dayBackground = primary;
        if (nightBackground == 0) nightBackground = primary;
        if (strokeColor == 0) strokeColor = primary;
        if (dayText == 0) dayText = 0xFFFFFFFF;
        if (nightText == 0) nightText = 0xFF000000;

        int background = isNight ? nightBackground : dayBackground;
        // Filled steps stroke in the primary color, and outlined steps use the palette's stroke
        // color.
        int stroke     = isFilled ? primary : strokeColor;
        int text       = isNight ? nightText : dayText;

        backgroundPaint.setColor(background);
        strokePaint.setColor(stroke);
        // Filled steps lay translucent white (alpha 0x33) over the body. Outlined steps get a
        // fully transparent overlay.
        dimPaint.setColor(isFilled ? 0x33FFFFFF : 0x00000000);
        // & binds tighter than |, so this is the opposite mode's background RGB at alpha 0x99. For
        // example, at night with dayBackground 0xFFFAFAFA it gives 0x99FAFAFA.
        innerPaint.setColor(0x99000000 | (isNight ? dayBackground : nightBackground) & 0x00FFFFFF);

        // Text colors — semantic
        textPaint.setColor(text);
        titlePaint.setColor(text);
        subtitlePaint.setColor(text);
        // accentPaint always holds the primary color. onDraw also copies it into the texts on
        // filled steps.
        accentPaint.setColor(primary);
    }

    /**
     * Resolves a color value from the theme palette.
     * A value with any of the top 8 bits set is tried as a resource ID when it is
     * positive and otherwise used directly as an ARGB color. Any other value is
     * tried as a resource ID and falls back to the same color made opaque.
     *
     * @param colorOrRes Either an ARGB color int (e.g. 0xFFFF0000) or a resource ID.
     * @return The resolved ARGB color int.
     */
    public final int resolveColor(int colorOrRes) {
        // -16777216 is 0xFF000000, so this tests whether any alpha bit is set.
        if ((colorOrRes & -16777216) != 0) {
            // Only positive values, with the top bit clear, are looked up as resources. A negative
            // value such as 0xFFFF0000 skips the lookup and is returned as is.
            if (colorOrRes > 0 && colorOrRes < Integer.MAX_VALUE) {
                try {
                    return getContext().getColor(colorOrRes);
                } catch (Exception ignored) {
                    return colorOrRes;
                }
            }
            return colorOrRes;
        }
        // A value with zero alpha, such as 0x00FF8800, is looked up first. If the lookup throws,
        // the value is returned as 0xFFFF8800.
        try {
            return getContext().getColor(colorOrRes);
        } catch (Exception ignored) {
            return colorOrRes | -16777216;
        }
    }

    // ── Gradient ──────────────────────────────────────────────────────────────

    public final void updateGradient(int width, int height) {
        // A zero or negative size would give a degenerate gradient, so the old shader is kept.
        if (width <= 0 || height <= 0) return;
        int bgSecondary = getSurfaceColor();
        // CLAMP keeps the left 60% fully transparent, and the fade reaches the opaque surface
        // color at the right edge. For example, with a width of 200 the fade runs from x = 120 to
        // x = 200. OR-ing with 0xFF000000 forces the surface color to be opaque.
        gradientPaint.setShader(new LinearGradient(
                width * 0.6f, 0, width, 0,
                0x00000000, 0xFF000000 | bgSecondary, Shader.TileMode.CLAMP));
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the callback first prevents a second pending refresh after a detach and
        // re-attach.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 5000);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cycling stops while the view is off-screen, and onAttachedToWindow starts it again.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is sized to the full view here. onDraw rebuilds it at card height before
        // using it.
        updateGradient(w, h);
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) return;

        // DP → PX
        float density = getResources().getDisplayMetrics().density;
        float dp1     = 1f  * density;
        float dp2     = 2f  * density;
        float dp4     = 4f  * density;
        float dp8     = 8f  * density;
        float dp10    = 10f * density;
        float dp16    = 16f * density;

        // Stroke & frame
        float stroke = dp1;
        // Insetting by half the stroke width keeps a 1 dp stroke inside the view bounds instead of
        // clipping it.
        float half   = stroke / 2f;

        // 12 dp is left below the card for the selection triangle, which spans flagH + 2 dp to
        // flagH + 12 dp. For example, a 60 dp view gets a 48 dp card.
        float flagH = h - dp10 - dp2;

        // === Cycle decoding ===

        int  step           = cycleStep;
        boolean isNight  = step >= 2;
        boolean isFilled = (step % 2) == 1;

        boolean showPillStroke = pillShape;
        boolean showGraFill   = gradientFill;
        boolean showStroke    = outlined;

        // Half the card height gives the pill fully round ends. Otherwise the corners are 4 dp.
        float r = (showPillStroke) ? (flagH / 2f) : (dp4);

        // ── PALETTE ───────────────────────────────────────────────────────────
        int rawDayBackground   = resolveColor(theme.dayBackgroundColor);
        int rawNightBackground = resolveColor(theme.nightBackgroundColor);
        int rawDayGradient     = resolveColor(theme.dayGradientEndColor);
        int rawNightGradient   = resolveColor(theme.nightGradientEndColor);

        // A zero color is replaced with the same fallbacks updatePaintColors uses: primary for the
        // backgrounds, the stroke color for the day gradient end, and the night background for the
        // night gradient end.
        int dayBackground    = (rawDayBackground   == 0) ? resolveColor(theme.primaryColor) : rawDayBackground;
        int nightBackground  = (rawNightBackground == 0) ? resolveColor(theme.primaryColor) : rawNightBackground;
        int dayGradient      = (rawDayGradient     == 0) ? resolveColor(theme.strokeColor) : rawDayGradient;
        int nightGradient    = (rawNightGradient   == 0) ? nightBackground : rawNightGradient;

        // ── 1. MAIN BODY ──────────────────────────────────────────────────────
        RectF flagRect = new RectF(half, half, w - half, flagH);

        // Background: use gradient shader only when gradientFill is active.
        // Otherwise the solid background color is used.
        if (showGraFill) {
            int gradStart = isNight ? nightBackground : dayBackground;
            int gradEnd   = isNight ? nightGradient : dayGradient;
            // The gradient runs horizontally across the card, from the mode's background to its
            // gradient end.
            backgroundPaint.setShader(new LinearGradient(
                    flagRect.left, 0, flagRect.right, 0,
                    gradStart, gradEnd, Shader.TileMode.CLAMP));
        } else {
            // The shader has to be cleared because backgroundPaint is shared. Otherwise a gradient
            // from an earlier frame would stay after gradientFill is turned off.
            backgroundPaint.setShader(null);
        }

        canvas.drawRoundRect(flagRect, r, r, backgroundPaint);

        if (isFilled) {
            canvas.drawRoundRect(flagRect, r, r, dimPaint);
        }

        // ── 2. OUTLINE STROKE ─────────────────────────────────────────────────
        // Drawn in outlined mode, or for a filled pill.
        if (showStroke || (showPillStroke && isFilled)) {
            // Filled looks get a 1.5× stroke. For example, at density 2 that is 3 px instead of 2
            // px.
            float accentStroke = isFilled ? stroke * 1.5f : stroke;
            strokePaint.setStrokeWidth(accentStroke);
            canvas.drawRoundRect(flagRect, r, r, strokePaint);
        }
        // ── 3. DAGGER ACCENT ──────────────────────────────────────────────────
        // Only drawn in filled, non-outlined, rectangular (non-pill) mode.
        else if (isFilled) {
            float dW = 3.5f * density;
            // Centering the 3.5 dp line at flagH − dW/2 puts its lower edge on the card's bottom
            // edge.
            float dY = flagH - dW / 2f;
            if (!showPillStroke) { // Only draw dagger if rectangular
                // The line is inset from both ends by the corner radius, capped at 8 dp, so it
                // does not cross the rounded corners.
                float dR = Math.min(r, dp8);
                accentPaint.setStrokeWidth(dW);
                canvas.drawLine(flagRect.left + dR, dY, flagRect.right - dR, dY, accentPaint);
            }
        }

        // ── 4. BADGE (rounded inner badge) ───────────────────────────────────
        float badgeSize = flagH * 0.32f;
        float badgeRadius = (showPillStroke) ? (badgeSize / 2f) : (dp2);
        float margin = half;
        RectF badgeRect = new RectF(margin, margin, margin + badgeSize, margin + badgeSize);

        canvas.drawRoundRect(badgeRect, badgeRadius, badgeRadius, innerPaint);

        // ── 5. BADGE LABEL ────────────────────────────────────────────────────
        textPaint.setTextSize(badgeSize * 0.55f);
        // On filled steps the label takes the primary color. textPaint keeps this color until
        // updatePaintColors runs again.
        textPaint.setColor(isFilled ? accentPaint.getColor() : textPaint.getColor());
        // Offsetting the baseline by half of (ascent + descent) centers the glyphs vertically in
        // the badge.
        float centerY  = badgeRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText("1", badgeRect.centerX(), centerY, textPaint);

        // ── 6. TEXTS ──────────────────────────────────────────────────────────

        float textLeft = margin + badgeSize + dp4;

        // The title is 30% of the card height with its baseline at 53%. The subtitle below it is
        // 21% with its baseline at 83%.
        titlePaint.setTextSize(flagH * 0.30f);
        if (isFilled) titlePaint.setColor(accentPaint.getColor());
        canvas.drawText("MyRadio", textLeft, flagH * 0.53f, titlePaint);

        subtitlePaint.setTextSize(flagH * 0.21f);
        if (isFilled) subtitlePaint.setColor(accentPaint.getColor());
        canvas.drawText("92.50 MHz", textLeft, flagH * 0.83f, subtitlePaint);

        // ── 7. FADE AND BORDER ────────────────────────────────────────────────
        updateGradient((int) w, (int) flagH);
        canvas.drawRect(0, 0, w, flagH, gradientPaint);
        borderPaint.setStrokeWidth(dp1);
        // The border is drawn last in the themeDeselected color whether or not the view is
        // selected. Selection adds only the triangle below.
        borderPaint.setColor(getContext().getColor(R.color.themeDeselected));
        canvas.drawRoundRect(new RectF(half, half, w - half, flagH), r, r, borderPaint);

        // ── 8. SELECTED INDICATOR ─────────────────────────────────────────────
        if (isActivated()) {
            int selectedColor = getContext().getColor(R.color.themeSelected);
            float tWidth = dp16;
            float tHeight = dp10;
            float triCx = (w) / 2f;
            float triCy = flagH + dp2;

            Path indPath = new Path();
            // The triangle is 32 dp wide, reaching 16 dp on each side of center, and 10 dp tall.
            // It points down, starting 2 dp below the card.
            indPath.moveTo(triCx - tWidth, triCy);
            indPath.lineTo(triCx + tWidth, triCy);
            indPath.lineTo(triCx, triCy + tHeight);
            indPath.close();

            indicatorPaint.setColor(selectedColor);
            canvas.drawPath(indPath, indicatorPaint);
        }
    }

    /**
     * Applies a ThemePalette and syncs indicator state with system dark mode.
     * Call this to push the palette colors to the view.
     */
    public void setTheme(ThemePalette pal) {
        this.theme = pal;
        // Auto-detect System dark mode and sync step
        cycleStep = isNightMode() ? 2 : 0;
        // Manually trigger callbacks to ensure indicators are synced
        boolean isNight  = cycleStep >= 2;
        boolean isFilled = (cycleStep % 2) == 1;
        if (dayNightListener != null) {
            ((ThemeToggleHolder)dayNightListener).iconView.setImageResource(
                isNight ? R.drawable.ic_moon : R.drawable.ic_sun
            );
            ((ThemeToggleHolder)dayNightListener).callback.run();
        }
        if (selectedListener != null) {
            ImageView icon = ((ThemeToggleHolder)selectedListener).iconView;
            if (icon != null) {
                icon.setImageResource(
                    isFilled ? R.drawable.ic_check : R.drawable.ic_uncheck
                );
            }
            ((ThemeToggleHolder)selectedListener).callback.run();
        }
        // The paints are recolored only after the step has been reset, so the next draw uses both
        // the new palette and the synced day/night look.
        updatePaintColors();
        invalidate();
    }
}
