/*
 * Single-method action given a state value and a Loader that accepts UnitResult.
 */
package GarroNia.OPEN_BRACE;

public interface SuspendAction<T> {
    Object invoke(T state, Loader<? super UnitResult> c);
}
