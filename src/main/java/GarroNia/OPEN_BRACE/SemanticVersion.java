/*
 * Models a major.minor.patch version with an optional description, parsed from text by Parser and
 * ordered by a number built lazily from the three parts. Equality, hashing and ordering all use
 * only major, minor and patch, so versions that differ only in description compare equal. toString
 * writes the description back after a hyphen when it is not blank.
 */
package GarroNia.OPEN_BRACE;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SemanticVersion implements Comparable<SemanticVersion> {
    public static final Parser PARSER = new Parser();
    public static final SemanticVersion VERSION_0_1_0;
    public final int major;
    public final int minor;
    public final int patch;
    public final String description;
    /**
     * Holds the packed BigInteger, computed on first use by compareTo rather than in the
     * constructor.
     */
    public final LazyValue bigInteger;

    static {
        new SemanticVersion(0, 0, 0, "");
        VERSION_0_1_0 = new SemanticVersion(0, 1, 0, "");
        new SemanticVersion(1, 0, 0, "");
    }

    public SemanticVersion(int major, int minor, int patch, String description) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.description = description;
        // Packs major, minor and patch into one number so versions compare numerically
        final class BigIntegerInit extends ArityFunction implements ValueSupplier {
            public BigIntegerInit() {
                super(0);
            }

            @Override // ValueSupplier
            public final Object invoke() {
                // Each part takes its own 32-bit field, so 1.2.3 becomes 1·2^64 + 2·2^32 + 3.
                // Non-negative int parts fit below 2^31, so numeric order matches comparing major,
                // then minor, then patch.
                return BigInteger.valueOf(SemanticVersion.this.major).shiftLeft(32).or(BigInteger.valueOf(SemanticVersion.this.minor)).shiftLeft(32)
                        .or(BigInteger.valueOf(SemanticVersion.this.patch));
            }
        }
        this.bigInteger = new LazyValue<>(new BigIntegerInit());
    }

    @Override // java.lang.Comparable
    public final int compareTo(SemanticVersion other) {
        ParamChecks.requireParameterNotNull(other, "other");
        BigInteger bigInteger = (BigInteger) this.bigInteger.getValue();
        ParamChecks.requireExpressionNotNull(bigInteger, "<get-bigInteger>(...)");
        BigInteger bigInteger2 = (BigInteger) other.bigInteger.getValue();
        ParamChecks.requireExpressionNotNull(bigInteger2, "<get-bigInteger>(...)");
        return bigInteger.compareTo(bigInteger2);
    }

    public final boolean equals(Object other) {
        if (!(other instanceof SemanticVersion)) {
            return false;
        }
        if (major == ((SemanticVersion) other).major && minor == ((SemanticVersion) other).minor && patch == ((SemanticVersion) other).patch) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // For 1.2.3: (527 + 1) * 31 = 16368, plus 2 is 16370, times 31 is 507470, and plus 3 gives
        // 507473.
        return ((((527 + major) * 31) + minor) * 31) + patch;
    }

    public final String toString() {
        // For example, 1.2.3 with description beta prints 1.2.3-beta, and a blank description
        // prints just 1.2.3.
        return major + "." + minor + "." + patch + (!StringChecks.isBlank(this.description) ? ParamChecks.concat("-", this.description) : "");
    }

    public static final class Parser {
        public final SemanticVersion parse(String s) {
            // Null or blank input returns null instead of throwing.
            if (s != null && !StringChecks.isBlank(s)) {
                // All three numeric parts are required: 1.2 does not match and returns null, while
                // 1.2.3-rc.1 matches with description rc.1.
                Matcher matcher = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(s);
                if (!matcher.matches()) {
                    return null;
                }
                String majorText = matcher.group(1);
                Integer majorValue;
                if (majorText == null) {
                    majorValue = null;
                } else {
                    // A digit run too large for an int makes parseInt throw NumberFormatException,
                    // which is not caught here, so parse throws rather than returning null.
                    majorValue = Integer.parseInt(majorText);
                }
                if (majorValue == null) {
                    return null;
                }
                int major = majorValue;
                String minorText = matcher.group(2);
                Integer minorValue;
                if (minorText == null) {
                    minorValue = null;
                } else {
                    minorValue = Integer.parseInt(minorText);
                }
                if (minorValue == null) {
                    return null;
                }
                int minor = minorValue;
                String patchText = matcher.group(3);
                Integer patchValue;
                if (patchText == null) {
                    patchValue = null;
                } else {
                    patchValue = Integer.parseInt(patchText);
                }
                if (patchValue == null) {
                    return null;
                }
                int patch = patchValue;
                String description;
                // A missing suffix becomes an empty description.
                if (matcher.group(4) != null) {
                    description = matcher.group(4);
                } else {
                    description = "";
                }
                ParamChecks.requireExpressionNotNull(description, "description");
                return new SemanticVersion(major, minor, patch, description);
            }
            return null;
        }
    }
}
