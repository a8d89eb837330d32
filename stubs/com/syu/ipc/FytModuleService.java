/*
 * Stand-in for the FYT head unit's module service (the com.syu "toolkit" IPC that RadioHardware
 * connects to), which the head unit firmware provides. Module 0 keeps the requested mode and
 * delivers head-unit key events (code 0x1C) to the subscribed callbacks; the other modules accept
 * commands and answer nothing.
 */
package com.syu.ipc;

import GarroNia.OPEN_BRACE.ModuleCallback;
import GarroNia.OPEN_BRACE.ModuleProvider;
import GarroNia.OPEN_BRACE.QueryResult;
import GarroNia.OPEN_BRACE.RadioHardware;
import GarroNia.OPEN_BRACE.RemoteModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FytModuleService implements ModuleProvider {
    private static final FytModuleService INSTANCE = new FytModuleService();

    /** One module: commands sent to it and callbacks per code. */
    public static final class Module implements RemoteModule {
        public final List<int[]> commands = new ArrayList<>();
        public final HashMap<Integer, List<ModuleCallback>> callbacks = new HashMap<>();
        public int mode;

        @Override
        public void sendCommand(int cmd, int[] ints, float[] floats, String[] strings) {
            commands.add(new int[]{cmd, ints != null && ints.length > 0 ? ints[0] : 0});
            if (cmd == 0 && ints != null && ints.length > 0) mode = ints[0];
        }

        @Override
        public QueryResult query(int cmd, int[] ints, float[] floats, String[] strings) {
            return cmd == 0 ? new QueryResult(new int[]{mode}) : null;
        }

        @Override
        public void register(ModuleCallback callback, int code, int flag) {
            List<ModuleCallback> list = callbacks.computeIfAbsent(code, k -> new ArrayList<>());
            if (!list.contains(callback)) list.add(callback);
        }
    }

    private final Module[] modules = {new Module(), new Module(), new Module(), new Module()};

    public static FytModuleService get() {
        return INSTANCE;
    }

    @Override
    public RemoteModule getModule(int index) {
        return index >= 0 && index < modules.length ? modules[index] : null;
    }

    /** The head unit connects the app's module callback. */
    public void connect(RadioHardware callback) {
        callback.onConnected(this);
    }

    /** A head-unit key press: action is the key code FmRadioController.onNotify reads (0..0x16). */
    public void pressKey(int action) {
        List<ModuleCallback> list = modules[0].callbacks.get(0x1C);
        if (list == null) return;
        for (ModuleCallback cb : new ArrayList<>(list)) {
            cb.onResult(0x1C, new int[]{action, 1}, null, new String[]{"key"});
        }
    }
}
