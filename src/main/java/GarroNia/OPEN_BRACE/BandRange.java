package GarroNia.OPEN_BRACE;

/**
 * One band's tuning range: band code (0 FM, 2 AM), unit, lowest and highest frequency and step.
 * code is fixed at construction, and unit starts as MHz.
 */
public final class BandRange
{
    public final int code;
    public String unit = "MHz";
    public int minValue;
    public int maxValue;
    public int stepValue;

    public BandRange(int code)
    {
        this.code = code;
    }
}
