/*
 * Holds four immutable pixel inset amounts and converts them to and from Rect and platform Insets.
 * Every factory goes through of, which returns the shared EMPTY object when all four values are
 * zero. The public constructor always allocates a new object, so equals, not ==, is the comparison
 * that holds for values from both paths. Conversion to platform Insets goes through the nested
 * InsetsApi class.
 */
package GarroNia.OPEN_BRACE;

import android.graphics.Insets;
import android.graphics.Rect;

/**
 * Immutable set of four inset amounts in pixels.
 * Usable on any API level; toPlatformInsets converts to android.graphics.Insets (API 29).
 */
public final class InsetsCompat {
    /**
     * Shared all-zero instance, returned by of and by every factory built on it whenever all four
     * values are zero.
     */
    public static final InsetsCompat EMPTY = new InsetsCompat(0, 0, 0, 0);
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    /**
     * Takes the larger value on each side separately, e.g. (1,5,0,2) and (3,2,0,2) give (3,5,0,2);
     * the result is EMPTY when every maximum is zero.
     */
    public static InsetsCompat union(InsetsCompat a, InsetsCompat b) {
        return InsetsCompat.of(Math.max(a.left, b.left), Math.max(a.top, b.top), Math.max(a.right, b.right),
                Math.max(a.bottom, b.bottom));
    }

    public static InsetsCompat of(int left, int top, int right, int bottom) {
        if ((left == 0) && (top == 0) && (right == 0) && (bottom == 0)) {
            return EMPTY;
        } else {
            return new InsetsCompat(left, top, right, bottom);
        }
    }

    public InsetsCompat(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Reads the Rect's left, top, right and bottom fields directly as the four inset amounts,
     * without computing a width or height.
     */
    public static InsetsCompat fromRect(Rect r) {
        return of(r.left, r.top, r.right, r.bottom);
    }

    public static InsetsCompat fromInsets(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public Insets toPlatformInsets() {
        return InsetsApi.of(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            InsetsCompat other = (InsetsCompat) obj;
            return bottom == other.bottom && left == other.left && right == other.right && top == other.top;
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields in the order left, top, right, bottom with multiplier 31, over the same
        // fields equals compares; EMPTY hashes to 0.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        return "Insets{left=" + this.left + ", top=" + this.top + ", right=" + this.right +  ", bottom=" + this.bottom + '}';
    }

    /**
     * Holds this class's only call to Insets.of, the platform factory available from API 29.
     */
    public static final class InsetsApi {
        public static Insets of(int left, int top, int right, int bottom) {
            return Insets.of(left, top, right, bottom);
        }
    }
}
