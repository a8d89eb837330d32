/*
 * Turns a gauge value into its label text: the numeric argument is printed with one decimal in the
 * gauge's own locale, so 12.34 becomes "12.3", or "12,3" under a comma-decimal locale.
 */
package GarroNia.OPEN_BRACE;

import com.github.anastr.speedviewlib.Gauge;

import java.util.Arrays;
import java.util.Locale;

public final class GaugeLabelFormatter extends LambdaBase implements UnaryFunction {
    public final Gauge gauge;

    public GaugeLabelFormatter(Gauge gauge) {
        super(1);
        this.gauge = gauge;
    }

    @Override // GarroNia.OPEN_BRACE.UnaryFunction
    public final Object format(Object obj) {
        // An argument that is not a Number throws ClassCastException.
        float value = ((Number) obj).floatValue();
        Locale locale = this.gauge.getLocale();
        Object[] args = {Float.valueOf(value)};
        String formatted = String.format(locale, "%.1f", Arrays.copyOf(args, args.length));
        RuntimeChecks.checkNotNullExpressionValue(formatted, "format(locale, this, *args)");
        return formatted;
    }
}
