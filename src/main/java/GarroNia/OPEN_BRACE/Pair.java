/*
 * Holds two final, possibly null values, with equality on both, a hash of 31 times the first hash
 * plus the second (null counts as 0), and a "(first, second)" text form.
 */
package GarroNia.OPEN_BRACE;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {
  public final A first;
  public final B second;
  
  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }
  
  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof Pair)) {
      return false;
    }
    Pair<?, ?> pair = (Pair<?, ?>) other;
    if (!kotlin.jvm.internal.Intrinsics.areEqual(first, pair.first)) {
      return false;
    }
    return kotlin.jvm.internal.Intrinsics.areEqual(second, pair.second);
  }
  
  @Override
  public final int hashCode() {
    A firstValue = first;
    // For hashes 2 and 5 the result is 2 * 31 + 5 = 67.
    int result = (firstValue == null ? 0 : firstValue.hashCode()) * 31;
    B secondValue = second;
    return result + (secondValue != null ? secondValue.hashCode() : 0);
  }
  
  @Override
  public final String toString() {
    return "(" + first + ", " + second + ')';
  }
}
