/*
 * A FilenameFilter that keeps every folder, so browsing can go deeper, and any file whose name
 * ends with one of the listed extensions, ignoring case.
 */
package GarroNia.OPEN_BRACE;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.Locale;

/** Folders, and files whose name ends with one of the extensions (".json"). */
public final class ExtensionFilter implements FilenameFilter {
    public final List<String> extensions;

    public ExtensionFilter(List<String> extensions) {
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File dir, String name) {
        if (new File(dir, name).isDirectory()) return true;
        // Locale.ROOT keeps lowercasing independent of the device language, so "DATA.JSON" matches
        // ".json" on every device.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : extensions) if (lower.endsWith(ext.toLowerCase(Locale.ROOT))) return true;
        return false;
    }
}
