/*
 * Adapts an existing Iterator to an iterable; every iterator call returns that same instance, so a
 * second traversal resumes where the first stopped.
 */
package GarroNia.OPEN_BRACE;

import java.util.Iterator;

public final class IterableWrapper implements IterableSource<Object> {
   public final Iterator source;

   public IterableWrapper(Iterator source) {
      this.source = source;
   }

   public final Iterator<Object> iterator() {
      return this.source;
   }
}
