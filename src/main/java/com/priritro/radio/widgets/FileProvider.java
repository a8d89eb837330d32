package com.priritro.radio.widgets;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** The widgets' URI for a logo file, opened through the content resolver. */
final class FileProvider {
    private FileProvider() {
    }

    static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file.getAbsoluteFile());
    }
}
