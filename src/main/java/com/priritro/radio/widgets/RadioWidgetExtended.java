/*
 * Android home-screen widget provider that shows station information sent as broadcasts. Those
 * broadcasts carry either a station as JSON or one of three RDS strings (programme type name,
 * programme service name, radio text) in a "value" extra. onReceive stores them in instance fields
 * and redraws. onUpdate subscribes the receiver on first use, then builds a RemoteViews for every
 * widget id: logo, frequency and names, background and text colours, and click intents for
 * previous station, next station and RadioActivity. When a preference allows it, the background is
 * tinted from the logo, using either the average colour of a diagonal sample or an androidx
 * Palette swatch from extractPaletteColors.
 */
package com.priritro.radio.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritro.radio.R;
import com.priritro.radio.RadioActivity;
import com.priritro.radio.RadioService;
import com.priritro.radio.Station;
import com.priritro.radio.graphics.render.RenderCapability;
import com.priritro.radio.logo.cache.LogoCache;

import java.io.File;

import GarroNia.OPEN_BRACE.Formatters;

public class RadioWidgetExtended extends AppWidgetProvider {
    /**
     * Last station decoded from a station broadcast, or null until one arrives; onUpdate renders
     * the station layout only when it is set.
     */
    public Station station = null;
    /**
     * RDS strings start empty and onReceive only stores non-null extras, so they are never null
     * and rdsPs.trim() in onUpdate cannot hit null.
     */
    public String ptyName = "";
    public String rdsPs = "";
    public String rdsText = "";
    /**
     * Final logo pushed to the widget on the cache/file path; the resource-image paths set it to
     * null, which later forces the default colours.
     */
    public Bitmap logoBitmap;
    /**
     * Set to null by onDisabled, after which a station broadcast still clears the RDS strings but
     * leaves station unchanged.
     */
    public Gson gson = new Gson();
    // The one instance that hears the service's broadcasts: the system makes a new one for each update
    public static RadioWidgetExtended registeredReceiver = null;

