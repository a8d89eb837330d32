package GarroNia.OPEN_BRACE;

import com.priritro.radio.Station;

/** Runs the frequency match again on the logos found for a station (several hits: chooser). */
public final class RetryTask implements Runnable {
    public final LogoManager manager;
    public final int pos;
    public final Station data;
    public final int freq;
    public final String name;

    public RetryTask(LogoManager manager, int pos, Station data, int freq, String name) {
        this.manager = manager;
        this.pos = pos;
        this.data = data;
        this.freq = freq;
        this.name = name;
    }

    @Override
    public void run() {
        manager.chooseLogo(pos, data, name, freq, manager.radio.pty_id);
    }
}
