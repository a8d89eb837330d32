/*
 * Draws a vertical home-screen radio widget that shows the current station's logo, frequency, name
 * and RDS details, and can tint its background from the logo's colours. registerReceivers
 * registers one provider instance on the application context for the app's station, PTY, PS and
 * radio text broadcasts. onReceive stores each new value in that instance's fields and then calls
 * onUpdate, which builds RemoteViews for every placed widget id from those fields. A fresh
 * instance made by the system has station null, so it draws the idle layout. onDisabled
 * unregisters the stored receiver and clears the static reference so a later update can register
 * again.
 */
package com.priritro.radio.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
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

import com.priritro.radio.R;
import com.priritro.radio.RadioActivity;
import com.priritro.radio.RadioService;
import com.priritro.radio.ServiceActivity;
import com.priritro.radio.Station;
import com.priritro.radio.graphics.render.RenderCapability;
import com.priritro.radio.logo.cache.LogoCache;

import java.io.File;

import GarroNia.OPEN_BRACE.Formatters;
import java.io.FileDescriptor;

public class RadioWidgetVertical extends AppWidgetProvider {
 
	/**
	 * Stays null until a station broadcast is parsed in onReceive; while null, onUpdate draws the
	 * idle layout instead of station details.
	 */
	public Station station = null;
	/**
	 * RDS values from the service; onReceive resets all three to empty whenever a new station
	 * arrives, because they describe the previous station.
	 */
	public String ptyName = "";
	public String rdsPs = ""; 
	public String rdsText = "";
	/**
	 * Last logo rendered for the widget; onUpdate reads it for background colouring, and it is
	 * null when a resource image or the default icon was used instead.
	 */
	public Bitmap logoBitmap;
	// The one instance that hears the service's broadcasts: the system makes a new one for each update
	public static RadioWidgetVertical registeredReceiver = null;
	/**
	 * Parses the station JSON in onReceive; onDisabled sets it to null, after which station
	 * broadcasts no longer change the station.
	 */
	public com.google.gson.Gson gson = new com.google.gson.Gson();
	
