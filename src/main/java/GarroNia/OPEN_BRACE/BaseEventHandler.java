/*
 * Abstract handler: subclasses implement onEvent, and newInstance always returns the shared
 * CollectionsCompat marker.
 */
package GarroNia.OPEN_BRACE;

public abstract class BaseEventHandler<E> extends Request implements ObjectPool<E> {
   @Override
   public final Object newInstance() {
      return CollectionsCompat.MARKER;
   }

   public abstract void onEvent(Subscriber<?> subscriber);
}
