/*
 * Bridges a remote radio module to the app's main thread and keeps the last known value for each
 * of 120 status codes. onConnected binds three proxy channels, stores module 0 in the shared
 * controller and subscribes this singleton to every code. Each onResult is wrapped in a
 * CommandTask and posted to the main looper, where the task compares the incoming ints with
 * stateValues or extraValues; it forwards changed values, and always forwards event-style codes,
 * through the MainThreadNotifier. applyMode records the wanted mode and sends it to the module,
 * and ModePoller re-reads the module's mode and re-sends it every second while the two differ. All
 * state is static, so it is shared across the process.
 */
package GarroNia.OPEN_BRACE;

import android.os.SystemProperties;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Objects;

public final class RadioHardware extends ModuleCallback.ModuleCallbackStub implements ResultCallback {

    public static final String tag = RadioHardware.class.getSimpleName();
    /**
     * The single subscriber registered for all codes in onConnected.
     */
    public static RadioHardware INSTANCE;

    /**
     * Last value seen per status code, indexed by the code itself (0 to 119); CommandTask uses it
     * to drop repeated values.
     */
    public static int[] stateValues;
    /**
     * Separate cache for the sixteen codes 14-21 and 90-97, each with a slot derived from the code
     * in CommandTask; it is not touched while obdEnabled is true.
     */
    public static int[] extraValues;

    /**
     * Holds the connected module, which is null until onConnected runs and again after onDone;
     * while it is null, applyMode and ModePoller send nothing.
     */
    public static ModuleController controller;

    /**
     * Requested mode. applyMode sets it even when no module is connected, so ModePoller can
     * enforce it later.
     */
    public static int mode;
    public static ModePoller pollTask;

    public static MainThreadNotifier dispatcher;

    public static final ProxyChannel channelA;
    public static final ProxyChannel channelB;
    public static final ProxyChannel channelC;

    /**
     * Read once at class load from a system property; when true, code 41 and the extra-slot codes
     * are ignored.
     */
    public static boolean obdEnabled;
    public static int version;

    /**
     * Created on first use; collects the text of each type-4 code-45 message.
     */
    public static ArrayList<String> toastQueue;

    static {
        stateValues = new int[120];
        extraValues = new int[16];
        INSTANCE = new RadioHardware();
        controller = new ModuleController();
        pollTask = null;

        channelA = new ProxyChannel();
        channelB = new ProxyChannel();
        channelC = new ProxyChannel();

        obdEnabled = SystemProperties.getBoolean("sys.fyt.hiworld_obd_enable", false);
        version = 2;

        dispatcher = new MainThreadNotifier();

        // Code 1 starts at 1 rather than 0, so a first report of 1 for it counts as unchanged and
        // is not dispatched.
        stateValues[1] = 1;
        // Extra slots start at 10, so a first report of 10 for any of those codes is dropped as a
        // repeat.
        for (int i = 0; i < 16; i++) {
            extraValues[i] = 10;
        }
    }

    /**
     * Posts the task to the main-thread handler, at once when delay is 0 or after delay
     * milliseconds otherwise. With comeBlocking set, any still-pending posts of the same Runnable
     * object are removed first, so only this post remains queued. A null task is ignored.
     */
    public static void postRunnableWithDelay(boolean comeBlocking, Runnable task, long delay) {
        if (task != null) {
            if (comeBlocking) {
                removeRunnable(task);
            }
            if (delay == 0) {
                MainThreadNotifier.MAIN_HANDLER.post(task);
            } else {
                MainThreadNotifier.MAIN_HANDLER.postDelayed(task, delay);
            }
        }
    }

    /**
     * Cancels pending posts of this exact Runnable object; a run already in progress is not
     * affected.
     */
    public static void removeRunnable(Runnable task) {
        if (task != null) {
            MainThreadNotifier.MAIN_HANDLER.removeCallbacks(task);
        }
    }

