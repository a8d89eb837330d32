package GarroNia.OPEN_BRACE;

/** A module of the connected service bound for one code. */
public final class ProxyChannel {
    public RemoteModule module;
    public int code;

    public void bind(ModuleProvider provider, int index, int code) {
        this.module = provider.getModule(index);
        this.code = code;
    }
}
