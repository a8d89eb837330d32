package GarroNia.OPEN_BRACE;

import android.util.Log;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Runs a command in the root shell of the head unit ("su -c command"). The shell program is the
 * setting radio.shell; without it, "su" only on an Android system (/system/bin), never on a host
 * machine, where the command is then not run.
 */
public final class ShellRunner {
    public static final String SHELL_PROPERTY = "radio.shell";

    private ShellRunner() {
    }

    /** Returns the shell's exit code, or -1 when no shell ran. */
    public static int run(String[] command) {
        String shell = System.getProperty(SHELL_PROPERTY, new File("/system/bin").isDirectory() ? "su" : null);
        if (shell == null || shell.isEmpty()) {
            Log.w("ShellRunner", "no shell set (radio.shell), not run: " + String.join(" ", command));
            return -1;
        }
        try {
            Process p = new ProcessBuilder(shell, "-c", String.join(" ", command)).redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (!p.waitFor(10, TimeUnit.SECONDS)) {
                p.destroy();
                return -1;
            }
            return p.exitValue();
        } catch (Exception e) {
            Log.w("ShellRunner", "shell failed: " + e);
            return -1;
        }
    }
}