    /**
     * Records requestedMode before anything else, then sends it as command 0 in a one-element int
     * array. With no module the value is only stored. A failing send is printed and swallowed, so
     * callers never see an error.
     */
    public static void applyMode(int requestedMode) {
        mode = requestedMode;

        RemoteModule client = controller.module;
        if (client == null) {
            return;
        }
        try {
            client.sendCommand(0, new int[]{requestedMode}, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores ints[0] and dispatches without comparing against the old value, so repeated values
     * are still forwarded. Nothing happens when ints is null or empty, and key must be 0-119 or
     * the array write throws.
     */
    public static void dispatchState(int key, int[] ints, float[] floats, String[] strings) {
        if (CollectionsCompat.hasMinLength(ints, 1)) {
            stateValues[key] = ints[0];
            dispatcher.dispatchNotify(key, ints, floats, strings);
        }
    }

    /**
     * Same as postRunnableWithDelay with a delay of 0.
     */
    public static void postRunnable(boolean comeBlocking, Runnable task) {
        if (task != null) {
            if (comeBlocking) {
                removeRunnable(task);
            }
            MainThreadNotifier.MAIN_HANDLER.post(task);
        }
    }

    @Override
    public final void onDone() {
        controller.module = null;
    }

    @Override
    public final void onConnected(ModuleProvider provider) {
        // All steps share one try block, so an exception from any step skips the rest. For
        // example, a failed bind leaves controller.module unset and no codes subscribed.
        try {
            Objects.toString(provider.getModule(0));
            channelC.bind(provider, 0, 34);
            channelB.bind(provider, 3, 30);
            channelA.bind(provider, 2, 17);

            // The module is stored only after all three channels are bound.
            controller.module = provider.getModule(0);

            RadioHardware radioHardware = INSTANCE;
            // Subscribes to every code from 0 to 119 with a flag of 1, except codes 1, 2, 3, 37
            // and 43, which get 0.
            for (int i = 0; i < 120; i++) {
                if (i != 1 && i != 2 && i != 3 && i != 37 && i != 43) {
                    controller.subscribe(radioHardware, i, 1);
                } else {
                    controller.subscribe(radioHardware, i, 0);
                }
            }

            // Only when a status poller is registered in AppGlobals, it is started, polled,
            // resumed and polled again, in that order.
            StatusPoller poller = AppGlobals.statusPoller;
            if (poller != null) {
                poller.start();
                AppGlobals.statusPoller.poll();
                AppGlobals.statusPoller.resume();
                AppGlobals.statusPoller.poll();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onResult(int code, int[] ints, float[] floats, String[] strings) {
        // Moves the work onto the main thread. Because comeBlocking is false, queued tasks never
        // cancel each other, so results are handled one at a time in the order they were posted.
        postRunnable(false, new CommandTask(code, ints, floats, strings));
    }

    /**
     * Carries one module result to the main thread, where run routes it by code to one of several
     * handling rules.
     */
    public final class CommandTask implements Runnable {

        public int code;
        public int[] intArgs;
        public float[] floatArgs;
        public String[] stringArgs;

        public CommandTask(int code, int[] intArgs, float[] floatArgs, String[] stringArgs) {
            this.code = code;
            this.intArgs = intArgs;
            this.floatArgs = floatArgs;
            this.stringArgs = stringArgs;
        }

        @Override
        public final void run() {
            int i = this.code;

            // Codes outside 0-119 are dropped, which keeps every stateValues index below in range.
            if (i < 0 || i >= 120) {
                return;
            }

            // Codes 30 and 38 skip all the special cases and use the plain change check at the end
            // of run.
            if (i != 30 && i != 38) {
                // Code 41 is ignored entirely when obdEnabled is true; otherwise it is forwarded
                // only when ints[0] differs from the cached value.
                if (i == 41) {
                    if (!obdEnabled) {
                        int[] ints = this.intArgs;
                        float[] floats = this.floatArgs;
                        String[] strings = this.stringArgs;

                        if (CollectionsCompat.hasMinLength(ints, 1)) {
                            int[] states = stateValues;
                            if (states[i] != ints[0]) {
                                states[i] = ints[0];
                                dispatcher.dispatchNotify(i, ints, floats, strings);
                            }
                        }
                    }
                    return;
                }

                // Code 45 is an event: every message with at least one int is stored and forwarded
                // through dispatchState, repeats included. Type 4 also needs a non-empty first
                // string, which is appended to toastQueue before dispatch, so a type 4 message
                // without text is dropped.
                if (i == 45) {
                    if (CollectionsCompat.hasMinLength(this.intArgs, 1)) {
                        int type = this.intArgs[0];

                        if (type == 4) {
                            if (CollectionsCompat.isNotEmpty(this.stringArgs) && !TextUtils.isEmpty(this.stringArgs[0])) {
                                if (toastQueue == null) {
                                    toastQueue = new ArrayList<>();
                                }
                                toastQueue.add(this.stringArgs[0]);
                                dispatchState(this.code, this.intArgs, this.floatArgs, this.stringArgs);
                            }
                        } else if (type == 5) {
                            dispatchState(this.code, this.intArgs, this.floatArgs, this.stringArgs);
                        } else {
                            dispatchState(this.code, this.intArgs, this.floatArgs, this.stringArgs);
                        }
                    }
                    return;
                }

                // Codes 50 and 65 are forwarded only when ints[0] changes, and the cached value is
                // updated before dispatch.
                if (i == 50 || i == 65) {
                    int[] ints = this.intArgs;
                    float[] floats = this.floatArgs;
                    String[] strings = this.stringArgs;

                    if (CollectionsCompat.hasMinLength(ints, 1)) {
                        if (i != 89) {
                            int[] states = stateValues;
                            if (states[i] == ints[0]) return;
                            states[i] = ints[0];
                        } else {
                            if (!CollectionsCompat.hasMinLength(ints, 2)) {
                                return;
                            }
                            int mode = (ints[0] > 0) ? ints[1] : 2;
                            int[] states = stateValues;
                            if (states[i] == mode) return;
                            states[i] = mode;
                        }
                        dispatcher.dispatchNotify(i, ints, floats, strings);
                    }
                    return;
                }

                // Code 68 skips to the end of this block, where it is forwarded every time it
                // carries at least two ints and is never cached.
                if (i != 68) {
                    // Codes 81 and 83 go to the change check that follows this block.
                    if (i != 81 && i != 83) {
                        // Code 35 carries text: it is forwarded whenever strings is non-empty,
                        // with no caching or repeat check.
                        if (i == 35) {
                            int[] ints = this.intArgs;
                            float[] floats = this.floatArgs;
                            String[] strings = this.stringArgs;
                            if (CollectionsCompat.isNotEmpty(strings)) {
                                dispatcher.dispatchNotify(i, ints, floats, strings);
                            }
                            return;
                        }
                        // Codes 36, 99 and 100 are forwarded only when ints[0] changes.
                        if (i == 36 || i == 99 || i == 100) {
                            int[] ints = this.intArgs;
                            float[] floats = this.floatArgs;
                            String[] strings = this.stringArgs;

                            if (CollectionsCompat.hasMinLength(ints, 1)) {
                                if (i != 89) {
                                    int[] states = stateValues;
                                    if (states[i] == ints[0]) return;
                                    states[i] = ints[0];
                                } else {
                                    if (!CollectionsCompat.hasMinLength(ints, 2)) {
                                        return;
                                    }

                                    int temp = (ints[0] > 0) ? ints[1] : 2;
                                    int[] states = stateValues;
                                    if (states[i] == temp) return;
                                    states[i] = temp;
                                }
                                dispatcher.dispatchNotify(i, ints, floats, strings);
                            }
                            return;
                        }

                        // Routes the remaining codes by range. Codes 0-8, 12, 13, 22-27, 88 and 89
                        // break out of the labelled switch to the change check after it. Codes
                        // 14-21 and 90-97 fall out of the inner switches to the extra-slot check.
                        // Code 28 is text-only, like 35. Any other code reaches the innermost
                        // default.
                        codes:
                        switch (i) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                break;
                            default:
                                switch (i) {
                                    case 12:
                                    case 13:
                                        break codes;
                                    default:
                                        switch (i) {
                                            case 14:
                                            case 15:
                                            case 16:
                                            case 17:
                                            case 18:
                                            case 19:
                                            case 20:
                                            case 21:
                                                break;
                                            default:
                                                switch (i) {
                                                    case 22:
                                                    case 23:
                                                    case 24:
                                                    case 25:
                                                    case 26:
                                                    case 27:
                                                        break codes;

                                                    case 28: {
                                                        int[] ints = this.intArgs;
                                                        float[] floats = this.floatArgs;
                                                        String[] strings = this.stringArgs;

                                                        if (CollectionsCompat.isNotEmpty(strings)) {
                                                            dispatcher.dispatchNotify(i, ints, floats, strings);
                                                        }
                                                        return;
                                                    }
                                                    default:
                                                        switch (i) {
                                                            case 88:
                                                            case 89:
                                                                break codes;
                                                            default:
                                                                switch (i) {
                                                                    case 90:
                                                                    case 91:
                                                                    case 92:
                                                                    case 93:
                                                                    case 94:
                                                                    case 95:
                                                                    case 96:
                                                                    case 97:
                                                                        break;
                                                                    default:
                                                                        // Default rule: ints[0] is cached when present, and
                                                                        // the message is forwarded every time, even when it
                                                                        // has no ints at all.
                                                                        if (CollectionsCompat.hasMinLength(this.intArgs, 1)) {
                                                                            stateValues[this.code] = this.intArgs[0];
                                                                        }
                                                                        dispatcher.dispatchNotify(this.code, this.intArgs, this.floatArgs, this.stringArgs);
                                                                        return;
                                                                }
                                                        }
                                                }
                                        }

                                        // Extra-slot codes need at least one int and are ignored
                                        // while obdEnabled is true.
                                        if (CollectionsCompat.hasMinLength(this.intArgs, 1) && !obdEnabled) {
                                            int extraCode = this.code;
                                            int[] tmpInts = this.intArgs;
                                            float[] tmpFloats = this.floatArgs;
                                            String[] tmpStrings = this.stringArgs;

                                            int idx;
                                            if (CollectionsCompat.hasMinLength(tmpInts, 1)) {
                                                // codes 14-21 use slots 0-7, 90-93 slots 12-15, 94-97 slots 8-11
                                                if (extraCode < 90) {
                                                    // For example, code 17 uses slot 17 - 14 = 3.
                                                    idx = extraCode - 14;
                                                    if (extraValues[idx] == tmpInts[0]) {
                                                        return;
                                                    }
                                                    extraValues[idx] = tmpInts[0];
                                                } else if (extraCode <= 93) {
                                                    // For example, code 91 uses slot (91 + 12) - 90 =
                                                    // 13.
                                                    idx = (extraCode + 12) - 90;
                                                    if (extraValues[idx] == tmpInts[0]) {
                                                        return;
                                                    }
                                                    extraValues[idx] = tmpInts[0];
                                                } else if (extraCode <= 97) {
                                                    // For example, code 95 uses slot (95 + 4) - 90 = 9.
                                                    idx = (extraCode + 4) - 90;
                                                    if (extraValues[idx] == tmpInts[0]) {
                                                        return;
                                                    }
                                                    extraValues[idx] = tmpInts[0];
                                                } else {
                                                    return;
                                                }
                                                // Reached only when the slot's value changed; the
                                                // slot is updated before dispatch.
                                                dispatcher.dispatchNotify(extraCode, tmpInts, tmpFloats, tmpStrings);
                                            }
                                        }
                                        return;
                                }
                        }

                        // Change check for the codes that broke out of the labelled switch above.
                        int[] ints = this.intArgs;
                        float[] floats = this.floatArgs;
                        String[] strings = this.stringArgs;

                        if (CollectionsCompat.hasMinLength(ints, 1)) {
                            if (i != 89) {
                                int[] states = stateValues;
                                if (states[i] == ints[0]) return;
                                states[i] = ints[0];
                            } else {
                                // Code 89 needs two ints and caches a derived value: ints[1] when
                                // ints[0] is positive, otherwise 2. So {1, 5} caches 5 and {0, 5}
                                // caches 2, after which a later {-3, 7} counts as a repeat and is
                                // dropped. The original ints are dispatched, not the derived
                                // value.
                                if (!CollectionsCompat.hasMinLength(ints, 2)) {
                                    return;
                                }
                                int temp = (ints[0] > 0) ? ints[1] : 2;
                                int[] states = stateValues;
                                if (states[i] == temp) return;
                                states[i] = temp;
                            }
                            dispatcher.dispatchNotify(i, ints, floats, strings);
                        }
                        return;
                    }

                    // Change check for codes 81 and 83.
                    int[] ints = this.intArgs;
                    float[] floats = this.floatArgs;
                    String[] strings = this.stringArgs;

                    if (CollectionsCompat.hasMinLength(ints, 1)) {
                        if (i != 89) {
                            int[] states = stateValues;
                            if (states[i] == ints[0]) return;
                            states[i] = ints[0];
                        } else {
                            if (!CollectionsCompat.hasMinLength(ints, 2)) {
                                return;
                            }
                            int mode = (ints[0] > 0) ? ints[1] : 2;
                            int[] states = stateValues;
                            if (states[i] == mode) return;
                            states[i] = mode;
                        }
                        dispatcher.dispatchNotify(i, ints, floats, strings);
                    }
                    return;
                }

                if (CollectionsCompat.hasMinLength(this.intArgs, 2)) {
                    int[] ints = this.intArgs;
                    dispatcher.dispatchNotify(this.code, ints, this.floatArgs, this.stringArgs);
                }
                return;
            }

            // Change check for codes 30 and 38.
            int[] ints = this.intArgs;
            float[] floats = this.floatArgs;
            String[] strings = this.stringArgs;

            if (CollectionsCompat.hasMinLength(ints, 1)) {
                if (i != 89) {
                    int[] states = stateValues;
                    if (states[i] == ints[0]) return;
                    states[i] = ints[0];
                } else {
                    if (!CollectionsCompat.hasMinLength(ints, 2)) {
                        return;
                    }
                    int temp = (ints[0] > 0) ? ints[1] : 2;
                    int[] states = stateValues;
                    if (states[i] == temp) return;
                    states[i] = temp;
                }
                dispatcher.dispatchNotify(i, ints, floats, strings);
            }
        }
    }

    /**
     * Re-applies the requested mode until the module reports it. Each run polls the status poller,
     * queries command 0 for the module's current mode and, when that differs from mode, sends mode
     * again and schedules itself one second later on AppGlobals.handler while repeating is true.
     * Once the two modes match, the run ends without rescheduling.
     */
    public static final class ModePoller implements Runnable {

        /**
         * Clearing this stops further self-scheduling after the current run, but a run that is
         * already queued still executes once.
         */
        public boolean repeating = true;

        @Override
        public final void run() {
            StatusPoller poller = AppGlobals.statusPoller;
            if (poller != null) {
                poller.poll();
            }

            // -100 marks an unknown mode. With no module or a failed query, it differs from any
            // other requested mode, so the poller keeps re-posting every second until the module
            // answers.
            int actualMode = -100;
            RemoteModule client = controller.module;
            if (client != null) {
                try {
                    QueryResult result = client.query(0, null, null, null);
                    if (result != null) {
                        // A result value that is not an int array throws ClassCastException here;
                        // the catch below prints it and the mode stays unknown.
                        int[] values = (int[]) result.value;
                        if (values != null && values.length >= 1) {
                            actualMode = values[0];
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (actualMode != mode) {
                applyMode(mode);
                if (repeating) {
                    AppGlobals.handler.postDelayed(this, 1000L);
                }
            }
        }
    }
}
