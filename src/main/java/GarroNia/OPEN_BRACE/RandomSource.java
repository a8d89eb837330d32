/*
 * Gives each thread its own Random through RandomThreadLocal, created on that thread's first
 * getRandom call. The null check guards the cast.
 */
package GarroNia.OPEN_BRACE;

import java.util.Random;

public final class RandomSource extends RandomBase {
    public final RandomThreadLocal randomStorage = new RandomThreadLocal();

    @Override
    public final Random getRandom() {
        Object obj = this.randomStorage.get();
        ParamChecks.checkExpressionNotNull(obj, "implStorage.get()");
        return (Random) obj;
    }
}
