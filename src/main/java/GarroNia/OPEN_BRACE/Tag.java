/*
 * Empty marker interface that declares no methods.
 */
package GarroNia.OPEN_BRACE;

public interface Tag {
}
