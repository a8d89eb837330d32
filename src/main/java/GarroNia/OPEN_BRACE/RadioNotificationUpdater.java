/*
 * Builds artwork and three text slots for the radio's notification and media session, from a
 * station, a bare frequency or an image path. Each update method rereads display settings into
 * fields, draws a 255x255 artwork bitmap, composes a first and second line from station name, PS
 * text, RDS text or frequency, then maps the three line-mode settings onto title, artist and
 * album. If metadata is enabled and a notification exists, it gets the title, artwork and artist;
 * otherwise the service leaves the foreground and drops its notification. The media session gets
 * all five values only when metadata is enabled.
 */
package GarroNia.OPEN_BRACE;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadata;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import com.priritro.radio.R;
import com.priritro.radio.RadioService;
import com.priritro.radio.Station;

import java.io.File;
import java.io.IOException;

public final class RadioNotificationUpdater {
  
  public final RadioService radioService;
  public final PreferenceStore settings;
  /**
   * Last composed 255x255 artwork; it keeps its earlier value when a file read fails.
   */
  public Bitmap artwork;
  /**
   * Unscaled source bitmap of the latest artwork.
   */
  public Bitmap bm;
  
  public boolean useDarkBackground;
  /**
   * Each mode picks its slot's text: "1" the first line, "2" the second line, "3" the PTY text;
   * any other value leaves the slot empty.
   */
  public String line1Mode;
  public String line2Mode;
  public String line3Mode;
  public boolean useStationName;
  /**
   * Starts as "-", the placeholder used whenever the second line comes out empty; being a field,
   * it also carries over between updates when no branch sets it.
   */
  public String secondLine = "-";
  public String firstLine = "";
  public String ptyText = "";
  public boolean rdsEnabled;
  /**
   * Only rewritten when the frequency is above 3000.
   */
  public double frequencyMhz = 0.0;
  public String freqstring = "";
  public boolean metadataEnabled;
  
  public RadioNotificationUpdater(RadioService radioService) {
    this.radioService = radioService;
    settings = new PreferenceStore(radioService);
  }
  
  // Fits the bitmap into the given box while keeping its aspect ratio
  public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
    // A zero or negative box returns the same bitmap unscaled. When the box is not wider than the
    // image, the width is kept and the height follows the aspect ratio: 400x200 into 225x225
    // gives 225x112, 200x400 gives 112x225.
    if ((height > 0) && (width > 0)) {
      float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
      if ((float) width / height > aspectRatio) {
        width = (int)(height * aspectRatio);
      } else {
        height = (int)(width / aspectRatio);
      }
      return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
    return bitmap;
  }
  
