package com.priritro.radio.ui.intro;

import java.io.File;

/** Root access on the head unit: an {@code su} binary in one of the usual places. */
public final class RootAccess {
    static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    private RootAccess() {
    }

    public static boolean isAvailable() {
        return suPath() != null;
    }

    static String suPath() {
        for (String path : SU_PATHS) {
            if (new File(path).canExecute()) return path;
        }
        return null;
    }
}
