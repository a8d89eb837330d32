/*
 * Final class implementing NestedScrollView.c that declares no members itself.
 */
package GarroNia.OPEN_BRACE;

import androidx.core.widget.NestedScrollView;

public final class ScrollChangeListener implements NestedScrollView.c {
}
