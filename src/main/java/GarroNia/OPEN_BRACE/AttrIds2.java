package GarroNia.OPEN_BRACE;

/**
 * Attribute ids looked up at runtime. Changing a value points every lookup at a different
 * attribute.
 */
public final class AttrIds2 {
    public static final int alpha = 2130968626;
    public static final int drawerLayoutStyle;
    public static final int elevation = 2130968983;
    public static final int font = 2130969081;
    public static final int fontProviderAuthority = 2130969083;
    public static final int fontProviderCerts = 2130969084;
    public static final int fontProviderFetchStrategy = 2130969085;
    public static final int fontProviderFetchTimeout = 2130969086;
    public static final int fontProviderPackage = 2130969087;
    public static final int fontProviderQuery = 2130969088;
    public static final int fontStyle = 2130969090;
    public static final int fontVariationSettings = 2130969091;
    public static final int fontWeight = 2130969092;
    public static final int ttcIndex = 2130969871;

    static {
        // Assigned here rather than inline, so the field is not a compile-time constant and
        // callers read it at runtime.
        drawerLayoutStyle = 2130968973;
    }
}
