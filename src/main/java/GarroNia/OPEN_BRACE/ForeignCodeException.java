/*
 * Unchecked exception that wraps a cause thrown by code outside Glide, under a fixed message.
 */
package GarroNia.OPEN_BRACE;

public final class ForeignCodeException extends RuntimeException {
    public ForeignCodeException(Throwable cause) {
        super("Unexpected exception thrown by non-Glide code", cause);
    }
}
