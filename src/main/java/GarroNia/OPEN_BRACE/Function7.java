/*
 * Declares no methods; it only binds seven parameter types and a result type onto ResultFunction.
 */
package GarroNia.OPEN_BRACE;

public interface Function7<P1, P2, P3, P4, P5, P6, P7, R> extends ResultFunction<R> {
}
