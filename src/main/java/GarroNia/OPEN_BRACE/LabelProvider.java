/*
 * Single-method contract for anything that supplies a display label as a CharSequence.
 */
package GarroNia.OPEN_BRACE;

public interface LabelProvider {
    CharSequence getLabel();
}
