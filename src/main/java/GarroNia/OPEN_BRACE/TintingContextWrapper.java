/*
 * A Context subclass whose static wrap returns its argument unchanged. Only for a context that is
 * neither this type nor backed by TintingResources does it read the resources and a ResourceCompat
 * value, and it keeps neither.
 */
package GarroNia.OPEN_BRACE;

import android.content.Context;
import android.content.ContextWrapper;

public final class TintingContextWrapper extends ContextWrapper {

    public static final Object LOCK = new Object();

    // No wrapping is performed; the given context is always returned unchanged.
    public static Context wrap(Context context) {
        if (!(context instanceof TintingContextWrapper) && !(context.getResources() instanceof TintingResources)) {
            context.getResources();
            int value = ResourceCompat.VALUE;
        }
        return context;
    }

    protected TintingContextWrapper() {
        super(null);
    }
}
