/*
 * Base type whose nested ReleaseHandle tracks a released flag and rejects use after release with
 * IllegalStateException.
 */
package GarroNia.OPEN_BRACE;

public abstract class ReleasableResource {
    public static final class ReleaseHandle extends ReleasableResource {
        /**
         * Volatile, so a release made on one thread is seen by checkNotReleased on another.
         */
        public volatile boolean released;

        public final void checkNotReleased() {
            if (this.released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
