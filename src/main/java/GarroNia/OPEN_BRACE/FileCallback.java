package GarroNia.OPEN_BRACE;

import android.view.View;

import com.priritro.radio.SettingsActivity;

import org.zeroturnaround.zip.NameMapper;
import org.zeroturnaround.zip.ZipEntryCallback;

import java.io.InputStream;
import java.util.Set;
import java.util.zip.ZipEntry;

/**
 * Item callback chosen by mode. Mode 6: a background thumbnail was tapped on the UI page; the
 * fragment remembers its index. Logo packs (ExtractRunnable): mode 2 names the entries to extract
 * (each name once, the set keeps the names seen), mode 3 shows each extracted entry in the
 * settings screen's detail line.
 */
public final class FileCallback implements OnItemActionListener, NameMapper, ZipEntryCallback {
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

    @Override
    @SuppressWarnings("unchecked")
    public String map(String name) {
        return ((Set<String>) target).add(name) ? name : null;
    }

    @Override
    public void process(InputStream in, ZipEntry zipEntry) {
        ((SettingsActivity) target).detailText.setText(zipEntry.getName());
    }
}
