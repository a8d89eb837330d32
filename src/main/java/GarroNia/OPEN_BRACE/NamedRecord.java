/*
 * A NameCollector whose sortIndex starts at -1 and whose collectNames adds nothing.
 */
package GarroNia.OPEN_BRACE;

import java.util.HashSet;

public abstract class NamedRecord extends NameCollector {
    public int sortIndex = -1;

    @Override
    public final void collectNames(HashSet<String> names) {
    }
}
