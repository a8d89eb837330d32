/*
 * Contract to register and unregister StateListener objects.
 */
package GarroNia.OPEN_BRACE;

public interface ListenerRegistry {
    void register(StateListener stateListener);

    void unregister(StateListener stateListener);
}
