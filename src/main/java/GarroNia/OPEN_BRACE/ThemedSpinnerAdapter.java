/*
 * Spinner adapter that also exposes the theme used for its drop-down views and a refresh call.
 */
package GarroNia.OPEN_BRACE;

import android.content.res.Resources;
import android.widget.SpinnerAdapter;

public interface ThemedSpinnerAdapter extends SpinnerAdapter {
   Resources.Theme getDropDownViewTheme();

   void refresh();
}
