/*
 * Supplies a Locale, plus an underlying object through unwrap.
 */
package GarroNia.OPEN_BRACE;

import java.util.Locale;

public interface LocaleProvider {
    Object unwrap();

    Locale get();
}
