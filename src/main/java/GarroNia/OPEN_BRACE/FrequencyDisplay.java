package GarroNia.OPEN_BRACE;

/**
 * Mutable frequency display holder. limit is fixed at construction, and unit starts as MHz.
 */
public final class FrequencyDisplay
{
    public final int limit;
    public String unit = "MHz";
    public int wholeValue;
    public int decimalValue;
    public int stepValue;

    public FrequencyDisplay(int limit)
    {
        this.limit = limit;
    }
}
