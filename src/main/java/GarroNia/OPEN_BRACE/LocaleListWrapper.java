/*
 * Adapts a platform LocaleList to LocaleProvider: get returns the first locale, unwrap exposes the
 * list, and toString, equals and hashCode follow the wrapped list.
 */
package GarroNia.OPEN_BRACE;

import android.os.LocaleList;

import java.util.Locale;

/**
 * Wraps a {@link LocaleList} instance.
 */
public final class LocaleListWrapper implements LocaleProvider {

    /** Wrapped locale list. */
    public final LocaleList localeList;

    public LocaleListWrapper(final Object inputLocaleList) {
        localeList = (LocaleList)inputLocaleList;
    }

    @Override
    public Locale get() {
        return localeList.get(0);
    }

    @Override
    public Object unwrap() {
        return localeList;
    }

    @Override
    public String toString() {
        return localeList.toString();
    }

    @Override
    public boolean equals(Object o) {
        // o must be a LocaleProvider, and the comparison is made against its unwrapped object.
        return localeList.equals(((LocaleProvider)o).unwrap());
    }

    @Override
    public int hashCode() {
        return localeList.hashCode();
    }
}
