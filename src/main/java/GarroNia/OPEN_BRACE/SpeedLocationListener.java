/*
 * Shows the speed from each new location on a gauge of the RadioActivity held in
 * GpsStatusMonitor.speedTarget, and does nothing while that field is null. The speed is rounded,
 * converted, then rounded again. It is set on altSpeedGauge when gaugeStyle is above 6, otherwise
 * on speedGauge.
 */
package GarroNia.OPEN_BRACE;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.github.anastr.speedviewlib.Gauge;
import com.priritro.radio.RadioActivity;
import com.priritro.radio.RadioService;

public final class SpeedLocationListener implements LocationListener {
    @Override
    public final void onLocationChanged(Location location) {
        SpeedTarget speedTarget1 = GpsStatusMonitor.speedTarget;
        if (speedTarget1 != null) {
        RadioActivity act = (RadioActivity) speedTarget1;
        double speed = RadioActivity.roundSpeed(location.getSpeed());
        double aDouble;
        Gauge gSpeed;
        // m/s to km/h, or to mph for imperial units
        if (!RadioService.isUSA && !act.useImperialUnits) {
            aDouble = RadioActivity.roundSpeed(speed * 3.6);
            gSpeed = act.gaugeStyle > 6 ? act.altSpeedGauge : act.speedGauge;
        } else {
            aDouble = RadioActivity.roundSpeed(speed * 2.23694);
            gSpeed = act.gaugeStyle > 6 ? act.altSpeedGauge : act.speedGauge;
        }
        gSpeed.setSpeedAt((float) aDouble);
    } }

    @Override
    public final void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }
}
