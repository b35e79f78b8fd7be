package mt.cydalin.baselibrary.utils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 *   按 Locale.US 格式化数字后再解析
 */
public class NumberUtils {
	/**
	 * This one shared NumberFormat is used by the integer methods. NumberFormat is not
	 * synchronized, so calls from several threads must not overlap.
	 */
	static NumberFormat nf = NumberFormat.getInstance(Locale.US);

	public static int toInt(int x) {
		return StringUtils.toInt(nf.format(x), 0);
	}

	public static long toLong(long x) {
		return StringUtils.toLong(nf.format(x));
	}

	public static short toShort(short x) {
		return StringUtils.toShort(nf.format(x));
	}

	/**
	 * The value is parsed from its plain string form, so no decimals are rounded away: 0.12345
	 * stays 0.12345.
	 */
	public static float toFloat(float x) {
		return StringUtils.toFloat(String.valueOf(x));
	}

	public static double toDouble(double x) {
		return StringUtils.toDouble(String.valueOf(x));
	}
}
