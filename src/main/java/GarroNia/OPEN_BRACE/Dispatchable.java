package GarroNia.OPEN_BRACE;

import java.util.List;

/**
 * Besides creating the dispatcher, each item gives an error hint and a load priority.
 */
public interface Dispatchable {
    /**
     * Creates the {@link MainDispatcher} for the given dispatchables.
     */
    MainDispatcher createDispatcher(List<? extends Dispatchable> dispatchables);

    String hintOnError();

    int getLoadPriority();

}
