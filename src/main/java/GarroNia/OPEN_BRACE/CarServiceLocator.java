package GarroNia.OPEN_BRACE;

/** Where the S32 car-service app lives (its folder under the system app folders), once found. */
public final class CarServiceLocator {
    public String carServicePath;

    /** The system folder: /system on the head unit; the radio.system.dir property points elsewhere. */
    public static String systemDir() {
        return System.getProperty("radio.system.dir", "/system");
    }
}
