/*
 * Handles clicks in two dialogs of the radio activity. Mode 0 clears the service's station list
 * and dismisses. Any other mode reads the clicked index: 0 starts an automatic scan, 1 loads the
 * default station list from a bundled JSON asset into preferences and broadcasts a refresh, 2
 * opens a chooser for .json files. After any of those three the dialog is dismissed and
 * LogoManager.dialogShowing is cleared.
 */
package GarroNia.OPEN_BRACE;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.priritro.radio.R;
import com.priritro.radio.RadioActivity;
import com.priritro.radio.RadioService;

import java.util.ArrayList;
import java.util.Objects;

public final class StationListDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final RadioActivity activity;

    /**
     * Mode 0 selects the clear-list confirmation; every other value is treated as the three-choice
     * dialog.
     */
    public StationListDialogListener(RadioActivity radioActivity, int mode) {
        this.mode = mode;
        this.activity = radioActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                RadioService radioService = this.activity.radioService;
                if (radioService != null) {
                    radioService.clearStationList();
                }
                // This path dismisses without resetting LogoManager.dialogShowing.
                dialog.dismiss();
                return;
            default:
                RadioActivity activity = this.activity;
                Objects.requireNonNull(activity);
                if (which != 0) {
                    if (which != 1) {
                        if (which != 2) {
                            // An index past 2 returns early, leaving the dialog open and the
                            // showing flag untouched.
                            return;
                        } else {
                            FileChooserDialog chooser = FileChooserDialog.newInstance();
                            chooser.filter = AllFilesFilter.INSTANCE;
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(".json");
                            // Only files ending in .json are offered by the chooser.
                            chooser.filter = new ExtensionFilter(arrayList);
                            chooser.show(activity.getFragmentManager(), "restore_station_list");
                            // The Handler is bound to the current thread's looper, so the task
                            // runs there half a second later.
                            new Handler().postDelayed(new DelayedDialogTask(activity, dialog, 3), 500L);
                        }
                    } else {
                        RadioService service = activity.radioService;
                        if (service != null) {
                            PreferenceStore preferenceStore = activity.preferenceStore;
                            String readJSONFromAsset = service.readJSONFromAsset();
                            // The asset JSON is parsed with Gson into one bundle whose favorites,
                            // FM list and AM list are each saved separately.
                            PreferenceStore.StationListBundle bundle = preferenceStore.gson.fromJson(readJSONFromAsset, PreferenceStore.StationListBundle.class);
                            preferenceStore.saveFavorites(bundle.favorites);
                            preferenceStore.saveStationList("FM", bundle.fmStations);
                            preferenceStore.saveStationList("AM", bundle.amStations);
                            Intent intent = new Intent("com.priritro.radio.refresh.station.list");
                            // Setting the package keeps the refresh broadcast inside this app.
                            intent.setPackage(preferenceStore.context.getPackageName());
                            preferenceStore.context.sendBroadcast(intent);
                        }
                        // The toast is shown even when no service is bound and nothing was loaded.
                        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.dialog_list_load_default), Toast.LENGTH_LONG).show();
                        try {
                            // Blocks the calling thread for half a second before the dialog is
                            // dismissed.
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    RadioService radioService2 = activity.radioService;
                    if (radioService2 != null) {
                        radioService2.autoScan();
                    }
                }
                dialog.dismiss();
                LogoManager.dialogShowing = false;
                return;
        }
    }
}
