/*
 * Single shared TransitionSupport instance, reachable as INSTANCE, with no members of its own.
 */
package GarroNia.OPEN_BRACE;

public final class TransitionHelper extends TransitionSupport {
    public static final TransitionHelper INSTANCE = new TransitionHelper();
}
