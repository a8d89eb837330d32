/*
 * Ordered list of type-to-encoder entries searched linearly for the first entry whose type is the
 * requested class or one of its supertypes.
 */
package GarroNia.OPEN_BRACE;

import java.util.ArrayList;

public final class EncoderRegistry {
   public final ArrayList entries = new ArrayList();

   public final synchronized <Z> TypeEncoder<Z> getEncoder(Class<Z> type) {
      int index = 0;

      int count;
      // The first match wins, so an entry for a broad type placed early hides later, more specific
      // ones; null is returned when nothing matches.
      for(count = this.entries.size(); index < count; ++index) {
         Entry entry = (Entry)this.entries.get(index);
         if (entry.type.isAssignableFrom(type)) {
            return entry.encoder;
         }
      }

      return null;
   }

   public static final class Entry<T> {
      public final Class<T> type;
      public final TypeEncoder<T> encoder;

      public Entry(Class<T> type, TypeEncoder<T> encoder) {
         this.type = type;
         this.encoder = encoder;
      }
   }
}
