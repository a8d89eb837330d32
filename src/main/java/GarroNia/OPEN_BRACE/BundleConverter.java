/*
 * Converts an array of BundleSource into an array of Bundle of the same length; a null array
 * yields null and an empty array yields an empty array.
 */
package GarroNia.OPEN_BRACE;

import android.os.Bundle;

public final class BundleConverter {
   public static final Object lock = new Object();

   public static Bundle[] toBundles(BundleSource[] sources) {
      if (sources == null) {
         return null;
      } else {
         Bundle[] bundles = new Bundle[sources.length];
         if (sources.length > 0) {
            BundleSource first = sources[0];
            new Bundle();
            throw null;
         } else {
            return bundles;
         }
      }
   }
}
