package GarroNia.OPEN_BRACE;

/**
 * Int-backed enums: constants(kind) lists the values of one enum, ordinal(value) gives a value's
 * index in it. Kind 2 is FileChooserDialog's mode: 1 folders only, 2 save (file name filled in
 * from a tapped file), 3 open.
 */
public final class EnumSupport {
    private static final int[] CHOOSER_MODES = {1, 2, 3};

    private EnumSupport() {
    }

    public static int[] constants(int kind) {
        return CHOOSER_MODES.clone();
    }

    public static int ordinal(int value) {
        return value - 1;
    }
}
