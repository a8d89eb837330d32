/*
 * Stand-in for the S32 car service's data side, which the head unit's firmware provides: the app
 * reaches it through a Connection (DataManager). A "request.dm.set_value" keeps the value under its
 * key; the factory radio area ("data.factory.radio_area") goes on to the radio manager stand-in,
 * which takes the area's band table and announces the change as the head unit does.
 */
package GarroNia.OPEN_BRACE;

import android.car.app.radio.manager.RadioManager;
import android.os.Bundle;

public class DataService {
    public final Bundle values = new Bundle();

    public final class Connection {
        public final DataService service = DataService.this;
    }

    public void sendRequest(String request, Bundle args) {
        if (!"request.dm.set_value".equals(request)) return;
        values.putInt(args.getString("key"), args.getInt("value"));
        if ("data.factory.radio_area".equals(args.getString("key"))) RadioManager.getInstance(null).setRadioArea(args.getInt("value"));
    }
}
