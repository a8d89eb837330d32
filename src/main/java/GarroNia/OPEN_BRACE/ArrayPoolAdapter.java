/*
 * Contract for one pooled array kind: the byte size of an element, the length of an array, a
 * display name and allocation of a new array.
 */
package GarroNia.OPEN_BRACE;

public interface ArrayPoolAdapter<T> {
   int getElementSize();

   int getSize(T array);

   String getName();

   T newArray(int length);
}
