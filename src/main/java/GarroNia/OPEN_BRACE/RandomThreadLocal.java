/*
 * ThreadLocal whose first get on each thread creates a fresh Random.
 */
package GarroNia.OPEN_BRACE;

import java.util.Random;

public final class RandomThreadLocal extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return new Random();
    }
}
