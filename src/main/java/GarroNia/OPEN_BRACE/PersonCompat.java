/*
 * Holds the data of an android.app.Person (name, icon, uri, key and bot and important flags) and
 * converts it in both directions. PersonData is a mutable carrier filled field by field and handed
 * to the constructor. PersonMapper copies between this class and the platform Person, translating
 * the platform Icon into IconCompat and back.
 */
package GarroNia.OPEN_BRACE;

import android.app.Person;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.net.Uri;

import androidx.core.graphics.drawable.IconCompat;

import java.util.Objects;

public final class PersonCompat {
    public CharSequence name;

    public IconCompat icon;

    public String uri;
    public String key;
    public boolean isBot;
    public boolean isImportant;

    public static final class PersonData {
        public CharSequence name;
        public IconCompat icon;
        public String uri;
        public String key;
        public boolean isBot;
        public boolean isImportant;
    }

    /**
     * Copies the six fields once; reassigning a PersonData field afterwards does not change this
     * object.
     */
    public PersonCompat(PersonData builder) {
        this.name = builder.name;
        this.icon = builder.icon;
        this.uri = builder.uri;
        this.key = builder.key;
        this.isBot = builder.isBot;
        this.isImportant = builder.isImportant;
    }

    public static final class PersonMapper {
        /**
         * A person without an icon keeps a null icon; every other field comes straight from the
         * matching getter.
         */
        public static PersonCompat fromAndroidPerson(Person person) {
            IconCompat iconCompat;
            PersonData personData = new PersonData();
            personData.name = person.getName();
            Icon icon = person.getIcon();
            if (icon != null) {
                Icon icon2 = person.getIcon();
                PorterDuff.Mode mode = IconCompat.k;
                Objects.requireNonNull(icon2);
                // Type code 2 is rebuilt from two values read off the icon; codes 4 and 6 keep the
                // icon's Uri as a string under the same code; any other code wraps the platform
                // Icon itself under code -1.
                int iconType = IconCompat.a.c(icon2);
                if (iconType != 2) {
                    if (iconType != 4) {
                        if (iconType != 6) {
                            iconCompat = new IconCompat(-1);
                            iconCompat.b_3 = icon2;
                        } else {
                            Uri iconUri = IconCompat.a.d(icon2);
                            // A null Uri here throws NullPointerException rather than yielding an
                            // icon without one.
                            Objects.requireNonNull(iconUri);
                            String uri = iconUri.toString();
                            Objects.requireNonNull(uri);
                            iconCompat = new IconCompat(6);
                            iconCompat.b_3 = uri;
                        }
                    } else {
                        Uri iconUri2 = IconCompat.a.d(icon2);
                        Objects.requireNonNull(iconUri2);
                        String uri2 = iconUri2.toString();
                        Objects.requireNonNull(uri2);
                        iconCompat = new IconCompat(4);
                        iconCompat.b_3 = uri2;
                    }
                } else {
                    iconCompat = IconCompat.b(null, IconCompat.a.b(icon2), IconCompat.a.a(icon2));
                }
            } else {
                iconCompat = null;
            }
            personData.icon = iconCompat;
            personData.uri = person.getUri();
            personData.key = person.getKey();
            personData.isBot = person.isBot();
            personData.isImportant = person.isImportant();
            return new PersonCompat(personData);
        }

        public static Person toAndroidPerson(PersonCompat personCompat) {
            // The icon is converted back only when present; the other fields pass straight into
            // the Person.Builder chain.
            Person.Builder name = new Person.Builder().setName(personCompat.name);
            IconCompat iconCompat = personCompat.icon;
            return name.setIcon(iconCompat != null ? IconCompat.a.f(iconCompat, null) : null).setUri(personCompat.uri).setKey(personCompat.key).setBot(personCompat.isBot).setImportant(personCompat.isImportant).build();
        }
    }
}
