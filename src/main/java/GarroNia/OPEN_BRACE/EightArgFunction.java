/*
 * A ResultFunction with eight parameter types that declares no methods of its own.
 */
package GarroNia.OPEN_BRACE;

public interface EightArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, R> extends ResultFunction<R> {
}
