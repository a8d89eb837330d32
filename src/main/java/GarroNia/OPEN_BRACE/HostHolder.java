/*
 * Holds one Host and, on dispose, releases that host's controller.
 */
package GarroNia.OPEN_BRACE;

public final class HostHolder {
    public final Host<?> host;

    public HostHolder(Host<?> host) {
        this.host = host;
    }

    public final void dispose() {
        this.host.controller.release();
    }
}
