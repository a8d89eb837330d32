package GarroNia.OPEN_BRACE;

/**
 * Immutable pair in which either value may be null.
 */
public final class Pair2<F, S> {
    public final F first;
    public final S second;

    public Pair2(F f, S s) {
        first = f;
        second = s;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2<?, ?> pair = (Pair2<?, ?>)obj;
        if (ObjectUtils.equal(pair.first, first) && ObjectUtils.equal(pair.second, second)) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int i2;
        F first = this.first;
        int i = 0;
        if (first == null) {
            i2 = 0;
        }
        else {
            i2 = first.hashCode();
        }
        S second = this.second;
        if (second != null) {
            i = second.hashCode();
        }
        return i2 ^ i;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Pair{");
        builder.append(first);
        builder.append(" ");
        builder.append(second);
        builder.append("}");
        return builder.toString();
    }
}
