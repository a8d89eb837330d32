/*
 * Computes a value from the first nominee and publishes it once with a compare-and-set, so every
 * later or concurrent call to decide returns that same value. Subclasses supply compute and
 * onDecided. onDecided runs on every call with the agreed value, which may not be the one this
 * caller computed.
 */
package GarroNia.OPEN_BRACE;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ConsensusDecider<T> extends Decider {
    public static final AtomicReferenceFieldUpdater CONSENSUS_UPDATER = AtomicReferenceFieldUpdater.newUpdater(ConsensusDecider.class, Object.class, "_consensus");
    /**
     * Holds Sentinel.UNDECIDED until a value is published; decide writes it only through
     * CONSENSUS_UPDATER.
     */
    private volatile Object _consensus = Sentinel.UNDECIDED;

    public abstract Object compute(T t);

    public abstract void onDecided(T t, Object obj);

    @Override
    public final Object decide(Object nominee) {
        Object obj = this._consensus;
        Object obj3 = Sentinel.UNDECIDED;
        if (obj == obj3) {
            Object obj2 = compute((T) nominee);
            // Re-read after compute, because another thread may have published while this one was
            // computing, in which case this caller's result is discarded.
            obj = this._consensus;
            if (obj == obj3) {
                AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = CONSENSUS_UPDATER;
                boolean won;
                // Only the first computed value is published; a losing caller adopts the winner's value.
                while (true) {
                    if (atomicReferenceFieldUpdater.compareAndSet(this, obj3, obj2)) {
                        won = true;
                        break;
                    }
                    // Once the field holds anything but UNDECIDED, another thread has won and the
                    // loop ends.
                    if (atomicReferenceFieldUpdater.get(this) != obj3) {
                        won = false;
                        break;
                    }
                }
                if (won) {
                    obj = obj2;
                } else {
                    obj = this._consensus;
                }
            }
        }
        onDecided((T) nominee, obj);
        return obj;
    }
}
