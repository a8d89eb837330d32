package GarroNia.OPEN_BRACE;

/** Holds the command target module and subscribes callbacks to its result codes. */
public final class ModuleController {
    public RemoteModule module;

    public void subscribe(ModuleCallback callback, int code, int flag) {
        RemoteModule m = module;
        if (m != null) m.register(callback, code, flag);
    }
}
