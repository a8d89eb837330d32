package com.priritro.radio;

/**
 * The radio service (issue 3 writes it in full); here only the flag the speedometer reads: a USA
 * region shows speeds in mph.
 */
public class RadioService {
    public static boolean isUSA;
}
