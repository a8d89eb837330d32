/*
 * Shared singleton BaseRecord whose event and update callbacks do nothing and whose isEnabled
 * always reports false, so holders of INSTANCE see no effect.
 */
package GarroNia.OPEN_BRACE;

public final class NoOpTarget extends BaseRecord {
    public static final NoOpTarget INSTANCE = new NoOpTarget();

    @Override
    public final void onEvent(Object value) {
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    /**
     * A noop implementation of onUpdate() that does nothing.
     */
    @Override
    public final void onUpdate(Object observer,
                               Object value) {
    }
}
