/*
 * Context element that can be cancelled with a cause and exposes a handle to its parent.
 */
package GarroNia.OPEN_BRACE;

public interface Job extends ContextElement {
    boolean cancelWith(Throwable throwable);

    ParentHandle getParent();
}
