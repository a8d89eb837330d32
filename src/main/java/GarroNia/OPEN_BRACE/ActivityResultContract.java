package GarroNia.OPEN_BRACE;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityResultContract<I, O> {
    /**
     * By default this returns null after the Kotlin non-null check on context, so no synchronous
     * result is offered.
     */
    public SynchronousResult<O> getSynchronousResult(Context context, I i) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    public abstract Intent createIntent(Context context, I i);

    public abstract O parseResult(int i, Intent intent);

    public static final class SynchronousResult<T> {

        public final T result;

        public SynchronousResult(T t) {
            this.result = t;
        }
    }
}
