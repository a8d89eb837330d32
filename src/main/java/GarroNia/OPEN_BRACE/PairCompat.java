/*
 * Holds two values with value-based equality, hashing and printing.
 */
package GarroNia.OPEN_BRACE;

/**
 * Immutable pair in which either value may be null.
 * Unlike {@link Pair} it is not Serializable, hashes as hash(first) ^ hash(second) and prints as
 * "Pair{first second}".
 */
public final class PairCompat<F, S> {
    public final F first;
    public final S second;

    public PairCompat(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        // instanceof also rejects null; type arguments are erased, so pairs with different generic
        // types but equal values still compare equal.
        if (!(obj instanceof PairCompat)) {
            return false;
        }
        PairCompat<?, ?> pair = (PairCompat<?, ?>)obj;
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
        // A null value counts as 0, and XOR makes swapped pairs collide: ("a","b") and ("b","a")
        // hash alike.
        return i2 ^ i;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Pair{");
        // A null value is appended as "null", e.g. Pair{null 5}.
        builder.append(first);
        builder.append(" ");
        builder.append(second);
        builder.append("}");
        return builder.toString();
    }
}
