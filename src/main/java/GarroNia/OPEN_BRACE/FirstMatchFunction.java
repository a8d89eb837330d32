/*
 * Two-argument function over a CharSequence receiver and a start index. It finds the earliest
 * position from that index where any string in list matches and returns a Pair of that position
 * and the matched string's length, or null when nothing matches. With one list entry and
 * case-sensitive matching it uses a single indexOf. Otherwise it steps through each index up to
 * range.last and tries the list entries in order, so the first entry in list order wins among
 * matches at the same index. String receivers are compared with StringMatching and other
 * CharSequences with CharSequenceSearch.
 */
package GarroNia.OPEN_BRACE;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class FirstMatchFunction extends LambdaBase implements TwoArgFunction {

    public final List<String> list;
    public final boolean ignoreCase;

    public FirstMatchFunction(final List<String> list, final boolean z) {
        super(2);
        this.list = list;
        this.ignoreCase = z;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        CharSequence charSequence = (CharSequence) obj;
        // The second argument must be a Number; its int value is the start index.
        int intValue = ((Number) obj2).intValue();
        ParamChecks.checkNotNullParameter(charSequence, "$this$$receiver");
        List<String> list = this.list;
        boolean z = this.ignoreCase;
        Object obj3 = null;
        Pair pair = null;
        // The indexOf shortcut is taken only when matching is case-sensitive and list has exactly
        // one entry.
        if (z || list.size() != 1) {
            // A negative start is clamped to 0 before the range is built, and intValue keeps the
            // clamped value for the scan.
            Progression range = new IndexRange(intValue = intValue < 0 ? 0 : intValue, charSequence.length());
            if (charSequence instanceof String) {
                int i = range.last;
                // If the start is past range.last, no index is tried and the result is null.
                if (intValue <= i) {
                    while (true) {
                        Iterator<String> it = list.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                obj3 = null;
                                break;
                            }

                            Object next = it.next();
                            String str = (String) next;
                            // Compares str with the receiver at intValue over str's full length,
                            // ignoring case when z is set.
                            if (StringMatching.regionMatches(str, (String) charSequence, intValue, str.length(), z)) {
                                obj3 = next;
                                break;
                            }

                        }
                        if (((String) obj3) == null) {
                            // The scan stops once range.last has been tried without a match.
                            if (intValue == i) {
                                break;
                            }
                            // Scanning receiver "xaby" from 0 with list ["ab","b"]: index 0 fails,
                            // index 1 matches "ab", and the final result is (1, 2).
                            intValue++;
                        } else {
                            pair = new Pair(Integer.valueOf(intValue), obj3);
                            break;
                        }
                    }
                }
            } else {
                // Same scan for CharSequences that are not Strings, comparing through
                // CharSequenceSearch.regionMatches.
                int i2 = range.last;
                if (intValue <= i2) {
                    while (true) {
                        Iterator<String> it2 = list.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                obj3 = null;
                                break;
                            }
                            Object next2 = it2.next();
                            String str2 = (String) next2;
                            if (CharSequenceSearch.regionMatches(str2, charSequence, intValue, str2.length(), z)) {
                                obj3 = next2;
                                break;
                            }
                        }
                        if (((String) obj3) == null) {
                            if (intValue == i2) {
                                break;
                            }
                            intValue++;
                        } else {
                            pair = new Pair(Integer.valueOf(intValue), obj3);
                            break;
                        }
                    }
                }
            }
        } else {
            int size = list.size();
            if (size == 0) {
                throw new NoSuchElementException("List is empty.");
            } else if (size != 1) {
                throw new IllegalArgumentException("List has more than one element.");
            } else {
                String str3 = list.get(0);
                int u0 = CharSequenceSearch.indexOf(charSequence, str3, intValue, false, 4);
                // A negative index means no occurrence, and pair stays null.
                if (u0 >= 0) {
                    pair = new Pair(Integer.valueOf(u0), str3);
                }
            }
        }
        if (pair != null) {
            // Replaces the matched string with its length, so callers get (index, length).
            return new Pair(pair.first, Integer.valueOf(((String) pair.second).length()));
        }
        return null;
    }
}
