package GarroNia.OPEN_BRACE;

import android.view.View;

/**
 * Item callback chosen by mode. Mode 6: a background thumbnail was tapped on the UI page; the
 * fragment remembers its index. (The logo-pack modes belong to the logo work.)
 */
public final class FileCallback implements OnItemActionListener {
    public final Object target;
    public final int mode;

    public FileCallback(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onItemSelected(View view, int position) {
        if (mode == 6) ((UiPreferenceFragment) target).currentBackgroundIndex = position;
    }
}
