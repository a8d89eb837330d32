/*
 * Context element that can report the CancellationException describing its cancellation.
 */
package GarroNia.OPEN_BRACE;

import java.util.concurrent.CancellationException;

public interface CancellableJob extends ContextElement {
    CancellationException getCancellation();
}
