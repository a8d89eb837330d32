package GarroNia.OPEN_BRACE;

import android.os.Handler;
import android.os.Message;

import com.px.car.PxCarService;

/**
 * PX bridge to the car service: commands go out through service, and the service's events whose
 * category is named in filter (comma-separated, e.g. "Radio,KeyDown") come back to handler as a
 * Message with obj = the category and the event's Bundle as data.
 */
public final class RdsBridge {
    public final PxCarService service = new PxCarService();
    public Handler handler;
    public String filter;
    public final PxCarService.Callback callback = (category, data) -> {
        Handler target = RdsBridge.this.handler;
        String categories = RdsBridge.this.filter;
        if (target == null || categories == null || category == null) return;
        for (String name : categories.split(",")) {
            if (name.trim().equals(category)) {
                Message msg = target.obtainMessage();
                msg.obj = category;
                msg.setData(data);
                target.sendMessage(msg);
                return;
            }
        }
    };

    /** The current audio source ("fm" while the radio plays), or null. */
    public String currentSource() {
        return service.queryCommand("av_channel=");
    }
}
