package GarroNia.OPEN_BRACE;

/** The connected module service: hands out its modules by index. */
public interface ModuleProvider {
    RemoteModule getModule(int index);
}
