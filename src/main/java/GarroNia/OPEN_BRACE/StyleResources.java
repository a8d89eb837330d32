package GarroNia.OPEN_BRACE;

/** @noinspection ALL */
public final class StyleResources {
    /**
     * Ids are not consecutive: CardView is Base_CardView plus 265.
     */
    public static final int Base_CardView = 2131951656;
    public static final int CardView = 2131951921;
    public static final int CardView_Dark = 2131951922;
    public static final int CardView_Light = 2131951923;
}
