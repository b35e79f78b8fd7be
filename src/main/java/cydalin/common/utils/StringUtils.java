package cydalin.common.utils;

/**
 * Number parsing that never throws: a text that is no number gives the default. Grouping commas
 * are dropped first, so the Locale.US texts NumberUtils passes in ("1,536") parse too.
 */
public class StringUtils {

    public static int toInt(String str, int defValue) {
        try {
            return Integer.parseInt(clean(str));
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long toLong(String str) {
        try {
            return Long.parseLong(clean(str));
        } catch (Exception e) {
            return 0L;
        }
    }

    public static short toShort(String str) {
        try {
            return Short.parseShort(clean(str));
        } catch (Exception e) {
            return 0;
        }
    }

    public static float toFloat(String str) {
        try {
            return Float.parseFloat(clean(str));
        } catch (Exception e) {
            return 0F;
        }
    }

    public static double toDouble(String str) {
        try {
            return Double.parseDouble(clean(str));
        } catch (Exception e) {
            return 0D;
        }
    }

    private static String clean(String str) {
        return str.trim().replace(",", "");
    }
}
