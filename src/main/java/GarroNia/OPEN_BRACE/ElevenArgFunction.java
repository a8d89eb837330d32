/*
 * Adds no members to ResultFunction; P1 to P11 appear only in its header.
 */
package GarroNia.OPEN_BRACE;

public interface ElevenArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, R> extends ResultFunction<R> {
}
