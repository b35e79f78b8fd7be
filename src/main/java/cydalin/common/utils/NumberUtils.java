/*
 * Normalises primitive numbers by turning them into text and parsing them back with StringUtils.
 * Integral types are first formatted with US grouping, so 1234 becomes "1,234" before parsing;
 * float and double use String.valueOf.
 */
package cydalin.common.utils;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtils {
    static NumberFormat nf     = NumberFormat.getInstance(Locale.US);

    public static int toInt(int obj) {
        return StringUtils.toInt(nf.format(obj), 0);
    }

    public static long toLong(long obj) {
        return StringUtils.toLong(nf.format(obj));
    }

    public static short toShort(short obj) {
        return StringUtils.toShort(nf.format(obj));
    }

    public static float toFloat(float obj) {
        return StringUtils.toFloat(String.valueOf(obj));
    }

    public static double toDouble(double obj) {
        return StringUtils.toDouble(String.valueOf(obj));
    }
}
