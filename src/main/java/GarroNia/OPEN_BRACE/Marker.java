/*
 * Interface declaring no methods; implementing it adds no behavior.
 */
package GarroNia.OPEN_BRACE;

public interface Marker {
}
