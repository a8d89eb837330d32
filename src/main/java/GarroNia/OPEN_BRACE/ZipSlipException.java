/*
 * Archive exception whose message says a named entry is trying to leave the given target output
 * directory.
 */
package GarroNia.OPEN_BRACE;

import java.io.File;

public final class ZipSlipException extends ArchiveException {

    public ZipSlipException(final File targetDirectory, final String zipEntryName) {
        super("The file " + zipEntryName + " is trying to leave the target output directory of " + targetDirectory);
    }

}
