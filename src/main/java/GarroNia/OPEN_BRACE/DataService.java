package GarroNia.OPEN_BRACE;

import android.os.Bundle;

/**
 * The S32 car service's data side as the app reaches it: requests go through a {@link Connection}.
 * The car service itself is not on this machine, so a "request.dm.set_value" keeps the value here
 * under its key.
 */
public class DataService {
    public final Bundle values = new Bundle();

    public final class Connection {
        public final DataService service = DataService.this;
    }

    public void sendRequest(String request, Bundle args) {
        if ("request.dm.set_value".equals(request)) values.putInt(args.getString("key"), args.getInt("value"));
    }
}
