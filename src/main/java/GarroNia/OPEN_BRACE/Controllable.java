/*
 * Declares two no-argument methods, start and stop, for implementers to define.
 */
package GarroNia.OPEN_BRACE;

public interface Controllable {
    void start();

    void stop();
}
