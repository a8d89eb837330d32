/*
 * A FilenameFilter that accepts every entry, whether file or folder, in any directory.
 */
package GarroNia.OPEN_BRACE;

import java.io.File;
import java.io.FilenameFilter;

/** Lets every file through. */
public final class AllFilesFilter implements FilenameFilter {
    /**
     * One shared instance is enough because the filter holds no state.
     */
    public static final AllFilesFilter INSTANCE = new AllFilesFilter();

    @Override
    public boolean accept(File dir, String name) {
        return true;
    }
}
