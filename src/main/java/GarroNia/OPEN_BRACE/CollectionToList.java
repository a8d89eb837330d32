/*
 * Copies every element an IterableSource yields, in iteration order, into a new ArrayList. It then
 * returns whatever CollectionsCompat2.optimizeReadOnlyList produces from that list.
 */
package GarroNia.OPEN_BRACE;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CollectionToList extends AbstractCollectionHelper {

    public static final List toList(IterableSource iterableSource) {
        ArrayList arrayList = new ArrayList();
        Object object2;
        for (Iterator iterator = iterableSource.iterator(); iterator.hasNext(); ) {
            object2 = iterator.next();
            arrayList.add(object2);
        }
        return CollectionsCompat2.optimizeReadOnlyList(arrayList);
    }
}
