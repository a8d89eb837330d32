/*
 * One adapter covers two array kinds, chosen once by the type field: byte arrays when it is 0 and
 * int arrays for any other value.
 */
package GarroNia.OPEN_BRACE;

public final class ArrayPoolFactory implements ArrayPoolAdapter {
   // 0 pools byte arrays, any other value int arrays
   public final int type;

   public ArrayPoolFactory(int type) {
      this.type = type;
   }

   @Override
   public final int getElementSize() {
      // Element size in bytes: 1 for byte arrays and 4 for int arrays, so a 100-element int array
      // accounts for 400 bytes.
      switch(this.type) {
       case 0:
         return 1;
       default:
         return 4;
      }
   }

   @Override
   public final int getSize(Object array) {
      // The cast assumes the array matches the configured type; passing the other kind throws
      // ClassCastException.
      switch(this.type) {
       case 0:
         return ((byte[])array).length;
       default:
         return ((int[])array).length;
      }
   }

   @Override
   public final String getName() {
      switch(this.type) {
       case 0:
         return "ByteArrayPool";
       default:
         return "IntegerArrayPool";
      }
   }

   @Override
   public final Object newArray(int length) {
      switch(this.type) {
       case 0:
         return new byte[length];
       default:
         return new int[length];
      }
   }
}
