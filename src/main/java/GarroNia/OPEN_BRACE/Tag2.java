/*
 * Empty interface with no members; it contributes only a type.
 */
package GarroNia.OPEN_BRACE;

public interface Tag2 {
}
