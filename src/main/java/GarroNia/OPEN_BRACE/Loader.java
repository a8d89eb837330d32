/*
 * Declares a loader that exposes its Request and accepts its result as an untyped Object.
 */
package GarroNia.OPEN_BRACE;

public interface Loader<T> {

    Request getRequest();

    void onResult(Object data);
}
