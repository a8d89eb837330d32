package com.priritro.radio;

/**
 * The radio service's platform flags, as far as the settings pages read them. Issue 3 writes the
 * service itself (a real Service that sets these flags once at start); its file replaces this one.
 */
public class RadioService {
    public static boolean isPX;
    public static boolean isS32;
    public static boolean isFYT7862;
    public static boolean isRadio;
    public static boolean isAllwinner;
    public static boolean isTS9;
    public static boolean isUSA;
}
