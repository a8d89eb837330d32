/*
 * Lazily computes a value once using double-checked locking. The volatile field is read without
 * locking on the fast path. The initializer runs under the lock only while the field still holds
 * the UNINITIALIZED sentinel.
 */
package GarroNia.OPEN_BRACE;

import java.io.Serializable;

public final class SynchronizedLazy<T> implements Serializable {
    public volatile Object _value;
    public Initializer<? extends T> initializer;
    /**
     * The lock is the instance itself.
     */
    public final Object lock = this;

    public SynchronizedLazy(Initializer initializer) {
        this.initializer = initializer;
        this._value = Sentinel.UNINITIALIZED;
    }

    public final T getValue() {
        Object t = this._value;
        Sentinel sentinel = Sentinel.UNINITIALIZED;
        if (t != sentinel) {
            return (T) t;
        }
        Object value;
        synchronized (this.lock) {
            // Checked again inside the lock, because another thread may have initialized the field
            // between the first read and acquiring the lock.
            value = this._value;
            if (value == sentinel) {
                Initializer<? extends T> initializer2 = this.initializer;
                ParamChecks.checkNotNull(initializer2);
                value = initializer2.invoke();
                this._value = value;
                // The initializer is dropped after use so it can be collected; it is never called
                // again.
                this.initializer = null;
            }
        }
        return (T) value;
    }

    @Override
    public final String toString() {
        // Reports the placeholder text while uninitialized, so toString never triggers
        // initialization.
        return this._value != Sentinel.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
