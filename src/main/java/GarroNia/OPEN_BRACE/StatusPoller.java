package GarroNia.OPEN_BRACE;

/** Polls the head unit status once connected (set in AppGlobals where a unit has one). */
public interface StatusPoller {
    void start();

    void poll();

    void resume();
}
