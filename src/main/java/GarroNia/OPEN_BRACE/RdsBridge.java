package GarroNia.OPEN_BRACE;

import android.os.Handler;

import com.px.car.PxCarService;

/**
 * PX bridge to the car service: commands go out through service, and radio and key events come
 * back to handler (filtered by filter). Smallest form for FmRadioController; filled in later.
 */
public final class RdsBridge {
    public final PxCarService service = new PxCarService();
    public Handler handler;
    public String filter;
    public final Object callback = this;

    /** The current audio source ("fm" while the radio plays). */
    public String currentSource() {
        String channel = service.queryCommand("av_channel_enter=");
        return channel;
    }
}