    /**
     * Returns {colour, white, flag}, where the colour is the first non-zero swatch in the order
     * DARK_VIBRANT, VIBRANT, DARK_MUTED, MUTED. The flag is 1 only when VIBRANT or DARK_MUTED
     * supplied it. A null bitmap, or one with no swatch, gives {0, white, 0}.
     */
    public static int[] getPaletteColors(Bitmap bmp)
    {
        int paletteColor = 0;
        boolean middleTargetUsed = false;
        if (bmp != null) {
            Palette.Builder paletteBuilder = new Palette.Builder(bmp);
            Palette palette = paletteBuilder.generate();
            // Zero is passed as the default each time, so a zero result means the palette has no
            // swatch for that target.
            paletteColor = palette.getColorForTarget(Target.DARK_VIBRANT, paletteColor);
            if (paletteColor == 0) {
                paletteColor = palette.getColorForTarget(Target.VIBRANT, paletteColor);
                // The flag is set before VIBRANT is known to succeed, and it is cleared again only
                // if the search falls through to MUTED.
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
        int[] result = new int[3];
        result[0] = paletteColor;
        result[1] = 0xFFFFFFFF;
        result[2] = middleTargetUsed ? 1 : 0;
        return result;
    }
	
	// Rebuilds every placed widget from the current station and RDS state
	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager,	int[] appWidgetIds) 
	{
		// Registers only on the first call, so repeated updates do not add more receivers.
		registerReceivers(context);	
		boolean widgetColoring = false;
		
		int widgetBackgroundColor;
		int widgetBackgroundColor2;
		int textColor;
		
		final int N = appWidgetIds.length;
		for ( int i=0; i<N; i++ ) 
		{
			int appWidgetId =     appWidgetIds[i];
			RemoteViews views =   new RemoteViews(context.getPackageName(), R.layout.radio_widget_vertical);
			// Runs the widget calls under this process's own identity; the identity is restored
			// after updateAppWidget at the end of each pass.
			long origId =         Binder.clearCallingIdentity();

			if ( station != null )
			{
				String freqRangeUnits =    Formatters.bandUnits(station.freqRangeId);
				String freq =              Formatters.formatFrequency(station.freq,freqRangeUnits);
				// With no image URI, or when RenderCapability reports no support, the default
				// launcher icon is used below and logoBitmap is cleared, so background colouring
				// is skipped.
				if ( station.imguri != null && ! "".equals(station.imguri) && RenderCapability.isSupported() ) 
				{
					// A "pty" URI names a drawable resource in this package; getIdentifier returns
					// 0 when no resource has that name.
					if ( station.imguri.startsWith("pty") ) {
						Context ctx = context.getApplicationContext();
				    	final int img_id = ctx.getResources().getIdentifier(station.imguri, "drawable", ctx.getPackageName());
						views.setImageViewResource(R.id.logoImg, img_id);
						logoBitmap = null;
					} 
					else 
					{ 	
						try
						{
							// Cache hit first; otherwise the URI is read as a path relative to "."
							// and served through a FileProvider URI. If that file is missing, the
							// launcher foreground bitmap is used. Any exception in this block is
							// swallowed, and logoBitmap keeps whatever it held at that point.
							Bitmap cachedBitmap = LogoCache.loadLogo(context,station.imguri); // get bitmap from cache
							if ( cachedBitmap != null )
							{
								logoBitmap = cachedBitmap;
							}
							else
							{
								File file = new File("."+station.imguri);
								Uri uri = FileProvider.getUriForFile(context, file);
								File myFile  = new File("."+station.imguri);
								if ( myFile.exists() )
								{
							    	 ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(Uri.parse(String.valueOf(uri)), "r");
								     if ( parcelFileDescriptor != null ) 
								     {
								    	 FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
								    	 logoBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
								    	 parcelFileDescriptor.close();
								     }
								}
								else
								{
									Resources resources = context.getResources();
							    	logoBitmap = ((BitmapDrawable)resources.getDrawable(R.mipmap.ic_launcher_foreground, null)).getBitmap();
								}
							}
						
							Bitmap bitmap =		logoBitmap;
							// Fits the logo into a 220x220 box while keeping its aspect ratio. For
							// example, a 440x220 logo has ratio 2 and becomes 220x110, and a
							// 110x220 logo has ratio 0.5 and stays 110x220.
							int width =         220;
							int height =        220;
						
							if (logoBitmap != null) {
								int bmpWidth = logoBitmap.getWidth();
								int bmpHeight = logoBitmap.getHeight();
								float aspectRatio = (float) bmpWidth / (float) bmpHeight;

				                float newWidth = aspectRatio >= 1 ? width : height * aspectRatio;
				                float newHeight = aspectRatio >= 1 ? (float) (width / aspectRatio) : height;
				                bitmap = Bitmap.createScaledBitmap(logoBitmap, (int) newWidth, (int) newHeight, true);
							} else 
							{
				                // With no logo, an empty transparent square is drawn instead.
				                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				            }

			                int scaledBmpWidth = bitmap.getWidth();
			                int scaledBmpHeight = bitmap.getHeight();
			                // Centring offsets: a 220x110 logo gets shiftX 0 and shiftY
			                // (220-110)/2 = 55.
			                float shiftX = (width - scaledBmpWidth) / 2.0f;
			                float shiftY = (height - scaledBmpHeight) / 2.0f;

			                // Center the scaled logo on a square canvas
			                logoBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			                Canvas canvas = new Canvas(logoBitmap);
			                canvas.drawBitmap(bitmap, shiftX, shiftY, null);
						}
						catch (Exception e) 
						{
							
						}

		                views.setImageViewBitmap(R.id.logoImg,logoBitmap);
		                views.setViewVisibility(R.id.logoImg,View.VISIBLE);

						
					} 
					
	        	} else {				
					// This branch sets no background or text colour itself; the default dark
					// background below applies because logoBitmap is null.
					views.setImageViewResource(R.id.logoImg, R.mipmap.ic_launcher_foreground); 			
					logoBitmap = null;
	        	}

				views.setTextViewText(   R.id.freqRangeUnits ,         freqRangeUnits);
				views.setTextViewText(   R.id.PTYName ,                ptyName);
				views.setTextViewText(   R.id.rds_text ,               rdsText);				

				views.setViewVisibility( R.id.widgetPowerButton,       View.GONE); 				
				views.setViewVisibility( R.id.freqRangeUnits,          View.VISIBLE);
				views.setViewVisibility( R.id.freqView,                View.VISIBLE); 
								
				if ( ptyName != null && ! "".equals(ptyName)) {
					views.setViewVisibility( R.id.PTYName,             View.VISIBLE); 
				} else {
					views.setViewVisibility( R.id.PTYName,             View.INVISIBLE); 
				}
				
				// The PS text, or the formatted frequency when PS is blank, goes into RDS_PS. When
				// the station has a name it overwrites this text below; otherwise that view is
				// hidden.
				if ( !rdsPs.trim().isEmpty() ) {
					views.setTextViewText( R.id.RDS_PS,                rdsPs);
				} else {
					views.setTextViewText( R.id.RDS_PS,                freq);
				}

				float scale = context.getResources().getDisplayMetrics().density;
			
				if ( station.name != null && ! "".equals(station.name)) {
					views.setTextViewText(   R.id.freqView,                freq);
					// Dividing 25 by the density gives a float size in SP; at density 2.0 the
					// frequency is set to 12.5sp.
					views.setTextViewTextSize(R.id.freqView,TypedValue.COMPLEX_UNIT_SP,25/scale);
					views.setViewVisibility( R.id.RDS_PS,                  View.VISIBLE);
					views.setTextViewText(   R.id.RDS_PS,                  station.name);
				} else {
					views.setTextViewText(   R.id.freqView,   freq);
					views.setTextViewTextSize(R.id.freqView,TypedValue.COMPLEX_UNIT_SP,25/scale);
					views.setViewVisibility( R.id.RDS_PS,     View.INVISIBLE);
				}

				// The colouring switch is read on every pass, so a settings change shows at the
				// next update.
				SharedPreferences sharedPref = context.getSharedPreferences(     "com.priritro.radio_preferences",  Context.MODE_PRIVATE);
				widgetColoring =     sharedPref.getBoolean(  "pref_key_radio_enable_colored_widget_bg",false);

				// Text defaults to white in the colouring path, and the palette fallback leaves it
				// white.
				if ( logoBitmap != null && widgetColoring)
				{
					textColor =android.graphics.Color.WHITE; 
					int[] colors = new int[2];
					int imageWidth = logoBitmap.getWidth();
					int imageHeight = logoBitmap.getHeight();
					int[] pixels = new int[imageHeight];
					boolean negativeWidth = imageWidth / 2 < 0;
					double averageRedPixelsValue = 0;
					double averageGreennPixelsValue = 0;
					double averageBluenPixelsValue = 0;
					// The palette is used directly only when half the width is negative; otherwise
					// the diagonal statistics below decide the colour.
					if ( negativeWidth )
					{
						colors = getPaletteColors(logoBitmap);
					}
					else
					{
						// Sample the diagonal of the logo
						for ( int i_1 = 0; i_1 < imageHeight; i_1++)
						{
							// After a successful load the logo is the 220x220 square drawn above,
							// so each (i, i) lies inside it.
							int pixel = logoBitmap.getPixel(i_1, i_1);
							pixels[i_1] = pixel;
							averageRedPixelsValue 	 += Color.red(pixel);
							averageGreennPixelsValue += Color.green(pixel);
							averageBluenPixelsValue  += Color.blue(pixel);
						}
						averageRedPixelsValue /=   imageHeight;
						averageGreennPixelsValue /=   imageHeight;
						averageBluenPixelsValue  /=   imageHeight;
		
						double redSquareSum =     0;
						double greenSquareSum =   0;
						double blueSquareSum =    0;

						for ( int i_1 = 0; i_1 < imageHeight; i_1++ )
						{
							redSquareSum    = redSquareSum +   Math.pow( Math.abs(averageRedPixelsValue -   Color.red(pixels[i_1])),2);
							greenSquareSum  = greenSquareSum + Math.pow( Math.abs(averageGreennPixelsValue - Color.green(pixels[i_1])), 2);
							blueSquareSum   = blueSquareSum +  Math.pow( Math.abs(averageBluenPixelsValue- Color.blue(pixels[i_1])), 2);                
						}
		
						// Per-channel standard deviation of the diagonal samples. A spread of 90
						// or more in any channel, or a total of 175 or more, counts as too varied
						// for a plain average.
						double sqrtColors =       Math.sqrt(redSquareSum / imageHeight);
		                double sqrtColors2 =      Math.sqrt(greenSquareSum / imageHeight);
		                double sqrtColors3 =      Math.sqrt(blueSquareSum / imageHeight);
		                double colorSum =         (sqrtColors + sqrtColors2 + sqrtColors3);
		                int newRed =               (int)Math.round(averageRedPixelsValue);
		                int newGreen =             (int)Math.round(averageGreennPixelsValue);
		                int newBlue =              (int)Math.round(averageBluenPixelsValue);
		                
		                // Too much variation for a plain average: fall back to the palette
		                if ( sqrtColors >= 90.0 || sqrtColors2 >= 90.0 || sqrtColors3 >= 90.0 || colorSum >= 175.0 )
			            {
		                	colors = getPaletteColors(logoBitmap);		
			            }
		                else
			            {
				            int outputColorAsInt =  Color.rgb(newRed,newGreen,newBlue); 
				            // Weighted luminance with 0.299/0.587/0.114 weights. An average of
				            // (100, 200, 50) gives (29900 + 117400 + 5700) / 1000 = 153, which is
				            // bright because it is at least 137.
				            double lum = ( 299 * averageRedPixelsValue    + 587 * averageGreennPixelsValue +  114 * averageBluenPixelsValue) / 1000.0; 
				            boolean isBright = lum >= 137; 
				            // Above 420 means the channels average more than 140; (100, 200, 50)
				            // sums to 350, so it is not light.
				            boolean isLight = 	( newRed + newBlue + newGreen ) > 420;				            
				            boolean useDark = false;				      					            
				            // Dark text is chosen outright when both tests pass; when exactly one
				            // passes, the corner comparison below decides, and when neither passes
				            // the text stays white.
				            if ( isBright && isLight ) {
				            	useDark = true;
				            } else if ( isBright || isLight ) {
				            	double c_r_2 = 0, c_g_2 = 0, c_b_2 = 0;
				            	// Compare against the top-left corner, up to 100x100
				            	Bitmap corner = Bitmap.createBitmap(logoBitmap, 0, 0, Math.min(100, imageWidth), Math.min(100, imageHeight));
				            	for(int i_1 = 0; i_1 < corner.getWidth(); i_1++)
		            		 	{
		            		 		for(int i2 = 0; i2 < corner.getHeight(); i2++)
		            		 		{
		            		 			int pixel=  corner.getPixel(i_1, i2);
		            		 			c_r_2 += Color.red(pixel);
		            		 			c_g_2 += Color.green(pixel);
		            		 			c_b_2 += Color.blue(pixel);
		            		 		}		            		 		
		            		 	}
				            	c_r_2 /= ((double) corner.getWidth() * corner.getHeight());
		            		 	c_g_2 /= ((double) corner.getWidth() * corner.getHeight());
		            		 	c_b_2 /= ((double) corner.getWidth() * corner.getHeight());
				            	
				            	double cornerLum = (299 * c_r_2    + 587 * c_g_2 +  114 * c_b_2) / 1000.0; 
				            	// Compares the two regions using five times the luminance plus the
				            	// other region's channel sum. For example, diagonal (100, 200, 50)
				            	// with a white corner gives 153*5 + 765 = 1530 against 255*5 + 350
				            	// = 1625; since 1530 is smaller, the text turns black.
				            	if ( lum * 5 + c_r_2 + c_g_2 + c_b_2 < cornerLum * 5 + averageRedPixelsValue + averageGreennPixelsValue + averageBluenPixelsValue) {
				            		useDark = true;
				            	} 
				            }
				            if ( useDark )
			            	{
			            		textColor = android.graphics.Color.BLACK;
			            	}
			            	   // Overwrites the array made above, so the average colour and chosen
			            	   // text colour are used only on this branch.
			            	   colors[0] = outputColorAsInt;
			            	   colors[1] = textColor;
			            }
					}
				    widgetBackgroundColor = colors[0];
					// Zero means no colour was found; it also needs replacing because the hex of 0
					// is the single digit "0", and substring(2) would throw on it. The rgb(1,1,1)
					// value is opaque, so its hex has eight digits.
					if  (widgetBackgroundColor == 0 ) {
				    	widgetBackgroundColor = android.graphics.Color.rgb(1,1,1);
				    }
			        // Replace the alpha channel with 0x99
			        String colorCode = "99"+Integer.toHexString(widgetBackgroundColor).toUpperCase().substring(2);
			        int demandAlpha = 0;
					int rgb = 0;
					// The colour is rebuilt from the hex text. For example, FF3366CC becomes
					// "993366CC", which gives 0x99 shifted left 24 bits plus 0x3366CC, that is
					// 0x993366CC.
					demandAlpha = 	Integer.parseInt( colorCode.substring( 0, 2 ), 16 );
					demandAlpha = demandAlpha << 24;
					rgb = Integer.parseInt( colorCode.substring( 2 ), 16 );
					widgetBackgroundColor2 = demandAlpha + rgb;
					views.setInt(R.id.radioWidgetVertical, "setBackgroundColor", widgetBackgroundColor2);
					views.setInt(R.id.RDS_PS , 			     "setTextColor",textColor);
					views.setInt(R.id.PTYName ,               "setTextColor",textColor);
					views.setInt(R.id.freqRangeUnits ,        "setTextColor",textColor);
					views.setInt(R.id.freqView,               "setTextColor",textColor);
			} 
			else
			{
			
				widgetBackgroundColor = android.graphics.Color.rgb(34, 34, 34);
				textColor =android.graphics.Color.rgb(0xFF, 0xFF, 0xFF);
				 // The default background is opaque rgb(34,34,34) rebuilt with alpha 0x28, giving
				 // 0x28222222, with white text.
				 String colorCode = "28"+Integer.toHexString(widgetBackgroundColor).toUpperCase().substring(2);
			        int demandAlpha = 0;
					int rgb = 0;
					demandAlpha = 	Integer.parseInt( colorCode.substring( 0, 2 ), 16 );
					demandAlpha = demandAlpha << 24;
					rgb = Integer.parseInt( colorCode.substring( 2 ), 16 );
					widgetBackgroundColor2 = demandAlpha + rgb;
					views.setInt(R.id.radioWidgetVertical, "setBackgroundColor", widgetBackgroundColor2);
				views.setInt(R.id.RDS_PS , 			     "setTextColor",textColor);
				views.setInt(R.id.PTYName ,               "setTextColor",textColor);
				views.setInt(R.id.freqRangeUnits ,        "setTextColor",textColor);
				views.setInt(R.id.freqView,               "setTextColor",textColor);
					
			}
			
			} else { 
				// Without a station, the idle layout with the power button appears only when the
				// service has not started; otherwise the views keep their layout defaults.
				if ( ! RadioService.started  ) {
					views.setImageViewResource(R.id.logoImg, R.drawable.widget_logo);
					views.setTextViewText(   R.id.rds_text , 			"NavRadio+"); 
					views.setViewVisibility( R.id.PTYName,               View.INVISIBLE); 
					views.setViewVisibility( R.id.freqRangeUnits,        View.GONE); 
					views.setViewVisibility( R.id.freqView,              View.GONE); 
					views.setViewVisibility( R.id.widgetPowerButton,     View.VISIBLE); 
				}
			}
							
			// Prev and next station buttons
			Intent nextIntent =        new Intent("com.priritro.radio.set.next_station");
			// Both broadcasts use request code 0 but have different actions, so they remain
			// separate PendingIntents. FLAG_UPDATE_CURRENT refreshes any existing one.
			PendingIntent nextPending =     PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Intent prevIntent =        new Intent("com.priritro.radio.set.prev_station");
			PendingIntent prevPending =     PendingIntent.getBroadcast(context, 0, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent( R.id.widgetPrevStationBtn, prevPending);
			views.setOnClickPendingIntent( R.id.widgetNextStationBtn, nextPending);
			
			// Start the radio
			Intent startRadioIntent =      new Intent(context, ServiceActivity.class);
			// The power button starts ServiceActivity, and tapping the widget background opens
			// RadioActivity.
			PendingIntent pendingStartRadioIntent =  PendingIntent.getActivity(context, 0, startRadioIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent( R.id.widgetPowerButton, pendingStartRadioIntent);		
			
			Intent radioViewIntent =        new Intent(context, RadioActivity.class);
			PendingIntent pendingRadioViewIntent =        PendingIntent.getActivity(context, 0,radioViewIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent( R.id.radioWidgetVertical,   pendingRadioViewIntent);
			
			// Pushes this widget's complete view set; each id in the loop gets its own
			// RemoteViews.
			appWidgetManager.updateAppWidget(appWidgetId, views);
			Binder.restoreCallingIdentity(origId);
			
			
		} // for

	}
	
	/**
	 * Registers this provider itself, so the same onReceive handles both the service's info
	 * broadcasts and the standard widget broadcasts. Using the application context keeps the
	 * registration beyond the current call.
	 */
	public final void registerReceivers(Context context) {
	    if (registeredReceiver == null) {
	        Context appContext = context.getApplicationContext();
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("com.priritro.radio.info.rds.pty.name");
	        filter.addAction("com.priritro.radio.info.station");
	        filter.addAction("com.priritro.radio.info.rds.ps");
	        filter.addAction("com.priritro.radio.info.rds.text");

	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	            // On Android O and later the receiver is registered as not exported.
	            appContext.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
	        } else {
	            appContext.registerReceiver(this, filter);
	        }

	        // Only this instance's fields are updated by the info broadcasts, so it is the one
	        // whose state onUpdate draws from.
	        registeredReceiver = this;
	    }
	}
 
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		 // Looks up every placed widget of this provider, because info broadcasts carry no widget
		 // ids.
		 AppWidgetManager manager = AppWidgetManager.getInstance(context);
		 int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context.getPackageName(), RadioWidgetVertical.class.getName()));
		 String action =     intent.getAction();
	     
		 if ("com.priritro.radio.info.station".equals(action)) {
	    	    String jsonString = intent.getStringExtra("value");
	    	    if (jsonString != null) {
	    	        if (gson != null) {
	    	            // The station arrives as JSON in the "value" extra; a missing extra leaves
	    	            // all state unchanged and skips the redraw.
	    	            station = gson.fromJson(jsonString, com.google.gson.reflect.TypeToken.get(Station.class));
	    	        }
	    	        ptyName = "";
	    			rdsPs = ""; 
	    			rdsText = "";
	    			onUpdate(context, manager, appWidgetIds);
	    	    }
	    } else if ("com.priritro.radio.info.rds.pty.name".equals(action)) { 
	    	String newPtyName = intent.getStringExtra("value");
	    	// Values that are null or equal to the stored one are ignored, which avoids a redraw
	    	// for repeated RDS messages.
	    	if (newPtyName != null && !newPtyName.equals(ptyName)) {
	    		ptyName = newPtyName;
	    		onUpdate(context, manager, appWidgetIds);
	    	}
	    } else if ("com.priritro.radio.info.rds.ps".equals(action)) { 
	    	String ps = intent.getStringExtra("value");
	    	if (ps != null && !ps.equals(rdsPs)) {
	    		rdsPs = ps;
	    		onUpdate(context, manager, appWidgetIds);
	    	}
	    } else if ("com.priritro.radio.info.rds.text".equals(action)) { 
	    		String text = intent.getStringExtra("value");
	    	if (text != null && !text.equals(rdsText)) {
	    			rdsText = text;
	    			onUpdate(context, manager, appWidgetIds);
	    		}
	    }
		// Passes the intent to the base class, which dispatches the standard widget actions such
		// as update to onUpdate.
		super.onReceive(context, intent);	
	}

	@Override
	public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {		
			
	}

	@Override
	public final void onDeleted(Context context, int[] appWidgetIds) 
	{
	}

	@Override
	public final void onDisabled(Context context) {
		// Runs when the last widget of this provider is removed; the station is cleared so a later
		// update starts from the idle layout.
		super.onDisabled(context);
		 // Free resources when the last widget is removed
       gson = null;
       station = null;
       // Unregisters the stored instance, not this one, because this call may arrive on a
       // different instance made by the system.
       if (registeredReceiver != null) {
           context.getApplicationContext().unregisterReceiver(registeredReceiver);
           registeredReceiver = null; // Allow re-registering if needed later
       }

	}

	@Override
	public final void onEnabled(Context context) {
			
	}
	
}
