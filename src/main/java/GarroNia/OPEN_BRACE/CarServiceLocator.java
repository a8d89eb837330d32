package GarroNia.OPEN_BRACE;

/** Where the S32 car-service app lives (its folder under the system app folders), once found. */
public final class CarServiceLocator {
    public String carServicePath;
}
