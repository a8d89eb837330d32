package GarroNia.OPEN_BRACE;

/** The screen whose speedometer the GPS speed updates go to (the main screen). */
public interface SpeedTarget {
}
