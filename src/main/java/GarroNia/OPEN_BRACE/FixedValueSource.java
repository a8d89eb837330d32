/*
 * Count source that always reports the value given at construction; reset does nothing because
 * there is no state to restore.
 */
package GarroNia.OPEN_BRACE;

public final class FixedValueSource implements CountSource {
   public final int value;

   public FixedValueSource(int value) {
      this.value = value;
   }

   @Override
   public final int getCount() {
      return this.value;
   }

   @Override
   public final void reset() {
   }
}
