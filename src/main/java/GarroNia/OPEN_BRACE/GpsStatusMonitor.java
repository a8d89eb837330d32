/*
 * Reacts to GPS status changes and holds the static state that SpeedLocationListener reads. The
 * constructor creates the speed listener; speedTarget and locationManager are assigned outside
 * this class. onGpsStatusChanged dereferences locationManager, so that field must be set before
 * any status event arrives.
 */
package GarroNia.OPEN_BRACE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class GpsStatusMonitor implements GpsStatus.Listener {
    public static SpeedTarget speedTarget;
    public static SpeedLocationListener speedListener;
    public static LocationManager locationManager;

    public final Context context;


    public GpsStatusMonitor(Context context) {
        this.context = context;
        speedListener = new SpeedLocationListener();
    }

    @Override
    @SuppressLint("MissingPermission")
    public final void onGpsStatusChanged(int event) {
        int granted = PackageManager.PERMISSION_GRANTED;
        // Permission is requested only when both fine and coarse location are denied. The request
        // is asynchronous, so the lines below still run in this call. context must be an Activity
        // for the cast to succeed.
        if ((ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != granted) &&
                (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != granted))
            ActivityCompat.requestPermissions((Activity)context, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 101);

        locationManager.getGpsStatus(null).getTimeToFirstFix();
        for (GpsSatellite satellite : locationManager.getGpsStatus(null).getSatellites()) {
            satellite.usedInFix();
        }
    }
}
