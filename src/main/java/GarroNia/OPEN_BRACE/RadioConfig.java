/*
 * Final configuration type that inherits everything from BaseConfig and adds nothing.
 */
package GarroNia.OPEN_BRACE;

public final class RadioConfig extends BaseConfig {
}
