package GarroNia.OPEN_BRACE;

public class NoOpPreference extends Preference2 {
    /**
     * Final, so no subclass can make this preference selectable again.
     */
    @Override
    public final boolean isSelectable() {
        return false;
    }
}
