/*
 * Checked exception whose message must be non-null, which a Kotlin intrinsic check enforces.
 */
package GarroNia.OPEN_BRACE;

public final class MessageException extends Exception {
    public MessageException(String message) {
        super(message);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
    }
}