    /**
     * Registers on the application context so this instance keeps receiving the four info actions
     * after the broadcast that created it ends. The static check turns later calls into no-ops
     * until onDisabled clears it. On API 26 and later the receiver is registered as not exported,
     * so other apps' broadcasts are not delivered to it.
     */
    public final void registerReceiver(Context paramContext) {
        Context localContext;
        IntentFilter localIntentFilter;
        if (registeredReceiver == null) {
            localContext = paramContext.getApplicationContext();
            localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("com.priritro.radio.info.rds.pty.name");
            localIntentFilter.addAction("com.priritro.radio.info.station");
            localIntentFilter.addAction("com.priritro.radio.info.rds.ps");
            localIntentFilter.addAction("com.priritro.radio.info.rds.text");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localContext.registerReceiver(this, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                localContext.registerReceiver(this, localIntentFilter);
            }
            registeredReceiver = this;
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context paramContext, AppWidgetManager paramAppWidgetManager, int paramInt, Bundle paramBundle) {

    }

    @Override
    public final void onDeleted(Context paramContext, int[] paramArrayOfInt) {

    }

    @Override
    public final void onDisabled(Context paramContext) {
        // Runs when the last widget is removed. The static instance is unregistered because the
        // object handling onDisabled may not be the one that registered.
        super.onDisabled(paramContext);
        this.gson = null;
        this.station = null;
        if (registeredReceiver != null) {
            paramContext.getApplicationContext().unregisterReceiver(registeredReceiver);
            registeredReceiver = null;
        }
    }

    @Override
    public final void onEnabled(Context paramContext) {

    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent) {
        // Widget ids are looked up on every broadcast so each redraw covers all placed widgets of
        // this provider.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(paramContext);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(paramContext.getPackageName(), RadioWidgetExtended.class.getName()));
        String action = paramIntent.getAction();
        // A new station resets all three RDS strings and always triggers a redraw, even when the
        // JSON matches the previous station.
        if ("com.priritro.radio.info.station".equals(action)) {
            String stationJson = paramIntent.getStringExtra("value");
            if (stationJson != null) {
                if (this.gson != null) {
                    this.station = this.gson.fromJson(stationJson, TypeToken.get(Station.class));
                }
                this.ptyName = "";
                this.rdsPs = "";
                this.rdsText = "";
                onUpdate(paramContext, appWidgetManager, widgetIds);
            }
        } else if ("com.priritro.radio.info.rds.pty.name".equals(action)) {
            String ptyName = paramIntent.getStringExtra("value");
            // RDS broadcasts redraw only when the value differs from the stored one; a repeat with
            // the same text is ignored.
            if (ptyName != null && !ptyName.equals(this.ptyName)) {
                this.ptyName = ptyName;
                onUpdate(paramContext, appWidgetManager, widgetIds);
            }
        }
        else {
            if ("com.priritro.radio.info.rds.ps".equals(action)) {
                String rdsps = paramIntent.getStringExtra("value");
                if (rdsps != null && !rdsps.equals(this.rdsPs)) {
                    this.rdsPs = rdsps;
                    onUpdate(paramContext, appWidgetManager, widgetIds);
                }
            } else if ("com.priritro.radio.info.rds.text".equals(action)) {
                String rdstext = paramIntent.getStringExtra("value");
                if (rdstext != null && !rdstext.equals(this.rdsText)) {
                    this.rdsText = rdstext;
                    onUpdate(paramContext, appWidgetManager, widgetIds);
                }
            }
        }
        // Called last so the standard widget actions still reach onUpdate, onEnabled, onDisabled
        // and onDeleted.
        super.onReceive(paramContext, paramIntent);
    }

    @Override
    public final void onUpdate(Context paramContext, AppWidgetManager paramAppWidgetManager, int[] paramArrayOfInt) {
        // The first update therefore also subscribes this instance to the info broadcasts.
        registerReceiver(paramContext);
        for (int appWidgetId : paramArrayOfInt) {
            // A fresh RemoteViews per widget means any view property not set below keeps its
            // layout default.
            RemoteViews layoutRes = new RemoteViews(paramContext.getPackageName(), R.layout.radio_widget_extended);
            // Calls for this widget run under the app's own identity; the token is restored after
            // updateAppWidget at the end of the loop body.
            long token = Binder.clearCallingIdentity();
            if (station != null) {
                String unit = Formatters.bandUnits(this.station.freqRangeId);
                String freq = Formatters.formatFrequency(this.station.freq, unit);
                // A logo is drawn only when imguri is non-empty and RenderCapability allows it.
                // Otherwise the launcher foreground icon is shown and logoBitmap is cleared, so
                // the default colours are used.
                if ((this.station.imguri != null) && (!"".equals(station.imguri)) && (RenderCapability.isSupported())) {
                    // An imguri starting with "pty" is looked up as a drawable resource name, and
                    // getIdentifier gives 0 when none exists. No bitmap is kept, so this case also
                    // gets the default colours.
                    if (this.station.imguri.startsWith("pty")) {
                        int logoImgId = R.id.logoImg;
                        String imgName = this.station.imguri;
                        Context appCtx = paramContext.getApplicationContext();
                        Resources res = appCtx.getResources();
                        int resId = res.getIdentifier(imgName, "drawable", appCtx.getPackageName());
                        layoutRes.setImageViewResource(logoImgId, resId);
                        this.logoBitmap = null;
                    } else {
                        // Logo sources are tried in order: the logo cache, then the file at "." +
                        // imguri read through a FileProvider content URI, then the launcher
                        // foreground mipmap as a bitmap.
                        try {
                            Bitmap cachedBitmap = LogoCache.loadLogo(paramContext, this.station.imguri);
                            if (cachedBitmap != null) {
                                this.logoBitmap = cachedBitmap;
                            } else {
                                Uri tempFileUri = FileProvider.getUriForFile(paramContext, new File("." + this.station.imguri));
                                if (new File("." + this.station.imguri).exists()) {
                                    ContentResolver resolver = paramContext.getContentResolver();
                                    ParcelFileDescriptor pfd = resolver.openFileDescriptor(Uri.parse(String.valueOf(tempFileUri)), "r");
                                    if (pfd != null) {
                                        this.logoBitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                                        pfd.close();
                                    }
                                } else {
                                    Resources res = paramContext.getResources();
                                    int drawableId = R.mipmap.ic_launcher_foreground;
                                    this.logoBitmap = ((BitmapDrawable) res.getDrawable(drawableId, null)).getBitmap();
                                }
                            }
                            // Scales the longer side to 220 and keeps the aspect ratio. A 440x220
                            // logo has aspect 2.0 and becomes 220x110; a 100x400 logo has aspect
                            // 0.25 and becomes 55x220.
                            int targetSize = 220;
                            int sourceWidth;
                            int sourceHeight;
                            if (this.logoBitmap != null) {
                                sourceWidth = this.logoBitmap.getWidth();
                                sourceHeight = this.logoBitmap.getHeight();
                                float aspect = (float) sourceWidth / sourceHeight;
                                int newW = aspect >= 1 ? targetSize : (int)((float)targetSize * aspect);
                                int newH = aspect >= 1 ? (int)((float)targetSize / aspect) : targetSize;
                                this.logoBitmap = Bitmap.createScaledBitmap(logoBitmap, newW, newH, true);
                            } else {
                                // With no decoded bitmap a transparent 220 square is used, so the
                                // centering step still has something to draw.
                                this.logoBitmap = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
                            }
                            // Center the scaled logo on a square canvas
                            Bitmap scaledBitmap = this.logoBitmap;
                            sourceWidth = scaledBitmap.getWidth();
                            sourceHeight = scaledBitmap.getHeight();
                            this.logoBitmap = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(this.logoBitmap);
                            // Offsets centre the scaled logo: 220x110 is drawn at (0, 55) and
                            // 55x220 at (82.5, 0), leaving transparent margins.
                            float x = (targetSize - sourceWidth) / 2.0F;
                            float y = (targetSize - sourceHeight) / 2.0F;
                            canvas.drawBitmap(scaledBitmap, x, y, null);
                        } catch (Exception e) {
                            // Keep whatever logo bitmap is already set
                        }
                        layoutRes.setImageViewBitmap(R.id.logoImg, logoBitmap);
                        layoutRes.setViewVisibility(R.id.logoImg, View.VISIBLE);
                    }
                }
                else {
                    layoutRes.setImageViewResource(R.id.logoImg, R.mipmap.ic_launcher_foreground);
                    this.logoBitmap = null;
                }
                layoutRes.setTextViewText(R.id.freqRangeUnits, unit);
                layoutRes.setTextViewText(R.id.PTYName, this.ptyName);
                layoutRes.setTextViewText(R.id.rds_text, this.rdsText);
                layoutRes.setViewVisibility(R.id.freqRangeUnits, View.VISIBLE);
                layoutRes.setViewVisibility(R.id.freqView, View.VISIBLE);
                // GONE rather than INVISIBLE, so an empty programme type name takes no space.
                if (this.ptyName != null && !"".equals(this.ptyName)) {
                    layoutRes.setViewVisibility(R.id.PTYName, View.VISIBLE);
                } else {
                    layoutRes.setViewVisibility(R.id.PTYName, View.GONE);
                }
                // When no programme service name has arrived, or it is blank after trimming,
                // RDS_PS falls back to the formatted frequency.
                if ((!rdsPs.trim().isEmpty())) {
                    layoutRes.setTextViewText(R.id.RDS_PS, this.rdsPs);
                } else {
                    layoutRes.setTextViewText(R.id.RDS_PS, freq);
                }
                // Text sizes are divided by display density, so at density 2.0 the sizes become
                // 12.5 sp and 22 sp. A station name shrinks the frequency and puts the name in
                // RDS_PS, replacing the text set above. No name hides RDS_PS and enlarges the
                // frequency.
                float scale = paramContext.getResources().getDisplayMetrics().density;
                if (this.station.name != null && !"".equals(station.name)) {
                    layoutRes.setViewVisibility(R.id.freqRangeUnits, View.VISIBLE);
                    layoutRes.setTextViewText(R.id.freqView, freq);
                    layoutRes.setTextViewTextSize(R.id.freqView, TypedValue.COMPLEX_UNIT_SP, 25.0F / scale);
                    layoutRes.setViewVisibility(R.id.RDS_PS, View.VISIBLE);
                    layoutRes.setTextViewText(R.id.RDS_PS, this.station.name);
                } else {
                    layoutRes.setViewVisibility(R.id.freqRangeUnits, View.VISIBLE);
                    layoutRes.setTextViewText(R.id.freqView, freq);
                    layoutRes.setTextViewTextSize(R.id.freqView, TypedValue.COMPLEX_UNIT_SP, 44.0F / scale);
                    layoutRes.setViewVisibility(R.id.RDS_PS, View.GONE);
                }
                // Logo-based colouring needs both a logo bitmap and
                // pref_key_radio_enable_colored_widget_bg, which defaults to false.
                SharedPreferences prefSettings = paramContext.getSharedPreferences("com.priritro.radio_preferences", Context.MODE_PRIVATE);
                boolean prefEnableColoredWidgetBG = prefSettings.getBoolean("pref_key_radio_enable_colored_widget_bg", false);
                if ((this.logoBitmap == null) || !prefEnableColoredWidgetBG) {
                    // Default look is white text on 0x222222 with alpha 0x28. Traced:
                    // Color.rgb(34,34,34) prints as FF222222 and dropping two characters gives
                    // 222222. Prefixing 28 gives 28222222, and splitting again gives 0x28 << 24
                    // plus 0x222222, which is 0x28222222.
                    int textColor = Color.rgb(255, 255, 255);
                    int bgBeginColor = Color.rgb(34, 34, 34);
                    String bgEndColorHex = Integer.toHexString(bgBeginColor);
                    String bgOpacityHex = "28";
                    bgEndColorHex = bgEndColorHex.toUpperCase().substring(2);
                    bgEndColorHex = bgOpacityHex.concat(bgEndColorHex);
                    String newBgEndColorHex = bgEndColorHex.substring(2);
                    String alphaHex = bgEndColorHex.substring(0, 2);
                    int bgAlpha = Integer.parseInt(alphaHex, 16) << 24;
                    int bgEndColor = Integer.parseInt(newBgEndColorHex, 16) + bgAlpha;
                    int id = R.id.radioWidgetExtended;
                    layoutRes.setInt(id, "setBackgroundColor", bgEndColor);
                    layoutRes.setInt(R.id.RDS_PS, "setTextColor", textColor);
                    layoutRes.setInt(R.id.PTYName, "setTextColor", textColor);
                    layoutRes.setInt(R.id.freqRangeUnits, "setTextColor", textColor);
                    layoutRes.setInt(R.id.freqView, "setTextColor", textColor);
                } else {
                    // After the centering step the logo is square, so the diagonal sample at (j,
                    // j) stays inside the bitmap for every row.
                    int pixelWidth = this.logoBitmap.getWidth();
                    int pixelHeight = this.logoBitmap.getHeight();
                    int[] logoBitmapPixels = new int[pixelHeight];
                    int[] colorPaletteIntegers;
                    int halfWidth = pixelWidth / 2;
                    if (halfWidth < 0) {
                        colorPaletteIntegers = extractPaletteColors(logoBitmap);
                    } else {
                        double redSum = 0.0;
                        double greenSum = 0.0;
                        double blueSum = 0.0;
                        // Sample the logo along its diagonal
                        for (int j = 0; j < pixelHeight; j++) {
                            // Transparent margins from centering read as 0 in every channel, so
                            // letterboxed logos pull the means toward black and raise the spread.
                            int pixel = this.logoBitmap.getPixel(j, j);
                            logoBitmapPixels[j] = pixel;
                            redSum += Color.red(pixel);
                            greenSum += Color.green(pixel);
                            blueSum += Color.blue(pixel);
                        }
                        // These are the per-channel mean and population standard deviation of the
                        // diagonal samples; the deviations measure how uniform the logo is along
                        // the diagonal.
                        double mr = redSum / pixelHeight;
                        double mdr = greenSum / pixelHeight;
                        double mdb = blueSum / pixelHeight;
                        double xr = 0.0;
                        double xdr = 0.0;
                        double xdb = 0.0;
                        for (int j = 0; j < pixelHeight; j++) {
                            xr = Math.pow(Math.abs(mr - Color.red(logoBitmapPixels[j])), 2.0) + xr;
                            xdr = Math.pow(Math.abs(mdr - Color.green(logoBitmapPixels[j])), 2.0) + xdr;
                            xdb = Math.pow(Math.abs(mdb - Color.blue(logoBitmapPixels[j])), 2.0) + xdb;
                        }
                        double sr = Math.sqrt(xr / pixelHeight);
                        double sdr = Math.sqrt(xdr / pixelHeight);
                        double sdb = Math.sqrt(xdb / pixelHeight);
                        int avgIr = (int)Math.round(mr);
                        int avgIdr = (int)Math.round(mdr);
                        int avgIdb = (int)Math.round(mdb);
                        // Use the average color only when the sampled pixels don't vary too much
                        if (!((sr >= 90.0D) | (sdr >= 90.0D) | (sdb >= 90.0D) | (sr + sdr + sdb >= 175.0D))) {
                            int propColor = Color.rgb(avgIr, avgIdr, avgIdb);
                            // Luma uses the 299/587/114 weights on the means, and txtColor 1 means
                            // black text while 0 means white. If both tests say bright the text is
                            // black; if both say dark it is white. Means (200,200,200) give luma
                            // 200 and sum 600, so black. Means (150,150,100) give luma 144.3 but
                            // sum 400, a mixed case.
                            double dLuma = (mr * 299.0D + mdr * 587.0D + mdb * 114.0D) / 1000.0D;
                            boolean bLuma = (dLuma >= 137.0D);
                            boolean bColor = (avgIr + avgIdr + avgIdb > 420);
                            int txtColor;
                            if (!bLuma || !bColor) {
                                if (bLuma || bColor) {
                                    // Brightness is ambiguous: compare with the top-left corner of the logo
                                    Bitmap corner = Bitmap.createBitmap(logoBitmap, 0, 0, Math.min(100, pixelWidth), Math.min(100, pixelHeight));
                                    // The corner is up to 100x100 from the top-left, and its mean
                                    // RGB is taken over all of its pixels.
                                    double cr = 0.0;
                                    double cdr = 0.0;
                                    double cdb = 0.0;
                                    for (int i = 0; i < corner.getWidth(); i++) {
                                        for (int k = 0; k < corner.getHeight(); k++) {
                                            int pixel = corner.getPixel(i, k);
                                            cr += Color.red(pixel);
                                            cdr += Color.green(pixel);
                                            cdb += Color.blue(pixel);
                                        }
                                    }
                                    double avgCr = cr / ((double) corner.getWidth() * corner.getHeight());
                                    double avgCdr = cdr / ((double) corner.getWidth() * corner.getHeight());
                                    double avgCdb = cdb / ((double) corner.getWidth() * corner.getHeight());
                                    // The two scores cross-weight the samples. The first is five
                                    // times the diagonal luma plus the corner's RGB means; the
                                    // second is five times the corner's luma plus the diagonal's
                                    // RGB means. Black text is chosen when the first is smaller.
                                    double croppedLumaAvg = dLuma * 5.0D + avgCr + avgCdr + avgCdb;
                                    double sumRgb = (avgCdb * 114.0D + (avgCdr * 587.0D + avgCr * 299.0D)) / 1000.0D * 5.0D + mr + mdr + mdb;
                                    txtColor = (croppedLumaAvg < sumRgb) ? 1 : 0;
                                } else {
                                    txtColor = 0;
                                }
                            } else {
                                txtColor = 1;
                            }
                            // The array has the same shape as extractPaletteColors' result:
                            // background colour, text colour, then a flag.
                            colorPaletteIntegers = new int[] { propColor, txtColor == 1 ? Color.BLACK : Color.WHITE, txtColor };
                        } else {
                            // The samples count as too varied when any channel deviation reaches
                            // 90 or the three together reach 175, so the Palette swatches decide.
                            colorPaletteIntegers = extractPaletteColors(logoBitmap);
                        }
                    }
                    int propColor = colorPaletteIntegers[0];
                    int textColor = colorPaletteIntegers[1];
                    // toHexString(0) is "0", too short for substring(2), so an empty palette
                    // result becomes opaque near-black 0xFF010101.
                    if (propColor == 0) {
                        propColor = Color.rgb(1, 1, 1);
                    }
                    String bgEndColorHex = Integer.toHexString(propColor);
                    // Keeps the colour's RGB and forces alpha 0x99. For 0xFF3366AA the string
                    // becomes 993366AA, and the parsed parts add up to 0x993366AA.
                    bgEndColorHex = "99".concat(bgEndColorHex.toUpperCase().substring(2));
                    String newBgEndColorHex = bgEndColorHex.substring(2);
                    String alphaHex = bgEndColorHex.substring(0, 2);
                    int bgAlpha = Integer.parseInt(alphaHex, 16) << 24;
                    int bgEndColor = Integer.parseInt(newBgEndColorHex, 16) + bgAlpha;
                    layoutRes.setInt(R.id.radioWidgetExtended, "setBackgroundColor", bgEndColor);
                    layoutRes.setInt(R.id.RDS_PS, "setTextColor", textColor);
                    layoutRes.setInt(R.id.PTYName, "setTextColor", textColor);
                    layoutRes.setInt(R.id.freqRangeUnits, "setTextColor", textColor);
                    layoutRes.setInt(R.id.freqView, "setTextColor", textColor);
                }
            } else if (!RadioService.started) {
                layoutRes.setImageViewResource(R.id.logoImg, R.drawable.widget_logo);
                layoutRes.setTextViewText(R.id.rds_text, "NavRadio+");
                layoutRes.setViewVisibility(R.id.freqRangeUnits, View.GONE);
                layoutRes.setViewVisibility(R.id.freqView, View.GONE);
                layoutRes.setViewVisibility(R.id.PTYName, View.GONE);
            }
            // All three PendingIntents use request code 0 but differ in action or target, so they
            // stay distinct. A mutability flag is required on API 31 and later.
            layoutRes.setOnClickPendingIntent(R.id.widgetPrevStationBtn, PendingIntent
                    .getBroadcast(paramContext, 0, new Intent("com.priritro.radio.set.prev_station"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            layoutRes.setOnClickPendingIntent(R.id.widgetNextStationBtn, PendingIntent
                    .getBroadcast(paramContext, 0, new Intent("com.priritro.radio.set.next_station"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            layoutRes.setOnClickPendingIntent(R.id.radioWidgetExtended, PendingIntent.getActivity(paramContext, 0, new Intent(paramContext, RadioActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            paramAppWidgetManager.updateAppWidget(appWidgetId, layoutRes);
            Binder.restoreCallingIdentity(token);
        }
    }

    // Returns {background color, text color, flag} picked from the bitmap's palette
    public static int[] extractPaletteColors(Bitmap bitmap) {
        // Targets are tried in the order DARK_VIBRANT, VIBRANT, DARK_MUTED, MUTED, each only when
        // the previous gave the default 0. The flag is 1 when VIBRANT or DARK_MUTED supplied the
        // colour, and 0 for DARK_VIBRANT, MUTED or no match. A null bitmap returns {0, WHITE, 0},
        // and the text colour is always white.
        boolean middleTargetUsed = false;
        int paletteColor = 0;
        if (bitmap != null) {
            // generate() runs synchronously, so the palette is computed on the thread doing the
            // widget update.
            Palette palette = Palette.from(bitmap).generate();
            paletteColor = palette.getColorForTarget(Target.DARK_VIBRANT, 0);
            if (paletteColor == 0) {
                paletteColor = palette.getColorForTarget(Target.VIBRANT, paletteColor);
                middleTargetUsed = true;
                if (paletteColor == 0) {
                    paletteColor = palette.getColorForTarget(Target.DARK_MUTED, paletteColor);
                    if (paletteColor == 0) {
                        paletteColor = palette.getColorForTarget(Target.MUTED, paletteColor);
                        middleTargetUsed = false;
                    }
                }
            }
        }
        return new int[] {paletteColor, Color.WHITE, middleTargetUsed ? 1 : 0};
    }
}