  /**
   * Rebuilds artwork and text for the given station, which must not be null, and pushes them to
   * the notification and media session.
   */
  public final void updateFromStation(Station station) {
    // Settings are reread on each call, so a change shows at the next update.
    useStationName = settings.useStationName();
    rdsEnabled = settings.isRdsEnabled();
    metadataEnabled = settings.isMetadataEnabled();
    useDarkBackground = settings.useDarkBackground();
    
    line1Mode = settings.getLine1Mode();
    line2Mode = settings.getLine2Mode();
    line3Mode = settings.getLine3Mode();
    
    try {
      // No image: the launcher foreground is fitted into 155x155 and drawn at 50,50, so it sits
      // centred inside the 255 square (50 + 155 + 50).
      if ((station.imguri == null) || ("".equals(station.imguri))) {
        Resources resources = radioService.getResources();
        Bitmap scaled = scaleBitmap(bm = ((BitmapDrawable) ResourcesCompat.getDrawable(resources, R.mipmap.ic_launcher_foreground, null)).getBitmap(), 155, 155);
        artwork = Bitmap.createBitmap(255, 255, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(artwork);
        // Without the black fill the new ARGB_8888 canvas stays
        // transparent.
        if (useDarkBackground) {
          canvas.drawColor(Color.BLACK);
        }
        canvas.drawBitmap(scaled, 50.0F, 50.0F, null);
      } else {
        Bitmap bitmap;
        // Names starting with "pty" are looked up as drawable resources of this package.
        if (station.imguri.startsWith("pty")) {
          Resources resources = radioService.getResources();
          int identifier = radioService.getResources().getIdentifier(station.imguri, "drawable", radioService.getPackageName());
          bitmap = ((BitmapDrawable) ResourcesCompat.getDrawable(resources, identifier, null)).getBitmap();
        } else {
          String uri = "file://" + station.imguri;
          // A path missing on disk falls back to the launcher foreground rather than a file read.
          if (new File(station.imguri).exists()) {
            bitmap = MediaStore.Images.Media.getBitmap(radioService.getContentResolver(), Uri.parse(uri));
          } else {
            Resources resources = radioService.getResources();
            bitmap = ((BitmapDrawable) ResourcesCompat.getDrawable(resources, R.mipmap.ic_launcher_foreground, null)).getBitmap();
          }
        }
        bm = bitmap;
        Bitmap scaled = scaleBitmap(bm, 225, 225);
        int width = scaled.getWidth();
        int height = scaled.getHeight();
        artwork = Bitmap.createBitmap(255, 255, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(artwork);
        if (useDarkBackground) {
          canvas.drawColor(Color.BLACK);
        }
        // Centres the scaled image: a 225x112 result lands at offsets 15 and 71.
        canvas.drawBitmap(scaled, (255 - width) / 2, (255 - height) / 2, null);
      }
    }
    catch (IOException exception)
    {
      // A failed read is only logged; artwork keeps its earlier value and the text update still
      // runs.
      exception.printStackTrace();
    }
    String psText = radioService.getPStext();
    StringBuilder builder;
    String unit;
    // Values above 3000 are hundredths of a megahertz, so 10170 gives "101.7 MHz"; smaller values
    // print as they are, 999 giving "999 KHz".
    if (radioService.getFreq() > 3000)
    {
      frequencyMhz = (radioService.getFreq() / 100.0);
      builder = new StringBuilder().append(frequencyMhz);
      builder.append(" ");
      unit = "MHz";
    }
    else
    {
      builder = new StringBuilder().append(radioService.getFreq());
      builder.append(" ");
      unit = "KHz";
    }
    freqstring = builder.append(unit).toString();
    // With RDS, line one is the station name, else the PS text, else the frequency, and line two
    // is the RDS text. Without RDS, line one always ends up as the frequency, a station name goes
    // to line two, and with no name line two keeps its earlier value.
    if (!useStationName) {
      if ((station.name != null) && (!"".equals(station.name))) {
        if (rdsEnabled) {
          firstLine = station.name;
        } else {
          secondLine = station.name;
        }
      } else {
        if ((psText != null) && (!"".equals(psText))) {
          firstLine = psText;
        } else {
          firstLine = freqstring;
        }
      }
      if (rdsEnabled) {
        secondLine = radioService.getRDStext();
      } else {
        firstLine = freqstring;
      }
    } else {
      // With the station-name setting, line one is the name or empty and line two is the PS text
      // as returned.
      if ((station.name != null) && (!"".equals(station.name))) {
        firstLine = station.name;
      } else {
        firstLine = "";
      }
      secondLine = psText;
    }
    ptyText = radioService.getPTY();
    
    if ("".equals(secondLine)) {
      secondLine = "-";
    }
    String title = "";
    // A mode string other than "1", "2" or "3" leaves the title empty; the artist and album
    // switches below work the same way.
    switch (line1Mode) {
      case "1": 
        title = firstLine;
        break;
      case "2": 
        title = secondLine;
        break;
      case "3": 
        title = ptyText;
    }
    String artist = "";
    switch (line2Mode) {
      case "1": 
        artist = firstLine;
        break;
      case "2": 
        artist = secondLine;
        break;
      case "3": 
        artist = ptyText;
    }
    String album = "";
    switch (line3Mode) {
      case "1": 
        album = firstLine;
        break;
      case "2": 
        album = secondLine;
        break;
      case "3": 
        album = ptyText;
    }
    // The notification only carries title, artwork and artist; the album goes only to the media
    // session.
    if ((metadataEnabled) && (radioService.mNotifyData != null))
    {
      radioService.mNotifyData.updateMetadata(title, artwork);
      radioService.mNotifyData.setContentText(artist);
    }
    else
    {
      // stopForeground(true) also removes the notification, and clearing mNotifyData keeps later
      // updates on this branch until it is set again.
      radioService.stopForeground(true);
      radioService.mNotifyData = null;
    }
    MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
    // With metadata disabled the session's existing metadata is left as it was.
    if (metadataEnabled) {
      metadataBuilder.putBitmap("android.media.metadata.ALBUM_ART", artwork);
      metadataBuilder.putBitmap("android.media.metadata.ART", artwork);
      metadataBuilder.putString("android.media.metadata.TITLE", title);
      metadataBuilder.putString("android.media.metadata.ARTIST", artist);
      metadataBuilder.putString("android.media.metadata.ALBUM", album);
      radioService.mediaSession.setMetadata(metadataBuilder.build());
    }
  }
  
  /**
   * Updates for a frequency with no station: the artwork is the launcher foreground and line one
   * is the formatted frequency.
   */
  public final void updateFromFrequency(int frequency) {
    useStationName = settings.useStationName();
    rdsEnabled = settings.isRdsEnabled();
    metadataEnabled = settings.isMetadataEnabled();
    useDarkBackground = settings.useDarkBackground();
    
    line1Mode = settings.getLine1Mode();
    line2Mode = settings.getLine2Mode();
    line3Mode = settings.getLine3Mode();
    
    Resources resources = radioService.getResources();
    bm = ((BitmapDrawable) ResourcesCompat.getDrawable(resources, R.mipmap.ic_launcher_foreground, null)).getBitmap();
    Bitmap scaled;
    // A null bitmap is replaced by a transparent 155x155 one so the canvas still has something to
    // draw.
    if (bm != null) {
      scaled = scaleBitmap(bm, 155, 155);
    } else {
      scaled = Bitmap.createBitmap(155, 155, Bitmap.Config.ARGB_8888);
    }
    artwork = Bitmap.createBitmap(255, 255, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(artwork);
    if (useDarkBackground) {
      canvas.drawColor(Color.BLACK);
    }
    canvas.drawBitmap(scaled, 50.0F, 50.0F, null);
    
    ptyText = radioService.getPTY();
    // Same scaling as for stations: 9810 gives "98.1 MHz", 1503 gives "1503 KHz"; freqstring is
    // not updated here.
    if (frequency > 3000)
    {
      frequencyMhz = (frequency / 100.0);
      firstLine = (frequencyMhz + " MHz");
    }
    else
    {
      firstLine = (frequency + " KHz");
    }
    // Without RDS, secondLine keeps whatever an earlier update left in it.
    if (rdsEnabled) {
      secondLine = radioService.getRDStext();
    }
    if ("".equals(secondLine)) {
      secondLine = "-";
    }
    String album = "";
    String title;
    switch (line1Mode) {
      case "1": 
        title = firstLine;
        break;
      case "2": 
        title = secondLine;
        break;
      case "3": 
        title = ptyText;
        break;
      // The title defaults to an empty string, the same result as the preset empty artist and
      // album.
      default: 
        title = "";
    }
    String artist = "";
    switch (line2Mode) {
      case "1": 
        artist = firstLine;
        break;
      case "2": 
        artist = secondLine;
        break;
      case "3": 
        artist = ptyText;
    }
    switch (line3Mode) {
      case "1": 
        album = firstLine;
        break;
      case "2": 
        album = secondLine;
        break;
      case "3": 
        album = ptyText;
    }
    if ((metadataEnabled) && (radioService.mNotifyData != null))
    {
      radioService.mNotifyData.updateMetadata(title, artwork);
      radioService.mNotifyData.setContentText(artist);
    }
    else
    {
      radioService.stopForeground(true);
      radioService.mNotifyData = null;
    }
    MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
    if (metadataEnabled)
    {
      metadataBuilder.putBitmap("android.media.metadata.ALBUM_ART", artwork);
      metadataBuilder.putBitmap("android.media.metadata.ART", artwork);
      metadataBuilder.putString("android.media.metadata.TITLE", title);
      metadataBuilder.putString("android.media.metadata.ARTIST", artist);
      metadataBuilder.putString("android.media.metadata.ALBUM", album);
      radioService.mediaSession.setMetadata(metadataBuilder.build());
    }
  }
  
  /**
   * Updates with artwork from an image path and text from the service's current station and
   * frequency.
   */
  public final void updateFromFile(String imagePath) {
    useStationName = settings.useStationName();
    rdsEnabled = settings.isRdsEnabled();
    metadataEnabled = settings.isMetadataEnabled();
    useDarkBackground = settings.useDarkBackground();
    
    line1Mode = settings.getLine1Mode();
    line2Mode = settings.getLine2Mode();
    line3Mode = settings.getLine3Mode();
    
    try {
      // A non-empty path is read from disk and centred at up to 225x225; an empty path uses the
      // launcher foreground at 155x155.
      if (!"".equals(imagePath))
      {
        bm = MediaStore.Images.Media.getBitmap(radioService.getContentResolver(), Uri.parse("file://" + imagePath));
        Bitmap scaled = scaleBitmap(bm, 225, 225);
        int width = scaled.getWidth();
        int height = scaled.getHeight();
        artwork = Bitmap.createBitmap(255, 255, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(artwork);
        if (useDarkBackground) {
          canvas.drawColor(Color.BLACK);
        }
        canvas.drawBitmap(scaled, (255 - width) / 2, (255 - height) / 2, null);
      }
      else
      {
        Resources resources = radioService.getResources();
        bm = ((BitmapDrawable) ResourcesCompat.getDrawable(resources, R.mipmap.ic_launcher_foreground, null)).getBitmap();
        Bitmap scaled = scaleBitmap(bm, 155, 155);
        artwork = Bitmap.createBitmap(255, 255, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(artwork);
        if (useDarkBackground) {
          canvas.drawColor(Color.BLACK);
        }
        canvas.drawBitmap(scaled, 50.0F, 50.0F, null);
      }
    }
    catch (IOException exception)
    {
      exception.printStackTrace();
    }
    // Every use of this station below checks it for null first.
    Station station = radioService.getStation();
    String psText = radioService.getPStext();
    StringBuilder builder;
    String unit;
    if (radioService.getFreq() > 3000)
    {
      frequencyMhz = (radioService.getFreq() / 100.0);
      builder = new StringBuilder().append(frequencyMhz);
      builder.append(" ");
      unit = "MHz";
    }
    else
    {
      builder = new StringBuilder().append(radioService.getFreq());
      builder.append(" ");
      unit = "KHz";
    }
    freqstring = builder.append(unit).toString();
    ptyText = radioService.getPTY();
    // Line composition follows updateFromStation, except that the station itself may be missing.
    if (!useStationName)
    {
      if ((station != null) && (station.name != null) && (!"".equals(station.name)))
      {
        if (rdsEnabled) {
          firstLine = station.name;
        } else {
          secondLine = station.name;
        }
      }
      else
      {
        if ((psText != null) && (!"".equals(psText))) {
          firstLine = psText;
        } else {
          firstLine = freqstring;
        }
      }
      if (rdsEnabled) {
        secondLine = radioService.getRDStext();
      } else {
        firstLine = freqstring;
      }
    }
    else
    {
      // With the station-name setting, line one joins frequency and name, as in "101.7 MHz Name",
      // and keeps a trailing space when there is no name.
      String stationName = "";
      if ((station != null) && (station.name != null) && (!"".equals(station.name))) {
        stationName = station.name;
      }
      firstLine = (freqstring + " " + stationName);
      secondLine = psText;
    }
    if ("".equals(secondLine)) {
      secondLine = "-";
    }
    String title;
    switch (line1Mode) {
      case "1": 
        title = firstLine;
        break;
      case "2": 
        title = secondLine;
        break;
      case "3": 
        title = ptyText;
        break;
      default: 
        title = "";
    }
    String artist = "";
    switch (line2Mode) {
      case "1": 
        artist = firstLine;
        break;
      case "2": 
        artist = secondLine;
        break;
      case "3": 
        artist = ptyText;
    }
    String album = "";
    switch (line3Mode) {
      case "1": 
        album = firstLine;
        break;
      case "2": 
        album = secondLine;
        break;
      case "3": 
        album = ptyText;
    }
    // Same notification and session rules as in updateFromStation.
    if ((metadataEnabled) && (radioService.mNotifyData != null))
    {
      radioService.mNotifyData.updateMetadata(title, artwork);
      radioService.mNotifyData.setContentText(artist);
    }
    else
    {
      radioService.stopForeground(true);
      radioService.mNotifyData = null;
    }
    MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
    if (metadataEnabled)
    {
      metadataBuilder.putBitmap("android.media.metadata.ALBUM_ART", artwork);
      metadataBuilder.putBitmap("android.media.metadata.ART", artwork);
      metadataBuilder.putString("android.media.metadata.TITLE", title);
      metadataBuilder.putString("android.media.metadata.ARTIST", artist);
      metadataBuilder.putString("android.media.metadata.ALBUM", album);
      radioService.mediaSession.setMetadata(metadataBuilder.build());
    }
  }
}
