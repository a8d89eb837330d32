/*
 * Marker interface with no methods, typed by T only.
 */
package GarroNia.OPEN_BRACE;

public interface TypedMarker<T> {
}
