/*
 * Base image target whose onLoadCleared does nothing and is final, so subclasses cannot react to a
 * cleared load.
 */
package GarroNia.OPEN_BRACE;

@Deprecated
public abstract class ResourceTarget<Z> implements ImageTarget<Z> {
   @Override
   public final void onLoadCleared() {
   }
}
