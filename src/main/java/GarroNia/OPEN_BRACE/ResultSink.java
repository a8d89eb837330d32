/*
 * Generic interface over a result type R that declares no methods.
 */
package GarroNia.OPEN_BRACE;

public interface ResultSink<R> {
}
