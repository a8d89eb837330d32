package GarroNia.OPEN_BRACE;

import android.app.Dialog;

/** Delayed close of a dialog: 8 the logo chooser during a search, 9 the logo preview. */
public final class DismissTask implements Runnable {
    public final Object target;
    public final int mode;

    public DismissTask(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 8:
            case 9:
                Dialog dialog = (Dialog) target;
                if (dialog.isShowing()) dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
