/*
 * Static helpers that read and write the maximum horizontal and vertical scroll offsets of an
 * AccessibilityRecord by calling the record's own getters and setters directly, with no version
 * check or null handling.
 */
package GarroNia.OPEN_BRACE;

import android.view.accessibility.AccessibilityRecord;

public final class AccessibilityScrollCompat {
   public static int getMaxScrollX(AccessibilityRecord record) {
      return record.getMaxScrollX();
   }

   public static int getMaxScrollY(AccessibilityRecord record) {
      return record.getMaxScrollY();
   }

   public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
      record.setMaxScrollX(maxScrollX);
   }

   public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
      record.setMaxScrollY(maxScrollY);
   }
}
