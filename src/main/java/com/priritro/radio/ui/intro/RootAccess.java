package com.priritro.radio.ui.intro;

import java.io.File;
import java.io.IOException;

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

    /** Reboots the unit through su; false when there is no root access or the command fails to start. */
    public static boolean reboot() {
        String su = suPath();
        if (su == null) return false;
        try {
            new ProcessBuilder(su, "-c", "reboot").start();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
