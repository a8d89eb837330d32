/*
 * Abstract base joining BaseComponent's behaviour with the ComponentContract interface, declaring
 * no members of its own.
 */
package GarroNia.OPEN_BRACE;

public abstract class ComponentBase extends BaseComponent implements ComponentContract {
}
