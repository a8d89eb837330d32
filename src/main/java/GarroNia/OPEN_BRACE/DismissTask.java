package GarroNia.OPEN_BRACE;

import android.app.Dialog;

import com.priritro.radio.RadioService;

/**
 * A delayed task on one target: 7 resumes the radio after power-on (the FYT tuner is powered up on
 * the controller's frequency with the ST setting, and listeners are told that frequency again); 8
 * and 9 dismiss a dialog that is still showing.
 */
public final class DismissTask implements Runnable {
    public final Object target;
    public final int kind;

    public DismissTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7: {
                FmRadioController controller = (FmRadioController) target;
                if (RadioService.isFYT7862 && FmRadioController.fmService != null) {
                    FmRadioController.fmService.powerUp_Async(controller.frequency);
                }
                controller.notifyFrequencyChanged(controller.frequency);
                break;
            }
            case 8:
            case 9: {
                Dialog dialog = (Dialog) target;
                if (dialog.isShowing()) dialog.dismiss();
                break;
            }
            default:
                break;
        }
    }
}
